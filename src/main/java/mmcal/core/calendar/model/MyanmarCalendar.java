package mmcal.core.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gartetra.naing.com.utility.MyanmarCalendarUtils;
import mmcalendar.Astro;
import mmcalendar.AstroConverter;
import mmcalendar.HolidayCalculator;
import mmcalendar.Language;
import mmcalendar.LanguageCatalog;
import mmcalendar.MyanmarDate;
import mmcalendar.MyanmarDateConverter;

/**
 * One Gregorian day with its Myanmar date. Myanmar-script text follows the app's Unicode/Zawgyi
 * setting; event and astrological-day names are English keys.
 */
public class MyanmarCalendar {

    static final LanguageCatalog ENGLISH = new LanguageCatalog(Language.ENGLISH);

    final int day;
    final int month;
    final int year;
    final int shownMonth;
    final MyanmarDate date;
    final LanguageCatalog catalog;

    public MyanmarCalendar(Calendar c, int shownMonth) {
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        this.shownMonth = shownMonth;
        date = MyanmarDateConverter.convert(year, month, day);
        catalog = MyanmarCalendarUtils.catalog();
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getMonthIndex() {
        return date.getMonth();
    }

    public String getMonthName() {
        // The library writes the "late"/"second" prefix in its default language, so it is added here.
        return date.getMnt(catalog) + getShortMonthName();
    }

    public String getShortMonthName() {
        return date.getMonthName(catalog).substring(date.getMnt().length());
    }

    public int getMoonPhase() {
        return date.getMoonPhraseInt();
    }

    public String getMoonPhaseName() {
        return date.getMoonPhase(catalog);
    }

    public String getFortnightName() {
        return getMoonPhaseName();
    }

    public String getShortMoonPhase() {
        return getMoonPhaseName();
    }

    public String getFortnightDay() {
        return date.getFortnightDay(catalog);
    }

    public String getMyanmarYear() {
        return date.getYear(catalog);
    }

    public String getSasanaYear() {
        return date.getBuddhistEra(catalog);
    }

    public MyanmarMonthYear getMyanmarDate() {
        // Library month 0 is first Waso; late Tagu/Kason come as 1/2 (month type 1).
        int m = date.getMonth();
        return new MyanmarMonthYear(m == 0 ? 4 : m, date.getYearInt());
    }

    public boolean isWeekend() {
        return date.isWeekend();
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month
                && now.get(Calendar.DAY_OF_MONTH) == day;
    }

    public boolean isCurrentMonth() {
        return month == shownMonth;
    }

    public boolean isHoliday() {
        return getHoliday() != null;
    }

    public boolean hasEvent() {
        return getEvent() != null;
    }

    public CalendarEvent getHoliday() {
        List<String> names = HolidayCalculator.getHoliday(date);
        return names.isEmpty() ? null : new CalendarEvent(1, names.get(0));
    }

    public CalendarEvent getEvent() {
        List<String> names = HolidayCalculator.getAnniversary(date);
        return names.isEmpty() ? null : new CalendarEvent(2, names.get(0));
    }

    public List<String> getAstrologicalDays() {
        Astro astro = AstroConverter.convert(date);
        // The English catalogue writes the eve "Sb Eve", a name that it can't translate back.
        String[] names = {astro.getSabbath(ENGLISH).replace("Sb Eve", "Sabbath Eve"), astro.getAstroligicalDay(ENGLISH),
                astro.getThamanyo(ENGLISH), astro.getAmyeittasote(ENGLISH),
                astro.getWarameittugyi(ENGLISH), astro.getWarameittunge(ENGLISH),
                astro.getYatpote(ENGLISH), astro.getThamaphyu(ENGLISH), astro.getNagapor(ENGLISH),
                astro.getYatyotema(ENGLISH), astro.getMahayatkyan(ENGLISH), astro.getShanyat(ENGLISH)};
        List<String> days = new ArrayList<>();
        for (String name : names) {
            if (!name.isEmpty()) {
                days.add(name);
            }
        }
        return days;
    }

    public boolean isHolidayIn(List<DayEvent> holidays) {
        for (DayEvent h : holidays) {
            if (h.day == day && h.month == month && h.year == year) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNoteIn(List<Note> notes) {
        for (Note n : notes) {
            if (n.day == day && n.month == month && (n.year == year || (n.eventsExist && n.year < year))) {
                return true;
            }
        }
        return false;
    }

    public static class MyanmarMonthYear {
        public final int month;
        public final int year;

        MyanmarMonthYear(int month, int year) {
            this.month = month;
            this.year = year;
        }
    }
}
