/*
 * Lets the user pick a month and a year in either the Myanmar or the Gregorian calendar, starting
 * from today's date. newInstance stores the calendar choice under "m". onViewCreated looks up the
 * views and then calls populate, which sets the month index, the month-name array and a year list
 * adapter. The previous and next buttons step monthIndex around the names in a cycle. Tapping a
 * year sends the calendar kind, that year and the current monthIndex to the host activity, if it
 * implements OnDateSelectedListener.
 */
package gartetra.naing.com.mmcalendaru;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.naing.mmpianotiles.R;

import java.util.Calendar;

import mmcal.core.calendar.model.MyanmarCalendar;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import gartetra.naing.com.view.YearAdapter;

public class MonthYearFragment extends Fragment implements View.OnClickListener{

    Button nextButton, prevButton;
    ListView yearList;
    TextView monthLabel;
    String[] monthNames;
    /**
     * Zero-based index into monthNames; the listener receives this zero-based value, not a
     * one-based month.
     */
    int monthIndex;
    YearAdapter yearAdapter;
    /**
     * True when the Myanmar calendar is shown; populate sets it and it is passed as the first
     * argument of onDateSelected.
     */
    boolean yearMode = false;
    int selectedYear = -1;

    public interface OnDateSelectedListener{
        void onDateSelected(boolean myanmar, int year, int month);
    }

    OnDateSelectedListener listener;

    public static MonthYearFragment newInstance(boolean myanmar){
        MonthYearFragment fragment = new MonthYearFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("m",myanmar);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void populate(boolean myanmar) {

        MyanmarCalendar calendar = new MyanmarCalendar(Calendar.getInstance(), 0);

        if(myanmar) {
            // The calendar's month is treated as one-based, so month 1 becomes index 0 of
            // monthNames.
            monthIndex = calendar.getMyanmarDate().month - 1;
            selectedYear = calendar.getMyanmarDate().year;
        } else {
            monthIndex = calendar.getMonth()-1;
            selectedYear = calendar.getYear();
        }

        yearMode = myanmar;
        // monthNames must hold at least monthIndex + 1 entries, or the label lookup below fails.
        monthNames = myanmar ? MyanmarCalendarUtils.getMonthNames() : getResources().getStringArray(R.array.enMonthNames);
        monthLabel.setText(monthNames[monthIndex]);
        yearAdapter = new YearAdapter(getActivity(), myanmar,selectedYear);

        yearList.setAdapter(yearAdapter);
        yearList.setSelection(yearAdapter.getYearSpan());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        nextButton = (Button)v.findViewById(R.id.bnNextMonth);
        prevButton = (Button)v.findViewById(R.id.bnPreviousMonth);
        monthLabel = (TextView)v.findViewById(R.id.tvMonth);
        yearList = (ListView)v.findViewById(R.id.lvYear);

        MyanmarCalendarUtils.translateView(getActivity(),v.findViewById(R.id.tvChooseMonth));
        MyanmarCalendarUtils.translateView(getActivity(),v.findViewById(R.id.tvChooseYear));

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        yearList.setFastScrollEnabled(true);
        yearList.setFastScrollAlwaysVisible(true);

        yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, taps are ignored and selectedYear keeps the value set in
                // populate.
                if(listener != null) {
                    selectedYear = yearAdapter.getItem(position);
                    listener.onDateSelected(yearMode, selectedYear, monthIndex);
                }
            }
        });

        // populate uses the views found above, so it must run after the lookups; "m" is the key
        // written by newInstance.
        populate(getArguments().getBoolean("m"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface makes the cast fail, and listener stays
        // null.
        try {
            listener = (OnDateSelectedListener)context;
        }catch (ClassCastException ignored){
        }
    }

    /**
     * At the last index, monthIndex is set to -1 and the single recursive call moves it to 0; with
     * 12 names, index 11 wraps to 0.
     */
    void nextMonth()
    {
        if(monthIndex + 1 < monthNames.length)
        {
            monthLabel.setText(monthNames[++monthIndex]);
        }else {
            monthIndex = -1;
            nextMonth();
        }
    }

    /**
     * At index 0, monthIndex is set to the array length and the recursive call moves it to the
     * last index; with 12 names, 0 wraps to 11.
     */
    void previousMonth()
    {
        if(monthIndex - 1 >= 0)
            monthLabel.setText(monthNames[--monthIndex]);
        else {
            monthIndex = monthNames.length;
            previousMonth();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the two month buttons are registered with this listener; any other id does nothing.
        switch(view.getId())
        {
            case R.id.bnNextMonth:
                nextMonth();
                break;
            case R.id.bnPreviousMonth:
                previousMonth();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_search,container,false);
    }
}
