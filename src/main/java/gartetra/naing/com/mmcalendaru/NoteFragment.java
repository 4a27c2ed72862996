/*
 * Dialog for adding, editing or deleting a note tied to a day, month and year, stored through the
 * content provider under the "notes" path. The factory methods write mode "t" (1 for add, 2 for
 * edit) and the date into the arguments; edit also writes the note's id, text and reminder type.
 * onViewCreated reads these, shows the date and fills the form. onClick then inserts or updates,
 * deletes after a confirmation, or just closes. After a change it calls OnNoteChangedListener.
 * onStart caps the dialog's size on large screens.
 */
package gartetra.naing.com.mmcalendaru;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.naing.mmpianotiles.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import gartetra.naing.com.utility.TextFormatter;

/**
 * Note editing dialog.
 */

public class NoteFragment extends DialogFragment implements View.OnClickListener {

    public interface OnNoteChangedListener{
        void onNoteChanged();
    }

    /**
     * Set through setOnNoteChangedListener; it may stay null, and every call is guarded.
     */
    private OnNoteChangedListener listener;
    private Button saveButton;
    private ImageButton deleteButton;
    private RadioGroup reminderGroup;
    private RadioButton noReminderRadio, oneTimeRadio, yearlyRadio;
    private EditText noteInput;
    private String noteText;
    /**
     * 1 means add, 2 means edit; read from argument "t".
     */
    private int mode ;
    private long noteId;
    /**
     * reminderType uses the same codes that getSelectedNoteType writes as noteType: 0 none, 1
     * yearly, 2 one-time.
     */
    private int day, month, year, reminderType;
    private TextView titleView, createdDateView;


