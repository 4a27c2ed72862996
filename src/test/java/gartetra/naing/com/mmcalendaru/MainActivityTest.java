package gartetra.naing.com.mmcalendaru;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import gartetra.naing.com.TestSupport;
import gartetra.naing.com.receiver.NotificationReceiver;
import gartetra.naing.com.utility.AppPreferences;
import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.view.YearAdapter;
import mmcal.core.calendar.model.MyanmarCalendar;
import mmcalendar.MyanmarDate;
import mmcalendar.MyanmarDateConverter;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;
    GridView grid;
    Calendar now = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.server();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        grid = a.findViewById(R.id.gvMonth);
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(Activity x, int id) {
        return ((TextView) x.findViewById(id)).getText().toString();
    }

    MyanmarCalendar item(int p) {
        return (MyanmarCalendar) grid.getItemAtPosition(p);
    }

    int pos(Calendar c) {
        for (int p = 0; p < grid.getCount(); p++)
            if (item(p).getYear() == c.get(YEAR) && item(p).getMonth() == c.get(MONTH) + 1 && item(p).getDay() == c.get(DATE)) return p;
        return -1;
    }

    View cell(Calendar c) {
        return grid.getChildAt(pos(c) - grid.getFirstVisiblePosition());
    }

    int noteMark(Calendar c) {
        return cell(c).findViewById(R.id.noteMark).getVisibility();
    }

    void assertShown(int y, int m) {
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new GregorianCalendar(y, m, 1).getTime()), text(a, R.id.tvMonthTitle));
        assertEquals(m + 1, item(7).getMonth()); // the 2nd week lies wholly in the shown month
        assertEquals(y, item(7).getYear());
    }

    static void fling(View v, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, x1, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, ACTION_MOVE, (x1 + x2) / 2, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, ACTION_UP, x2, 20, 0));
        idle();
    }

    static Dialog dialog(FragmentActivity x) {
        idle();
        return ((DialogFragment) x.getSupportFragmentManager().findFragmentByTag("nNote")).getDialog();
    }

    static void save(Dialog d, String note) {
        ((TextView) d.findViewById(R.id.etNote)).setText(note);
        d.findViewById(R.id.bnSave).performClick();
        idle();
    }

    static String row(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tvNote)).getText().toString();
    }

    void insert(Calendar c, String note) {
        ContentValues v = new ContentValues();
        v.put("note", note);
        v.put("noteType", 0);
        v.put("day", c.get(DATE));
        v.put("month", c.get(MONTH) + 1);
        v.put("year", c.get(YEAR));
        a.getContentResolver().insert(Uri.withAppendedPath(McDBProvider.CONTENT_URI, "notes"), v);
    }

    @Test
    public void startSyncsWhenDueAndSetsDailyNotification() {
        JobScheduler jobs = (JobScheduler) a.getSystemService(Activity.JOB_SCHEDULER_SERVICE);
        assertEquals(1000, jobs.getAllPendingJobs().get(0).getId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(Activity.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        jobs.cancelAll();
        AppPreferences.getInstance(a).setSavedDate(System.currentTimeMillis() / 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void gridShowsThisMonthWithTodayMarked() {
        assertShown(now.get(YEAR), now.get(MONTH));
        assertEquals(R.drawable.today_border, shadowOf(cell(now).getBackground()).getCreatedFromResId());
        Calendar first = (Calendar) now.clone();
        first.set(DATE, 1);
        int n = grid.getCount(), lead = pos(first), days = now.getActualMaximum(DATE);
        assertEquals(first.get(DAY_OF_WEEK) - 1, lead);
        assertEquals(0, n % 7);
        assertTrue(n - lead - days >= 0 && n - lead - days < 7);
        assertEquals(days, item(lead + days - 1).getDay());
        assertEquals(now.get(MONTH) + 1, item(lead + days - 1).getMonth());
    }

    @Test
    public void swipeStepsMonth() {
        Calendar c = (Calendar) now.clone();
        c.set(DATE, 1);
        c.add(MONTH, 1);
        fling(grid, 280, 40);
        assertShown(c.get(YEAR), c.get(MONTH));
        fling(grid, 40, 280);
        fling(grid, 40, 280);
        c.add(MONTH, -2);
        assertShown(c.get(YEAR), c.get(MONTH));
    }

    void pick(int menu, int nexts) {
        shadowOf(a).clickMenuItem(menu);
        idle();
        for (int i = 0; i < nexts; i++) a.findViewById(R.id.bnNextMonth).performClick();
        ListView years = a.findViewById(R.id.lvYear);
        years.performItemClick(null, ((YearAdapter) years.getAdapter()).getYearSpan() + 1, 0);
        idle();
        assertNull(a.findViewById(R.id.lvYear));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vMonth).getVisibility());
    }

    @Test
    public void pickedMonthsShowInGrid() {
        pick(R.id.action_month, 1);
        assertShown(now.get(YEAR) + 1, (now.get(MONTH) + 1) % 12);

        MyanmarCalendar.MyanmarMonthYear today = new MyanmarCalendar(now, 0).getMyanmarDate();
        int target = Math.max(2, today.month % 12); // 0-based index of a month past Tagu and Kason
        pick(R.id.action_myanmar_month, (target - today.month + 13) % 12);
        boolean found = false;
        for (int p = 0; p < grid.getCount(); p++) {
            MyanmarCalendar c = item(p);
            MyanmarDate d = MyanmarDateConverter.convert(c.getYear(), c.getMonth(), c.getDay());
            found |= c.isCurrentMonth() && d.getMonth() == target + 1 && d.getMonthDay() == 1 && d.getYearInt() == today.year + 1;
        }
        assertTrue(found);
    }

    void openDay(Calendar c) {
        grid.performItemClick(cell(c), pos(c), 0);
        idle();
    }

    @Test
    public void tappedDayOpensDayViewAndSwipeStepsDay() {
        openDay(now);
        assertEquals(View.GONE, a.findViewById(R.id.vMonth).getVisibility());
        assertEquals("" + now.get(DATE), text(a, R.id.tvEnDay));
        assertEquals(new SimpleDateFormat("MMMM, yyyy").format(now.getTime()), text(a, R.id.tvEnMonth));
        View day = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Calendar c = (Calendar) now.clone();
        c.add(DATE, 1);
        fling(day, 280, 40);
        assertEquals("" + c.get(DATE), text(a, R.id.tvEnDay));
        fling(day, 40, 280);
        fling(day, 40, 280);
        c.add(DATE, -2);
        assertEquals("" + c.get(DATE), text(a, R.id.tvEnDay));
        a.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vMonth).getVisibility());
        assertNull(a.findViewById(R.id.tvEnDay));
    }

    @Test
    public void notesInDayView() throws Exception {
        openDay(now);
        RecyclerView rv = a.findViewById(R.id.rvNote);
        a.findViewById(R.id.ivAddNote).performClick();
        Dialog d = dialog(a);
        save(d, "   ");
        assertTrue(d.isShowing());
        assertEquals(0, rv.getAdapter().getItemCount());
        save(d, " Buy rice ");
        assertFalse(d.isShowing());
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Buy rice", row(rv, 0));

        rv.getChildAt(0).performClick();
        d = dialog(a);
        assertEquals("Buy rice", ((TextView) d.findViewById(R.id.etNote)).getText().toString());
        save(d, "Buy tea");
        TestSupport.idleUntil(() -> rv.getChildCount() == 1 && row(rv, 0).equals("Buy tea"));
        a.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, noteMark(now));

        openDay(now);
        RecyclerView rv2 = a.findViewById(R.id.rvNote);
        TestSupport.idleUntil(() -> rv2.getChildCount() == 1);
        rv2.getChildAt(0).performClick();
        dialog(a).findViewById(R.id.bnDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> rv2.getAdapter().getItemCount() == 0);
        a.onBackPressed();
        idle();
        assertEquals(View.GONE, noteMark(now));
    }

    @Test
    public void noteActivitySearchesAndRefreshesGrid() throws Exception {
        Calendar other = (Calendar) now.clone();
        other.set(DATE, now.get(DATE) == 1 ? 2 : 1);
        insert(now, "alpha rice");
        insert(other, "beta tea");
        shadowOf(a).clickMenuItem(R.id.action_notes);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        NoteActivity n = Robolectric.buildActivity(NoteActivity.class, request).setup().get();
        RecyclerView rv = n.findViewById(R.id.rvNotes);
        TestSupport.idleUntil(() -> rv.getChildCount() == 2);
        MenuItem search = ((Toolbar) n.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView sv = (SearchView) search.getActionView();
        sv.setQuery("tea", false);
        idle();
        TestSupport.idleUntil(() -> rv.getChildCount() == 1 && row(rv, 0).equals("beta tea"));
        rv.getChildAt(0).performClick();
        save(dialog(n), "beta green tea");
        TestSupport.idleUntil(() -> row(rv, 0).equals("beta green tea"));
        n.onBackPressed();
        Intent result = shadowOf(n).getResultIntent();
        assertTrue(result.getBooleanExtra("rfCalendar", false));
        assertEquals(View.GONE, noteMark(now));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        assertEquals(View.VISIBLE, noteMark(now));
        assertEquals(View.VISIBLE, noteMark(other));
    }
}
