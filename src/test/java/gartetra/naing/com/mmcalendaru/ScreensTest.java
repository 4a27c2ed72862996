/*
 * Checks the offline screens of MainActivity with Robolectric: the per-country holiday tabs built
 * from seeded database rows, the special-days list and the jump from one of its items back to the
 * month view, and the switch from Unicode to Zawgyi text. setUp keeps the ActivityController
 * because the font switch recreates the activity, and the test reads the new instance from it.
 * Dates are built from the current year, so the seeded rows and the expected special days move
 * with the clock.
 */
package gartetra.naing.com.mmcalendaru;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.naing.mmpianotiles.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.utility.AppPreferences;
import gartetra.naing.com.utility.CalendarDbUtility;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import mmcal.core.calendar.model.CalendarPeriod;
import mmcal.core.calendar.model.MyanmarCalendar;
import mmcal.core.calendar.model.SpecialDay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Taken when the test object is created, so it is the current year for every date seeded or
     * expected below.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void holidayTabsShowEachCountrysHolidays() throws Exception {
        // Seeds two countries and four holidays. Only the two current-year Myanmar rows should
        // appear on the first tab: "Old" is from last year and Songkran belongs to Thailand.
        CalendarDbUtility.getInstance(activity).replaceData(new JSONObject("{c:[{i:1,n:'Myanmar'},{i:2,n:'Thailand'}],h:["
                + "{i:1,d:4,m:1,y:" + year + ",h:'Independence Day',dl:'',c:1},{i:2,d:12,m:2,y:" + year + ",h:'Union Day',dl:'',c:1},"
                + "{i:3,d:5,m:1,y:" + (year - 1) + ",h:'Old',dl:'',c:1},{i:4,d:13,m:4,y:" + year + ",h:'Songkran',dl:'',c:2}]}"));
        shadowOf(activity).clickMenuItem(R.id.action_holidays);
        shadowOf(getMainLooper()).idle();
        final TabLayout tabs = activity.findViewById(R.id.countryTab);
        TestSupport.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Myanmar", tabs.getTabAt(0).getText().toString());
        assertEquals("Thailand", tabs.getTabAt(1).getText().toString());
        // The month view is hidden while the holidays screen is showing.
        assertEquals(View.GONE, activity.findViewById(R.id.vMonth).getVisibility());
        final RecyclerView rv = activity.findViewById(R.id.rvSpecialDays);
        // Waits until the list has laid out exactly the two matching holidays.
        TestSupport.idleUntil(() -> rv.getChildCount() == 2);
        assertEquals("Independence Day", text(rv.getChildAt(0), R.id.tvEventName));
        assertEquals("Union Day", text(rv.getChildAt(1), R.id.tvEventName));
        // The day column shows the day of the month without padding, so 4 January shows as "4".
        assertEquals("4", text(rv.getChildAt(0), R.id.tvDay));
    }

    @Test
    public void specialDayTapShowsItsMonth() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_special_days);
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.rvSpecialDays);
        // The expected list comes from the same calendar library the screen uses, so count and
        // order can be compared item by item.
        ArrayList<SpecialDay> days = new CalendarPeriod(year).getSpecialDays();
        assertEquals(days.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++)
            assertEquals(MyanmarCalendarUtils.translate(activity, days.get(i).getEvent().name), text(rv.getChildAt(i), R.id.tvEventName));
        // getMonth() is 1-based and Calendar.MONTH is 0-based, hence the -1. The loop skips the
        // leading special days that fall in the current month, so the tap must visibly change the
        // month shown.
        int i = 0, month = Calendar.getInstance().get(Calendar.MONTH);
        while (days.get(i).getDate().getMonth() - 1 == month) i++;
        // Scrolling first makes sure the chosen row has a view holder to click.
        rv.scrollToPosition(i);
        shadowOf(getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        MyanmarCalendar d = days.get(i).getDate();
        Calendar c = Calendar.getInstance();
        c.set(d.getYear(), d.getMonth() - 1, 1);
        // The month title uses the "MMMM yyyy" pattern in the default locale, for example "April
        // 2026" for a special day in April 2026.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(c.getTime()), text(activity.findViewById(R.id.vMonth), R.id.tvMonthTitle));
        // The tap pops the special-days screen, leaving no back stack and the month view showing
        // again.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vMonth).getVisibility());
    }

    @Test
    public void unicodeItemSwitchesToZawgyi() {
        String unicodeTitle = text(activity.findViewById(R.id.vMonth), R.id.tvMmMonthTitle);
        // A PopupMenu just supplies an empty Menu that onCreateOptionsMenu can fill with the
        // activity's own items.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.vMonth)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Unicode is the starting mode after reset, so its item begins checked.
        assertTrue(menu.findItem(R.id.action_unicode).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_unicode));
        shadowOf(getMainLooper()).idle();
        // Selecting the item recreates the activity, so the controller now returns a different
        // instance than the one captured in setUp.
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertFalse(AppPreferences.getInstance(recreated).isUnicodeEnabled());
        assertFalse(CalendarApplication.isUnicodeEnabled());
        TextView title = recreated.findViewById(R.id.tvMmMonthTitle);
        assertNotEquals(unicodeTitle, title.getText().toString());
        // assertSame shows that getTypeface hands back the same cached Typeface object that the
        // recreated title uses.
        assertSame(MyanmarCalendarUtils.getTypeface(recreated, "smartZgy.ttf"), title.getTypeface());
    }
}
