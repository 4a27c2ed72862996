/*
 * Shows one Gregorian day with its Myanmar calendar details, a holiday or event banner, a moon
 * icon, astrological days and the notes saved for that date. newInstance stores the date in the
 * arguments, and onViewCreated binds the views and passes that date to setDate, which builds the
 * shared calendar and calls updateViews. updateViews fills the views from that calendar and ends
 * with loadNotes; the loader callbacks then fill the note list and its title. Left and right
 * swipes move the same calendar by one day through animateDate. The add and edit note dialogs
 * report back through onNoteChanged, which reloads the notes.
 */
package gartetra.naing.com.mmcalendaru;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.CalendarEvent;
import mmcal.core.calendar.model.DayEvent;
import mmcal.core.calendar.model.MyanmarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import gartetra.naing.com.utility.SwipeGestureListener;
import gartetra.naing.com.view.NoteAdapter;

public class DayFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener,
        NoteAdapter.NoteClickListener,NoteFragment.OnNoteChangedListener{

    /**
     * setDate sets these from the arguments, but each updateViews then replaces them with
     * MyanmarCalendar's getDay, getMonth and getYear for the current calendar date. From then on
     * they key the holiday lookup, the note query and new notes.
     */
    int day;
    int month;
    int year;

    /**
     * The date on screen. animateDate changes it in place and updateViews reads it, so setDate
     * must run first to create it.
     */
    Calendar calendar;

    TextView dayNumber;
    TextView monthName;
    TextView dayName;
    TextView specialDayText;
    TextView titleView;
    TextView myanmarDay;
    TextView myanmarMonth;
    TextView myanmarDayText;
    TextView yearText;
    TextView astroDaysText;

    View specialDayContainer;
    View astroContainer;
    View emptyView;

    ImageView moonStatus;
    ImageView addNoteButton;

    NoteAdapter notesAdapter;
    RecyclerView notesList;

    /**
     * m is 1-based: setDate subtracts 1 before setting Calendar.MONTH, so m = 1 becomes
     * Calendar.JANUARY (0).
     */
    public static DayFragment newInstance(int y, int m, int d){
        DayFragment  fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putInt("y",y);
        args.putInt("m",m);
        args.putInt("d",d);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout attributes on its root element have
        // no parent to apply them.
        return inflater.inflate(R.layout.view_day,null);
    }

    /**
     * Calendar.add carries over into larger fields, so adding 1 DATE on a month's last day lands
     * on the 1st of the next month. Day moves flip the day number and day name; any other field
     * flips the day number and the month label.
     */
    void animateDate(int field, int amount){
        calendar.add(field,amount);
        updateViews();
        if (field == Calendar.DATE){
            YoYo.with(Techniques.FlipInX).duration(500).playOn(dayNumber);
            YoYo.with(Techniques.FlipInX).duration(500).playOn(dayName);
        }else {
            YoYo.with(Techniques.FlipInX).duration(500).playOn(dayNumber);
            YoYo.with(Techniques.FlipInX).duration(500).playOn(monthName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tvNoteTitle);
        MyanmarCalendarUtils.translateView(getContext(), titleView);
        dayNumber = view.findViewById(R.id.tvEnDay);
        monthName = view.findViewById(R.id.tvEnMonth);
        dayName = view.findViewById(R.id.tvEnDayText);
        specialDayText = (TextView) view.findViewById(R.id.tvSpecialDay);
        myanmarDay = (TextView) view.findViewById(R.id.tvMmDay);
        myanmarMonth = (TextView) view.findViewById(R.id.tvMmMonth);
        yearText = (TextView) view.findViewById(R.id.tvSarSaNarYear);
        myanmarDayText = (TextView) view.findViewById(R.id.tvMmDayText);
        astroDaysText = (TextView) view.findViewById(R.id.tvAstroDays);
        specialDayContainer = view.findViewById(R.id.vSpecialDay);
        astroContainer = view.findViewById(R.id.vAstroDays);
        moonStatus = (ImageView) view.findViewById(R.id.ivMoonStatus);
        addNoteButton = view.findViewById(R.id.ivAddNote);
        emptyView = view.findViewById(R.id.viewEmpty);
        notesList = view.findViewById(R.id.rvNote);

        notesList.setHasFixedSize(true);
        notesList.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // The adapter starts without a cursor; onLoadFinished supplies one.
        notesAdapter = new NoteAdapter(null);
        notesList.setAdapter(notesAdapter);
        notesAdapter.setOnNoteClickListener(this);

        addNoteButton.setOnClickListener(this);

        // Shrink the large date texts on narrow screens
        int width = getResources().getDisplayMetrics().widthPixels;
        // widthPixels is raw pixels, not dp, so only screens under 400 physical pixels wide get
        // the smaller sp sizes.
        if (width < 400){
            dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            monthName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            dayName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }

        // Requires the arguments set by newInstance, and must run after the views above are bound,
        // because setDate redraws them at once.
        Bundle b = getArguments();
        setDate(b.getInt("y"),b.getInt("m"),b.getInt("d"));

        // A right swipe goes back one day and a left swipe goes forward one; vertical swipes do
        // nothing.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(new SwipeGestureListener.OnSwipeListener() {
            @Override
            public void onSwipeRight() {
                animateDate(Calendar.DATE,-1);
            }

            @Override
            public void onSwipeLeft() {
                animateDate(Calendar.DATE,1);
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }
        }));

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result marks the touch as handled only when the
                // detector uses it.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setDate(int year, int month, int day){

        this.day = day;
        this.month = month;
        this.year = year;

        // getInstance starts from the current moment, so the time of day is kept and only the date
        // fields change.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Calendar months are 0-based.
        calendar.set(Calendar.MONTH,month-1);
        calendar.set(Calendar.YEAR,year);

        updateViews();
    }

    /**
     * Must run after onViewCreated has bound the views. Each call replaces the day, month and year
     * fields and restarts the note loader.
     */
    void updateViews(){
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        String englishDay = dayFormat.format(calendar.getTime());
        MyanmarCalendar mc = new MyanmarCalendar(calendar,0);

        day = mc.getDay();
        month = mc.getMonth();
        year = mc.getYear();

        dayNumber.setText(day+"");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
        monthName.setText(monthFormat.format(calendar.getTime()));
        dayName.setText(englishDay);
        myanmarDay.setText(mc.getFortnightDay());
        // The translated day name, with the translated "today" in parentheses when MyanmarCalendar
        // reports the date as today.
        myanmarDayText.setText(MyanmarCalendarUtils.translate(getActivity(),englishDay) + (mc.isToday()? " ("+MyanmarCalendarUtils.translate(getActivity(),"today")+")":""));
        // The translated "mmDate" template takes three arguments: the month name joined with the
        // moon phase name, the fortnight day, and the Myanmar year.
        myanmarMonth.setText(String.format(MyanmarCalendarUtils.translate(getActivity(),"mmDate"),mc.getMonthName()+mc.getMoonPhaseName(),mc.getFortnightDay(),mc.getMyanmarYear()));
        yearText.setText(String.format(MyanmarCalendarUtils.translate(getActivity(),"ssnYear"),mc.getSasanaYear()));

        // The weekend colour is used both as the day-name background and as the day-number text
        // colour.
        int color = mc.isWeekend() ? ContextCompat.getColor(getActivity(), R.color.weekEndTextColor):ContextCompat.getColor(getActivity(), R.color.dayNameBg);
        dayName.setBackgroundColor(color);
        dayNumber.setTextColor(color);

        // Hidden first so that a day with no holiday or event does not keep the previous day's
        // banner.
        specialDayContainer.setVisibility(View.GONE);

        boolean found = false;

        // Holidays stored for this year take precedence over the built-in ones
        if(CalendarDbUtility.getInstance(getContext()).hasHolidaysInYear(year)) {

            // Once the database has any holiday for this year, only the database is checked. A day
            // it lacks shows no holiday, even if mc.getHoliday would return one.
            DayEvent holiday = CalendarDbUtility.getInstance(getContext()).getHoliday(day, month, year);
            if (holiday != null) {
                found = true;
                specialDayContainer.setVisibility(View.VISIBLE);
                specialDayContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.weekEndTextColor));
                specialDayText.setText(holiday.getTitle());
            }
        }else {
            CalendarEvent event = mc.getHoliday();
            if (event != null) {
                found = true;
                specialDayContainer.setVisibility(View.VISIBLE);
                specialDayContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.weekEndTextColor));
                specialDayText.setText(MyanmarCalendarUtils.translate(getActivity(),event.name));
            }
        }

        // An event is shown only when no holiday was found, and it uses the event background
        // instead of the weekend colour.
        if (!found ){
            CalendarEvent event = mc.getEvent();
            if (event != null){
                specialDayContainer.setVisibility(View.VISIBLE);
                specialDayContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eventBackground));
                specialDayText.setText(MyanmarCalendarUtils.translate(getActivity(),event.name));
            }
        }

        // Phase 1 and phase 3 each get their own icon; any other phase hides the icon.
        if (mc.getMoonPhase() == 1){
            moonStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.full_moon_icon2));
            moonStatus.setVisibility(View.VISIBLE);
        }else if (mc.getMoonPhase() == 3){
            moonStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.full_moon_icon));
            moonStatus.setVisibility(View.VISIBLE);
        }else {
            moonStatus.setVisibility(View.GONE);
        }

        List<String> astroDays = mc.getAstrologicalDays();
        if (!astroDays.isEmpty()){
            StringBuilder builder = new StringBuilder();
            int index = 0;
            // This loop's day is the astrological day string, which shadows the day field. Lines
            // are joined with "\n", so two entries A and B give "<bullet> A\n<bullet> B".
            for (String day:
                 astroDays) {
                if (index > 0)
                    builder.append("\n");
                builder.append(getString(R.string.bullet) + " " + MyanmarCalendarUtils.translate(getActivity(),day));
                index++;
            }
            astroDaysText.setText(builder.toString());
            astroContainer.setVisibility(View.VISIBLE);
        }else {
            astroContainer.setVisibility(View.GONE);
        }

        loadNotes();
    }

    /**
     * Always id 1010 with no arguments; onCreateLoader reads the current day, month and year
     * fields, so after a swipe the query covers the new date.
     */
    void loadNotes() {
        LoaderManager.getInstance(this).restartLoader(1010,null,this);
    }

    @Override
    public void onNoteClick(long id, String noteText, int noteType, int day, int month, int year) {
        // The listener is set before showing, so a saved edit calls onNoteChanged here.
        NoteFragment fragment = NoteFragment.newEditInstance(id,noteText,noteType,day,month,year);
        fragment.setOnNoteChangedListener(this);
        fragment.show(getParentFragmentManager(),"nNote");
    }

    @Override
    public void onNoteChanged() {
        loadNotes();
        // Skipped when getActivity() is null. Otherwise getActivity() must be a MainActivity, or the
        // cast throws.
        if (getActivity()!=null)
            ((MainActivity)getActivity()).needsRefresh = true;
    }

    @Override
    public void onClick(View view) {
        // Only addNoteButton has this listener. The new note gets the day, month and year fields
        // as the last updateViews left them.
        NoteFragment fragment = NoteFragment.newAddInstance(day,month,year);
        fragment.setOnNoteChangedListener(this);
        fragment.show(getParentFragmentManager(),"nNote");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri data;
        String[] selectionArgs;
        String selection = null;
        // The three values are sent as selectionArgs with a null selection, so the "note" route of
        // the provider decides how they match.
        selectionArgs = new String[]{String.valueOf(day),String.valueOf(month),String.valueOf(year)};
        data = Uri.withAppendedPath(McDBProvider.CONTENT_URI, "note");
        return new CursorLoader(getContext(),data,null,selection,selectionArgs,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        notesAdapter.swapCursor(cursor);
        // The title gains the count when there are notes: three notes gives the translated "Note"
        // followed by " (3)". With none, the title is bare and the empty view shows.
        int count = cursor.getCount();
        String title = MyanmarCalendarUtils.translate(getContext(), "Note");
        if (count > 0) {
            title += " (" + count + ")";
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Gives up the adapter's cursor when the loader resets its data.
        notesAdapter.closeCursor();
    }
}
