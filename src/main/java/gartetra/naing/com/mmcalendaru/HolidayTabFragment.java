/*
 * Shows one tab per row of the provider's "countries" query, and each tab holds a
 * SpecialDaysFragment for that row's _id. The loader callbacks store the cursor in a field, and
 * the inner pager adapter reads that field for its count, titles and pages; notifyDataSetChanged
 * after each change rebuilds the tabs. The sync view starts ApiClient.fetchAndCache with this
 * fragment as the OkHttp callback, but only when a network is available. Both callbacks end in
 * showMessage, which hides the progress bar, shows a toast and restarts loader 1 so newly cached
 * countries appear.
 */
package gartetra.naing.com.mmcalendaru;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.naing.mmpianotiles.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import gartetra.naing.com.utility.ApiClient;
import gartetra.naing.com.utility.McDBProvider;

public class HolidayTabFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, Callback {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set and cleared only by the loader callbacks; HolidayPagerAdapter reads it directly.
     */
    Cursor  cursor;
    HolidayPagerAdapter pagerAdapter;
    ProgressBar progressBar;

    public static HolidayTabFragment newInstance() {
        return new HolidayTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_holiday_tab,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.countryTab);
        viewPager = view.findViewById(R.id.vpHoliday);

        View syncView = view.findViewById(R.id.syncView);

        syncView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The progress bar shows until showMessage hides it from one of the network
                // callbacks.
                if (ApiClient.isNetworkAvailable(getContext())){
                    progressBar.setVisibility(View.VISIBLE);
                    ApiClient.fetchAndCache(getContext(),HolidayTabFragment.this);
                }else {
                    Toast.makeText(getContext(),getString(R.string.no_internet_access),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Assigned after the click listener is set, which works because the listener reads it only
        // when a click happens.
        progressBar = (ProgressBar) view.findViewById(R.id.pbUpdate);

        // Tab titles come from getPageTitle, so they fill in once the countries cursor arrives.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new HolidayPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // initLoader reuses an existing loader 1 and its data when the view is recreated.
        LoaderManager.getInstance(this).initLoader(1,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getContext(), Uri.withAppendedPath(McDBProvider.CONTENT_URI,"countries"),null,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Closes and clears the cursor so getCount reports 0 pages after the reset.
        if (cursor!=null && !cursor.isClosed()){
            cursor.close();
        }

        cursor = null;
        pagerAdapter.notifyDataSetChanged();
    }

    public class HolidayPagerAdapter extends FragmentPagerAdapter{

        public HolidayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return (cursor == null) ? 0: cursor.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // moveToPosition fails for a position outside the cursor, and the default title is
            // used then. The tab text comes from the "en" column.
            if (cursor != null && cursor.moveToPosition(position)){
                return cursor.getString(cursor.getColumnIndex("en"));
            }
            return super.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            // The page is keyed by the row's _id, which SpecialDaysFragment uses as its country
            // id.
            if (cursor != null && cursor.moveToPosition(position)){
                return SpecialDaysFragment.newInstance(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            return null;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response is not inspected, so every call here shows the success text. No context
        // once the user has left this screen.
        Context context = getContext();
        if (context != null) showMessage(context.getString(R.string.updated_success));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The exception message becomes the toast text.
        showMessage(e.getMessage());
    }

    // Network callbacks arrive off the main thread, and may arrive after the user has left
    // this screen: then there is nothing to update.
    void showMessage(final String message){
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the UI thread, and the fragment may have been
                // detached by then.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                // Reloading the countries picks up whatever fetchAndCache stored.
                LoaderManager.getInstance(HolidayTabFragment.this).restartLoader(1,null,HolidayTabFragment.this);
            }
        });
    }
}
