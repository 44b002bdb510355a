/*
 * A bottom bar with download, share, send and delete actions for one file summary. Each tap first
 * asks the server through ArcDownloadModel whether the user may act on the file. Only a reply with
 * code 200 and a true result runs the tapped action; any other reply shows a read-only notice.
 * Once an action starts, the bar hides and calls the dismiss listener. Delete asks for
 * confirmation and posts the file id to the delete service. On success it posts a FileOperateEvent
 * on EventBus and finishes the host activity.
 */
package com.lp.dds.listplus.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.model.arc.ArcDownloadModel;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.ShareLinkDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 文件操作视图
 */

public class FileOperateView extends FrameLayout implements View.OnClickListener {

    private Activity activity;
    private LinearLayout downloadButton;
    private LinearLayout shareButton;
    private LinearLayout sendButton;
    private LinearLayout deleteButton;
    private ArcSummaryBean arcSummary;
    private OnDismissListener dismissListener;

    private ArcDownloadModel fileModel;

    /**
     * The bar starts hidden and becomes visible through show.
     */
    public FileOperateView(Activity activity, ArcSummaryBean arcSummary) {
        super(activity, null, 0);
        this.activity = activity;
        this.arcSummary = arcSummary;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.layout_image_bottom_file_operate, this);
        downloadButton = (LinearLayout) itemView.findViewById(R.id.tv_download);
        shareButton = (LinearLayout) itemView.findViewById(R.id.tv_share);
        sendButton = (LinearLayout) itemView.findViewById(R.id.tv_send);
        deleteButton = (LinearLayout) itemView.findViewById(R.id.tv_delete);
        // Makes the bar at least as wide as the screen in pixels.
        itemView.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels);

        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        this.setVisibility(GONE);
        fileModel = new ArcDownloadModel();
    }

    @Override
    public void onClick(View view) {
        operate(view);
    }

    /**
     * The permission check is asynchronous, so the action runs later in the callback. On a network
     * error only a toast appears and the bar stays visible, because hide is reached only through
     * dispatchClick.
     */
    private void operate(final View view) {
        fileModel.checkArcAuthority(arcSummary, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo(FileOperateView.this.activity.getString(R.string.net_broken));
            }

            @Override
            public void onResponse(String body, int id) {
                Result result = new Gson().fromJson(body, Result.class);
                // Both checks must pass; for example, code 200 with a false result still leads to
                // the read-only notice.
                if (result.code == 200 && result.result) {
                    dispatchClick(view);
                } else {
                    showReadOnlyTip();
                }
            }
        });
    }


    /**
     * 显示只读文件提示对话框
     */
    private void showReadOnlyTip() {
        TextReminderDialog dialog = new TextReminderDialog(activity);
        dialog.setText("抱歉！当前文件你为只读权限，不能进行操作");
        dialog.show();
    }

    /**
     * Picks the action from the tapped view's id. An id other than the four buttons runs no action
     * but still hides the bar.
     */
    private void dispatchClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_delete: {
                confirmDelete();
            }
            break;
            case R.id.tv_download: {
                openFile();
            }
            break;
            case R.id.tv_send: {
                sendToContacts();
            }
            break; case R.id.tv_share: {
                showShareDialog();
            }
            break;
        }
        // Hides right after the action starts, while any dialog the action opened stays on screen.
        hide();
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    /**
     * 打开文件
     */
    private void openFile() {
        TransferManager.getInstance().startArcDownload(this.getContext(), getMyFile());
    }

    /**
     * 显示分享link对话框
     */
    private void showShareDialog() {
        ShareLinkDialog dialog = new ShareLinkDialog(activity, getMyFile());
        dialog.show();
    }

    /**
     * 转发文件到联系人
     */
    private void sendToContacts() {
        // Passes a one-element list holding the current file and all contacts except the user to
        // the contact chooser; the numeric arguments are passed as they stand.
        ContactsGroupChoseActivity.startSendArcs(activity, 4, 2,
                143, activity.getString(R.string.send_file), getMyFile(), null, (ArrayList)
                        ContactManager.getInstance().getContactsWithoutSelf());
    }

    /**
     * 确认删除操作
     */
    private void confirmDelete() {
        TextReminderDialog dialog = new TextReminderDialog(activity,
                activity.getString(R.string.confirm_file_delete), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The list is rebuilt from arcSummary when the user confirms, so a null summary
                // sends an empty id array.
                deleteFiles(getMyFile());
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 删除文档后刷新列表
     */
    public void deleteFiles(List<ArcSummaryBean> files) {
        // A network error and a rejected reply show the same failure message, formatted with the
        // delete label.
        HttpRequest request = new HttpRequest("http://services.docs.example/tc/knowledgeService/deleteArcById", buildIdsJson(files), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo(String.format(Locale.getDefault(), activity.getString(R.string.operate_fail_by_net) ,activity.getString(R.string.delete)));
            }

            @Override
            public void onResponse(String body, int id) {
                Gson gson = new Gson();
                Result result = gson.fromJson(body, Result.class);
                if (result.code == 200 && result.result) {
                    onDeleteSuccess();
                } else {
                    ToastHelper.showToastInfo(String.format(Locale.getDefault(), activity.getString(R.string.operate_fail_by_net), activity.getString(R.string.delete)));
                }
            }
        });
        // The account id is added as the proxy user token before the request is executed.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private void onDeleteSuccess() {
        ToastHelper.showToastMessage(activity.getString(R.string.delete_success));
        // The parent folder id, not the file id, fills both event arguments; the host activity is
        // finished afterwards.
        String arcId = String.valueOf(arcSummary.parentId);
        EventBus.getDefault().post(new FileOperateEvent(arcId, arcId));
        activity.finish();
    }


    /**
     * 获取当前文件的临时list
     */
    private ArrayList<ArcSummaryBean> getMyFile(){
        // Builds a new list on each call. A null summary gives an empty list.
        ArrayList<ArcSummaryBean> list = new ArrayList<>();
        if (arcSummary != null){
            list.add(arcSummary);
        }
        return list;
    }

    /**
     * 构建请求所需要的Json
     *
     * @return JSON: [arcId1, arcId2, ...]
     */
    protected String buildIdsJson(List<ArcSummaryBean> files) {
        // Adds each file's id in list order, so two files give a two-element array; a null or
        // empty list gives "[]".
        JsonArray jsonArray = new JsonArray();
        if (files != null) {
            for (ArcSummaryBean arcSummary : files) {
                jsonArray.add(arcSummary.id);
            }
        }
        return new GsonBuilder().create().toJson(jsonArray);
    }

    /**
     * 关闭回调接口
     */
    public interface OnDismissListener {
        /**
         * 文件操作视图隐藏时的回调
         */
        void onDismiss();
    }

    /**
     * 设置关闭回调
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
