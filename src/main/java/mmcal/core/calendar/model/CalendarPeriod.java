package mmcal.core.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mmcalendar.HolidayCalculator;

/**
 * A Gregorian year (its special days) or a Gregorian month (the Myanmar years and months it spans).
 */
public class CalendarPeriod {

    ArrayList<SpecialDay> specialDays;
    String myanmarYear;
    String monthNames;
    String sasanaYear;

    public CalendarPeriod(int year) {
        specialDays = new ArrayList<>();
        Calendar c = new GregorianCalendar(year, Calendar.JANUARY, 1);
        while (c.get(Calendar.YEAR) == year) {
            MyanmarCalendar day = new MyanmarCalendar(c, 0);
            for (String name : HolidayCalculator.getHoliday(day.date)) {
                specialDays.add(new SpecialDay(day, new CalendarEvent(1, name)));
            }
            for (String name : HolidayCalculator.getAnniversary(day.date)) {
                specialDays.add(new SpecialDay(day, new CalendarEvent(2, name)));
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public CalendarPeriod(Calendar month) {
        Calendar c = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        int m = c.get(Calendar.MONTH);
        int monthIndex = -1;
        while (c.get(Calendar.MONTH) == m) {
            MyanmarCalendar day = new MyanmarCalendar(c, 0);
            myanmarYear = span(myanmarYear, day.getMyanmarYear());
            sasanaYear = span(sasanaYear, day.getSasanaYear());
            // A lunar month is named once, even when the new year renames it ("late Kason" - "Kason").
            if (day.getMonthIndex() != monthIndex) {
                monthNames = monthNames == null ? day.getMonthName() : monthNames + " - " + day.getMonthName();
                monthIndex = day.getMonthIndex();
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Appends value as " - value" unless text already ends with it.
     */
    static String span(String text, String value) {
        if (text == null) {
            return value;
        }
        return text.equals(value) || text.endsWith(" - " + value) ? text : text + " - " + value;
    }

    public ArrayList<SpecialDay> getSpecialDays() {
        return specialDays;
    }

    public String getMyanmarYear() {
        return myanmarYear;
    }

    public String getMonthNames() {
        return monthNames;
    }

    public String getSasanaYear() {
        return sasanaYear;
    }
}
