/*
 * Manages the attachments of one account entry through the remote account service and reports each
 * change to an ArcSummaryView. Already-stored files are linked in one request that runs as soon as
 * it is built, while local files become upload requests queued in RequestManager under their
 * attachment ids. Clicking a row removes it, deleting it on the server first when its upload has
 * finished, and cancels its queued upload. Upload progress is throttled with two presenter fields
 * shared by every upload callback.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.ui.mine.RequestManager;
import com.lp.dds.listplus.ui.project.accounting.view.ArcSummaryView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import uikit.common.util.file.FileUtil;

public class AccountAttachmentPresenter extends BasePresenter<ArcSummaryView> {

    /**
     * Gate for speed reports: onBefore opens it, onProgress closes it after each report, and a
     * delayed task reopens it two seconds later.
     */
    private boolean reportProgress = false;
    /**
     * Fraction of the file already sent at the last speed report, from 0 to 1; reset to 0 in
     * onBefore.
     */
    private float lastProgress = 0;

    public AccountAttachmentPresenter(Context context) {
        super(context);
    }

    public void uploadOnlineArcs(String accountId, boolean autoRename, final List<ArcSummaryBean> attachments) {
        // The request is already running when createOnlineArcRequest returns, so the callback may
        // fire at any point after this line.
        final HttpRequest request = createOnlineArcRequest(accountId, autoRename, attachments, new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
                // On failure the view is handed back the caller's own list.
                view.showArcSummaries(attachments);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {});
                // A 200 response with an empty list leaves the view untouched; any other code, or
                // null data, falls back to the caller's list.
                if (result.code == 200 && result.data != null) {
                    if (result.data != null && result.data.size() > 0) {
                        view.showAttachments(result.data);
                    }
                } else {
                    view.showArcSummaries(attachments);
                }
            }
        });
        requests.add(request);
    }

    public HttpRequest createOnlineArcRequest(String accountId, boolean autoRename, final List<ArcSummaryBean> attachments, ResultCallback2 callback) {
        // The body is a JSON array of the attachment ids; execute is called before returning,
        // unlike createLocalUploadRequest, whose request is left for the caller to start.
        HttpRequest request = new HttpRequest("http://api.example/tc/taskAccountService/uploadOnlineArc", toArcIdJson(attachments), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", accountId);
        request.addParam("autoRename", String.valueOf(autoRename));
        request.addParam("parentId", "15");
        request.execute();
        return request;
    }

    /**
     * Builds the request body from each attachment's id in list order; a null list gives the empty
     * array [].
     */
    private String toArcIdJson(List<ArcSummaryBean> attachments) {
        JsonArray jsonArray = new JsonArray();
        if (attachments != null) {
            for (ArcSummaryBean attachment : attachments) {
                jsonArray.add(attachment.id);
            }
        }
        Gson gson = new Gson();
        return gson.toJson(jsonArray);
    }

    /**
     * Each upload is keyed by its attachment id in RequestManager, and a single runNext call
     * follows once all are queued.
     */
    public void uploadAttachments(String accountId, boolean isFolder, boolean autoRename, List<UploadAttachmentInfo> attachments) {
        for (final UploadAttachmentInfo info : attachments) {
            RequestHandle uploadTask = createAttachmentUpload(accountId, isFolder, autoRename, info);
            // The long id is narrowed to int for the callback id, so only its low 32 bits are kept
            // for values outside the int range.
            uploadTask.setId((int) info.getAttachmentId());
            RequestManager.getInstance().add(info.getAttachmentId(), uploadTask);
        }
        RequestManager.getInstance().runNext();
    }

    private RequestHandle createAttachmentUpload(String accountId, boolean isFolder, boolean autoRename, final UploadAttachmentInfo uploadAttachmentInfo) {
        UploadRequest request = createLocalUploadRequest(accountId, isFolder, autoRename, uploadAttachmentInfo.getFile(), new ResultCallback2() {

            @Override
            public void onBefore(Request request, int id) {
                reportProgress = true;
                lastProgress = 0;

            }

            @Override
            public void onProgress(float progress, long total, int id) {
                // Reports only while the upload is in progress (strictly between 0 and 1) and the
                // gate is open. Speed is the bytes sent since the last report divided by the
                // two-second gate. Example: total 10,000,000 bytes, lastProgress 0.1 and progress
                // 0.3 give 0.2 × 10,000,000 / 2 = 1,000,000 bytes per second.
                if (progress > 0 && progress < 1 && reportProgress) {
                    // The cast to long happens before the division, so the halving is integer
                    // division.
                    long speed = (long) ((progress - lastProgress) * total) / 2;
                    lastProgress = progress;
                    reportProgress = false;
                    String strSpeed = FileUtil.formatFileSize(speed);
                    view.onAttachmentStatusChanged(uploadAttachmentInfo.getAttachmentId(), UploadAttachmentInfo.AttachmentStatus.UPLOADING, strSpeed + "/s");
                    // Reopens the gate after 2000 ms through the view's main handler, which sets
                    // the spacing between reports.
                    view.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportProgress = true;
                        }
                    }, 2000);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure that was not a cancellation removes the row and calls markSecondReady,
                // but only while the view is attached; a cancelled call only calls markThirdReady.
                if (!call.isCanceled()) {
                    if (isViewAttached()) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                        view.onAttachmentDeleted(uploadAttachmentInfo.getAttachmentId());
                        RequestManager.getInstance().markSecondReady();
                    }
                }
                if (call.isCanceled()) {
                    RequestManager.getInstance().markThirdReady();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {});
                // On success the row is updated with the first returned summary, if any, and
                // markFirstReady is called; otherwise the row is removed and no RequestManager
                // mark is made.
                if (result.code == 200 && result.data != null) {
                    if (result.data.size() > 0) {
                        ArcSummaryBean bean = result.data.get(0);
                        view.onAttachmentUpdated(uploadAttachmentInfo.getAttachmentId(), bean);
                    }
                    RequestManager.getInstance().markFirstReady();
                } else {
                    view.onAttachmentDeleted(uploadAttachmentInfo.getAttachmentId());
                }
            }
        });
        return request;
    }

    /**
     * Uploading, failed and waiting items are only taken off the list; any other status is deleted on
     * the server first. In every case, the queued upload for this id is then cancelled.
     */
    public void onAttachmentClicked(UploadAttachmentInfo attachmentInfo, int position) {
        UploadAttachmentInfo.AttachmentStatus status = attachmentInfo.getStatus();
        if (status == UploadAttachmentInfo.AttachmentStatus.UPLOADING) {
            view.removeAttachment(position);
        } else if (status == UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL) {
            view.removeAttachment(position);
        } else if (status == UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD) {
            view.removeAttachment(position);
        } else {
            deleteAttachment(attachmentInfo, position);
        }
        RequestManager.getInstance().cancel(attachmentInfo.getAttachmentId());
    }

    /**
     * On success, the row is taken off the list as in the other click branches. Failures only
     * show a toast.
     */
    private void deleteAttachment(UploadAttachmentInfo attachmentInfo, final int position) {
        // position is captured now and used unchanged when the response arrives, so
        // removeAttachment then acts on whatever row is at that index.
        HttpRequest request = createDeleteRequest(attachmentInfo, new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.delete_attachment_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                // Success needs both code 200 and non-null data.
                if (result.code == 200 && result.data != null) {
                    view.removeAttachment(position);
                } else {
                    ToastHelper.showToastInfoRes(R.string.delete_attachment_fail);
                }
            }
        });
        requests.add(request);
    }

    public HttpRequest createDeleteRequest(UploadAttachmentInfo attachmentInfo, ResultCallback2 callback) {
        // Sends a one-element JSON array holding the attachment id and executes immediately.
        HttpRequest request = new HttpRequest("http://api.example/tc/taskAccountService/deleteItemArc", toAttachmentIdJson(attachmentInfo), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    public void cancelRequests() {
        // Only the RequestManager queue is cancelled; online-link and delete requests kept in
        // requests are not touched here.
        RequestManager.getInstance().cancelAll();
    }

    private String toAttachmentIdJson(UploadAttachmentInfo attachmentInfo) {
        JsonArray jsonArray = new JsonArray();
        // For attachment id 42 the body is [42].
        jsonArray.add(attachmentInfo.getAttachmentId());
        Gson gson = new Gson();
        return gson.toJson(jsonArray);
    }

    /**
     * Builds but does not execute the request; uploadAttachments passes it on to RequestManager.
     */
    public UploadRequest createLocalUploadRequest(String accountId, boolean isFolder, boolean autoRename, File file, ResultCallback2 callback) {
        UploadRequest request = new UploadRequest("http://api.example/tc/taskAccountService/uploadLocalArc", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", accountId);
        request.addParam("isFolder", String.valueOf(isFolder));
        request.addParam("autoRename", String.valueOf(autoRename));
        request.addParam("parentId", "15");
        // file must be non-null, since its name is read here; the part is sent under the field
        // name file.
        request.addFile("file", file.getName(), file);
        return request;
    }
}
