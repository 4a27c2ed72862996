/*
 * Lists special days (holidays) from a Cursor, each with the Gregorian day, weekday and month, the
 * holiday name and the matching Myanmar date. onBindViewHolder reads one row, builds a Calendar
 * from it, formats the English fields with SimpleDateFormat and derives the Myanmar date through
 * MyanmarCalendar. Tapping a row reports its year and month to a
 * MonthYearFragment.OnDateSelectedListener.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.MyanmarCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.CalendarApplication;
import gartetra.naing.com.mmcalendaru.MonthYearFragment;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import gartetra.naing.com.utility.TextFormatter;

public class SpecialDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DateFormat weekdayFormat;
    DateFormat monthFormat;
    Calendar calendar;

    Cursor cursor;

    MonthYearFragment.OnDateSelectedListener listener;
    Context context;

    public SpecialDayAdapter(Context context, Cursor cursor) {
        weekdayFormat = new SimpleDateFormat("EEEE");
        monthFormat = new SimpleDateFormat("MMM");

        calendar = Calendar.getInstance();

        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialDayHolder dayHolder = (SpecialDayHolder) holder;

        // A null cursor never reaches here because getItemCount is then 0; a row that cannot be
        // reached is left unbound.
        if (cursor.moveToPosition(position)) {
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            // Stored months are 1-based. From here on, month is 0-based for Calendar, and the
            // click listener receives that 0-based value.
            int month = cursor.getInt(cursor.getColumnIndex("month")) - 1;
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            String name = cursor.getString(cursor.getColumnIndex("holiday"));
            // Names are converted with TextFormatter.toZawgyi when Unicode display is off.
            if (!CalendarApplication.isUnicodeEnabled()) {
                name = TextFormatter.toZawgyi(name);
            }

            // Sets the full date with a fixed time of 01:01:01, replacing whatever the shared
            // calendar held from the previous row.
            calendar.set(year, month, day, 1, 1, 1);
            String weekday = weekdayFormat.format(calendar.getTime());

            dayHolder.dayView.setText("" + day);
            dayHolder.dayView.setBackgroundResource(R.drawable.holiday_circle);
            // Keeps the first three letters of the full weekday name, upper-cased, so "Wednesday"
            // becomes "WED".
            dayHolder.dayTextView.setText(weekday.substring(0, 3).toUpperCase());
            dayHolder.monthView.setText(monthFormat.format(calendar.getTime()).toUpperCase());
            dayHolder.eventNameView.setText(name);

            MyanmarCalendar garteTra = new MyanmarCalendar(calendar, 0);
            // The translated "mmDate" template takes the month name plus moon phase, the fortnight
            // day and the Myanmar year. The translated English weekday name is appended after a
            // space.
            String displayText = String.format(MyanmarCalendarUtils.translate(context, "mmDate"),
                    garteTra.getMonthName() + garteTra.getMoonPhaseName(),
                    garteTra.getFortnightDay(), garteTra.getMyanmarYear())
                    + " " + MyanmarCalendarUtils.translate(context, weekday);
            dayHolder.mmDateView.setText(displayText);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // year and month are captured on each bind, and false is passed as the
                        // first argument.
                        listener.onDateSelected(false, year, month);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpecialDayHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_special_day_cell, parent, false));
    }

    public void setOnDayClickListener(MonthYearFragment.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void swapCursor(Cursor c) {
        // The old cursor is closed only when clearing with null; swapping in a non-null cursor
        // leaves the old one open.
        if (c == null && cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        this.cursor = c;
        notifyDataSetChanged();
    }

    public static class SpecialDayHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        TextView dayTextView;
        TextView monthView;
        TextView eventNameView;
        TextView mmDateView;

        public SpecialDayHolder(View itemView) {
            super(itemView);

            dayView = (TextView) itemView.findViewById(R.id.tvDay);
            dayTextView = (TextView) itemView.findViewById(R.id.tvDayText);
            monthView = (TextView) itemView.findViewById(R.id.tvMonth);
            eventNameView = (TextView) itemView.findViewById(R.id.tvEventName);
            mmDateView = (TextView) itemView.findViewById(R.id.tvMmDate);

        }
    }
}
