/*
 * Provides a LinearLayoutManager whose smoothScrollToPosition scrolls at a configurable speed,
 * expressed in milliseconds per inch: 25 by default, or the value given to the four-argument
 * context constructor.
 */
package ba.blicnet.servisnestrane;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds needed to scroll one inch, so lower values scroll faster. Only the constructor
     * taking a speed changes it.
     */
    private float millisecondsPerInch = 25f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int defaultOrientation, boolean reverseLayout, float speed) {
        super(context, defaultOrientation, reverseLayout);
        millisecondsPerInch = speed;
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return super.computeScrollVectorForPosition(targetPosition);
                    }

                    //This controls the speed of the smooth scroll
                    @Override
                    protected float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                        // Converts milliseconds per inch into milliseconds per pixel. For example,
                        // 25 / 480 dpi ≈ 0.052 ms per pixel, so 1000 px takes about 52 ms.
                        return millisecondsPerInch /displayMetrics.densityDpi;
                    }
                };

        // The target is set before starting, and the scroller then moves the view until that
        // position is reached.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }




}
