/*
 * A bottom action bar that acts on the files currently selected in a FileListAdapter. Download,
 * share, send to contacts and delete run directly, while the more button opens an action sheet
 * with set-permission, move, copy and rename entries. setOperateData and setFileOperateListener
 * must both be called before the first click, because onClick checks the activity, adapter and
 * listener and throws if any is missing. setOperateData also picks the request model and
 * browseType from the adapter type, and browseType is passed to each screen this bar opens. Server
 * replies are parsed with Gson into Result objects, and outcomes are reported through
 * FileOperateListener.
 */
package com.lp.dds.listplus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.model.arc.ArcApiImpl;
import com.lp.dds.listplus.model.arc.ArcModel;
import com.lp.dds.listplus.model.arc.FileModel;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.view.CopyToActivity;
import com.lp.dds.listplus.ui.openfile.view.CopyToFolderBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.MovingAndSavingActivity;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;
import com.lp.dds.listplus.ui.project.permission.FilePermissionActivity;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ShareLinkDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.file.FileUtil;

/**
 * 项目文件夹 文件操作布局
 */

public class FileOperateLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The five tappable bar items, all wired to onClick in initViews; only moreLayout is handled
     * differently.
     */
    private LinearLayout downloadLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout sendLayout;
    private LinearLayout moreLayout;
    /**
     * Source of the selection: every action reads getSelectedBeans or getSelectedCount at the
     * moment it runs, not when the bar is set up.
     */
    private FileListAdapter adapter;

    private Activity activity;
    private FileOperateListener listener;
    private ArcSummaryBean summaryBean;
    /**
     * Its id becomes file_id for the moving screen that opens after the read-only warning is
     * confirmed.
     */
    private ArcFolderPage currentFolder;
    /**
     * Kept as a field so renameFile can dismiss the dialog once the server accepts the new name.
     */
    private EditDialog renameDialog;

    /**
     * 当前浏览类型 1：其余文件夹 2：项目文件夹
     */
    private int browseType;

    /**
     * Forwarded as task_id to MovingAndSavingActivity; it stays null unless setTaskIdAndTeamId was
     * called.
     */
    private String taskId;

    /**
     * 在项目文件夹中，是否是管理员
     */
    private boolean isAdmin;

    /**
     * Chosen by initModel and used for the delete and rename requests.
     */
    private FileModel model;

    public FileOperateLayout(Context context) {
        this(context, null);
    }

    public FileOperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the bar's views are inflated and wired as soon as it
     * is created.
     */
    public FileOperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Must run before any click; calling it again swaps the adapter and folder and builds a new
     * model.
     */
    public void setOperateData(Activity activity, FileListAdapter fileListAdapter, ArcFolderPage currentFolder) {
        this.activity = activity;
        adapter = fileListAdapter;
        this.currentFolder = currentFolder;
        initModel();
    }

    /**
     * A SelectableSummaryAdapter selects ArcApiImpl and browseType 2 (project folder, as the field
     * comment says); any other adapter, including null, selects ArcModel and browseType 1.
     */
    private void initModel() {
        if (adapter instanceof SelectableSummaryAdapter) {
            model = new ArcApiImpl(getContext());
            browseType = 2;
        } else {
            model = new ArcModel(getContext());
            browseType = 1;
        }
    }

    public void initViews() {
        // attachToRoot is true, so the returned view is this layout itself and findViewById
        // searches the inflated children under it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_file_operate, this, true);

        downloadLayout = (LinearLayout) view.findViewById(R.id.tv_download);
        shareLayout = (LinearLayout) view.findViewById(R.id.tv_share);
        sendLayout = (LinearLayout) view.findViewById(R.id.tv_send);
        deleteLayout = (LinearLayout) view.findViewById(R.id.tv_delete);
        moreLayout = (LinearLayout) view.findViewById(R.id.tv_more);

        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before any action so that missing setup fails at once with a RuntimeException
        // naming the missing piece.
        checkRequiredFields();
        if (v.getId() != R.id.tv_more) {
            handleClick(v);
        } else {
            showMoreMenu();
        }
    }

    private void checkAuthorityByType(ResultCallback2 callback) {
        // The ids of the selected files go as a JSON array request body, with the account id as
        // proxyUserToken; the caller's callback decides what to do with the reply.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAuthorityService/isAuthorityByType", toIdsJson(adapter.getSelectedBeans()), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("auType", "4");//文件 操作权限--复制移动
        request.execute();
    }

    private void handleClick(View v) {
        // Only these four ids trigger an action; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_download:
                download();
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_send:
                sendToContacts();
                break;
            case R.id.tv_delete:
                confirmDelete();
                break;
        }
    }

    private void download() {
        // Hands the selected beans to the transfer manager and notifies the listener right away,
        // without waiting for the downloads to finish.
        TransferManager.getInstance().startArcDownload(activity, this.adapter.getSelectedBeans());
        listener.onDownload();
    }


    /**
     * Shared by move and copy when the authority check fails: cancel clears the selection, and
     * confirm runs the caller's listener, which goes ahead with the operation anyway.
     */
    private void showReadOnlyDialog(TextReminderDialog.ConfirmListener listener) {
        new TextReminderDialog(activity, activity.getString(R.string.notify_have_read_only_file), listener,
                new TextReminderDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        adapter.clearSelection();
                    }
                }).show();
    }


    public void share() {
        ShareLinkDialog shareDialog = new ShareLinkDialog(activity, adapter.getSelectedBeans());
        // listener.onShare fires only when the dialog reports that sharing is done, not when it is
        // closed otherwise.
        shareDialog.setListener(new ShareLinkDialog.ShareListener() {
            @Override
            public void onShareDone() {
                listener.onShare();
            }
        });
        shareDialog.show();
    }

    private void sendToContacts() {
        // Opens the contact picker with the selected files and all contacts except the current
        // user; onSend fires as soon as the picker is started.
        ContactsGroupChoseActivity.startSendArcs(activity, 4, 2, 143, activity.getString(R.string.send_file), adapter.getSelectedBeans(), null, (ArrayList) ContactManager.getInstance().getContactsWithoutSelf());

        listener.onSend();
    }


    public void confirmDelete() {
        // With nothing selected no dialog appears; cancelling leaves the selection untouched.
        if (adapter.getSelectedCount() < 1) {
            return;
        }
        new TextReminderDialog(activity, activity.getString(R.string.confirm_file_delete), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The selection is read at confirm time, so changes made while the dialog is open
                // are included.
                ArrayList<ArcSummaryBean> list = adapter.getSelectedBeans();
                deleteFiles((List<ArcSummaryBean>) list);
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        }).show();
    }


    /**
     * A reply with code 200 and result true calls onDeleteSucceeded and leaves clearing the
     * selection to the listener. Code 403 shows a toast and clears the selection without notifying
     * the listener. Any other reply calls onDeleteFailed and clears the selection, while a network
     * error only calls onDeleteFailed.
     */
    public void deleteFiles(List<ArcSummaryBean> fileContents) {
        model.deleteArcs(fileContents, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onDeleteFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                Result result = gson.fromJson(response, Result.class);
                if (result.code == 200 && result.result) {
                    listener.onDeleteSucceeded();
                }else if(result.code == 403){
                    ToastHelper.showToastInfo(
                            getContext().getString(R.string.error_delete_file_other));
                    adapter.clearSelection();
                }else {
                    listener.onDeleteFailed();
                    adapter.clearSelection();
                }
            }
        });
    }

    /**
     * Entries are added in this order: set permission, move to, copy to, rename. Set permission
     * and rename need exactly one selected file, and move and copy are always present.
     */
    public void showMoreMenu() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(activity).build();

        if (adapter.getSelectedCount() == 1) {
            ArcSummaryBean summary = adapter.getSelectedBeans().get(0);
            // The creator id is turned into a string so it can be compared with
            // AppState.getAccount().
            String creatorId = String.valueOf(summary.creatorId);
            //项目文件夹中，管理员或者创建者可以看到设置权限
            if (browseType == 2) {
                // Set permission appears only in project folders, only for an admin (set through
                // setAdmin, false by default) or the file's creator, and only when atype is not 0.
                if ((isAdmin || AppState.getAccount().equals(creatorId)) && summary.atype != 0) {
                    dialog.addItem(activity.getString(R.string.set_permission), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The network is checked before opening the permission screen;
                            // offline, only a toast is shown and the listener is not told.
                            if (NetworkUtils2.isNetworkAvailable(activity)) {
                                FilePermissionActivity.start(activity, null, String.valueOf(summary.id));
                                listener.onOperated();
                            } else {
                                ToastHelper.showToastInfo(activity.getString(R.string.error_network));
                            }
                        }
                    });
                }
            }
        }

        dialog.addItem(activity.getString(R.string.move_to), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                // A passing authority check opens the folder browser, rooted at the application's
                // summary, for choosing a destination. A failing check shows the read-only
                // warning, and confirming it opens MovingAndSavingActivity with operate_type 3 and
                // the current folder's id. A network error only shows a toast.
                checkAuthorityByType(new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfo(activity.getString(R.string.net_broken));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(response, Result.class);
                        if (result.code == 200 && result.result) {
                            openCopyToFolderBrowse(MyApplication.getInstance().getSummary(), adapter.getSelectedBeans());
                            listener.onOperated();
                        } else {
                            showReadOnlyDialog(new TextReminderDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    startMovingActivity(adapter.getSelectedBeans(), 3, currentFolder.id);
                                    listener.onOperated();
                                }
                            });
                        }
                    }
                });
            }
        });

        dialog.addItem(activity.getString(R.string.copy_to), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                // Both outcomes end in startCopyActivity; a failed check only adds the read-only
                // warning before it, and cancelling that warning clears the selection.
                checkAuthorityByType(new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfo(activity.getString(R.string.net_broken));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(response, Result.class);
                        if (result.code == 200 && result.result) {
                            startCopyActivity(adapter.getSelectedBeans());
                            listener.onOperated();
                        } else {
                            showReadOnlyDialog(new TextReminderDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                    startCopyActivity(adapter.getSelectedBeans());
                                    listener.onOperated();
                                }
                            });
                        }
                    }
                });
            }

        });


        if (adapter.getSelectedCount() == 1) {
            // The adapter supplies the single selected position, which renameFile later hands back
            // through onRenamed so the caller can update that row. onOperated fires as soon as the
            // dialog is shown, before any rename happens.
            dialog.addItem(activity.getString(R.string.rename), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (NetworkUtils2.isNetworkAvailable(activity)) {
                        int position = adapter.getSingleSelectedPosition();
                        ArcSummaryBean summary = adapter.getSelectedBeans().get(0);
                        showRenameDialog(summary, position);
                        listener.onOperated();
                    } else {
                        ToastHelper.showToastInfo(activity.getString(R.string.error_network));
                    }
                }
            });
        }

        dialog.show();
    }


    /**
     * The chosen destination comes back to the activity's onActivityResult under request code 106.
     * The name entry is a format template with one %1$s placeholder, and browse_type tells the
     * browser which kind of folder it is in.
     */
    private void openCopyToFolderBrowse(ArcSummaryBean summary, ArrayList<ArcSummaryBean> selectedFiles) {

        Intent intent = new Intent(activity, CopyToFolderBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(summary.id));
        bundle.putString("task_id", String.valueOf(summary.taskId));
        bundle.putString("folder_name", String.valueOf(summary.title));
        bundle.putParcelableArrayList("operate_files", selectedFiles);
        bundle.putInt("copy_to_type", 18);
        bundle.putInt("browse_type", browseType);
        bundle.putString("name", "移动（%1$s）个");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 106);
    }

    public void showRenameDialog(ArcSummaryBean summary, int position) {
        // When atype is 0 the whole title is edited and no extension is kept; otherwise only the
        // base name is edited and the extension is added back on success. Example: "report.pdf"
        // opens as "report", and typing "summary" renames it to "summary.pdf".
        String oldName = summary.atype == 0 ? summary.title : FileUtil.getNameWithoutExtension(summary.title);
        String oldEx = summary.atype == 0 ? "" : FileUtil.getExtension(summary.title);

        renameDialog = new EditDialog(activity, activity.getString(R.string.rename), oldName, true,
                new EditDialog.EditConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty names and names with special characters only show a toast; this
                        // code dismisses the dialog only after renameFile succeeds.
                        if (TextUtils.isEmpty(content)) {
                            ToastHelper.showToastInfo(activity.getString(R.string.folder_name_can_not_empty));
                        } else if (!TextUtils.isEmpty(content) && TextUtil.containsSpecialChars(content)) {
                            ToastHelper.showToastInfo(activity.getString(R.string.can_not_have_special_char));
                        } else {
                            renameFile(String.valueOf(summary.id), String.valueOf(summary.parentId), content, oldEx, position);
                        }
                    }
                },
                new EditDialog.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });

        renameDialog.show();
    }

    /**
     * move is stored as operate_type, and the same activity and bundle are used whatever its
     * value.
     */
    private void startMovingActivity(ArrayList<ArcSummaryBean> selectedFiles, int move, String fileId) {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putString("file_id", fileId);
        bundle.putInt("operate_type", move);
        bundle.putInt("browse_type", browseType);
        bundle.putString("task_id", taskId);
        bundle.putParcelableArrayList("operate_files", selectedFiles);

        if (move == 3) {
            intent = new Intent(activity, MovingAndSavingActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, MovingAndSavingActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * The copy screen receives only the selected files and the browse type; the destination is
     * picked there.
     */
    private void startCopyActivity(ArrayList<ArcSummaryBean> selectedFiles) {

        Intent intent = new Intent(activity, CopyToActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_files", selectedFiles);
        bundle.putInt("browse_type", browseType);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }


    /**
     * atype receives the extension kept by showRenameDialog, which is empty for atype 0 items, and
     * it is appended after a dot only when it is not empty. Success is code 200 with result true
     * and no data.state, or code 200 with data.state "success". Any other reply passes
     * data.message to onError, or the top-level message when data is null. A network error calls
     * onRenameFailed and leaves the dialog open.
     */
    public void renameFile(String fileId, String fileFolderId, String name, String atype, int position) {
        model.updateArcTitle(fileId, fileFolderId, name, atype, position, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onRenameFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                Result<ResultData> result = gson.fromJson(response, new TypeToken<Result<ResultData>>() {
                }.getType());
                if (result.code == 200 && result.result && result.data.state == null) {
                    renameDialog.dismiss();
                    if (!TextUtils.isEmpty(atype)) {
                        listener.onRenamed(position, name + "." + atype);
                    } else {
                        listener.onRenamed(position, name);
                    }
                } else if (result.code == 200 && "success".equals(result.data.state)) {
                    renameDialog.dismiss();
                    if (!TextUtils.isEmpty(atype)) {
                        listener.onRenamed(position, name + "." + atype);
                    } else {
                        listener.onRenamed(position, name);
                    }
                } else {
                    if (null != result.data) {
                        listener.onError(result.data.message);
                    } else {
                        listener.onError(result.message);
                    }
                }
            }
        });
    }


    /**
     * A null list gives "[]"; two files with numeric ids 5 and 9 give "[5,9]".
     */
    private String toIdsJson(List<ArcSummaryBean> fileList) {
        JsonArray jsonArray = new JsonArray();
        if (fileList != null) {
            for (ArcSummaryBean summary : fileList) {
                jsonArray.add(summary.id);
            }
        }
        return new GsonBuilder().create().toJson(jsonArray);
    }


    /**
     * Stores only the task id, which is used as task_id when moving.
     */
    public void setTaskIdAndTeamId(String taskId) {
        this.taskId = taskId;
    }

    public void setArcSummaryBean(ArcSummaryBean summaryBean) {
        this.summaryBean = summaryBean;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Checks the listener, then the activity, then the adapter; the first one missing throws, so
     * the message names only that one.
     */
    private void checkRequiredFields() {
        if (listener == null) {
            throw new RuntimeException("FileOperateListener can't null");
        }
        if (activity == null) {
            throw new RuntimeException("Context can't null");
        }
        if (adapter == null) {
            throw new RuntimeException("Adapter can't null");
        }
    }

    public void setFileOperateListener(FileOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Every method is called from this bar's click handlers or request callbacks. onOperated
     * covers the set-permission, move, copy and rename entries, and onError carries the server's
     * message for a rejected rename.
     */
    public interface FileOperateListener {
        void onDownload();

        void onShare();

        void onSend();

        /**
         * 删除文件监听事件
         */
        void onDeleteSucceeded();

        void onDeleteFailed();

        void onOperated();

        void onRenamed(int position, String fileName);

        void onRenameFailed();

        void onError(String error);
    }
}
