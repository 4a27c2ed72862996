/*
 * Drives the main screens against the stub holiday server through Robolectric: it opens the
 * holidays and rates screens from the menu, waits on the main looper until network results arrive,
 * and then checks tabs, toasts, the progress bar and stored holidays. setUp must run before each
 * test because every test uses the activity it builds and the database tied to it. The failure
 * test stops the shared server and starts a new one on the same port in a finally block, so later
 * tests still find a server. The rates test forces a tall layout so that every row of the list has
 * a bound view holder.
 */
package gartetra.naing.com.mmcalendaru;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.naing.mmpianotiles.R;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;

import standin.HolidayServer;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.utility.CalendarDbUtility;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    MainActivity a;
    CalendarDbUtility db;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset();
        // Picasso's content provider is registered under this authority before the activity
        // starts, since the rates rows load icons through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.naing.mmpianotiles.com.squareup.picasso");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup, so fragments and views exist before a test
        // reaches them.
        shadowOf(getMainLooper()).idle();
        db = CalendarDbUtility.getInstance(a);
    }

    /**
     * Opens the holidays screen and idles so its fragment is attached before syncView is clicked.
     * It deliberately does not idle after the click, so callers can still see the progress bar
     * shown while the request is in flight.
     */
    TabLayout sync() {
        shadowOf(a).clickMenuItem(R.id.action_holidays);
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.syncView).performClick();
        return a.findViewById(R.id.countryTab);
    }

    /**
     * getTabAt returns null for an index past the last tab, so a missing tab fails here with a
     * NullPointerException rather than an assertion message.
     */
    static String tab(TabLayout t, int i) {
        return String.valueOf(t.getTabAt(i).getText());
    }

    @Test
    public void syncStoresHolidaysAndShowsCountryTabs() throws Exception {
        TabLayout tabs = sync();
        String ok = a.getString(R.string.updated_success);
        // The sync completes asynchronously, so the test waits for both signs: the stub data gives
        // exactly two country tabs, and the success toast appears.
        TestSupport.idleUntil(() -> tabs.getTabCount() == 2 && ok.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Myanmar", tab(tabs, 0));
        assertEquals("Thailand", tab(tabs, 1));
        // A true result means the stub server's data was written to the database, not just shown
        // in the tabs.
        assertTrue(db.hasHolidaysInYear(2026));
        assertEquals(View.GONE, a.findViewById(R.id.pbUpdate).getVisibility());
    }

    @Test
    public void failedSyncShowsErrorAndKeepsHolidays() throws Exception {
        // Seeds one country and one 2030 holiday, so the test can tell whether a failed sync
        // leaves the old rows in place.
        db.replaceData(new JSONObject("{c:[{i:1,n:'Seeded'}],h:[{i:1,d:1,m:1,y:2030,h:'H',dl:'D',c:1}]}"));
        // The port is read before the server stops; it is needed both to check the error text and
        // to start a new server on the same address.
        int port = URI.create(System.getProperty("mmcalendar.server")).getPort();
        TestSupport.server().stop();
        try {
            TabLayout tabs = sync();
            // The request has not failed yet, because nothing has idled since the click, so the
            // progress bar is still visible.
            assertEquals(View.VISIBLE, a.findViewById(R.id.pbUpdate).getVisibility());
            // Waits until the error toast is shown and the tabs have been rebuilt from stored
            // data, which hold only the seeded country.
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && tabs.getTabCount() == 1);
            // The error toast must carry the server's port, for example ":8080" for a server on
            // port 8080, so it reflects the refused connection.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(":" + port));
            assertEquals(View.GONE, a.findViewById(R.id.pbUpdate).getVisibility());
            assertEquals("Seeded", tab(tabs, 0));
            assertTrue(db.hasHolidaysInYear(2030));
        } finally {
            // Starts a new server on the same port and data folder so that later tests, which call
            // TestSupport.server(), still reach a working server.
            new HolidayServer(port, Paths.get("stubs", "data"));
        }
    }

    @Test
    public void syncAnswerAfterLeavingHolidaysIsDropped() throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_holidays);
        shadowOf(getMainLooper()).idle();
        HolidayTabFragment f = (HolidayTabFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first failure comes from another thread while the fragment is still showing. Any
        // work it posts to the main looper only runs after the pop below, so it has to be dropped
        // as well.
        Thread network = new Thread(() -> f.onFailure(null, new IOException("late")));
        network.start();
        network.join();
        a.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(getMainLooper()).idle();
        // These calls arrive after the fragment has left, including a response with no body, and
        // must neither show a toast nor throw.
        f.onFailure(null, new IOException("later"));
        f.onResponse(null, null);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
     * callers must measure and lay out the list first.
     */
    static View row(RecyclerView rv, int pos, int id) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    @Test
    public void ratesListHeadersRatesAndFooter() throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_rates);
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rvRates);
        // Seven items are two bank headers, each followed by two currency rows, and one footer at
        // position 6.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 7);
        // A 5000-pixel-high exact layout makes every one of the seven rows bind at once, so every
        // position has a view holder.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(5000, EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        String[] first = {"Central Bank of Myanmar", "USD", "EUR", "Sample Commercial Bank", "USD", "SGD"};
        for (int i = 0; i < first.length; i++)
            assertEquals(first[i], text(rv, i, i % 3 == 0 ? R.id.tvBankName : R.id.tvCurrency));
        assertFalse(text(rv, 6, R.id.tvLastUpdatedTime).isEmpty());
        // The central bank's header hides the buy column and labels its single column "Reference",
        // while the commercial bank's header shows buy and labels the other column "Sell".
        assertEquals(View.GONE, row(rv, 0, R.id.tvBuy).getVisibility());
        assertEquals("Reference", text(rv, 0, R.id.tvSell));
        assertEquals("", text(rv, 1, R.id.tvBuy));
        // Central bank rows leave buy empty, show the rate with two decimals and hide the currency
        // icon; commercial rows show buy as given and show the icon.
        assertEquals("2100.00", text(rv, 1, R.id.tvSell));
        assertEquals(View.GONE, row(rv, 1, R.id.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 3, R.id.tvBuy).getVisibility());
        assertEquals("Sell", text(rv, 3, R.id.tvSell));
        assertEquals("3950", text(rv, 4, R.id.tvBuy));
        assertEquals(View.VISIBLE, row(rv, 4, R.id.ivIcon).getVisibility());
    }
}
