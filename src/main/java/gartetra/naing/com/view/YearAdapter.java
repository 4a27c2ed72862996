/*
 * Supplies years to a list or picker. The range starts at 1200 when Myanmar numerals are used, or
 * 1900 otherwise, and runs to 100 years past the given current year. Row views are reused through
 * a holder stored as the view's tag.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naing.mmpianotiles.R;

import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class YearAdapter extends BaseAdapter {

    Context context;
    boolean useMyanmarNumerals;
    int startYear;
    int endYear;

    public YearAdapter(Context c, boolean myanmarNumerals, int currentYear) {
        context = c;
        useMyanmarNumerals = myanmarNumerals;
        endYear = currentYear;
        startYear = useMyanmarNumerals ? 1200 : 1900;
    }

    @Override
    public int getCount() {
        // Both ends of the range are included. With currentYear 2024 and Western numerals, 2024 +
        // 101 - 1900 gives 225 rows, so positions 0 to 224 map to the years 1900 through 2124.
        return endYear + 101 - startYear;
    }

    @Override
    public Integer getItem(int position) {
        return startYear + position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getYearSpan() {
        // This equals the position of endYear in the list: 2024 - 1900 = 124 for currentYear 2024
        // with Western numerals.
        return endYear - startYear;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int year = getItem(position);
        YearViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when there is no recycled
        // view. Otherwise the holder saved on the recycled view is reused, which avoids repeating
        // the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_year_cell, parent, false);
            holder = new YearViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (YearViewHolder) convertView.getTag();
        }

        holder.yearText.setText(useMyanmarNumerals ? MyanmarCalendarUtils.toMyanmarNumeral(year) : year + "");

        return convertView;
    }

    class YearViewHolder {
        TextView yearText;

        public YearViewHolder(View v) {
            yearText = (TextView) v.findViewById(R.id.tvYear);
        }
    }

}
