/*
 * Backs a Sunday-first month grid of whole weeks, with one MyanmarCalendar per cell, including
 * days from the previous and next months that pad the first and last weeks. loadMonth builds the
 * day list and fetches the month's holidays and notes from CalendarDbUtility. updateLayout calls
 * it, then sizes cells from the screen width and the given height. getView binds each cell through
 * MonthCellHolder, whose setters run in a fixed order so that later ones override text colors set
 * by earlier ones.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.DayEvent;
import mmcal.core.calendar.model.MyanmarCalendar;
import mmcal.core.calendar.model.Note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class MonthGridAdapter extends BaseAdapter {

    int cellWidth;
    int cellHeight;
    int whiteColor;
    int blackColor;
    int weekendColor;

    /**
     * Carries the previous cell's month-and-moon-phase key between getView calls; it is reset at
     * position 0.
     */
    String lastDateKey;

    List<MyanmarCalendar> days = new ArrayList<>();
    /**
     * Null means the database has no holiday data for the year, and cells then fall back to
     * day.isHoliday().
     */
    List<DayEvent> holidays = null;
    List<Note> notes = null;

    int weekCount;

    Context context;

    public MonthGridAdapter(Context ctx, Calendar c, int height) {
        context = ctx;

        whiteColor = ContextCompat.getColor(context, android.R.color.white);
        blackColor = ContextCompat.getColor(context, android.R.color.black);
        weekendColor = ContextCompat.getColor(context, R.color.weekEndTextColor);

        updateLayout(c, height);
    }

    /**
     * Appends to days without clearing it, so callers must start from an empty list, as the field
     * initializer and setMonth provide.
     */
    void loadMonth(Calendar calendar) {
        int monthIndex = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        int dayNum = MyanmarCalendarUtils.DAYS_IN_MONTH[monthIndex];

        GregorianCalendar start = new GregorianCalendar(TimeZone.getDefault());
        start.set(year, monthIndex, 1);

        // Counts the cells before the 1st: 0 when it falls on a Sunday, up to 6 for a Saturday.
        int additionalDays = start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if (start.isLeapYear(year) && monthIndex == Calendar.FEBRUARY) {
            dayNum++;
        }
        dayNum += additionalDays;
        // For example, a 31-day month starting on a Wednesday gives 3 + 31 = 34 cells, so ceil(34
        // / 7) = 5 weeks and a 35-cell grid.
        weekCount = (int) Math.ceil((double) dayNum / (double) 7);

        if (additionalDays > 0) {
            start.add(Calendar.DAY_OF_MONTH, -additionalDays);
        }
        Date fromDate = start.getTime();
        // toDate is exclusive, so the loop below adds exactly weekCount * 7 days, starting from
        // the Sunday on or before the 1st.
        start.add(Calendar.DAY_OF_MONTH, weekCount * 7);
        Date toDate = start.getTime();

        while (fromDate.before(toDate)) {
            start.setTime(fromDate);
            // The displayed month is passed 1-based, as it is for the database queries below.
            days.add(new MyanmarCalendar(start, monthIndex + 1));
            start.add(Calendar.DAY_OF_MONTH, 1);
            fromDate = start.getTime();
        }

        holidays = CalendarDbUtility.getInstance(context).hasHolidaysInYear(year) ?
                CalendarDbUtility.getInstance(context).getHolidaysForMonth(monthIndex + 1, year)
                : null;
        notes = CalendarDbUtility.getInstance(context).getNotesForMonth(monthIndex + 1, year);
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    @Override
    public MyanmarCalendar getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void updateLayout(Calendar calendar, int height) {
        loadMonth(calendar);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Seven columns share the screen width, and rows divide the given height by weekCount; for
        // example, height 1000 over 5 weeks gives 200-pixel cells. loadMonth must run first
        // because it sets weekCount.
        cellWidth = displayMetrics.widthPixels / 7;
        cellHeight = height / weekCount;
    }

    public void setMonth(Calendar calendar, int height) {
        // A fresh list is needed because loadMonth only appends.
        days = new ArrayList<>();

        updateLayout(calendar, height);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MonthCellHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_month_cell, parent, false);
            holder = new MonthCellHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MonthCellHolder) convertView.getTag();
        }

        // The first cell starts a fresh key, so its Myanmar date shows the month name and moon
        // phase. Each later cell's label depends on the cell bound before it.
        if (position == 0) {
            lastDateKey = "";
        }

        MyanmarCalendar day = getItem(position);

        // Colors are reset first because convertView may be a recycled cell. The steps below then
        // override in order: weekend tint, today's white text, white date for holidays or events,
        // and a black Myanmar date on moon days.
        holder.setDefaultTextColor();

        // Set date text
        holder.bindDates(day);

        // Set weekend tint color
        holder.setWeekendTint(day.isWeekend());

        // Set day border
        holder.setDayBorder(day);

        // set event background
        holder.setEventBackground(day);

        // Show moon icon
        holder.setMoonIcon(day.getMoonPhase());

        // show note icon
        holder.noteMarkView.setVisibility(day.hasNoteIn(notes) ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = cellWidth;
        params.height = cellHeight;
        convertView.setLayoutParams(params);

        return convertView;
    }

    class MonthCellHolder {
        TextView enDateView;
        TextView mmDateView;
        ImageView moonIcon;
        View noteMarkView;

        View cellView;

        public MonthCellHolder(View v) {
            cellView = v;
            noteMarkView = v.findViewById(R.id.noteMark);

            moonIcon = (ImageView) v.findViewById(R.id.ivMoonStatus);
            enDateView = (TextView) v.findViewById(R.id.tvEnDate);
            mmDateView = (TextView) v.findViewById(R.id.tvMMDate);
        }

        /**
         * A database holiday list takes priority; the day's own holiday flag is used only when no
         * list was loaded. Holidays are checked before events.
         */
        public void setEventBackground(MyanmarCalendar day) {
            if (
                    (holidays != null && day.isHolidayIn(holidays)) ||
                            (holidays == null && day.isHoliday())
                    ) {
                enDateView.setBackgroundResource(R.drawable.holiday_circle_small);
                enDateView.setTextColor(whiteColor);
            } else if (day.hasEvent()) {
                enDateView.setBackgroundResource(R.drawable.event_circle_small);
                enDateView.setTextColor(whiteColor);
            } else {
                enDateView.setBackgroundDrawable(null);
            }
        }

        /**
         * Days that are not weekends keep the black set by setDefaultTextColor.
         */
        public void setWeekendTint(boolean isWeekend) {
            if (isWeekend) {
                mmDateView.setTextColor(weekendColor);
                enDateView.setTextColor(weekendColor);
            }
        }

        public void setDefaultTextColor() {
            enDateView.setTextColor(blackColor);
            mmDateView.setTextColor(blackColor);
        }

        public void bindDates(MyanmarCalendar day) {
            // Set date text
            enDateView.setText(day.getDay() + "");

            // Set myanmar date with month and year
            String currentDateKey = day.getMonthIndex() + "." + day.getMoonPhase();

            // The first cell of each new month-and-phase run shows the short month and moon phase
            // at 11sp, and the cells after it show just the fortnight day at 14sp. Both branches
            // set the text size because cells are recycled.
            if (!currentDateKey.equals(lastDateKey)) {
                mmDateView.setText(day.getShortMonthName() + day.getShortMoonPhase());
                mmDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                lastDateKey = currentDateKey;
            } else {
                mmDateView.setText(day.getFortnightDay());
                mmDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        public void setDayBorder(MyanmarCalendar day) {
            // Days outside the month get their border without the today check, so the today
            // highlight applies only within the displayed month.
            if (!day.isCurrentMonth()) {
                cellView.setBackgroundResource(R.drawable.out_month_day_border);
            } else if (day.isToday()) {
                cellView.setBackgroundResource(R.drawable.today_border);
                enDateView.setTextColor(whiteColor);
                mmDateView.setTextColor(whiteColor);
            } else {
                cellView.setBackgroundResource(R.drawable.normal_day_border);
            }
        }

        public void setMoonIcon(int moonMode) {
            // Phases 1 and 3 show an icon and force the Myanmar date black, overriding weekend or
            // today colors; any other value hides the icon.
            switch (moonMode) {
                case 1:
                    moonIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.full_moon_icon2));
                    mmDateView.setTextColor(blackColor);
                    moonIcon.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    moonIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.full_moon_icon));
                    mmDateView.setTextColor(blackColor);
                    moonIcon.setVisibility(View.VISIBLE);
                    break;

                default:
                    moonIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