    /**
     * noteType is stored under "nt" and read back into reminderType when the view is created.
     */
    public static NoteFragment newEditInstance(long id,String note,int noteType, int day, int month, int year)
    {
        NoteFragment fragment = new NoteFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id",id);
        bundle.putString("n",note);
        bundle.putInt("nt",noteType);
        bundle.putInt("t",2);
        bundle.putInt("d",day);
        bundle.putInt("m",month);
        bundle.putInt("y",year);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NoteFragment newAddInstance(int day, int month, int year){
        NoteFragment fragment = new NoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("d",day);
        bundle.putInt("m",month);
        bundle.putInt("y",year);
        bundle.putInt("t",1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each side is the smaller of the screen size and its cap; a 720 px wide screen with a
        // 1050 px cap gives a width of 720.
        int maxWidth = MyanmarCalendarUtils.dpToPx(getContext(),350);
        int maxHeight = MyanmarCalendarUtils.dpToPx(getContext(),450);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        width = width < maxWidth ? width : maxWidth;
        height = height < maxHeight ? height : maxHeight;

        // The dialog window is sized here, after it exists; doing it at creation time would not
        // fix the final layout.
        getDialog().getWindow().setLayout(width,height);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        titleView = (TextView)v.findViewById(R.id.tvNoteTitle);
        createdDateView = (TextView)v.findViewById(R.id.tvCreatedDate);
        saveButton = (Button)v.findViewById(R.id.bnSave);
        deleteButton = (ImageButton)v.findViewById(R.id.bnDelete);
        noteInput = (EditText)v.findViewById(R.id.etNote);
        reminderGroup = (RadioGroup)v.findViewById(R.id.rgReminder);
        noReminderRadio = (RadioButton)v.findViewById(R.id.rbNoReminder);
        yearlyRadio = (RadioButton)v.findViewById(R.id.rbYearly);
        oneTimeRadio = (RadioButton) v.findViewById(R.id.rbOneTime);

        // The hint is converted with TextFormatter only when Unicode is not enabled.
        if(!CalendarApplication.isUnicodeEnabled())
            noteInput.setHint(TextFormatter.toDisplayText(getString(R.string.hint_note_editbox)));
        Bundle bundle = getArguments();
        mode = bundle.getInt("t");
        day = bundle.getInt("d");
        month = bundle.getInt("m");
        year = bundle.getInt("y");

        // The Calendar starts at the current moment and only day, month and year are replaced;
        // month is one-based in the arguments, so month 3 becomes Calendar.MONTH 2.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH,day);
        c.set(Calendar.MONTH,month - 1);
        c.set(Calendar.YEAR,year);


        DateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        createdDateView.setText(dateFormatter.format(c.getTime()));

        // In add mode there is no note id, so the delete button is hidden and noteId stays 0.
        if(mode == 1){//Add
            deleteButton.setVisibility(View.GONE);
            titleView.setText(R.string.title_new_note);
        }else {

            noteId = bundle.getLong("id");
            noteText = bundle.getString("n");
            reminderType = bundle.getInt("nt");
            deleteButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.title_edit_note);
            noteInput.setText(noteText);
            // Must run after the radio buttons are looked up, since it checks one of them.
            selectReminderRadio();
        }
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        v.findViewById(R.id.bnBack).setOnClickListener(this);
    }

    /**
     * Maps the checked radio button to a stored code; "no reminder" or nothing checked both give
     * 0.
     */
    int getSelectedNoteType(){
        int id = reminderGroup.getCheckedRadioButtonId();
        switch (id){
            case R.id.rbYearly:
                return 1;
            case R.id.rbOneTime:
                return 2;
            default:
                return 0;
        }
    }

    void selectReminderRadio(){
        RadioButton button ;

        switch (reminderType)
        {
            case 1:
                button = yearlyRadio;
                break;
            case 2:
                button = oneTimeRadio;
                break;
            default:
                button = noReminderRadio;
        }
        button.setChecked(true);
    }


    public void setOnNoteChangedListener(OnNoteChangedListener listener){
        this.listener = listener;
    }

    public void onClick(View view) {

        // Declared final because the delete confirmation's click listener captures it.
        final Uri uri = Uri.withAppendedPath(McDBProvider.CONTENT_URI, "notes");

        // Read on every click, but only the save branch uses it.
        noteText = noteInput.getText().toString().trim();

        switch (view.getId()){

            case R.id.bnSave:

                // Empty or whitespace-only text makes save do nothing, and the dialog stays open.
                if (TextUtils.isEmpty(noteText) ) return;

                ContentValues values = new ContentValues();
                values.put("note",noteText);
                values.put("noteType",getSelectedNoteType());

                // Only an insert carries the date; an update writes just the text and reminder
                // type. The id goes only as a selection argument, with a null selection string.
                if(mode == 1){//create
                    values.put("day",day);
                    values.put("month",month);
                    values.put("year",year);

                    getContext().getContentResolver().insert(uri,values);

                }else{ //Update
                    getContext().getContentResolver().update(uri,values,null, new String[]{String.valueOf(noteId)});
                }

                // The listener is told before the toast and before the dialog closes.
                if(listener != null) listener.onNoteChanged();

                Toast.makeText(getContext(), R.string.msg_updated_note,Toast.LENGTH_SHORT).show();

                // falls through to close the dialog after saving
            case R.id.bnBack:
                // Reached both from the back button and, by fall-through, after a save.
                dismiss();
                break;
            case R.id.bnDelete:
                // The note is removed only from the positive button; the negative button closes
                // the confirmation and leaves this dialog open.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.title_confirm_delete)
                        .setMessage(R.string.msg_confirm_delete)
                        .setPositiveButton(R.string.title_yes_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getContext().getContentResolver().delete(uri,null,new String[]{String.valueOf(noteId)});
                                if(listener != null) listener.onNoteChanged();
                                Toast.makeText(getContext(), R.string.msg_deleted_note,Toast.LENGTH_SHORT).show();

                                // This dialog closes only after the delete has gone through.
                                dismiss();
                            }
                        })
                        .setNegativeButton(R.string.title_no,null)
                        .create()
                        .show();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the content view exists, so the title is removed here,
        // ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.view_note, container);
    }
}
