/*
 * Shows a popup menu for the single file passed in the intent, offering download, share, send and
 * delete, and finishes itself once the action is done. The menu is built in a delayed task
 * anchored to menuContainer. The actionTaken flag decides whether dismissing the menu closes the
 * activity: share and delete open dialogs, and those dialogs finish the activity when they close.
 * Deletion posts the file id to one of two endpoints, chosen by whether the file belongs to a
 * task. On success it refreshes transfer progress and broadcasts the deleted id.
 */
package com.lp.dds.listplus.ui.openfile.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.ShareLinkDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 视频预览进入文件的弹窗
 */
public class VideoPopMenuActivity extends BaseActivity {

    private FrameLayout menuContainer;
    /**
     * Set only for share and delete, whose dialogs take over finishing the activity once the menu
     * closes.
     */
    private boolean actionTaken;

    /**
     * The bean travels as a Parcelable extra under "arc_summary_bean", which onCreate reads back.
     */
    public static void start(Context context, ArcSummaryBean summaryBean) {
        Intent intent = new Intent(context, VideoPopMenuActivity.class);
        intent.putExtra("arc_summary_bean", summaryBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pop_menu);

        ArcSummaryBean summaryBean = getIntent().getParcelableExtra("arc_summary_bean");
        // Wrapped in a one-element list because the download, share, send and delete helpers all
        // take lists.
        final ArrayList<ArcSummaryBean> list = new ArrayList<>(1);
        list.add(summaryBean);

        menuContainer = (FrameLayout) findView(R.id.video_menu_content);

        // Posting runs the menu setup after onCreate has returned, with a 96 ms delay.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                PopupMenu popupMenu = new PopupMenu(VideoPopMenuActivity.this, menuContainer);
                popupMenu.inflate(R.menu.open_video_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mediacontroller_menu_download:
                                // Download and send leave actionTaken false, so closing the menu
                                // finishes the activity.
                                TransferManager.getInstance().startArcDownload(VideoPopMenuActivity.this, list);
                                break;
                            case R.id.mediacontroller_menu_share:
                                actionTaken = true;
                                showShareDialog(list);
                                break;
                            case R.id.mediacontroller_menu_send:
                                sendToContacts(list);
                                break;
                            case R.id.mediacontroller_menu_delete:
                                actionTaken = true;
                                confirmDelete(list);
                                break;
                        }
                        return false;
                    }
                });

                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // 如果没有打开分享或删除对话框，则菜单关闭时关闭界面
                        if (actionTaken) {
                            return;
                        }
                        // finishWithAnim is reached only when the menu closes without share or
                        // delete having been picked.
                        finishWithAnim();
                    }
                });
                popupMenu.show();
            }
        }, 96);
    }

    private void finishWithAnim() {
        // overridePendingTransition must come right after finish so the fade-out exit replaces the
        // default animation.
        finish();
        overridePendingTransition(0, R.anim.fade_out_short);
    }

    private void showShareDialog(List<ArcSummaryBean> list) {
        // Both a completed share and any dismissal of the dialog end the activity.
        ShareLinkDialog shareDialog = new ShareLinkDialog(this, list);
        shareDialog.setListener(new ShareLinkDialog.ShareListener() {
            @Override
            public void onShareDone() {
                finishWithAnim();
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 分享界面取消的时候，finish界面
                finishWithAnim();
            }
        });
        shareDialog.show();
    }

    /**
     * 发送文件
     */
    private void sendToContacts(ArrayList<ArcSummaryBean> arcs) {
        // Hands the single file and the contact list without the current user to the picker, then
        // finishes at once without waiting for a result.
        ContactsGroupChoseActivity.startSendArcs(VideoPopMenuActivity.this, 4, 2, 143, getString(R.string.send_file), arcs, null, (ArrayList) ContactManager.getInstance().getContactsWithoutSelf());
        finishWithAnim();
    }

    /**
     * 再次确认后删除文件
     */
    private void confirmDelete(final ArrayList<ArcSummaryBean> arcs) {
        // Confirming starts the delete request. Cancelling does nothing extra, because the dismiss
        // listener below finishes the activity in either case.
        TextReminderDialog dialog = new TextReminderDialog(this, getString(R.string.confirm_file_delete), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteArc(arcs);
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 对话框关闭的时候，直接finish界面
                finishWithAnim();
            }
        });
        dialog.show();
    }

    private void deleteArc(final ArrayList<ArcSummaryBean> arcs) {
        // Only the first element is used. The list built in onCreate always holds exactly one
        // item.
        final ArcSummaryBean bean = arcs.get(0);
        // 任务内文件与其他文件使用不同的删除接口
        String url =
            bean.taskId > 0 ?
                "https://api.example/tc/taskService/deleteTaskArc" :
                "https://api.example/tc/knowledgeService/deleteArcById";
        // The request body is the file id serialized by JsonUtils. The proxyUserToken parameter is
        // added before execute.
        HttpRequest request = new HttpRequest(url, JsonUtils.toJson(bean.id), new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.delete_file_failed_network);
            }

            @Override
            public void onResponse(String body, int id) {
                Result result = JsonUtils.getGson().fromJson(body, Result.class);
                if (result.code == 200) {
                    ToastHelper.showToastMessageRes(R.string.delete_success);
                    // Progress is refreshed for the parent folder id, or for 1 when parentId is
                    // not positive.
                    TransferManager.getInstance().notifyProgress(bean.parentId > 0 ? bean.parentId : Long.parseLong("1"));

                    broadcastDeleted(bean);
                } else {
                    // Shows the server's message, falling back to the network-failure string when
                    // the message is null.
                    ToastHelper.showToastInfo(result.message == null ? getString(R.string.delete_file_failed_network) : result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private void broadcastDeleted(ArcSummaryBean bean) {
        // Sends the deleted file's id under "arcId" with the default category, so any receiver
        // registered for this action can drop the item.
        Intent intent = new Intent("com.lp.dds.listplus.ui.document.BROADCAST_VIDEO_DELETED");
        intent.putExtra("arcId", bean.id);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
