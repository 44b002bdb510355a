/*
 * Stand-in for the unserved Vitamio player library (io.vov.vitamio): only the members that the
 * project's live code calls, written from those callers.
 */
package io.vov.vitamio.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it. False when something could not be
     * deleted.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteDir(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
