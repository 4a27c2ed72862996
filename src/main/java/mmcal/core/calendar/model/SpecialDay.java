package mmcal.core.calendar.model;

public class SpecialDay {
    final MyanmarCalendar date;
    final CalendarEvent event;

    public SpecialDay(MyanmarCalendar date, CalendarEvent event) {
        this.date = date;
        this.event = event;
    }

    public MyanmarCalendar getDate() {
        return date;
    }

    public CalendarEvent getEvent() {
        return event;
    }
}
