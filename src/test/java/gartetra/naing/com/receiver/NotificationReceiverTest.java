/*
 * Calls NotificationReceiver directly and inspects the notifications posted through Robolectric's
 * notification manager. Notes are inserted for today through the content provider, and two
 * notification ids are checked: 1213 counts today's reminder notes, and 1212 names a holiday or
 * event. Because the expected holiday depends on today's date, the test works out the expected
 * result with MyanmarCalendar first and then checks a fixed date through findAndNotify.
 */
package gartetra.naing.com.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import mmcal.core.calendar.model.CalendarEvent;
import mmcal.core.calendar.model.MyanmarCalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    Context ctx;
    ShadowNotificationManager nm;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static CalendarEvent event(Calendar c) {
        MyanmarCalendar m = new MyanmarCalendar(c, 0);
        // The event name comes first, with the holiday as the fallback; null means the day has
        // neither.
        return m.getEvent() != null ? m.getEvent() : m.getHoliday();
    }

    /**
     * Inserts a note dated today through the provider; Calendar.MONTH is 0-based, so 1 is added
     * for the stored month.
     */
    void note(int type) {
        Calendar c = Calendar.getInstance();
        ContentValues v = new ContentValues();
        v.put("note", "n");
        v.put("noteType", type);
        v.put("day", c.get(Calendar.DAY_OF_MONTH));
        v.put("month", c.get(Calendar.MONTH) + 1);
        v.put("year", c.get(Calendar.YEAR));
        ctx.getContentResolver().insert(Uri.withAppendedPath(McDBProvider.CONTENT_URI, "notes"), v);
    }

    static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void postsHolidayAndTodaysReminderCount() {
        note(1);
        note(2);
        // Only types 1 and 2 count as reminders, so three notes give a count of 2.
        note(0);
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.onReceive(ctx, new Intent());
        assertEquals("You have 2 notes for today", text(nm.getNotification(1213), Notification.EXTRA_TEXT));
        assertEquals("2 notes today", nm.getNotification(1213).tickerText.toString());

        Calendar day = Calendar.getInstance();
        CalendarEvent e = event(day);
        String when = "today";
        // Today's entry is tried first and then tomorrow's, which matches the "today" or
        // "tomorrow" title the receiver uses.
        if (e == null) {
            day.add(Calendar.DATE, 1);
            e = event(day);
            when = "tomorrow";
        }
        Notification n = nm.getNotification(1212);
        if (e == null) {
            assertNull(n);
        } else {
            assertEquals(MyanmarCalendarUtils.translate(ctx, when), text(n, Notification.EXTRA_TITLE));
            assertEquals(MyanmarCalendarUtils.translate(ctx, e.name), text(n, Notification.EXTRA_TEXT));
        }
        // The note count is always posted here, so the total is 1, plus 1 when a holiday
        // notification exists.
        assertEquals(e == null ? 1 : 2, nm.size());

        Calendar independenceDay = Calendar.getInstance();
        independenceDay.set(2026, Calendar.JANUARY, 4);
        // With false, the given day is announced as tomorrow. Reusing id 1212 replaces the earlier
        // holiday notification.
        receiver.findAndNotify(independenceDay, false);
        n = nm.getNotification(1212);
        assertEquals(MyanmarCalendarUtils.translate(ctx, "tomorrow"), text(n, Notification.EXTRA_TITLE));
        assertEquals(MyanmarCalendarUtils.translate(ctx, "Independence Day"), text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void noNoteCountWithoutReminders() {
        // A note of type 0 is not a reminder, so the count notification is not posted at all.
        note(0);
        new NotificationReceiver().onReceive(ctx, new Intent());
        assertNull(nm.getNotification(1213));
    }
}
