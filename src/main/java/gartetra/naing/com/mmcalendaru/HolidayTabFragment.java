package gartetra.naing.com.mmcalendaru;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.naing.mmpianotiles.R;

import f.a0;

import java.io.IOException;

import gartetra.naing.com.utility.ApiClient;
import gartetra.naing.com.utility.McDBProvider;

/**
 * Builds one tab per row of the "countries" query. The sync view fetches holiday data and,
 * whatever the outcome, repeats that query.
 */
public class HolidayTabFragment extends Fragment implements c.l.a.a.a_2<Cursor>, f.f_2 {

    TabLayout tabLayout;
    ViewPager viewPager;
    Cursor  cursor;
    HolidayPagerAdapter pagerAdapter;
    ProgressBar progressBar;

    public static HolidayTabFragment newInstance() {
        return new HolidayTabFragment();
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_holiday_tab,container, false);
        return view;
    }

    @Override
    public void O0(android.view.View view, Bundle savedInstanceState) {
        super.O0(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.countryTab);
        viewPager = view.findViewById(R.id.vpHoliday);

        View syncView = view.findViewById(R.id.syncView);

        syncView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(android.view.View view) {
                // The progress bar appears only when a request is actually sent. showMessage hides
                // it on both outcomes.
                if (ApiClient.isNetworkAvailable(E())){
                    progressBar.setVisibility(View.VISIBLE);
                    ApiClient.fetchAndCache(E(),HolidayTabFragment.this);
                }else {
                    Toast.makeText(E(),V(R.string.no_internet_access),Toast.LENGTH_SHORT).show();
                }
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.pbUpdate);

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new HolidayPagerAdapter(J());
        viewPager.setAdapter(pagerAdapter);

        // Uses id 1; showMessage repeats the query with the same id after a sync.
        L().c(1,null,this);
    }

    @Override
    public c.l.b.c_2<Cursor> t(int id, Bundle args) {
        return new c.l.b.b_2(E(), Uri.withAppendedPath(McDBProvider.CONTENT_URI,"countries"),null,null,null,null);
    }

    @Override
    public void r(c.l.b.c_2<Cursor> loader, Cursor cursor) {
        // Kept in a field because the pager adapter reads count, titles and pages straight from
        // it.
        this.cursor = cursor;
        pagerAdapter.l();
    }

    @Override
    public void v(c.l.b.c_2<Cursor> loader) {
        // Closed and cleared so the pager falls back to zero pages until a new cursor arrives.
        if (cursor!=null && !cursor.isClosed()){
            cursor.close();
        }

        cursor = null;
        pagerAdapter.l();
    }

    public class HolidayPagerAdapter extends i{

        public HolidayPagerAdapter(androidx.fragment.app.f_2 fm) {
            super(fm);
        }

        @Override
        public int e() {
            return (cursor == null) ? 0: cursor.getCount();
        }

        @Override
        public CharSequence g(int position) {
            if (cursor != null && cursor.moveToPosition(position)){
                // The tab title is the "en" column of the row.
                return cursor.getString(cursor.getColumnIndex("en"));
            }
            return super.g(position);
        }

        @Override
        public Fragment v(int position) {
            if (cursor != null && cursor.moveToPosition(position)){
                // Each page is keyed by the row's _id, which becomes that page's holiday query.
                return SpecialDaysFragment.newInstance(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            // Null when the position no longer exists in the cursor.
            return null;
        }
    }

    @Override
    public void f(f.e_2 call, a0 response) {
        // The response is not inspected, so every call here shows the success text.
        showMessage(V(R.string.updated_success));
    }

    @Override
    public void o(f.e_2 call, IOException e) {
        showMessage(e.getMessage());
    }

    // Network callbacks arrive off the main thread
    void showMessage(final String message){
        x().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(E(),message,Toast.LENGTH_SHORT).show();
                // Runs after failure as well as success, so the tabs are always requeried.
                L().e(1,null,HolidayTabFragment.this);
            }
        });
    }
}
