package uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The UI kit's storage root (the app's external files directory when there is one, else its
 * internal one, unless init is given a root) and the directories under it.
 */
public class StorageUtil {
    private static String root;

    public static void init(Context context, String rootPath) {
        if (rootPath == null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            rootPath = dir.getAbsolutePath();
        }
        root = rootPath;
    }

    /** The directory of the type, made if missing. */
    public static String getDirectory(StorageType type) {
        File dir = new File(root, type.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCachePath() {
        return getDirectory(StorageType.TYPE_CACHE);
    }

    /** Bytes held by the cache directory. */
    public static long getCacheSize() {
        return sizeOf(new File(getCachePath()));
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return dir.exists() && deleteFile(dir);
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
