/*
 * Home screen month calendar widget. The month and year it shows, and whether cells show Myanmar
 * dates, are kept in AppPreferences and shared by every instance of this provider. updateWidget
 * renders a header of weekday names and a six-week grid that starts on the Sunday on or before the
 * 1st, then wires its controls to broadcasts sent back to this class. onReceive turns those
 * broadcasts into preference changes (previous month, next month, reset, mode toggle) and then
 * redraws every instance.
 */
package gartetra.naing.com.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.CalendarPeriod;
import mmcal.core.calendar.model.MyanmarCalendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.MainActivity;
import gartetra.naing.com.utility.AppPreferences;

/**
 * Implementation of App Widget functionality.
 */
public class MonthCalendarWidget extends AppWidgetProvider {

    /**
     * These are the custom broadcast actions. Each broadcast PendingIntent below carries a
     * different one, which keeps them distinct even though they all use request code 0.
     */
    static final String ACTION_PREVIOUS_MONTH = "com.naing.monthcalendarwidget.action.PREVIOUS_MONTH";
    static final String ACTION_NEXT_MONTH = "com.naing.monthcalendarwidget.action.NEXT_MONTH";
    static final String ACTION_RESET_MONTH = "com.naing.monthcalendarwidget.action.RESET_MONTH";
    static final String ACTION_TOGGLE_CALENDAR = "com.naing.monthcalendarwidget.action.TOGGLE_CALENDAR";

    private void updateWidget(Context context, int widgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.month_view_widget);
        Calendar calendar = Calendar.getInstance();
        // Today's day of year and year are captured before the calendar is moved, because the
        // grid's isToday test needs them.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int thisYear = calendar.get(Calendar.YEAR);

        // The current month and year are passed to the preference getters as fallback values.
        int month = AppPreferences.getInstance(context).getWidgetMonth(calendar.get(Calendar.MONTH));
        int year = AppPreferences.getInstance(context).getWidgetYear(calendar.get(Calendar.YEAR));
        // The day is set to 1 so the target month cannot roll over. Starting from the 31st,
        // switching to a 30-day month would otherwise land in the month after it.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        CalendarPeriod monthGrid = new CalendarPeriod(calendar);

        views.setTextViewText(R.id.month_label, DateFormat.format("MMMM yyyy", calendar));
        views.setTextViewText(R.id.month_mm_label, monthGrid.getMyanmarYear() + "\u104a " + monthGrid.getMonthNames() + " (သာ "+monthGrid.getSasanaYear()+")");

        // setup header days of the week
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // This steps back to the Sunday on or before the 1st. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days. From there the calendar walks forward one day
        // per cell.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));

        // Rows from the previous render are removed first, because each update appends a fresh
        // header row and six week rows.
        views.removeAllViews(R.id.calendar);
        RemoteViews weekRowView = new RemoteViews(context.getPackageName(), R.layout.widget_row_header);
        // getShortWeekdays is indexed by the Calendar constants, with Sunday at 1 through Saturday
        // at 7, which is why the loop runs from 1 to 7.
        String[] dayOfWeekNames = DateFormatSymbols.getInstance().getShortWeekdays();

        for (int i = 1; i <= 7; i++) {
            RemoteViews cell = new RemoteViews(context.getPackageName(), R.layout.widget_cell_header);
            cell.setTextViewText(android.R.id.text1, dayOfWeekNames[i]);
            weekRowView.addView(R.id.row_container, cell);
        }
        views.addView(R.id.calendar, weekRowView);

