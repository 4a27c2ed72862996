package mmcal.core.calendar.model;

/**
 * A named day: type 1 is a public holiday, type 2 any other event.
 */
public class CalendarEvent {
    public final int type;
    public final String name;

    public CalendarEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
