/*
 * Gets the picked photos out of a result Intent by reading the serializable extra stored under
 * EXTRA_PHOTO_LIST. fromIntent and parsePhotos do nothing but call parse.
 */
package uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pictures out of PickImageActivity's result.
 */
public class PhotoInfoParser {
    public static final String EXTRA_PHOTO_LIST = "photo_list";

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> parse(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(EXTRA_PHOTO_LIST);
        // A null Intent, a missing extra or a value that is not a List each give a new empty list,
        // so callers never get null. The elements are cast without being checked.
        return list instanceof List ? (List<PhotoInfo>) list : new ArrayList<PhotoInfo>();
    }

    public static List<PhotoInfo> fromIntent(Intent data) {
        return parse(data);
    }

    public static List<PhotoInfo> parsePhotos(Intent data) {
        return parse(data);
    }
}
