/*
 * A text input that draws a light gray rule under each text line, and keeps drawing rules to fill
 * the empty space below the text.
 */
package ba.blicnet.servisnestrane;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {
    private Paint mPaint;
    private Rect mRect;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRect = new Rect();
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mPaint.setColor(Color.parseColor("#C0C0C0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw at least enough lines to fill the view's height
        int count = getHeight() / getLineHeight();
        if (getLineCount() > count) {
            count = getLineCount();
        }
        Rect r = this.mRect;
        Paint paint = this.mPaint;
        // getLineBounds fills r with the first line's bounds and returns its baseline. Each rule
        // sits 1 px below a baseline and steps by the line height, so with baseline 40 and line
        // height 30 the rules fall at 41, 71 and 101.
        int baseline = getLineBounds(0, r);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
            baseline += getLineHeight();
        }
        // The superclass draws after the rules, so the text appears on top of them.
        super.onDraw(canvas);
    }
}
