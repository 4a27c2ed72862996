/*
 * Home screen widget provider that redraws each requested widget instance with today's date. It
 * shows the Gregorian day number, the month and year, the weekday name, and a Myanmar date line
 * with the Sasana year appended. Tapping the widget opens MainActivity. The enable and disable
 * callbacks are empty, so all of the work happens in onUpdate.
 */
package gartetra.naing.com.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.MyanmarCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.MainActivity;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class DayViewWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Both formatters use the device's default locale, so the month and weekday names follow
        // the system language.
        DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
        DateFormat dayFormat = new SimpleDateFormat("EEEE");
        Calendar now = Calendar.getInstance();
        // The Myanmar date below fills the translated mmDate format with the month name plus
        // fortnight name, the fortnight day and the Myanmar year. It then appends the Sasana year
        // in parentheses after a literal prefix.
        MyanmarCalendar mCal = new MyanmarCalendar(now, 0);
        //mm date
        String mmDate = String.format(MyanmarCalendarUtils.translate(context, "mmDate"), mCal.getMonthName() + mCal.getFortnightName(), mCal.getFortnightDay(), mCal.getMyanmarYear()) + " (သာ " + mCal.getSasanaYear() + ")";

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.day_view_widget);
        updateViews.setTextViewText(R.id.tvDay, String.valueOf(mCal.getDay()));
        updateViews.setTextViewText(R.id.tvMonth, monthFormat.format(now.getTime()));
        updateViews.setTextViewText(R.id.tvDayName, dayFormat.format(now.getTime()));
        updateViews.setTextViewText(R.id.tvMmDate, mmDate);

        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the
        // task, so they are not left stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.dayView, pendingIntent);

        // Each call replaces the whole widget layout for this id with the views built above.
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }
}
