/*
 * Handles a broadcast by posting up to two notifications: one naming a calendar event or holiday
 * for today, or for tomorrow when today has none, and one counting the notes saved for today.
 * findAndNotify builds a MyanmarCalendar for a date and asks it for an event first, then a
 * holiday, and passes any hit to notifyHoliday, which translates the texts and calls
 * showNotification. The context from onReceive is kept in a field that the helper methods read, so
 * onReceive must set it before calling them.
 */
package gartetra.naing.com.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.naing.mmpianotiles.R;

import mmcal.core.calendar.model.CalendarEvent;
import mmcal.core.calendar.model.MyanmarCalendar;

import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.MainActivity;
import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive and read by showNotification and notifyHoliday.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        /*
        Find today event. If no event today, find for tomorrow.
         */

        Calendar today = Calendar.getInstance();
        // The returned event tells whether to try tomorrow; the same Calendar is then moved
        // forward one day in place.
        CalendarEvent todayEvent = findAndNotify(today, true);

        if (null == todayEvent) {
            today.add(Calendar.DATE, 1);
            todayEvent = findAndNotify(today, false);
        }

        /*
        Show notification if user is taken note for today.
         */

        int todayNoteCount = CalendarDbUtility.getInstance(context)
                .getTodayNoteCount();
        // The count picks the plural form and also fills the format argument; with no notes for
        // today, no note notification is posted.
        if (todayNoteCount > 0) {
            showNotification(context.getString(R.string.app_name),
                    context.getResources().getQuantityString(R.plurals.notification_note_count_message, todayNoteCount, todayNoteCount),
                    context.getResources().getQuantityString(R.plurals.notification_note_count_ticker, todayNoteCount, todayNoteCount),
                    1213);
        }

    }

    CalendarEvent findAndNotify(Calendar today, boolean isToday) {

        MyanmarCalendar myanmarCalendar = new MyanmarCalendar(today, 0);
        CalendarEvent event = myanmarCalendar.getEvent();

        // An event takes precedence; the holiday is consulted only when the date has no event.
        if (null == event) {
            event = myanmarCalendar.getHoliday();
        }

        if (null != event) {
            notifyHoliday(event, isToday);
        }

        return event;
    }

    void showNotification(String title, String message, String ticker, int id) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
        // to MainActivity; FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(R.string.app_name);

        // Android 8 and later need a channel before posting; the app name serves as channel id and
        // name, and the builder below must use that same id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(appName, appName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(context.getString(R.string.notification_channel_description));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, appName);
        b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        b.setSmallIcon(R.drawable.ic_notification);
        b.setAutoCancel(true);
        b.setTicker(ticker);
        b.setContentTitle(title);
        b.setContentText(message);
        b.setWhen(System.currentTimeMillis());
        b.setContentIntent(intent);
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setVisibility(Notification.VISIBILITY_PUBLIC);
        b.setVibrate(new long[]{});
        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        mNotificationManager.notify(id, b.build());
    }

    void notifyHoliday(CalendarEvent event, boolean today) {

        String holiday = MyanmarCalendarUtils.translate(context, event.name);
        // The ticker joins the translated day word and holiday name with one space, such as the
        // word for today, a space, then the holiday.
        String when = MyanmarCalendarUtils.translate(context, today ? "today" : "tomorrow");

        showNotification(when,
                holiday,
                when + " " + holiday,
                1212);
    }
}