        // calendar content
        final boolean useMyanmarCalendar = AppPreferences.getInstance(context).isWidgetMyanmarEnabled();
        views.setTextViewText(R.id.toggle_calendar, useMyanmarCalendar ? "EN" : "MM");
        // Six rows of seven cells give 42 days, which covers any month: at most 6 leading days
        // plus 31 days is 37.
        for (int j = 0; j < 6; j++) {
            weekRowView = new RemoteViews(context.getPackageName(), R.layout.widget_row_week);

            for (int i = 0; i < 7; i++) {
                // thisMonth compares only the month. isToday also requires the year to match this
                // year and the day of year to equal today's.
                boolean thisMonth = calendar.get(Calendar.MONTH) == month;
                boolean isCurrentYear = calendar.get(Calendar.YEAR) == thisYear;
                boolean isToday = isCurrentYear && thisMonth && calendar.get(Calendar.DAY_OF_YEAR) == today;
                int layout = isToday
                        ? R.layout.widget_cell_today
                        : thisMonth
                        ? R.layout.widget_cell_day_this_month
                        : R.layout.widget_cell_day;

                RemoteViews cell;
                // In Myanmar mode, a cell that is not today and has moon phase 1 switches to the
                // full moon layout and shows the phase name. Phase 3 keeps its layout but also
                // shows the phase name. Every other cell, including today, shows the fortnight
                // day.
                if(useMyanmarCalendar) {
                    MyanmarCalendar mmDate = new MyanmarCalendar(calendar, 0);
                    String mmDateText = null;
                    if(!isToday) {
                        if (mmDate.getMoonPhase() == 1) {
                            layout = R.layout.widget_cell_full_moon;
                            mmDateText = mmDate.getMoonPhaseName();
                        } else if (mmDate.getMoonPhase() == 3) {
                            mmDateText = mmDate.getMoonPhaseName();
                        }
                    }
                    cell = new RemoteViews(context.getPackageName(), layout);
                    cell.setTextViewText(android.R.id.text1, mmDateText != null ? mmDateText: mmDate.getFortnightDay());
                } else {
                    cell = new RemoteViews(context.getPackageName(), layout);
                    cell.setTextViewText(android.R.id.text1, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                }
                weekRowView.addView(R.id.row_container, cell);
                // Advancing one day after each cell keeps the calendar in step with the grid,
                // including across row breaks.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            views.addView(R.id.calendar, weekRowView);
        }

        // widget controls
        views.setViewVisibility(R.id.prev_month_button, View.VISIBLE);
        // Each control sends an explicit broadcast to this provider, which onReceive tells apart
        // by its action.
        views.setOnClickPendingIntent(
                R.id.prev_month_button,
                PendingIntent.getBroadcast(
                        context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_PREVIOUS_MONTH),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setViewVisibility(R.id.next_month_button, View.VISIBLE);
        views.setOnClickPendingIntent(
                R.id.next_month_button,
                PendingIntent.getBroadcast(
                        context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_NEXT_MONTH),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Tapping the month label sends the reset action.
        views.setOnClickPendingIntent(
                R.id.month_label,
                PendingIntent.getBroadcast(
                        context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_RESET_MONTH),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        views.setViewVisibility(R.id.month_bar, View.VISIBLE);
        views.setOnClickPendingIntent(
                R.id.toggle_calendar,
                PendingIntent.getBroadcast(
                        context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_TOGGLE_CALENDAR),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        //launch main activity
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The explicit action makes this launch intent differ from other MainActivity
        // PendingIntents with request code 0, such as the day widget's, so FLAG_UPDATE_CURRENT on
        // one cannot replace the other.
        launchIntent.setAction("com.naing.action.MAIN_ACTIVITY");

        PendingIntent launchPending = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Tapping the calendar grid container opens MainActivity.
        views.setOnClickPendingIntent(R.id.calendar, launchPending);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every instance of this provider is redrawn, because they all share the stored month and
        // mode.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MonthCalendarWidget.class));
        for (int id : widgetIds)
            updateWidget(context, id);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Resizing or any other change to the options redraws this instance from the same shared
        // state.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateWidget(context, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as updates, to the
        // callbacks before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_PREVIOUS_MONTH.equals(action)) {
            Calendar calendar = Calendar.getInstance();
            int month = AppPreferences.getInstance(context).getWidgetMonth(calendar.get(Calendar.MONTH));
            int year = AppPreferences.getInstance(context).getWidgetYear(calendar.get(Calendar.YEAR));
            // As in updateWidget, the day is set to 1 before the month changes, so adding a month
            // cannot skip over a month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Calendar.add carries into the year: month 0 of 2024 minus one becomes month 11 of
            // 2023, and both values are saved together.
            calendar.add(Calendar.MONTH, -1);
            AppPreferences.getInstance(context).setWidgetDate(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        } else if (ACTION_NEXT_MONTH.equals(action)) {
            Calendar calendar = Calendar.getInstance();
            int month = AppPreferences.getInstance(context).getWidgetMonth(calendar.get(Calendar.MONTH));
            int year = AppPreferences.getInstance(context).getWidgetYear(calendar.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.MONTH, 1);
            AppPreferences.getInstance(context).setWidgetDate(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        } else if (ACTION_RESET_MONTH.equals(action)) {
            // Clearing the stored date makes the next render use the fallback values, which are
            // the current month and year.
            AppPreferences.getInstance(context).clearWidgetDate();
        } else if(ACTION_TOGGLE_CALENDAR.equals(action)) {
            // Switching mode also clears the stored date, so the new mode opens on the current
            // month.
            AppPreferences.getInstance(context).clearWidgetDate();
            AppPreferences.getInstance(context).toggleWidgetMyanmar();
        } else {
            // Any other broadcast, already handled by super, returns here without the extra
            // redraw.
            return;
        }

        updateAllWidgets(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Only the ids passed in are redrawn here, whereas the custom actions redraw every
        // instance.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
    }
}
