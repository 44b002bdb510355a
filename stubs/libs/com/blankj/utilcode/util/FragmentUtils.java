/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment to the container, tagged with its class name, and commits.
     */
    public static void add(FragmentManager fm, Fragment add, int containerId) {
        fm.beginTransaction()
                .add(containerId, add, add.getClass().getName())
                .commitAllowingStateLoss();
    }
}
