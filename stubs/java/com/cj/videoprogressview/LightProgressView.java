// Stand-in for the videoprogressview library's LightProgressView: a bar showing the brightness
// level given to setProgress(float), 0 to 1.
package com.cj.videoprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LightProgressView extends ProgressBar {

    public LightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgress(float level) {
        setProgress(Math.round(level * getMax()));
    }
}
