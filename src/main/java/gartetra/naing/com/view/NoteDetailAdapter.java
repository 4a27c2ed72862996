/*
 * A cursor-backed note list like NoteAdapter, but with a detailed row: day, abbreviated month,
 * year, note text and a reminder label. onBindViewHolder reads each row, maps noteType to a
 * reminder string and caches the fields in the holder for the click listener. It formats the month
 * through one shared Calendar and SimpleDateFormat.
 */
package gartetra.naing.com.view;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoteDetailAdapter extends RecyclerView.Adapter<NoteDetailAdapter.NoteDetailHolder> {

    private Cursor cursor;
    /**
     * The pattern "MMM" gives the short month name in the default locale. This format and the
     * calendar are reused across binds rather than built for each row.
     */
    private SimpleDateFormat dateFormat;
    private Calendar calendar;

    private NoteDetailClickListener listener;

    public NoteDetailAdapter(Cursor c) {
        cursor = c;

        dateFormat = new SimpleDateFormat("MMM");
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(NoteDetailHolder holder, int position) {
        // Unreachable rows are skipped, leaving the recycled holder's old content in place.
        if (cursor == null ||
                !cursor.moveToPosition(position)) {
            return;
        }

        String note = cursor.getString(cursor.getColumnIndex("note"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int noteType = cursor.getInt(cursor.getColumnIndex("noteType"));
        int day = cursor.getInt(cursor.getColumnIndex("day"));
        int month = cursor.getInt(cursor.getColumnIndex("month"));
        int year = cursor.getInt(cursor.getColumnIndex("year"));

        // 1 is a yearly reminder and 2 a one-time reminder; 0 or any other value shows no
        // reminder.
        switch (noteType) {
            case 1:
                holder.reminderView.setText(R.string.title_yearly_reminder);
                break;

            case 2:
                holder.reminderView.setText(R.string.title_one_time_reminder);
                break;

            default:
                holder.reminderView.setText(R.string.title_no_reminder);
                break;
        }

        // These are cached for the click listener, which fires later without the cursor.
        holder.noteId = id;
        holder.noteType = noteType;
        holder.day = day;
        holder.month = month;
        holder.year = year;
        holder.note = note;

        holder.noteView.setText(note);
        holder.dayView.setText(String.valueOf(day));
        holder.yearView.setText(String.valueOf(year));
        // Day 1 keeps the month from rolling over when today is past its last day
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The stored month is 1-based and Calendar.MONTH is 0-based, so month 3 sets MONTH 2,
        // which formats as "Mar" in an English locale and is shown as "MAR". Only the month is
        // read, so the calendar's year and time do not matter.
        calendar.set(Calendar.MONTH, month - 1);
        holder.monthView.setText(dateFormat.format(calendar.getTime()).toUpperCase());
    }

    @Override
    public NoteDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NoteDetailHolder(inflater.inflate(R.layout.view_note_detail_item, parent, false));
    }

    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // Clearing the reference makes getItemCount return 0 afterward.
        cursor = null;
    }

    public void setOnNoteClickListener(NoteDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swap in a new Cursor; the old one is not closed
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;

        notifyDataSetChanged();
    }

    class NoteDetailHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        TextView monthView;
        TextView yearView;
        MmTextView noteView;
        MmTextView reminderView;

        long noteId;
        int noteType;
        int day;
        int month;
        int year;
        String note;

        public NoteDetailHolder(View itemView) {
            super(itemView);

            noteView = (MmTextView) itemView.findViewById(R.id.tvNote);
            reminderView = (MmTextView) itemView.findViewById(R.id.tvReminder);
            monthView = (TextView) itemView.findViewById(R.id.tvMonth);
            dayView = (TextView) itemView.findViewById(R.id.tvDay);
            yearView = (TextView) itemView.findViewById(R.id.tvYear);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when a row is tapped, so it may be set after the
                    // holders are created.
                    if (listener != null) {
                        listener.onNoteClick(noteId, note, noteType, day, month, year);
                    }
                }
            });
        }
    }

    public interface NoteDetailClickListener {
        void onNoteClick(long id, String note, int noteType,
                         int day, int month, int year);
    }
}
