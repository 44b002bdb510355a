/*
 * Maps a file name's extension to a drawable resource using two static tables. One holds list-row
 * icons (clouddisk_list and file_ic_session drawables); the other holds open-file icons
 * (ic_openfile and file_ic_detail drawables). Both tables are filled in static initializers when
 * the class loads and hold the same lowercase extension keys. Each getter lowercases the extension
 * before the lookup and falls back to its own generic icon for an unlisted extension.
 */
package com.lp.dds.listplus.util;

import com.lp.dds.listplus.R;

import java.util.HashMap;
import java.util.Map;

import uikit.common.util.file.FileUtil;

public class FileIconMapper {

    /**
     * Keys are stored lowercase and without a dot; the getters lowercase their input to match.
     */
    private static final Map<String, Integer> iconsByExtension = new HashMap<>();
    /**
     * Not assigned at its declaration but in the second static block; Java runs static blocks in
     * source order when the class loads.
     */
    private static final Map<String, Integer> openFileIconsByExtension;

    static {
        // 普通文档
        iconsByExtension.put("xls", R.drawable.clouddisk_list_xls_n);
        iconsByExtension.put("ppt", R.drawable.clouddisk_list_ppt_n);
        iconsByExtension.put("doc", R.drawable.clouddisk_list_doc_n);
        // The newer Office formats reuse the icon of their older three-letter counterpart, e.g.
        // "xlsx" and "xls" both map to clouddisk_list_xls_n.
        iconsByExtension.put("xlsx", R.drawable.clouddisk_list_xls_n);
        iconsByExtension.put("pptx", R.drawable.clouddisk_list_ppt_n);
        iconsByExtension.put("docx", R.drawable.clouddisk_list_doc_n);
        iconsByExtension.put("pdf", R.drawable.clouddisk_list_pdf_n);
        // Both HTML spellings map to the same session icon.
        iconsByExtension.put("html", R.drawable.file_ic_session_html);
        iconsByExtension.put("htm", R.drawable.file_ic_session_html);
        iconsByExtension.put("txt", R.drawable.clouddisk_list_txt_n);

        // 压缩文件
        iconsByExtension.put("rar", R.drawable.clouddisk_list_zip_n);
        // Every archive format shares the zip icon, so a "7z" file looks the same as a "rar" one
        // in the list.
        iconsByExtension.put("zip", R.drawable.clouddisk_list_zip_n);
        iconsByExtension.put("7z", R.drawable.clouddisk_list_zip_n);

        // 视频文件
        iconsByExtension.put("mp4", R.drawable.clouddisk_list_video_n);
        // All eleven video container extensions resolve to one video icon.
        iconsByExtension.put("3gp", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("mpg", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("avi", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("mkv", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("flv", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("rmvb", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("webm", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("mpeg", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("vob", R.drawable.clouddisk_list_video_n);
        iconsByExtension.put("wmv", R.drawable.clouddisk_list_video_n);

        // 音频文件
        iconsByExtension.put("mp3", R.drawable.clouddisk_list_mp3);
        // All nine audio extensions share the clouddisk_list_mp3 icon.
        iconsByExtension.put("wma", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("aac", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("m4a", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("amr", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("m4r", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("mp2", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("flac", R.drawable.clouddisk_list_mp3);
        iconsByExtension.put("ogg", R.drawable.clouddisk_list_mp3);

        // 图片文件
        iconsByExtension.put("png", R.drawable.clouddisk_list_jpg_n);
        // These five image extensions share the jpg icon; an image extension not listed, such as
        // "webp", falls to the generic icon.
        iconsByExtension.put("gif", R.drawable.clouddisk_list_jpg_n);
        iconsByExtension.put("jpg", R.drawable.clouddisk_list_jpg_n);
        iconsByExtension.put("jpeg", R.drawable.clouddisk_list_jpg_n);
        iconsByExtension.put("bmp", R.drawable.clouddisk_list_jpg_n);
    }

    static {
        // 普通文档
        openFileIconsByExtension = new HashMap<>();
        // Holds the same 38 keys as iconsByExtension, so every extension with a list icon also has
        // an open-file icon.
        openFileIconsByExtension.put("xls", R.drawable.ic_openfile_xls);
        openFileIconsByExtension.put("ppt", R.drawable.ic_openfile_ppt);
        openFileIconsByExtension.put("doc", R.drawable.ic_openfile_doc);
        openFileIconsByExtension.put("xlsx", R.drawable.ic_openfile_xls);
        openFileIconsByExtension.put("pptx", R.drawable.ic_openfile_ppt);
        openFileIconsByExtension.put("docx", R.drawable.ic_openfile_doc);
        openFileIconsByExtension.put("pdf", R.drawable.ic_openfile_pdf);
        openFileIconsByExtension.put("html", R.drawable.file_ic_detail_html);
        openFileIconsByExtension.put("htm", R.drawable.file_ic_detail_html);
        openFileIconsByExtension.put("txt", R.drawable.ic_openfile_txt);

        // 压缩文件
        openFileIconsByExtension.put("rar", R.drawable.ic_openfile_rar);
        // Archives share ic_openfile_rar here, while the list table gives them the zip icon.
        openFileIconsByExtension.put("zip", R.drawable.ic_openfile_rar);
        openFileIconsByExtension.put("7z", R.drawable.ic_openfile_rar);

        // 视频文件
        openFileIconsByExtension.put("mp4", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("3gp", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("mpg", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("avi", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("mkv", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("flv", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("rmvb", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("webm", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("mpeg", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("vob", R.drawable.ic_openfile_video);
        openFileIconsByExtension.put("wmv", R.drawable.ic_openfile_video);

        // 音频文件
        openFileIconsByExtension.put("mp3", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("wma", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("aac", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("m4a", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("amr", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("m4r", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("mp2", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("flac", R.drawable.ic_openfile_mp3);
        openFileIconsByExtension.put("ogg", R.drawable.ic_openfile_mp3);

        // 图片文件
        openFileIconsByExtension.put("png", R.drawable.ic_openfile_jpg);
        openFileIconsByExtension.put("gif", R.drawable.ic_openfile_jpg);
        openFileIconsByExtension.put("jpg", R.drawable.ic_openfile_jpg);
        openFileIconsByExtension.put("jpeg", R.drawable.ic_openfile_jpg);
        openFileIconsByExtension.put("bmp", R.drawable.ic_openfile_jpg);
    }

    public static int getFileIconRes(String fileName) {
        // Lowercasing makes the match case-insensitive: an extension "PDF" becomes "pdf" and
        // yields clouddisk_list_pdf_n.
        String extension = FileUtil.getExtension(fileName).toLowerCase();
        Integer iconRes = iconsByExtension.get(extension);
        // An extension missing from the table, for example "exe", gets the generic
        // clouddisk_list_other_n icon. The null check also keeps the null Integer from being
        // unboxed on return.
        if (iconRes == null) {
            return R.drawable.clouddisk_list_other_n;
        } else {
            return iconRes;
        }
    }

    public static int getOpenFileIconRes(String fileName) {
        String extension = FileUtil.getExtension(fileName).toLowerCase();
        // Same lookup against the open-file table, with file_ic_detail_unknow as the fallback for
        // any unlisted extension.
        Integer iconRes = openFileIconsByExtension.get(extension);
        if (iconRes == null) {
            return R.drawable.file_ic_detail_unknow;
        } else {
            return iconRes;
        }
    }
}
