/*
 * Relays upload broadcasts to a TransportView and sends override requests for uploads. register
 * attaches a local broadcast receiver that reads the event type and id from each intent and calls
 * the matching view method, and unregister detaches it. overrideTask posts the task's repeat arc
 * id and space file id as a JSON body, then reports the outcome to the view under the task id. The
 * list of uploading tasks comes from the TransferManager singleton.
 */
package com.lp.dds.listplus.ui.document.filelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;

import java.util.List;

import okhttp3.Call;

/**
 * 传输任务详情
 */
public class TransportPresenterImpl implements TransportContract.TransportPresenter {

    private TransportContract.TransportView view;

    /**
     * Null until register runs and again after unregister. unregister checks it to skip detaching
     * when no receiver is attached.
     */
    private UploadReceiver receiver;

    public TransportPresenterImpl(TransportContract.TransportView view) {
        this.view = view;
        // The view gets this presenter at once, before any receiver is registered.
        view.bindView(this);
    }

    @Override public List<TransferTask> getUploadingTasks() {
        return TransferManager.getInstance().getUploads();
    }

    @Override public void overrideTask(final TransferTask task) {
        // Each id goes into its own one-element array. Repeat arc id 5 and space file id 7 give
        // the body {"arcIds":[5],"spaceFileIds":[7]}.
        JsonArray arcId = new JsonArray();
        arcId.add(Long.valueOf(task.getRepeatArcId()));
        JsonArray spaceId = new JsonArray();
        spaceId.add(Long.valueOf(task.getSpaceFileid()));
        JsonObject json = new JsonObject();
        json.add("arcIds", arcId);
        json.add("spaceFileIds", spaceId);
        String content = new GsonBuilder().create().toJson(json);
        // A task without a taskId uses the knowledge service endpoint, and one with a taskId uses
        // the task service endpoint.
        String url = task.taskId == null ? "https://services.docs.example/tc/knowledgeService/overridArc" :
                "https://services.docs.example/tc/taskService/overridTaskArc";
        HttpRequest request = new HttpRequest(url, content, new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                // A request failure is reported with code -100 and the exception message. A server
                // reply instead passes on its own code and message.
                view.onOverrideFailed(task.getId(), -100, e.getMessage());
            }

            @Override public void onResponse(String response, int id) {
                ResultNormal<List<ArcSummaryBean>> result = new GsonBuilder().create()
                        .fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        }.getType());
                // Only code 200 counts as success, and the returned list is not read.
                if (result.getCode() == 200) {
                    view.onOverridden(task.getId());
                } else
                    view.onOverrideFailed(task.getId(), result.getCode(), result.getMessage());
            }
        });
        // The request tag is the task id narrowed to int.
        request.setTag((int) task.getId());
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    @Override public void register() {
        IntentFilter filter = new IntentFilter("com.lp.dds.listplus.ui.document.BROADCAST_UPLOAD");
        // Every category on an intent must appear in the filter, so adding CATEGORY_DEFAULT lets
        // intents that carry it still match this action.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new UploadReceiver();
        // LocalBroadcastManager delivers only broadcasts sent within this app process, reached
        // through the view's Context.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(receiver, filter);
    }

    @Override public void unregister() {
        // Returns early when never registered or already unregistered, so repeated calls do
        // nothing.
        if (receiver == null) return;
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(receiver);
        receiver = null;
    }

    private class UploadReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // The id reads as -1 when the extra is absent.
            final long id = intent.getLongExtra("transport_upload_id", -1);
            // Type codes 6 to 10 map to started, progress, error, completed and completed with
            // details. Any other value, including -1 when the extra is absent, is ignored.
            switch (intent.getIntExtra("transport_upload_type", -1)) {
                case 6:
                    view.onStarted(id);
                    break;
                case 7:
                    // Missing progress or speed extras arrive as -1.
                    int progress = intent.getIntExtra("transport_upload_progress", -1);
                    long speed = intent.getLongExtra("transport_upload_speed", -1);
                    view.onProgress(id, progress, speed);
                    break;
                case 8:
                    String error = intent.getStringExtra("transport_upload_error");
                    view.onError(id, error);
                    break;
                case 9:
                    long time = intent.getLongExtra("transport_upload_completed_time",
                            -1);
                    view.onCompleted(id, time);
                    break;
                case 10:
                    // Code 10 carries the same completion time extra as code 9, plus the arc id
                    // and resource id, each -1 if absent. The resource id is passed to the view as
                    // spaceFileId.
                    long completedTime = intent.getLongExtra(
                            "transport_upload_completed_time", -1);
                    long arcId = intent.getLongExtra("transport_upload_arc", -1);
                    long resourceId = intent.getLongExtra("transport_upload_resources",
                            -1);
                    view.onCompletedWithDetails(id, completedTime, arcId, resourceId);
                    break;
            }
        }
    }
}
