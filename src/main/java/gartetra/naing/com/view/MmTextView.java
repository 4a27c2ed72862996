/*
 * A text view that picks its typeface when constructed: "ayarOo.ttf" when CalendarApplication
 * reports Unicode enabled, otherwise "smartZgy.ttf".
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import gartetra.naing.com.mmcalendaru.CalendarApplication;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class MmTextView extends AppCompatTextView {

    public MmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MmTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The flag is read only here, so an existing view keeps its font when the setting changes.
     */
    void init() {
        setTypeface(MyanmarCalendarUtils.getTypeface(getContext(),
                        CalendarApplication.isUnicodeEnabled() ? "ayarOo.ttf" : "smartZgy.ttf"));
    }
}
