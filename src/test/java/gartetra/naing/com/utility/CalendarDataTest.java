/*
 * Tests the notes and holidays storage, partly through McDBProvider's URIs and partly through
 * CalendarDbUtility. Notes are inserted and queried through the content resolver; the notes helper
 * maps each note's text to its row id, so texts must be unique within a test. Holidays are loaded
 * with replaceData from JSON that has a "c" array of countries and an "h" array of holidays. The
 * tests cover the date matching of notes, whether a failed replace keeps the old rows, and month
 * queries that reach into neighbouring months across a year boundary.
 */
package gartetra.naing.com.utility;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gartetra.naing.com.TestSupport;
import mmcal.core.calendar.model.DayEvent;
import mmcal.core.calendar.model.Note;

@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {
    static final Uri NOTES = Uri.withAppendedPath(McDBProvider.CONTENT_URI, "notes");
    Context ctx;
    ContentResolver cr;
    CalendarDbUtility db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        cr = ctx.getContentResolver();
        db = CalendarDbUtility.getInstance(ctx);
    }

    void note(String text, int type, int d, int m, int y) {
        ContentValues v = new ContentValues();
        v.put("note", text);
        v.put("noteType", type);
        v.put("day", d);
        v.put("month", m);
        v.put("year", y);
        cr.insert(NOTES, v);
    }

    /**
     * Passes args as selection arguments with no selection string, so the provider path decides
     * what they mean. A repeated note text would overwrite the earlier id in the map.
     */
    Map<String, Long> notes(String path, String... args) {
        Map<String, Long> m = new HashMap<>();
        try (Cursor c = cr.query(Uri.withAppendedPath(McDBProvider.CONTENT_URI, path), null, null, args, null)) {
            while (c.moveToNext()) m.put(c.getString(c.getColumnIndex("note")), c.getLong(c.getColumnIndex("_id")));
        }
        return m;
    }

    /**
     * Builds one holiday for country 1, titled "H" plus its id, so holiday 3 is titled "H3".
     */
    static String h(int i, int d, int m, int y) {
        return String.format("{i:%d,d:%d,m:%d,y:%d,h:'H%d',dl:'',c:1}", i, d, m, y, i);
    }

    @Test
    public void notesThroughProvider() {
        note("today", 0, 15, 6, 2026);
        note("yearly", 1, 15, 6, 2025);
        note("once", 0, 15, 6, 2025);
        note("laterYearly", 1, 15, 6, 2027);
        note("nextDay", 0, 16, 6, 2026);
        // For 15/6/2026 the match is a one-off note on that date plus a yearly note that started
        // in an earlier year. A one-off from 2025, a yearly note starting in 2027 and the next
        // day's note are all left out.
        assertEquals(new HashSet<>(Arrays.asList("today", "yearly")), notes("note", "15", "6", "2026").keySet());

        Map<String, Long> all = notes("notes");
        ContentValues v = new ContentValues();
        v.put("note", "edited");
        // Update and delete take the row id as the only selection argument and each changes
        // exactly one row.
        assertEquals(1, cr.update(NOTES, v, null, new String[]{"" + all.get("today")}));
        assertEquals(1, cr.delete(NOTES, null, new String[]{"" + all.get("once")}));
        assertEquals(new HashSet<>(Arrays.asList("edited", "yearly", "laterYearly", "nextDay")), notes("notes").keySet());
        // Editing keeps the row's id, so the same row now holds the new text.
        assertEquals(all.get("today"), notes("notes").get("edited"));
    }

    @Test
    public void replaceDataStoresDocumentOrKeepsOldRows() throws Exception {
        JSONObject doc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "holidays.json")), "UTF-8"));
        db.replaceData(doc);
        assertEquals("Independence Day", db.getHoliday(4, 1, 2026).getTitle());
        assertNull(db.getHoliday(13, 4, 2026));
        assertTrue(db.hasHolidaysInYear(2027));
        assertFalse(db.hasHolidaysInYear(2025));
        try (Cursor c = cr.query(Uri.withAppendedPath(McDBProvider.CONTENT_URI, "countries"), null, null, null, null)) {
            // The countries cursor exposes exactly these two columns, and the stub data has two
            // countries.
            assertArrayEquals(new String[]{"_id", "en"}, c.getColumnNames());
            assertEquals(2, c.getCount());
        }

        // Without "h", replaceData must throw, even though "c" now holds a new country list.
        doc.remove("h");
        doc.put("c", new org.json.JSONArray("[{i:9,n:'X'}]"));
        try {
            db.replaceData(doc);
            // fail() throws an AssertionError, which is not an Exception, so the catch below does
            // not hide it if no exception is thrown.
            fail();
        } catch (Exception expected) {
        }
        // The earlier holidays and both countries are still there after the failed replace, so a
        // partial document never clears stored data.
        assertEquals("Independence Day", db.getHoliday(4, 1, 2026).getTitle());
        try (Cursor c = cr.query(Uri.withAppendedPath(McDBProvider.CONTENT_URI, "countries"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void monthQueriesWrapTheYear() throws Exception {
        db.replaceData(new JSONObject("{c:[{i:1,n:'M'}],h:[" + h(1, 31, 12, 2025) + "," + h(2, 20, 1, 2026) + ","
                + h(3, 1, 2, 2026) + "," + h(4, 1, 3, 2026) + "," + h(5, 31, 12, 2026) + "]}"));
        Set<String> got = new HashSet<>();
        for (DayEvent e : db.getHolidaysForMonth(1, 2026)) got.add(e.day + "/" + e.month + "/" + e.year);
        // A January 2026 query also returns 31 December 2025 and 1 February 2026, but not 1 March
        // or December 2026.
        assertEquals(new HashSet<>(Arrays.asList("31/12/2025", "20/1/2026", "1/2/2026")), got);

        note("a", 0, 5, 1, 2027);
        note("b", 0, 5, 12, 2026);
        note("c", 0, 5, 2, 2027);
        note("d", 0, 5, 1, 2026);
        got.clear();
        for (Note n : db.getNotesForMonth(12, 2026)) got.add(n.day + "/" + n.month + "/" + n.year);
        // A December 2026 query includes 5 January 2027 from the next year, but not February 2027
        // or January 2026.
        assertEquals(new HashSet<>(Arrays.asList("5/1/2027", "5/12/2026")), got);
    }
}
