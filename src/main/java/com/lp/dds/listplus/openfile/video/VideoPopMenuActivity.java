/*
 * Shows a popup menu of download, share, send and delete actions for the one video file passed in
 * the launch intent, then closes with a short fade once the chosen action ends. The menu is built
 * and shown 96 ms after onCreate, anchored to the menu container. The operated flag links the menu
 * to the dialogs that follow it. Share and delete set the flag, so dismissing the menu leaves the
 * activity open and the dialog's own dismiss listener closes it instead. Delete posts to one of
 * two endpoints chosen by the file's task id, then refreshes the parent folder and broadcasts the
 * deleted id.
 */
package com.lp.dds.listplus.openfile.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.network.okhttp.callback.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoPopMenuActivity extends BaseActivity3 {

    private FrameLayout menuContainer;
    /**
     * True once share or delete has been picked, so the menu's dismiss listener does not finish
     * the activity while that action's dialog is still showing.
     */
    private boolean operated;

    /**
     * Puts the file under "arc_summary_bean", the same key onCreate reads back with
     * getParcelableExtra.
     */
    public static void start(Context context, ArcSummaryBean file) {
        Intent intent = new Intent(context, VideoPopMenuActivity.class);
        intent.putExtra("arc_summary_bean", file);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pop_menu);
        ArcSummaryBean arcSummaryBean = getIntent().getParcelableExtra("arc_summary_bean");
        // The single file is wrapped in a one-element list because every action takes a list;
        // deleteFiles only ever uses element 0.
        ArrayList<ArcSummaryBean> files = new ArrayList<>(1);
        files.add(arcSummaryBean);
        menuContainer = (FrameLayout) findView(R.id.video_menu_content);
        // The popup is created from a runnable posted to the root view's handler, so it is
        // anchored to menuContainer only after a 96 ms delay.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupMenu popupMenu = new PopupMenu(VideoPopMenuActivity.this, menuContainer);
                popupMenu.inflate(R.menu.open_video_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mediacontroller_menu_download:
                                // Download leaves operated false, so the dismiss that follows the
                                // click finishes the activity.
                                DocumentManager.getInstance().download(VideoPopMenuActivity.this, files);
                                break;
                            case R.id.mediacontroller_menu_share:
                                // Set before the dialog opens so the menu dismissing does not
                                // close the activity beneath the share dialog.
                                operated = true;
                                showShareDialog((List) files);
                                break;
                            case R.id.mediacontroller_menu_send:
                                // operated stays false here; sendToContacts finishes the activity
                                // itself, and the menu dismiss then calls finishWithTransition as
                                // well.
                                sendToContacts(files);
                                break;
                            case R.id.mediacontroller_menu_delete:
                                operated = true;
                                confirmDelete(files);
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // Runs on any dismissal, including back press or a touch outside the menu,
                        // so leaving without an action closes the activity.
                        if (!operated) finishWithTransition();
                    }
                });
                popupMenu.show();
            }
        }, 96);
    }

    /**
     * Finishes with no enter animation for the screen below and a short fade out for this one.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.fade_out_short);
    }

    private void showShareDialog(List<ArcSummaryBean> files) {
        ShareDialog shareDialog = new ShareDialog(this, files);
        shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onShareComplete() {
                finishWithTransition();
            }
        });
        // The dismiss listener closes the activity whether or not sharing completed, so cancelling
        // the share dialog also ends the screen.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithTransition();
            }
        });
        shareDialog.show();
    }

    private void sendToContacts(ArrayList<ArcSummaryBean> files) {
        Bundle bundle = new Bundle();
        // Passes operation type 1 and the file list as extras for ContactsChoseActivity.
        bundle.putInt("operate_type", 1);
        bundle.putParcelableArrayList("operate_files", files);
        startActivity(new Intent(this, ContactsChoseActivity.class).putExtras(bundle));
        // This activity closes right after launching the contacts screen, so no result comes back
        // here.
        finishWithTransition();
    }

    private void confirmDelete(ArrayList<ArcSummaryBean> files) {
        // Cancel does nothing itself; the dismiss listener below closes the activity whenever the
        // dialog goes away.
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, getString(R.string.confirm_file_delete), new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteFiles(files);
            }
        }, new ConfirmDialog2.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithTransition();
            }
        });
        confirmDialog.show();
    }

    private void deleteFiles(ArrayList<ArcSummaryBean> files) {
        final ArcSummaryBean file = files.get(0);
        // A positive taskId selects the task service delete; otherwise the knowledge service
        // delete by id is used, so a file with taskId 0 goes to deleteArcById.
        String url = "https" + (file.taskId > 0 ? "://services.fileshare.example/tc/taskService/deleteTaskArc" : "://services.fileshare.example/tc/knowledgeService/deleteArcById");
        // The request body carries only the file id; success and failure are reported through the
        // callback below.
        HttpRequest request = new HttpRequest(url, JsonUtil.createParams(file.id), new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showError(R.string.delete_file_failed_network);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = JsonUtil.getGson().fromJson(response, Result.class);
                // code is read from the JSON body, not from the HTTP status; any value other than
                // 200 counts as failure.
                if (result.code == 200) {
                    ToastUtils.showToast(R.string.delete_success);
                    // 更新对应目录文件列表
                    DocumentManager.getInstance().refreshFolder(file.parentId > 0 ? file.parentId : Long.parseLong("1"));
                    broadcastDeleted(file);
                } else {
                    // Shows the server's message when present, otherwise the generic network
                    // failure string.
                    ToastUtils.showError(result.message != null ? result.message : getString(R.string.delete_file_failed_network));
                }
            }
        });
        // The account id is added as proxyUserToken before execute sends the request.
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        request.execute();
    }

    /**
     * Broadcasts the deleted file's id under "arcId" with the default category, for receivers
     * registered on this action.
     */
    private void broadcastDeleted(ArcSummaryBean file) {
        Intent intent = new Intent();
        intent.setAction("com.lp.dds.listplus.document.BROADCAST_VIDEO_DELETED");
        intent.putExtra("arcId", file.id);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
