/*
 * Tracks one file upload: the local File, its attachment id, a status from the nested enum and a
 * speed string. All of these are set through setters with no checks. AttachmentStatus pairs each
 * state with a Chinese message for display.
 */
package com.lp.dds.listplus.network.entity.requests;

import java.io.File;

public class UploadAttachmentInfo {
    private File mFile;
    /**
     * A primitive long, so it reads 0 until setAttachmentId is called.
     */
    private long mAttachmentId;
    /**
     * Null until setStatus is called, so callers reading getStatus must allow for null.
     */
    private AttachmentStatus mStatus;
    /**
     * Stored as text; this class neither formats nor parses the speed.
     */
    private String speed;

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public long getAttachmentId() {
        return mAttachmentId;
    }

    public void setAttachmentId(long attachmentId) {
        mAttachmentId = attachmentId;
    }

    public AttachmentStatus getStatus() {
        return mStatus;
    }

    public void setStatus(AttachmentStatus status) {
        mStatus = status;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Constants carry display text, so getStatusMessage can be shown directly for the current
     * upload state.
     */
    public enum AttachmentStatus {
        UPLOAD_SUCCESS("上传成功"),
        UPLOAD_FAIL("上传失败"),
        UPLOADING("正在上传"),
        WAIT_UPLOAD("等待上传");

        private String statusMessage;

        AttachmentStatus(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }
    }
}
