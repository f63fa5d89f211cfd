// Stand-in for the videoprogressview library's VolumeProgressView: the same bar, for the volume
// level given to setProgress(float), 0 to 1.
package com.cj.videoprogressview;

import android.content.Context;
import android.util.AttributeSet;

public class VolumeProgressView extends LightProgressView {

    public VolumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
