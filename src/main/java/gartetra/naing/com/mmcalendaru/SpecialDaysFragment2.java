/*
 * Shows a vertical list of special days for one year, passed in through newInstance. onAttach
 * takes the host activity as a MonthYearFragment.OnDateSelectedListener when it implements that
 * interface. onViewCreated builds a SpecialDayAdapter2 for the year and hands it that listener.
 */
package gartetra.naing.com.mmcalendaru;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import gartetra.naing.com.view.SpecialDayAdapter2;

public class SpecialDaysFragment2  extends Fragment {

    RecyclerView recyclerView;
    /**
     * Stays null when the host does not implement the interface; the adapter then gets null.
     */
    MonthYearFragment.OnDateSelectedListener listener;

    /**
     * The year is stored under key "y". This key must match the one read when the view is
     * created.
     */
    public static SpecialDaysFragment2 newInstance(int year){
        SpecialDaysFragment2 fragment = new SpecialDaysFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("y",year);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        int year = getArguments().getInt("y");
        recyclerView = (RecyclerView)v.findViewById(R.id.rvSpecialDays);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        SpecialDayAdapter2 adapter2 = new SpecialDayAdapter2(getActivity(),year);
        // onAttach runs before onViewCreated, so listener already holds its final value here.
        adapter2.setClickListener(listener);

        recyclerView.setAdapter(adapter2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (MonthYearFragment.OnDateSelectedListener) context;
        }catch (ClassCastException ignored){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_special_days,container,false);
    }
}
