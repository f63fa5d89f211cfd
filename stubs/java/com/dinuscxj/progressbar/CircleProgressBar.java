// Stand-in for the circleprogressbar library's CircleProgressBar: a determinate bar that shows
// setProgress(int) of setMax(int) (the download dialog's progress).
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Draws a horizontal bar, unlike the library's ring.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
