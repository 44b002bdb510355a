/*
 * Holds one picked image's id, absolute path and size in final fields. Being Serializable lets a
 * list of them ride in an Intent extra, which is how PhotoInfoParser reads them back.
 */
package uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * A picked picture: its file and size.
 */
public class PhotoInfo implements Serializable {
    private final int imageId;
    private final String absolutePath;
    private final long size;

    public PhotoInfo(int imageId, String absolutePath, long size) {
        this.imageId = imageId;
        this.absolutePath = absolutePath;
        this.size = size;
    }

    public int getImageId() {
        return imageId;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getSize() {
        return size;
    }
}
