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

import androidx.core.app.f_2;

import com.naing.mmpianotiles.R;

import e.a.a.a.c_2;
import e.a.a.a.i;

import java.util.Calendar;

import gartetra.naing.com.mmcalendaru.MainActivity;
import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class NotificationReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent arg1) {

        this.context = context;

        /*
        Find today event. If no event today, find for tomorrow.
         */

        Calendar today = Calendar.getInstance();
        i todayEvent = findAndNotify(today, true);

        if (null == todayEvent) {
            today.add(Calendar.DATE, 1);
            todayEvent = findAndNotify(today, false);
        }

        /*
        Show notification if user is taken note for today.
         */

        int todayNoteCount = CalendarDbUtility.getInstance(context)
                .getTodayNoteCount();
        if (todayNoteCount > 0) {
            showNotification(context.getString(R.string.app_name),
                    context.getResources().getQuantityString(R.plurals.notification_note_count_message, todayNoteCount, todayNoteCount),
                    context.getResources().getQuantityString(R.plurals.notification_note_count_ticker, todayNoteCount, todayNoteCount),
                    1213);
        }

    }

    i findAndNotify(Calendar today, boolean theDay) {

        c_2 myanmarCalendar = new c_2(today, 0);
        i event = myanmarCalendar.g();

        if (null == event) {
            event = myanmarCalendar.h();
        }

        if (null != event) {
            notifyHoliday(event, theDay);
        }

        return event;
    }

    void showNotification(String title, String message, String ticker, int id) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(R.string.app_name);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(appName, appName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(context.getString(R.string.notification_channel_description));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        f_2.d_2 b = new f_2.d_2(context, appName);
        b.m(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        b.p(R.drawable.ic_notification);
        b.f(true);
        b.s(ticker);
        b.j(title);
        b.i(message);
        b.v(System.currentTimeMillis());
        b.h(intent);
        b.o(Notification.PRIORITY_HIGH);
        b.u(Notification.VISIBILITY_PUBLIC);
        b.t(new long[]{});
        b.q(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        mNotificationManager.notify(id, b.b());
    }

    void notifyHoliday(i event, boolean today) {

        String holiday = MyanmarCalendarUtils.translate(context, event.b);
        String when = MyanmarCalendarUtils.translate(context, today ? "today" : "tomorrow");

        showNotification(when,
                holiday,
                when + " " + holiday,
                1212);
    }
}
