/*
 * Watches vertical drags over its first child. When a drag passes a fixed distance while that
 * child can no longer scroll that way, it shows its own spinner and calls the listener once. The
 * spinner stays up, and further pulls are ignored, until setRefreshing(false) is called.
 */
package com.player.video.videos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around the online videos grid (its first child). The pull comes from the top,
 * or from the bottom after setPullPosition(Gravity.BOTTOM): pulling past the end of the grid shows
 * the spinner and calls onRefresh, which loads the next page.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private int pullPosition = Gravity.TOP;
    /**
     * 64 dp converted to pixels, for example 128 px at density 2.
     */
    private final float pullDistance;
    private ProgressBar spinner;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is added after inflation, so the inflated grid stays child 0 and the spinner
        // is drawn above it.
        spinner = new ProgressBar(getContext());
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                pullPosition | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * This needs the spinner, so call it only after inflation.
     */
    public void setPullPosition(int gravity) {
        pullPosition = gravity;
        ((LayoutParams) spinner.getLayoutParams()).gravity = gravity | Gravity.CENTER_HORIZONTAL;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && spinner.getVisibility() != VISIBLE) {
            // Only a value of exactly Gravity.BOTTOM pulls upward; any other value acts as top.
            boolean fromBottom = pullPosition == Gravity.BOTTOM;
            // The pull is positive in the pull direction: from the bottom, a touch down at 900
            // that moves to 700 gives 200, which is past 128.
            float pull = fromBottom ? downY - event.getY() : event.getY() - downY;
            if (pull > pullDistance && !getChildAt(0).canScrollVertically(fromBottom ? 1 : -1)) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
                // Intercepting the gesture sends the grid a cancel, and the rest of the gesture
                // comes to this layout.
                return true;
            }
        }
        return false;
    }
}
