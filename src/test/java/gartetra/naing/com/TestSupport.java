package gartetra.naing.com;

import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.HolidayServer;

import gartetra.naing.com.mmcalendaru.CalendarApplication;
import gartetra.naing.com.utility.AppPreferences;
import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app state per test, the stand-in server, waiting on loaders. */
public class TestSupport {

    private static HolidayServer server;

    /** Starts the stand-in server once, before ApiClient is loaded, and points the app at it. */
    public static synchronized HolidayServer server() throws Exception {
        if (server == null) {
            server = new HolidayServer(0, Paths.get("stubs", "data"));
            System.setProperty("mmcalendar.server", server.url());
        }
        return server;
    }

    /** Forgets the singletons of the previous test's application, JobIntentService's too. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{AppPreferences.class, CalendarDbUtility.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        CalendarApplication.setUnicodeEnabled(true);
        MyanmarCalendarUtils.clearCache();
    }

    /** Idles the main looper until the condition holds (loaders and network run on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
