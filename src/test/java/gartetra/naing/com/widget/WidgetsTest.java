/*
 * Drives the day and month home-screen widgets through Robolectric's ShadowAppWidgetManager:
 * createWidget runs the provider, getViewFor inflates the widget's current views, and the tests
 * read TextViews out of them by id. The month widget is stepped by broadcasting action intents to
 * a fresh MonthCalendarWidget each time, so the shown month and calendar mode must persist outside
 * the provider object for the assertions to pass. Expected labels are computed from the system
 * date, so the values checked change with the day the tests run.
 */
package gartetra.naing.com.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naing.mmpianotiles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import gartetra.naing.com.TestSupport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Context ctx;
    ShadowAppWidgetManager wm;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        wm = shadowOf(AppWidgetManager.getInstance(ctx));
    }

    /**
     * Casts the view found by id to TextView and returns its text as a plain String.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void dayWidgetShowsToday() {
        int id = wm.createWidget(DayViewWidget.class, R.layout.day_view_widget);
        // The expected value is the plain decimal day, with no padding, such as "7" on the 7th.
        assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), text(wm.getViewFor(id), R.id.tvDay));
    }

    String send(int id, String action) {
        // The action is the fixed prefix plus the name, for example
        // "com.naing.monthcalendarwidget.action.NEXT_MONTH". The label is read back from the view
        // re-inflated after the broadcast.
        new MonthCalendarWidget().onReceive(ctx, new Intent("com.naing.monthcalendarwidget.action." + action));
        return text(wm.getViewFor(id), R.id.month_label);
    }

    /**
     * Formats the month offset from today as "MMMM yyyy" in the default locale. For example, an
     * offset of 1 in December 2026 gives "January 2027".
     */
    static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return DateFormat.format("MMMM yyyy", c).toString();
    }

    /** The cell of the 1st of this month in the first week row. */
    String firstDay(int id) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Index 1 is the first week row. Row 0 is taken to be the weekday header, since the grid
        // has seven rows of seven cells.
        ViewGroup row = (ViewGroup) ((ViewGroup) wm.getViewFor(id).findViewById(R.id.calendar)).getChildAt(1);
        // DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 gives a Sunday-first column. For
        // example, if the 1st is a Wednesday (4), the cell read is column 3.
        return ((TextView) row.getChildAt(c.get(Calendar.DAY_OF_WEEK) - 1)).getText().toString();
    }

    @Test
    public void monthWidgetDrawsAndSteps() {
        int id = wm.createWidget(MonthCalendarWidget.class, R.layout.month_view_widget);
        View v = wm.getViewFor(id);
        ViewGroup grid = v.findViewById(R.id.calendar);
        assertEquals(7, grid.getChildCount());
        assertEquals(7, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals(7, ((ViewGroup) grid.getChildAt(6)).getChildCount());
        assertEquals(month(0), text(v, R.id.month_label));
        assertEquals("EN", text(v, R.id.toggle_calendar));
        assertNotEquals("1", firstDay(id));

        assertEquals(month(1), send(id, "NEXT_MONTH"));
        assertEquals(month(0), send(id, "PREVIOUS_MONTH"));
        assertEquals(month(-1), send(id, "PREVIOUS_MONTH"));
        assertEquals(month(0), send(id, "RESET_MONTH"));
        send(id, "NEXT_MONTH");
        assertEquals(month(0), send(id, "TOGGLE_CALENDAR"));
        assertEquals("MM", text(wm.getViewFor(id), R.id.toggle_calendar));
        assertEquals("1", firstDay(id));
        assertEquals(7, ((ViewGroup) wm.getViewFor(id).findViewById(R.id.calendar)).getChildCount());
        // A second toggle restores "EN", which shows the toggle flips between two states.
        send(id, "TOGGLE_CALENDAR");
        assertEquals("EN", text(wm.getViewFor(id), R.id.toggle_calendar));
    }
}
