/*
 * Hosts a form for entering one accounting record on a task: an amount, a date, participants, a
 * remark and up to ten attachments. When the view is set up it asks the server for a temporary
 * record and keeps the returned id in tempAccountId. Attachment uploads and the final submit both
 * use that id, so both depend on that reply having arrived. Attachments come from the album,
 * camera, local files, or project and cloud file browsers through onActivityResult. They are
 * listed in the recycler and handed to AccountAttachmentPresenter, whose ArcSummaryView callbacks
 * update each row. Participants arrive as a ParticipantIds event, and a SelectedIndex event with
 * index 3 validates the form and posts the record.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CloudFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ProjectFileBrowseActivity;
import com.lp.dds.listplus.ui.mine.adapter.UploadAttachmentAdapter;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.ParticipantIds;
import com.lp.dds.listplus.ui.project.accounting.model.SelectedIndex;
import com.lp.dds.listplus.ui.project.accounting.presenter.AccountAttachmentPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.activity.SelectedMemberActivity;
import com.lp.dds.listplus.ui.project.accounting.view.ArcSummaryView;
import com.lp.dds.listplus.ui.project.accounting.view.filter.DecimalInputFilter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.MemberAvatarsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.common.util.sys.DateTimeUtils;
import uikit.common.util.sys.NetworkUtil;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class RecordTotalFragment extends BaseMvpFragment implements ArcSummaryView {

    @BindView(R.id.rl_container_accounting_person)
    RelativeLayout mRelativePerson;

    @BindView(R.id.rl_accounting_time)
    RelativeLayout mRelativeTime;

    @BindView(R.id.img_managers)
    MemberAvatarsView mImgManagersAvatars;

    @BindView(R.id.rv_recycler)
    RecyclerView mAttachmentRecycler;

    @BindView(R.id.tv_time)
    TextView mTextTime;

    @BindView(R.id.et_expenditure_price)
    EditText mEditMoney;

    @BindView(R.id.et_remark)
    EditText mEditRemark;

    @BindView(R.id.iv_local_slices)
    ImageView mLocalSlices;

    @BindView(R.id.iv_online_slices)
    ImageView mOnlineSlices;

    /**
     * Created on the first refreshAttachmentList call and null until then, which canAddAttachment
     * and getRemainingAttachmentCount treat as zero rows.
     */
    private UploadAttachmentAdapter attachmentAdapter;

    private String taskId;

    private TaskBO taskBo;

    /**
     * Set only by a successful createTempAccountRecord reply and null before it; used as the owner
     * id for attachment uploads and as the id of the submitted record.
     */
    private String tempAccountId;

    /**
     * User ids from the latest ParticipantIds event; null if none arrived, and then the submitted
     * record carries null participants.
     */
    private long[] memberIds;
    private boolean membersSelected = false;
    /**
     * Captured once when the fragment is created; its time is the latest date the picker allows
     * and the day the picker opens on.
     */
    private Calendar mCalendar = DateTimeUtils.getCalendar();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_total;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAccountingPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Either argument may be null; a null one is left out of the bundle, so handleArguments reads
     * null for it.
     */
    public static RecordTotalFragment newInstance(String taskId, TaskBO taskBO) {
        Bundle args = new Bundle();
        if (taskId != null) {
            args.putString("task_id", taskId);
        }
        if (taskBO != null) {
            args.putParcelable("taskBo", taskBO);
        }
        RecordTotalFragment fragment = new RecordTotalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle bundle) {
        // The request runs asynchronously, so tempAccountId stays null until its reply is handled.
        this.createTempAccountRecord(this.taskId, "T00005");
        // Limits the amount field through DecimalInputFilter set to two decimal places.
        mEditMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});
        //设置当前日期
        mTextTime.setText(DateTimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /**
     * 创建一个临时账目，传回来一个账目的Id 用于创建附件关联
     */
    public void createTempAccountRecord(String taskId,String strType){
        // Stores the id only on a 200 reply whose data holds an account record; any other reply or
        // a network error shows a toast and leaves tempAccountId unchanged.
        HttpRequest httpRequest = new HttpRequest("https://api.example/tc/taskAccountService/saveTempAccountRecord", new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, AccountSummary.class);
                if (resultNormal.code==200 && resultNormal.data !=null&& ((AccountSummary) resultNormal.data).getAccountRecordBean() !=null){
                    tempAccountId = ((AccountSummary) resultNormal.getData()).getAccountRecordBean().getId();
                }else{
                    ToastHelper.showToastInfo("创建临时账目失败");
                }
            }

            @Override
            public void onError(Call call,Exception e, int id) {
                ToastHelper.showToastInfo("创建临时账目失败");
            }
        });
        // The current account id is sent as proxyUserToken, as in submitAccountRecord.
        httpRequest.addParam("proxyUserToken",MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId",taskId);
        httpRequest.addParam("strType",strType);
        httpRequest.execute();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Either value is null when newInstance was given null for it.
        this.taskId = bundle.getString("task_id");
        this.taskBo = bundle.getParcelable("taskBo");
    }


    @OnClick({R.id.iv_local_slices, R.id.rl_accounting_time, R.id.iv_online_slices, R.id.rl_container_accounting_person})
    public void onClick(View view) {
        // Both attachment buttons check the ten-row limit before opening a picker. The person row
        // starts SelectedMemberActivity without asking for a result, so no member choice is
        // handled in onActivityResult; members are taken in only by the ParticipantIds subscriber.
        switch (view.getId()) {
            case R.id.iv_local_slices:
                if (canAddAttachment()) {
                    showImageSourceDialog();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.iv_online_slices:
                if(this.canAddAttachment()) {
                    this.showCloudOrProjectFilePicker();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.rl_accounting_time:
                showDatePicker(false);
                break;
            case R.id.rl_container_accounting_person:
                // 跳转到记账人选择页面
                Bundle bundle = new Bundle();
                bundle.putParcelable("taskBo", taskBo);
                openActivity(SelectedMemberActivity.class, bundle);
                break;
        }
    }


    private void showDatePicker(boolean isStartTime) {

        // Picking a day writes it into mTextTime and closes the dialog at once; there is no
        // confirm step.
        final Dialog dialog = new AppCompatDialog(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.view_dialog_date_picker, null);

        DatePicker mDatePicker = dialogView.findViewById(R.id.datePicker);
        // Days after mCalendar's time cannot be chosen, and the picker opens on that same day.
        mDatePicker.setMaxDate(mCalendar.getTimeInMillis());
        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), (datePicker, year, month, dayOfMonth) -> {
                    String needTime = DateTimeUtils.formatDate(year, month, dayOfMonth);
                    RecordTotalFragment.this.mTextTime.setText(needTime);
                    dialog.dismiss();
                });

        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * 选择记账人后更新成员
     *
     * @param invite 所选成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ParticipantIds invite) {
        // Replaces any earlier selection rather than merging with it; it runs on the main thread
        // because it updates the avatar view.
        memberIds = invite.getUserIds();
        this.mImgManagersAvatars.setAvatarResources(invite.getAttachmentIds());
        membersSelected = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedIndex event) {
        // Only index 3 triggers validation and submit; any other index is ignored.
        if (event.getIndex() == 3) {
            // 检验参数
            if (TextUtils.isEmpty(mEditMoney.getText().toString()) || Double.valueOf(mEditMoney.getText().toString()) == 0) {
                ToastHelper.showToast(getActivity(), "金额不能为空");
                return;
            } else if (mEditMoney.getText().toString().contains(".")) {
                // With a point, the integer part may have at most ten digits and the whole text at
                // most thirteen characters. For example 1234567890.12 passes (point at index 10,
                // length 13), while 12345678901.5 fails because its point is at index 11.
                if (mEditMoney.getText().toString().indexOf('.') > 10 || mEditMoney.getText().toString().length() > 13) {
                    ToastHelper.showToast(getActivity(), "金额过大");
                    return;
                }
            }else {
                // Without a point, ten digits such as 9999999999 is the largest accepted amount;
                // eleven characters fail.
                if (mEditMoney.getText().toString().length() > 10) {
                    ToastHelper.showToast(getActivity(), "金额过大");
                    return;
                }
            }

            // initView fills this with today's date, so the check fails only if that text has been
            // cleared.
            if (TextUtils.isEmpty(mTextTime.getText().toString())) {
                ToastHelper.showToast(getActivity(), "时间不能为空哦");
                return;
            }

            // 组装数据
            AccountSummary.AccountRecord accountRecord = new AccountSummary.AccountRecord();
            // Reuses the temporary record's id, so attachments uploaded against tempAccountId
            // belong to the record being submitted.
            accountRecord.setId(this.tempAccountId);
            accountRecord.setRecordType("T00005");
            accountRecord.setTaskId(this.taskId);
            accountRecord.setAccountMoney(Double.parseDouble(mEditMoney.getText().toString()));
            accountRecord.setAccountDate(mTextTime.getText().toString()+"T10:47:42.937+0800");
            // Null when no members were picked.
            accountRecord.setParticipants(this.memberIds);

            // An empty remark is left unset rather than sent as an empty string.
            if(!TextUtils.isEmpty(mEditRemark.getText().toString())){
                accountRecord.setRemarks(mEditRemark.getText().toString());
            }

            submitAccountRecord(accountRecord);
        }
    }

    /**
     * 提交
     */
    public void submitAccountRecord(AccountSummary.AccountRecord record) {
        // The loading indicator is dismissed on every outcome: error, rejected reply or success.
        showLoading("创建中...");
        // The record is sent as a JSON body, and the token is added as a separate parameter.
        String json = JsonUtils.getGson().toJson(record);
        HttpRequest httpRequest = new HttpRequest("https://api.example/tc/taskAccountService/updateAccountRecord", json, new ResultCallback2() {
            @Override
            public void onError(Call call ,Exception e, int id) {
                dismissLoading();
                ToastHelper.showToastInfo("提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, Object.class);
                // Success needs a 200 code and non-null data; the host activity is then finished
                // and FoldState(true) is posted to EventBus subscribers.
                if (resultNormal.code==200 && resultNormal.data!=null){
                    setMenuVisibility(false);
                    dismissLoading();
                    getActivity().finish();
                    EventBus.getDefault().post(new FoldState(true));
                } else {
                    dismissLoading();
                    ToastHelper.showToastInfo("提交失败");
                }
            }
        });
        httpRequest.addParam("proxyUserToken",MyApplication.getInstance().getAccountId());
        httpRequest.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored. The request codes match the launches below: 107 album,
        // 108 camera, 209 local files, 208 project files, 207 cloud files.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 107: // 从手机相册选择
                    addAttachments(photosToAttachments(PhotoInfoParser.fromIntent(data)));
                    break;
                case 108:// 拍照
                    // The camera result carries the saved image's path under file_path and yields
                    // exactly one attachment.
                    addAttachments(fileToAttachments(new File(data.getStringExtra("file_path"))));
                    break;
                // Online selections go straight to the presenter with tempAccountId, and no rows
                // are added here first.
                case 207:
                case 208:
                    ArrayList<ArcSummaryBean> selectedFiles = data.getParcelableArrayListExtra("operate_files");
                    ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempAccountId, true, selectedFiles);
                    break;
                case 209:
                    addAttachments(localFilesToAttachments(data.getParcelableArrayListExtra("file_path")));
                    break;
                // Handled like 207 and 208, but the list is read from a different extra key.
                case 214:
                    ArrayList<ArcSummaryBean> projectFiles = data.getParcelableArrayListExtra("selected_project_files");
                    ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempAccountId, true, projectFiles);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each new attachment takes its own hashCode as a local id, which keys its row during upload
     * until onAttachmentUpdated swaps in the server id. A null or empty list yields an empty list.
     */
    private List<UploadAttachmentInfo> photosToAttachments(List<PhotoInfo> photos) {
        List<UploadAttachmentInfo> attachments = new ArrayList();
        UploadAttachmentInfo attachment;
        if (photos != null && photos.size() > 0) {
            for (PhotoInfo photo : photos) {
                attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(attachment.hashCode());
                attachment.setFile(new File(photo.getAbsolutePath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Wraps the single camera file in the same waiting-to-upload form as the photos.
     */
    private List<UploadAttachmentInfo> fileToAttachments(File file) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>(1);
        UploadAttachmentInfo attachment = new UploadAttachmentInfo();
        attachment.setAttachmentId(attachment.hashCode());
        attachment.setFile(file);
        attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
        attachments.add(attachment);
        return attachments;
    }

    /**
     * Same conversion as photosToAttachments, but builds each file from the FileItem's path.
     */
    private List<UploadAttachmentInfo> localFilesToAttachments(List<FileItem> localFiles) {
        List<UploadAttachmentInfo> attachments = new ArrayList();
        UploadAttachmentInfo attachment;
        if (localFiles != null && localFiles.size() > 0) {
            for (FileItem fileItem : localFiles) {
                attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(attachment.hashCode());
                attachment.setFile(new File(fileItem.getPath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Server items keep their server id, use the title as the file name and start as
     * UPLOAD_SUCCESS.
     */
    private List<UploadAttachmentInfo> cloudFilesToAttachments(List<ArcSummaryBean> operateFiles) {
        List<UploadAttachmentInfo> attachments = new ArrayList();
        UploadAttachmentInfo attachment;
        if (operateFiles != null && operateFiles.size() > 0) {
            for (ArcSummaryBean operateFile : operateFiles) {
                attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(operateFile.id);
                attachment.setFile(new File(operateFile.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Without a network nothing is listed or queued. Otherwise the rows appear at once and the
     * upload starts one second later on the fragment's handler. tempAccountId is read when that
     * runnable runs, not when the files were added.
     */
    private void addAttachments(final List<UploadAttachmentInfo> attachments) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshAttachmentList(attachments);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AccountAttachmentPresenter) presenter).
                            uploadAttachments(tempAccountId, false,true, attachments);
                }
            }, 1000l);
        } else {
            ToastHelper.showToastInfoRes(R.string.add_attachment_fail_by_network);
        }
    }

    /**
     * The first call builds the adapter from this list and sets up the recycler; later calls
     * append. A row's delete action is passed to the presenter's onAttachmentClicked together with
     * its position.
     */
    private void refreshAttachmentList(List<UploadAttachmentInfo> attachments) {
        if (attachmentAdapter == null) {
            attachmentAdapter = new UploadAttachmentAdapter(attachments, getActivity());
            attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                @Override
                public void onDelete(UploadAttachmentInfo attachment, int position) {
                    ((AccountAttachmentPresenter) presenter).onAttachmentClicked(attachment, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        } else {
            attachmentAdapter.addData(attachments);
        }
    }

    @Override
    public void onAttachmentStatusChanged(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        setAttachmentStatus(attachmentId, status, speed);
    }

    @Override
    public void onAttachmentDeleted(long attachmentId) {
        setAttachmentStatus(attachmentId, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    /**
     * Finds the row by its local id, swaps in the server id and title, and marks it uploaded; only
     * the first match changes. attachmentAdapter must already exist, which holds once any row has
     * been added.
     */
    @Override
    public void onAttachmentUpdated(long attachmentId, ArcSummaryBean operateFile) {
        List<UploadAttachmentInfo> attachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo attachment : attachments) {
            if (attachment.getAttachmentId() == attachmentId) {
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                attachment.setAttachmentId(operateFile.id);
                attachment.setFile(new File(operateFile.title));
                attachmentAdapter.notifyItemChanged(attachments.indexOf(attachment));
                break;
            }
        }
    }

    /**
     * Changes and redraws only the first row with this id; an unknown id changes nothing.
     * attachmentAdapter must be non-null here.
     */
    private void setAttachmentStatus(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        List<UploadAttachmentInfo> attachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo attachment : attachments) {
            if (attachment.getAttachmentId() == attachmentId) {
                attachment.setStatus(status);
                attachment.setSpeed(speed);
                attachmentAdapter.notifyItemChanged(attachments.indexOf(attachment));
                break;
            }
        }
    }

    @Override
    public void removeAttachment(int position) {
        attachmentAdapter.removeItemAndRebind(position);
    }

    /**
     * Builds rows from the server items, keeping their ids and titles, and appends them through
     * refreshAttachmentList.
     */
    @Override
    public void showArcSummaries(List<ArcSummaryBean> operateFileBeans) {
        List<UploadAttachmentInfo> attachments = new ArrayList();
        UploadAttachmentInfo attachment;
        if (operateFileBeans != null && operateFileBeans.size() > 0) {
            for (ArcSummaryBean operateFile : operateFileBeans) {
                attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(operateFile.id);
                attachment.setFile(new File(operateFile.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                attachments.add(attachment);
            }
        }
        refreshAttachmentList(attachments);
    }

    @Override
    public void showAttachments(List<ArcSummaryBean> arcSummaryBeans) {
        refreshAttachmentList(cloudFilesToAttachments(arcSummaryBeans));
    }

    private void showImageSourceDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getActivity()).build();
        // The number of free slots; with three rows already listed, size is 7.
        int size = getRemainingAttachmentCount();
        int selectCount = Math.min(size, 10);
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", size);
        dialog.addItem(getString(R.string.picker_image_folder),
                ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The album option may select up to selectCount photos, while the camera
                        // option below passes a count of one.
                        PickImageActivity.start(RecordTotalFragment.this,
                                107,
                                1,
                                new MediaPicker.PickerConfig().MAX_PHOTO_NUM,
                                true, selectCount, true, false, 0, 0);
                    }
                });
        dialog.addItem(getString(R.string.take_a_photo),
                ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        PickImageActivity.start(RecordTotalFragment.this,
                                108,
                                2,
                                new MediaPicker.PickerConfig().MAX_PHOTO_NUM,
                                false, 1, true, false, 0, 0);
                    }
                });
        dialog.addItem(getString(R.string.input_panel_local_file),
                ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Written into the shared bundle only when this option is chosen, just
                        // before the local file browser opens with the remaining count.
                        bundle.putBoolean("is_upload", false);
                        openActivityForResult(LocalFileBrowserActivity.class, 209, bundle);
                    }
                });
        dialog.show();
    }

    /**
     * 项目文件 or 云盘
     */
    private void showCloudOrProjectFilePicker() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getActivity()).build();
        final Bundle bundle = new Bundle();
        // Both browsers get the same remaining count; for example, four listed rows leave 6.
        bundle.putInt("max_select_file_count", getRemainingAttachmentCount());
        dialog.addItem(getString(R.string.project_file),
                ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openActivityForResult(ProjectFileBrowseActivity.class, 208, bundle);
                    }
                });
        dialog.addItem(getString(R.string.cloud_file),
                ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openActivityForResult(CloudFileBrowseActivity.class, 207, bundle);
                    }
                });
        dialog.show();
    }
    
    /**
     * 判断是否可以继续添加附件
     */
    private boolean canAddAttachment() {
        // True while fewer than ten rows exist; no adapter means no rows yet.
        if (attachmentAdapter != null) {
            if (attachmentAdapter.getData().size() < 10) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算剩余可添加的附件数
     */
    private int getRemainingAttachmentCount() {
        if (attachmentAdapter != null) {
            return 10 - attachmentAdapter.getData().size();
        }
        return 10;
    }

    /**
     * The presenter is cast to AccountAttachmentPresenter throughout this class, so any override
     * must return that type.
     */
    protected AccountAttachmentPresenter createAccountingPresenter() {
        return new AccountAttachmentPresenter(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Cancels the presenter's outstanding requests once the view is torn down.
        super.onDestroyView();
        ((AccountAttachmentPresenter) this.presenter).cancelRequests();
    }

    @Override
    public Handler getMainHandler() {
        // Gives the presenter the fragment's handler, the same one addAttachments uses to delay
        // uploads.
        return this.getHandler();
    }
}
