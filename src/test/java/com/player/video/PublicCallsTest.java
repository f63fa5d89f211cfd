/*
 * Checks two small public calls under Robolectric: how the rounding helper treats values near
 * halves on both sides of zero, and the colour of the drawable the provider hands out for dialog
 * backgrounds.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import app.numeric.Rounding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the public calls Rounding.roundToInt and DrawableProvider.getBackgroundDrawable. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /** roundToInt gives the nearest int, halves rounding up. */
    @Test
    public void roundToIntGivesNearestInt() {
        assertEquals(2, Rounding.roundToInt(2.4));
        assertEquals(3, Rounding.roundToInt(2.5));
        // Expecting -2 for -2.5 pins halves toward positive infinity rather than away from zero.
        assertEquals(-2, Rounding.roundToInt(-2.5));
        assertEquals(-3, Rounding.roundToInt(-2.6));
    }

    /** The dialog background is transparent, as MoreAppDialog's window uses. */
    @Test
    public void backgroundDrawableIsTransparent() {
        assertEquals(Color.TRANSPARENT, new DrawableProvider().getBackgroundDrawable().getColor());
    }
}
