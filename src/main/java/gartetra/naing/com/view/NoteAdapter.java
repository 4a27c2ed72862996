/*
 * Lists notes from a database Cursor, one row per note, and reports taps through
 * NoteClickListener. Each bind copies the row's id, text, type and date into its NoteHolder, so a
 * tap can hand them back without touching the cursor again. closeCursor closes the cursor and
 * drops it, while swapCursor only replaces it.
 */
package gartetra.naing.com.view;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteHolder> {

    private Cursor cursor;

    private NoteClickListener listener;

    public NoteAdapter(Cursor c) {
        cursor = c;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        // A row the cursor cannot reach is left unbound, so the recycled holder keeps whatever it
        // last showed.
        if (cursor == null ||
                !cursor.moveToPosition(position)) {
            return;
        }

        // Columns are looked up by name: note, _id, noteType, day, month and year.
        String note = cursor.getString(cursor.getColumnIndex("note"));
        holder.noteView.setText(note);
        holder.note = note;
        holder.noteId = cursor.getLong(cursor.getColumnIndex("_id"));
        holder.noteType = cursor.getInt(cursor.getColumnIndex("noteType"));
        holder.day = cursor.getInt(cursor.getColumnIndex("day"));
        holder.month = cursor.getInt(cursor.getColumnIndex("month"));
        holder.year = cursor.getInt(cursor.getColumnIndex("year"));

        // Any nonzero noteType shows the notification icon, and 0 hides it.
        holder.notificationIcon.setVisibility(holder.noteType != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NoteHolder(inflater.inflate(R.layout.view_note_item, parent, false));
    }

    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // The reference is cleared even when the cursor was already closed, so getItemCount then
        // returns 0.
        cursor = null;
    }

    public void setOnNoteClickListener(NoteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swap in a new Cursor; the old one is not closed
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;

        notifyDataSetChanged();
    }

    class NoteHolder extends RecyclerView.ViewHolder {

        MmTextView noteView;
        ImageView notificationIcon;

        long noteId;
        String note;
        int noteType;
        int day;
        int month;
        int year;

        public NoteHolder(View itemView) {
            super(itemView);

            noteView = (MmTextView) itemView.findViewById(R.id.tvNote);
            notificationIcon = (ImageView) itemView.findViewById(R.id.ivNotification);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the holders exist still
                    // receives clicks.
                    if (listener != null) {
                        listener.onNoteClick(noteId, note, noteType, day, month, year);
                    }
                }
            });
        }
    }

    public interface NoteClickListener {
        void onNoteClick(long id, String note, int noteType,
                         int day, int month, int year);
    }
}
