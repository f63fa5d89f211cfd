/*
 * Exposes integer rounding by forwarding doubles to the parent class's static helper.
 */
package app.numeric;

public final class Rounding extends RoundingHelper {
    public static int roundToInt(double d) {
        // The explicit class qualifier matters, because an unqualified call would recurse into
        // this method.
        return RoundingHelper.roundToInt(d);
    }
}
