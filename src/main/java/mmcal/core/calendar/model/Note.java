package mmcal.core.calendar.model;

/**
 * The notes of one date: count, and eventsExist when they repeat yearly.
 */
public class Note {
    public final int day;
    public final int month;
    public final int year;
    public final int count;
    public final boolean eventsExist;

    public Note(int day, int month, int year, int count, boolean eventsExist) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.count = count;
        this.eventsExist = eventsExist;
    }
}
