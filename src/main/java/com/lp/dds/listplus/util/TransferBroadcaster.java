/*
 * Sends in-app broadcasts about file transfers through LocalBroadcastManager, so only receivers
 * registered in this process get them. Download events use one action and upload events another.
 * Within each, an integer type extra tells the event apart: 0 progress, 1 error, 2 complete, 3
 * canceled and 11 reset for downloads; 6 started through 10 result for uploads. The other extras
 * carry each event's data under fixed keys. Every intent also gets CATEGORY_DEFAULT, so a
 * receiver's filter must list that category as well as the action.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

public class TransferBroadcaster {

    private LocalBroadcastManager broadcastManager;

    public TransferBroadcaster(final Context context) {
        // LocalBroadcastManager.getInstance returns one manager per process, so every broadcaster
        // sends through the same one.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendDownloadReset() {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
        // Carries only the type code, with no transfer id.
        intent.putExtra("transport_download_type", 11);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 下载进度
     */
    public void sendDownloadProgress(long downloadId, int finishedSize, long totalSize) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
        intent.putExtra("transport_download_type", 0);
        // finishedSize is an int and totalSize a long, so receivers must read them with
        // getIntExtra and getLongExtra respectively.
        intent.putExtra("transport_download_progress", finishedSize);
        intent.putExtra("transport_download_total", totalSize);
        intent.putExtra("transport_download_id", downloadId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 下载错误
     */
    public void sendDownloadError(String error, long downloadId) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
        intent.putExtra("transport_download_type", 1);
        intent.putExtra("transport_download_error", error);
        intent.putExtra("transport_download_id", downloadId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendDownloadComplete(long downloadId, File file, long completeTime) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
        intent.putExtra("transport_download_type", 2);
        // Sends the absolute path rather than the File itself; file must not be null.
        intent.putExtra("transport_download_file", file.getAbsolutePath());
        intent.putExtra("transport_download_com_time", completeTime);
        intent.putExtra("transport_download_id", downloadId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendDownloadCanceled(long downloadId) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
        intent.putExtra("transport_download_type", 3);
        intent.putExtra("transport_download_id", downloadId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendUploadStarted(long taskId) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        // Upload type codes 6 to 10 do not overlap the download codes, even though the two kinds
        // use separate actions.
        intent.putExtra("transport_upload_type", 6);
        intent.putExtra("transport_upload_id", taskId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendUploadProgress(long taskId, int progress, long remainingTime) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        intent.putExtra("transport_upload_type", 7);
        intent.putExtra("transport_upload_id", taskId);
        intent.putExtra("transport_upload_progress", progress);
        // The remainingTime argument is stored under the transport_upload_speed key; receivers
        // read it there as a long.
        intent.putExtra("transport_upload_speed", remainingTime);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendUploadError(String errorMsg, long taskId) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        intent.putExtra("transport_upload_type", 8);
        intent.putExtra("transport_upload_id", taskId);
        intent.putExtra("transport_upload_error", errorMsg);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendUploadCompleted(long taskId, long completedTime) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        intent.putExtra("transport_upload_type", 9);
        intent.putExtra("transport_upload_id", taskId);
        intent.putExtra("transport_upload_completed_time", completedTime);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendUploadResult(long taskId, long completedTime, long arcId, long size) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        // Type 10 sends what type 9 does plus arcId under transport_upload_arc and size under
        // transport_upload_resources.
        intent.putExtra("transport_upload_type", 10);
        intent.putExtra("transport_upload_id", taskId);
        intent.putExtra("transport_upload_completed_time", completedTime);
        intent.putExtra("transport_upload_arc", arcId);
        intent.putExtra("transport_upload_resources", size);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }
}
