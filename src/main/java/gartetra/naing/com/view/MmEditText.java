/*
 * An edit text that draws ruled lines under its text with a filled paint in the noteDivider color,
 * choosing the Unicode or Zawgyi font the same way MmTextView does. The lines are painted before
 * super.onDraw, so the text lands on top of them.
 */
package gartetra.naing.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.naing.mmpianotiles.R;

import gartetra.naing.com.mmcalendaru.CalendarApplication;
import gartetra.naing.com.utility.MyanmarCalendarUtils;

public class MmEditText extends AppCompatEditText {

    private Paint paint = new Paint();
    private Rect rect = new Rect();

    public MmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MmEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    void init() {
        setTypeface(
                MyanmarCalendarUtils.getTypeface(getContext(),
                        CalendarApplication.isUnicodeEnabled() ? "ayarOo.ttf" : "smartZgy.ttf"));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.noteDivider));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws enough lines to fill the view even when it is empty, or one per text line if the
        // text runs longer. For example, height 600 with line height 60 gives 10 lines, but 12
        // text lines give 12.
        int count = getHeight() / getLineHeight();
        if (this.getLineCount() > count) {
            count = this.getLineCount();
        }
        // getLineBounds returns the first line's baseline and fills rect with its left and right
        // edges. Each rule sits 10 pixels below a baseline, then the baseline steps one line
        // height down.
        int baseline = getLineBounds(0, rect);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(rect.left, baseline + 10, rect.right, baseline + 10, paint);
            baseline += getLineHeight();
        }
        super.onDraw(canvas);
    }
}
