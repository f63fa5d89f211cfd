/*
 * Screen geometry helpers. They return width and height from the display metrics, optionally
 * adding the system navigation bar size, and walk ContextWrapper chains to find the hosting
 * Activity. Whether a navigation bar exists is inferred by comparing the display's usable size
 * with its real size on API 17 and later, or from hardware keys before that.
 */
package com.player.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class ScreenUtils {
    public static int getScreenWidth(Context context, boolean withNavigationBar) {
        // The bar height is added to the width as well. For example, a metrics width of 1080 with
        // a 126 px bar gives 1206.
        return withNavigationBar ? context.getResources().getDisplayMetrics().widthPixels + getNavigationBarHeight(context) : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context, boolean withNavigationBar) {
        return withNavigationBar ? context.getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(context) : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the framework navigation_bar_height dimen by name; if the identifier is not
        // found, getDimensionPixelSize throws.
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasBar = true;
        // Before API 17 getRealSize is not available, so a permanent menu key or a hardware back
        // key is taken to mean there is no on-screen bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ViewConfiguration.get(context).hasPermanentMenuKey() || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
                hasBar = false;
            }
            return hasBar;
        }
        Display defaultDisplay = getWindowManager(context).getDefaultDisplay();
        Point point = new Point();
        Point point2 = new Point();
        defaultDisplay.getSize(point);
        defaultDisplay.getRealSize(point2);
        // Any difference between the real and usable size counts as a bar. For example, real
        // 1080x2340 against usable 1080x2214 gives true.
        if (point2.x == point.x && point2.y == point.y) {
            hasBar = false;
        }
        return hasBar;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Unwraps base contexts recursively until it reaches an Activity. A chain that ends in a plain
     * non-Activity context, such as the application context, gives null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
