package mmcal.core.calendar.model;

/**
 * A holiday row of the app database.
 */
public class DayEvent {
    public final int day;
    public final int month;
    public final int year;
    final String title;
    final String detail;

    public DayEvent(int day, int month, int year, String title, String detail) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
