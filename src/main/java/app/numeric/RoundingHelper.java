/*
 * Rounds a double with Math.round and narrows the long result to int.
 */
package app.numeric;

public class RoundingHelper {
    public static int roundToInt(double d) {
        // The nearest int; halves round up, as Math.round does.
        return (int) Math.round(d);
    }
}
