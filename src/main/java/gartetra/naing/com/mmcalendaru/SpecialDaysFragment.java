/*
 * Lists one country's holidays from the provider route "holidays/<id>" in a RecyclerView, and
 * shows the empty text when there are none. onAttach stores the host activity as the click
 * listener when it implements MonthYearFragment.OnDateSelectedListener. onViewCreated, which runs
 * after onAttach, passes that listener to the adapter, so clicking a day reaches the host.
 */
package gartetra.naing.com.mmcalendaru;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import gartetra.naing.com.utility.McDBProvider;
import gartetra.naing.com.view.SpecialDayAdapter;

public class SpecialDaysFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView recyclerView;
    TextView emptyView;
    SpecialDayAdapter adapter;
    /**
     * Stays null when the host activity does not implement the interface.
     */
    MonthYearFragment.OnDateSelectedListener listener;

    public static SpecialDaysFragment newInstance(int countryId){
        SpecialDaysFragment fragment = new SpecialDaysFragment();
        Bundle args = new Bundle();
        args.putInt("id",countryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id passed to newInstance also serves as the loader id, and onCreateLoader builds
        // "holidays/<id>" from it.
        int countryId = getArguments().getInt("id");
        recyclerView = view.findViewById(R.id.rvSpecialDays);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        adapter = new SpecialDayAdapter(getActivity(),null);
        adapter.setOnDayClickListener(listener);
        recyclerView.setAdapter(adapter);

        LoaderManager.getInstance(this).initLoader(countryId,null,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_special_days,container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is ignored and leaves listener null.
            listener = (MonthYearFragment.OnDateSelectedListener) context;
        }catch (ClassCastException e){}
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getContext(), Uri.withAppendedPath(McDBProvider.CONTENT_URI,"holidays/"+id),null,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The empty text shows only for a non-null cursor with no rows; a null cursor hides it.
        emptyView.setVisibility(cursor!= null && cursor.getCount() == 0 ? View.VISIBLE: View.GONE);
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        adapter.swapCursor(null);
    }
}
