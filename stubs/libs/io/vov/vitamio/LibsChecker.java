/*
 * Stand-in for the unserved Vitamio player library (io.vov.vitamio): only the members that the
 * project's live code calls, written from those callers. Playback hands on to Android's own
 * media player.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    /**
     * The real library unpacks its native decoders here first. The stand-in plays through the
     * platform player, which needs nothing unpacked, so the libraries are always ready.
     */
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
