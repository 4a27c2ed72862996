/*
 * Runs the holiday sync service's work method directly against the stub server and checks when it
 * fetches holidays. The nested subclass records the version passed to fetchHolidays and then runs
 * the real fetch. run() sets the stored version first, because the service compares it with the
 * server's version, and it checks that the saved sync time is updated even when nothing is
 * fetched.
 */
package gartetra.naing.com.receiver;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.utility.AppPreferences;
import gartetra.naing.com.utility.CalendarDbUtility;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HolidaySyncServiceTest {
    public static class Service extends HolidaySyncService {
        /**
         * Stays 0 unless fetchHolidays is called, which is how the same-version test proves no
         * fetch happened.
         */
        int fetched;

        @Override
        void fetchHolidays(int version) {
            fetched = version;
            super.fetchHolidays(version);
        }
    }

    Service s;
    AppPreferences p;
    CalendarDbUtility db;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset();
        s = Robolectric.buildService(Service.class).create().get();
        p = AppPreferences.getInstance(s);
        db = CalendarDbUtility.getInstance(s);
    }

    void run(int storedVersion) {
        p.setVersion(storedVersion);
        s.onHandleWork(new Intent());
        // The saved date is in seconds since the epoch and must be within a minute of now.
        assertTrue(Math.abs(p.getSavedDate() - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void newerServerVersionFetchesAndStoresHolidays() throws Exception {
        run(1);
        // The fetch completes asynchronously; the stored version only becomes the server's 2 once
        // the holidays have been saved.
        TestSupport.idleUntil(() -> p.getVersion() == 2);
        assertTrue(db.hasHolidaysInYear(2026));
    }

    @Test
    public void sameVersionFetchesNothingButMovesSavedDate() {
        run(2);
        assertEquals(0, s.fetched);
        assertFalse(db.hasHolidaysInYear(2026));
        assertEquals(2, p.getVersion());
    }
}
