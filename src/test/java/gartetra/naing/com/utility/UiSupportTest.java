/*
 * Checks two UI helpers under Robolectric: that SwipeGestureListener sends a fling to the callback
 * of its dominant axis and sign, and that switching the Unicode preference changes both what
 * MyanmarCalendarUtils.translate returns and the typeface a new MmTextView picks up.
 * TestSupport.reset runs before each test so the preference starts from the same state every time.
 */
package gartetra.naing.com.utility;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.view.MmTextView;
import mmcalendar.Language;
import mmcalendar.LanguageCatalog;

@RunWith(RobolectricTestRunner.class)
public class UiSupportTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void swipeDirections() {
        final StringBuilder got = new StringBuilder();
        SwipeGestureListener l = new SwipeGestureListener(new SwipeGestureListener.OnSwipeListener() {
            public void onSwipeRight() { got.append('R'); }
            public void onSwipeLeft() { got.append('L'); }
            public void onSwipeUp() { got.append('U'); }
            public void onSwipeDown() { got.append('D'); }
        });
        // Each row is start x, start y, end x, end y. Row one goes from (200,100) to (0,110), so
        // dx is -200 and dy is 10, which is a left swipe. Rows two to four give right, up (y
        // shrinks by 200) and down, so the callbacks must append in the order "LRUD".
        int[][] moves = {{200, 100, 0, 110}, {0, 100, 200, 90}, {100, 200, 110, 0}, {100, 0, 90, 200}};
        // onFling has to return true for every row, with a velocity of 1000 on both axes.
        for (int[] p : moves)
            assertTrue(l.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0),
                    MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, p[2], p[3], 0), 1000, 1000));
        assertEquals("LRUD", got.toString());
    }

    @Test
    public void unicodeSettingReachesTextAndTypeface() {
        String unicode = MyanmarCalendarUtils.translate(ctx, "Sunday");
        AppPreferences.getInstance(ctx).setUnicodeEnabled(false);
        String zawgyi = MyanmarCalendarUtils.translate(ctx, "Sunday");
        assertNotEquals(unicode, zawgyi);
        assertEquals(new LanguageCatalog(Language.ZAWGYI).translate("Sunday"), zawgyi);
        // assertSame needs getTypeface to hand back one cached instance, and the view is built
        // after the switch so its constructor sees the new setting.
        assertSame(MyanmarCalendarUtils.getTypeface(ctx, "smartZgy.ttf"), new MmTextView(ctx, null).getTypeface());

        AppPreferences.getInstance(ctx).setUnicodeEnabled(true);
        assertEquals(unicode, MyanmarCalendarUtils.translate(ctx, "Sunday"));
        assertSame(MyanmarCalendarUtils.getTypeface(ctx, "ayarOo.ttf"), new MmTextView(ctx, null).getTypeface());
    }
}
