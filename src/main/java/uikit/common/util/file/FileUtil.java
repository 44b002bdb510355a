package uikit.common.util.file;

import java.util.Locale;

/**
 * File names and sizes as the file screens show them.
 */
public class FileUtil {

    /** What follows the last dot of the name, or "" when there is none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1);
    }

    /** The name without its extension: "report.pdf" gives "report". */
    public static String getNameWithoutExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot <= 0 ? fileName : fileName.substring(0, dot);
    }

    /** A size in bytes as "512B", "1.5K", "2.0M" or "1.2G". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fK", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fM", size / (1024f * 1024));
        }
        return String.format(Locale.getDefault(), "%.1fG", size / (1024f * 1024 * 1024));
    }
}
