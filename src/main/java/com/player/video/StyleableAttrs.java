/*
 * Holds a one-element int array of attribute ids as a shared constant; the reference is final but
 * the element can still be overwritten.
 */
package com.player.video;

public final class StyleableAttrs {
    public static final int[] attrs = new int[]{2130903452};
}
