package gartetra.naing.com.mmcalendaru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gartetra.naing.com.utility.ApiClient;
import gartetra.naing.com.view.ExchangeRateAdapter;
import mmcal.core.calendar.model.rate.ExchangeRate;
import mmcal.core.calendar.model.rate.ExchangeRateHeader;
import mmcal.core.calendar.model.rate.ExchangeRateItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Exchange rates of each bank: a header row per bank, then its rates, and a footer telling when
 * they were fetched.
 */
public class ExchangeRateFragment extends Fragment implements Callback {

    ExchangeRateAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_exchange_rates, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView ratesList = view.findViewById(R.id.rvRates);
        ratesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ExchangeRateAdapter(getContext(), null);
        ratesList.setAdapter(adapter);
        ApiClient.fetchRates(this);
    }

    /** Banks in document order, each a header followed by its rates. */
    static List<ExchangeRateItem> parseRates(JSONObject json) throws JSONException {
        List<ExchangeRateItem> items = new ArrayList<>();
        JSONArray banks = json.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            ExchangeRateHeader header = new ExchangeRateHeader();
            header.bankName = bank.getString("name");
            header.date = bank.getString("date");
            header.isReferenceRate = bank.getBoolean("reference");
            items.add(header);
            JSONArray rates = bank.getJSONArray("rates");
            for (int j = 0; j < rates.length(); j++) {
                JSONObject r = rates.getJSONObject(j);
                ExchangeRate rate = new ExchangeRate();
                rate.currency = r.getString("currency");
                rate.buy = r.getString("buy");
                rate.sell = r.getString("sell");
                rate.iconUrl = ApiClient.iconUrl(r.getString("icon"));
                items.add(rate);
            }
        }
        return items;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        showMessage(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            final List<ExchangeRateItem> items = parseRates(new JSONObject(response.body().string()));
            final String updated = "Updated " + new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date());
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setRates(items, updated);
                }
            });
        } catch (JSONException e) {
            showMessage(getString(R.string.updated_fail));
        }
    }

    // Network callbacks arrive off the main thread
    void showMessage(final String message) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
