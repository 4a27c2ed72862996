/*
 * Lists every saved note from the provider's "notes" route, filters them by the text typed into
 * the action-bar search view, and opens an edit dialog when a note is clicked. onQueryTextChange
 * stores the text in searchQuery and posts searchRunnable on a main-thread handler after a delay.
 * searchRunnable restarts loader 1111, and onCreateLoader turns the trimmed query into a LIKE
 * selection. Edits call onNoteChanged, which reloads the list and sets notesChanged. Both the Up
 * button and Back go through finishWithResult, which returns that flag to the caller in the
 * "rfCalendar" extra.
 */
package gartetra.naing.com.mmcalendaru;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.utility.MyanmarCalendarUtils;
import gartetra.naing.com.view.NoteDetailAdapter;

public class NoteActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, NoteDetailAdapter.NoteDetailClickListener,NoteFragment.OnNoteChangedListener{
    private RecyclerView notesList;
    private NoteDetailAdapter notesAdapter;
    private View emptyView;
    /**
     * Becomes true after any note edit, so the caller knows it needs a refresh.
     */
    private boolean notesChanged = false;
    /**
     * Written by the search listener and trimmed by onCreateLoader; it starts empty, so the first
     * load shows all notes.
     */
    private String searchQuery = "";
    /**
     * Bound to the main looper, so the delayed restart runs on the UI thread.
     */
    private Handler handler;
    private Runnable searchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // Shows the Up arrow, whose android.R.id.home click onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupEdgeToEdge();

        notesList = findViewById(R.id.rvNotes);
        emptyView = findViewById(R.id.viewEmpty);

        notesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        notesList.setHasFixedSize(true);

        // Starts with no cursor; rows appear once onLoadFinished hands the adapter the cursor built
        // by onCreateLoader.
        notesAdapter = new NoteDetailAdapter(null);
        notesList.setAdapter(notesAdapter);
        notesAdapter.setOnNoteClickListener(this);

        handler = new Handler(Looper.getMainLooper());
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                LoaderManager.getInstance(NoteActivity.this).restartLoader(1111, null, NoteActivity.this);
            }
        };

        // initLoader reuses loader 1111 and its data if the activity is recreated.
        LoaderManager.getInstance(this).initLoader(1111, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // The SearchView's own text field gets the app's Myanmar typeface, chosen by whether
        // Unicode is enabled.
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        Typeface myTypeface = MyanmarCalendarUtils.getTypeface(this, CalendarApplication.isUnicodeEnabled()?"ayarOo.ttf":"smartZgy.ttf");
        searchText.setTypeface(myTypeface);
        searchView.setQueryHint(getString(R.string.action_search));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Debounce the search so the loader restarts only after typing pauses
                if (!TextUtils.isEmpty(s)||!TextUtils.isEmpty(searchQuery)){
                    // Only empty-to-empty changes are skipped. Clearing "ab" to "" still passes,
                    // because searchQuery still holds "ab", so a reload shows all notes again.
                    searchQuery = s;
                    handler.removeCallbacks(searchRunnable);
                    // Each keystroke cancels the pending run and starts the 500 ms wait again, so
                    // typing "a" then "b" within 500 ms gives one restart with "ab".
                    handler.postDelayed(searchRunnable, 500);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra; the list already follows each text change.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNoteClick(long id, String noteText, int noteType, int day, int month, int year) {
        NoteFragment fragment = NoteFragment.newEditInstance(id,noteText,noteType,day,month,year);
        fragment.setOnNoteChangedListener(this);
        fragment.show(getSupportFragmentManager(),"nNote");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri data;
        String selection = null;
        String[] selectionArgs = null;
        // Trimming means "  rice " searches for "%rice%", and text that is only spaces applies no
        // filter.
        searchQuery = searchQuery.trim();
        if (!TextUtils.isEmpty(searchQuery)){
            selection = "note LIKE ?";
            selectionArgs = new String[]{"%" + searchQuery + "%"};

        }

        data = Uri.withAppendedPath(McDBProvider.CONTENT_URI, "notes");
        return new CursorLoader(this,data,null,selection,selectionArgs,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        notesAdapter.swapCursor(cursor);
        // The empty view shows only when the query returns no rows.
        emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        notesAdapter.closeCursor();
    }

    @Override
    public void onNoteChanged() {
        LoaderManager.getInstance(this).restartLoader(1111, null, this);
        notesChanged = true;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult(){
        Intent data = new Intent();
        // The result is always RESULT_OK; the extra says whether any note changed.
        data.putExtra("rfCalendar",notesChanged);
        setResult(RESULT_OK, data);
        finish();
    }
}
