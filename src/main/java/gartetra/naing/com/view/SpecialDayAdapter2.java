/*
 * Shows one row per special day of a given year in a RecyclerView, taking the list once from
 * CalendarPeriod(year).getSpecialDays() in the constructor. Each bind loads the shared calendar
 * field with the item's date and derives the Gregorian weekday and month labels from it. It also
 * fills in the translated event name and a Myanmar date line. Tapping a row passes its year and
 * zero-based month to the listener set through setClickListener, if there is one.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.CalendarEvent;
import mmcal.core.calendar.model.CalendarPeriod;
import mmcal.core.calendar.model.MyanmarCalendar;
import mmcal.core.calendar.model.SpecialDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.MonthYearFragment;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class SpecialDayAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<SpecialDay> days;
    MonthYearFragment.OnDateSelectedListener clickListener;
    /**
     * The two formatters and the calendar below are single instances that every bind reuses, so
     * each bind must reset the calendar's date before it formats anything.
     */
    DateFormat weekdayFormat = new SimpleDateFormat("EEEE");
    DateFormat monthFormat = new SimpleDateFormat("MMM");
    Calendar calendar = Calendar.getInstance();

    public SpecialDayAdapter2(Context context, int year) {
        this.context = context;
        // The list is fixed at construction, and getItemCount and onBindViewHolder index into it
        // by position.
        days = new CalendarPeriod(year).getSpecialDays();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder viewHolder = (DayViewHolder) holder;
        SpecialDay d = days.get(position);
        final MyanmarCalendar mmDate = d.getDate();
        final CalendarEvent event = d.getEvent();
        // getMonth is treated as one-based here, so 1 is subtracted for Calendar's zero-based
        // months. Setting year, month and day together overwrites whatever the previous bind left
        // in the shared calendar.
        calendar.set(mmDate.getYear(), mmDate.getMonth() - 1, mmDate.getDay(), 1, 1, 1);
        String dayOfWeek = weekdayFormat.format(calendar.getTime());
        viewHolder.dayNumberView.setText(mmDate.getDay() + "");
        // Event type 1 gets the holiday_circle background and any other type gets the event_circle
        // one.
        viewHolder.dayNumberView.setBackgroundResource(event.type == 1 ? R.drawable.holiday_circle : R.drawable.event_circle);
        // The full weekday name is cut to its first three letters and uppercased, so Tuesday shows
        // as TUE. The full name is still used as a translation key below.
        viewHolder.weekdayView.setText(dayOfWeek.substring(0, 3).toUpperCase());
        viewHolder.monthView.setText(monthFormat.format(calendar.getTime()).toUpperCase());
        viewHolder.eventView.setText(MyanmarCalendarUtils.translate(context, event.name));
        // The translated mmDate string is a format with three slots: month name plus fortnight
        // name, fortnight day, and Myanmar year. The translated full weekday name is appended
        // after a space.
        String mmDateSt = String.format(MyanmarCalendarUtils.translate(context, "mmDate"), mmDate.getMonthName() + mmDate.getFortnightName(), mmDate.getFortnightDay(), mmDate.getMyanmarYear()) + " " + MyanmarCalendarUtils.translate(context, dayOfWeek);
        viewHolder.mmDateView.setText(mmDateSt);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so a listener set after binding
                // still takes effect.
                if (clickListener != null) {
                    clickListener.onDateSelected(false, mmDate.getYear(), mmDate.getMonth() - 1);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_special_day_cell, viewGroup, false);
        return new DayViewHolder(v);
    }

    public void setClickListener(MonthYearFragment.OnDateSelectedListener listener) {
        clickListener = listener;
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dayNumberView;
        TextView weekdayView;
        TextView monthView;
        TextView eventView;
        TextView mmDateView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayNumberView = (TextView) itemView.findViewById(R.id.tvDay);
            weekdayView = (TextView) itemView.findViewById(R.id.tvDayText);
            monthView = (TextView) itemView.findViewById(R.id.tvMonth);
            eventView = (TextView) itemView.findViewById(R.id.tvEventName);
            mmDateView = (TextView) itemView.findViewById(R.id.tvMmDate);
        }
    }

}
