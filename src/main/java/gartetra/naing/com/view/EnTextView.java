/*
 * A text view that applies the "roboto.ttf" typeface, loaded through MyanmarCalendarUtils, in both
 * layout-inflation constructors, so every instance renders in that font.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class EnTextView extends AppCompatTextView {

    public EnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    void init() {
        setTypeface(MyanmarCalendarUtils.getTypeface(getContext(), "roboto.ttf"));
    }
}
