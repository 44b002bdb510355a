package com.lp.dds.listplus.util;

import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import uikit.common.util.file.FileUtil;

/**
 * What a file is, judged by the extension of its name: its MIME type, and whether it is a video
 * or an image. Names without a known extension are neither.
 */
public class MimeUtils {
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mpg", "mpeg", "avi", "mkv", "flv", "rmvb", "webm", "vob", "wmv", "mov"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "png", "gif", "jpg", "jpeg", "bmp", "webp"));

    /**
     * The MIME type for the name's extension, or the wildcard type when it is unknown.
     */
    public static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(fileName));
        return type == null ? "*/*" : type;
    }

    public static boolean isVideo(String fileName) {
        return VIDEO.contains(extension(fileName));
    }

    public static boolean isImage(String fileName) {
        return IMAGE.contains(extension(fileName));
    }

    public static boolean isPicture(String fileName) {
        return isImage(fileName);
    }

    private static String extension(String fileName) {
        String ext = FileUtil.getExtension(fileName);
        return ext == null ? "" : ext.toLowerCase(Locale.ROOT);
    }
}
