/*
 * Stand-in for the unserved Vitamio player library (io.vov.vitamio): the one library resource
 * that live code names, pointed at the platform's own.
 */
package io.vov.vitamio;

public final class R {
    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
