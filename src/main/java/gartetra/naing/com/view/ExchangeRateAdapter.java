/*
 * Shows exchange rates as a RecyclerView list built from one mixed list of ExchangeRateItem
 * holding bank header rows and currency rows, followed by a single footer with last-updated text.
 * getItemViewType picks type 1 for headers, 2 for rates and 3 for the extra last position.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder
 * class, casting the list item to ExchangeRateHeader or ExchangeRate. setRates replaces the list
 * and the footer text together and redraws everything.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.naing.mmpianotiles.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import mmcal.core.calendar.model.rate.ExchangeRate;
import mmcal.core.calendar.model.rate.ExchangeRateHeader;
import mmcal.core.calendar.model.rate.ExchangeRateItem;

public class ExchangeRateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ExchangeRateItem> rates;
    LayoutInflater inflater;

    /**
     * Starts empty, so the footer row shows no text until setRates supplies some.
     */
    String footerText = "";

    public ExchangeRateAdapter(Context context, List<ExchangeRateItem> rates) {
        this.rates = rates;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // There is one extra position for the footer: three items give a count of 4, with the
        // footer at index 3. A null list gives 0, so no footer is shown either.
        return rates == null ? 0 : rates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because index rates.size() is past the end of the list.
        // With 3 items, position 3 returns type 3, and positions 0 to 2 read isHeader.
        return position == rates.size() ? 3 :
                rates.get(position).isHeader ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExchangeRateHeaderHolder) {
            ExchangeRateHeaderHolder headerHolder = (ExchangeRateHeaderHolder) holder;
            ExchangeRateHeader header = (ExchangeRateHeader) rates.get(position);

            headerHolder.bankNameView.setText(header.bankName);
            headerHolder.dateView.setText(header.date);
            // Views are recycled, so both branches set the buy column's visibility and the sell
            // label. Otherwise a reference-rate header could leave the buy column hidden on a
            // later normal header.
            if (header.isReferenceRate) {
                headerHolder.buyView.setVisibility(View.GONE);
                headerHolder.sellView.setText("Reference");
            } else {
                headerHolder.buyView.setVisibility(View.VISIBLE);
                headerHolder.sellView.setText("Sell");
            }

        } else if (holder instanceof ExchangeRateHolder) {
            ExchangeRateHolder rateHolder = (ExchangeRateHolder) holder;
            ExchangeRate rate = (ExchangeRate) rates.get(position);

            rateHolder.currencyView.setText(rate.currency);
            rateHolder.sellView.setText(rate.sell);
            // A buy value of "-1" marks a rate with no buy figure, so its buy cell is blanked and
            // its icon hidden. Other rows make the icon visible again before Picasso loads it from
            // iconUrl.
            if (rate.buy.equals("-1")) {
                rateHolder.buyView.setText("");
                rateHolder.iconView.setVisibility(View.GONE);
            } else {
                rateHolder.buyView.setText(rate.buy);
                rateHolder.iconView.setVisibility(View.VISIBLE);
                Picasso.get().load(rate.iconUrl)
                        .into(rateHolder.iconView);
            }

        } else {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.lastUpdatedView.setText(footerText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ExchangeRateHeaderHolder(
                        inflater.inflate(R.layout.view_exchange_rate_header, parent, false));
            case 2:
                return new ExchangeRateHolder(
                        inflater.inflate(R.layout.view_exchange_rate, parent, false));
            // The default branch covers type 3, the footer.
            default:
                return new FooterHolder(
                        inflater.inflate(R.layout.view_footer_rate, parent, false));
        }
    }

    /**
     * The list and the footer text are both swapped before notifyDataSetChanged, so the full
     * redraw sees them together.
     */
    public void setRates(List<ExchangeRateItem> rates, String updatedText) {
        footerText = updatedText;
        this.rates = rates;
        notifyDataSetChanged();
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        AppCompatTextView lastUpdatedView;

        public FooterHolder(View itemView) {
            super(itemView);
            this.lastUpdatedView = itemView.findViewById(R.id.tvLastUpdatedTime);
        }
    }

    class ExchangeRateHeaderHolder extends RecyclerView.ViewHolder {

        AppCompatTextView bankNameView;
        AppCompatTextView dateView;
        AppCompatTextView buyView;
        AppCompatTextView sellView;

        public ExchangeRateHeaderHolder(View itemView) {
            super(itemView);
            this.bankNameView = (AppCompatTextView) itemView.findViewById(R.id.tvBankName);
            this.dateView = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            this.buyView = (AppCompatTextView) itemView.findViewById(R.id.tvBuy);
            this.sellView = (AppCompatTextView) itemView.findViewById(R.id.tvSell);
        }
    }

    class ExchangeRateHolder extends RecyclerView.ViewHolder {
        AppCompatTextView currencyView;
        AppCompatTextView buyView;
        AppCompatTextView sellView;
        AppCompatImageView iconView;

        public ExchangeRateHolder(View itemView) {
            super(itemView);
            this.currencyView = (AppCompatTextView) itemView.findViewById(R.id.tvCurrency);
            this.buyView = (AppCompatTextView) itemView.findViewById(R.id.tvBuy);
            this.sellView = (AppCompatTextView) itemView.findViewById(R.id.tvSell);
            this.iconView = (AppCompatImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
