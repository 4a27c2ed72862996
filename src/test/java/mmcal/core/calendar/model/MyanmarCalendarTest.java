/*
 * Pins MyanmarCalendar against fixed 2026 dates: its conversion of a Gregorian day into Myanmar
 * fields, its moon phase codes, its built-in holidays and events, its weekend and shown-month
 * flags, and its matching against holiday and note lists. It also checks that CalendarPeriod lists
 * a year's special days in date order. Unicode output is switched on before every test, so the
 * Burmese-script strings compare as Unicode. Plain JUnit runs these tests, with no Android
 * runtime.
 */
package mmcal.core.calendar.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import gartetra.naing.com.mmcalendaru.CalendarApplication;

public class MyanmarCalendarTest {

    static MyanmarCalendar d(int y, int m, int day, int shown) {
        return new MyanmarCalendar(new GregorianCalendar(y, m - 1, day), shown);
    }

    @Before
    public void unicode() {
        CalendarApplication.setUnicodeEnabled(true);
    }

    @Test
    public void myanmarDateOfGregorianDay() {
        MyanmarCalendar c = d(2026, 12, 15, 12);
        // getDay gives the Gregorian day, 15, while the Myanmar fortnight, its day and the years
        // come back as script strings.
        assertEquals(15, c.getDay());
        assertEquals("နတ်တော်", c.getMonthName());
        assertEquals("လဆန်း", c.getFortnightName());
        assertEquals("၆", c.getFortnightDay());
        assertEquals("၁၃၈၈", c.getMyanmarYear());
        assertEquals("၂၅၇၀", c.getSasanaYear());
        // The numeric Myanmar date matches the script year above: month 9, year 1388.
        assertEquals(9, c.getMyanmarDate().month);
        assertEquals(1388, c.getMyanmarDate().year);
        // The astrological days are checked on the next day, 16 December, not on the day used for
        // c.
        assertEquals(Arrays.asList("Sabbath Eve", "Yatyaza"), d(2026, 12, 16, 12).getAstrologicalDays());
    }

    @Test
    public void moonPhases() {
        // Phase codes as these dates give them: 15 Dec gives 0, 24 Dec gives 1, 25 Dec gives 2 and
        // 9 Dec gives 3. On the phase 1 day the fortnight day string is empty.
        assertEquals(0, d(2026, 12, 15, 0).getMoonPhase());
        assertEquals(1, d(2026, 12, 24, 0).getMoonPhase());
        assertEquals("", d(2026, 12, 24, 0).getFortnightDay());
        assertEquals(2, d(2026, 12, 25, 0).getMoonPhase());
        assertEquals(3, d(2026, 12, 9, 0).getMoonPhase());
    }

    @Test
    public void builtInHolidaysAndEvents() {
        // Each date is built with its own month as the shown month: 1 for the January holiday and
        // 12 for the December ones.
        MyanmarCalendar h = d(2026, 1, 4, 1), e = d(2026, 12, 10, 12), none = d(2026, 12, 15, 12);
        assertTrue(h.isHoliday());
        assertEquals(1, h.getHoliday().type);
        assertEquals("Independence Day", h.getHoliday().name);
        assertTrue(e.hasEvent());
        // Events and holidays are kept apart. Shan New Year is an event of type 2 and does not
        // make the day a holiday, while Independence Day has type 1.
        assertFalse(e.isHoliday());
        assertEquals(2, e.getEvent().type);
        assertEquals("Shan New Year Day", e.getEvent().name);
        assertFalse(none.isHoliday() || none.hasEvent());
    }

    @Test
    public void weekendAndShownMonth() {
        assertTrue(d(2026, 12, 12, 12).isWeekend());
        assertTrue(d(2026, 12, 13, 12).isWeekend());
        assertFalse(d(2026, 12, 14, 12).isWeekend());
        assertTrue(d(2026, 12, 14, 12).isCurrentMonth());
        assertFalse(d(2026, 11, 30, 12).isCurrentMonth());
        assertFalse(d(2026, 12, 14, 0).isCurrentMonth());
    }

    @Test
    public void holidayAndNoteLookup() {
        MyanmarCalendar c = d(2026, 6, 15, 6);
        assertTrue(c.isHolidayIn(Arrays.asList(new DayEvent(1, 6, 2026, "a", ""), new DayEvent(15, 6, 2026, "b", ""))));
        assertFalse(c.isHolidayIn(Arrays.asList(new DayEvent(15, 6, 2025, "a", ""), new DayEvent(15, 7, 2026, "b", ""))));
        assertTrue(c.hasNoteIn(Arrays.asList(new Note(15, 6, 2026, 1, false))));
        assertTrue(c.hasNoteIn(Arrays.asList(new Note(15, 6, 2020, 1, true))));
        assertFalse(c.hasNoteIn(Arrays.asList(new Note(15, 6, 2020, 1, false), new Note(15, 6, 2027, 1, true),
                new Note(16, 6, 2026, 1, false), new Note(15, 5, 2026, 1, false))));
    }

    @Test
    public void specialDaysOfYearInDateOrder() {
        List<SpecialDay> days = new CalendarPeriod(2026).getSpecialDays();
        int last = 0;
        boolean independence = false;
        for (SpecialDay s : days) {
            MyanmarCalendar c = s.getDate();
            assertEquals(2026, c.getYear());
            // The key encodes month and day, such as 104 for 4 January and 1231 for 31 December.
            // getMonth is therefore 1-based. Using >= allows several special days on the same
            // date.
            int key = c.getMonth() * 100 + c.getDay();
            assertTrue(key >= last);
            last = key;
            independence |= key == 104 && s.getEvent().type == 1 && s.getEvent().name.equals("Independence Day");
        }
        assertTrue(independence);
        // The list has to start with New Year Day, end on 31 December, and hold more than 30
        // entries.
        assertEquals("New Year Day", days.get(0).getEvent().name);
        assertEquals(1231, last);
        assertTrue(days.size() > 30);
    }
}
