/*
 * Lets the user edit an existing accounting record and manage its attachments. The record passed
 * in the extras fills the form in initView, while a background request loads the project task that
 * the member picker needs. Member and category choices come back as EventBus events, and both
 * change the fields that saveRecord later builds into the update request. Attachments are added
 * from local pickers or online file browsers and handed to AccountAttachmentPresenter. The
 * presenter reports progress through the ArcSummaryView callbacks, which find list items by
 * attachment id.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.view.ProjectFileSendActivity;
import com.lp.dds.listplus.ui.mine.adapter.UploadAttachmentAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CloudFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ProjectFileBrowseActivity;
import com.lp.dds.listplus.ui.project.accounting.model.AccountDetailBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.ParticipantIds;
import com.lp.dds.listplus.ui.project.accounting.model.SearchCondition;
import com.lp.dds.listplus.ui.project.accounting.presenter.AccountAttachmentPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.ArcSummaryView;
import com.lp.dds.listplus.ui.project.accounting.view.filter.DecimalInputFilter;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.MemberAvatarsView;

import java.io.File;
import java.text.DecimalFormat;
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

public class EditRecordActivity extends BaseMvpActivity implements ArcSummaryView {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_time)
    TextView mTextTime;
    @BindView(R.id.et_expenditure_price)
    EditText mEditMoney;

    @BindView(R.id.rv_recycler)
    RecyclerView mAttachmentRecycler;

    @BindView(R.id.tv_category)
    TextView mTextCategory;

    /**
     * The current moment, used as the latest date the date picker allows, so no future date can be
     * chosen.
     */
    private Calendar today = DateTimeUtils.now();
    /**
     * Sets the picker's starting day. No code here changes it, so the picker always opens on the
     * day the activity was created.
     */
    private Calendar pickerCalendar = DateTimeUtils.now();
    @BindView(R.id.rl_accounting_time)
    RelativeLayout mRelativeTime;

    @BindView(R.id.rl_container_accounting_category)
    RelativeLayout mRelativeCategory;

    @BindView(R.id.et_remark)
    EditText mEditRemark;
    @BindView(R.id.img_managers)
    MemberAvatarsView mImgManagersAvatars;

    @BindView(R.id.rl_container_accounting_person)
    RelativeLayout mRelativePerson;

    @BindView(R.id.iv_local_slices)
    ImageView mLocalSlices;
    @BindView(R.id.iv_online_slices)
    ImageView mOnlineSlices;
    /**
     * The record being edited, read from the "details" extra; saveRecord reads it without a null
     * check, so it must be present.
     */
    private AccountDetailBean details;
    /**
     * Participant member ids sent on save; first taken from the record's member list, then
     * replaced whole by a ParticipantIds event.
     */
    private long[] memberIds;
    private boolean memberChanged = false;
    /**
     * The chosen consumption category; saveRecord requires it unless the record type is the
     * constant checked there.
     */
    private String categoryId;
    /**
     * Person ids passed to the avatar view; these differ from memberIds, which come from the
     * member ids.
     */
    private long[] memberAvatarIds;

    /**
     * Server id of the record; each attachment upload is tied to it.
     */
    private String recordId;
    private String taskId;
    private String categoryType;
    /**
     * Stays null until the findTaskBOById response arrives and succeeds; the member picker
     * receives whatever value it holds at click time.
     */
    private TaskBO task;
    /**
     * Created lazily the first time attachments exist, so methods that read it need at least one
     * attachment to have been added.
     */
    private UploadAttachmentAdapter attachmentAdapter;


    /**
     * Callers must put the record under the "details" key of extras, because handleIntentExtras
     * reads only that key.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, EditRecordActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Limits the amount field to two digits after the decimal point; saveRecord then checks
        // only the integer length.
        mEditMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});
        // The toolbar action given here only closes the screen; the record is saved from the
        // tv_edit click.
        setupToolbarAction(mToolbar, "编辑账目", "保存", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        // Fields are filled only when handleIntentExtras has already stored a record; otherwise
        // the form stays blank.
        if (details != null) {
            // Starts the asynchronous task lookup first; the rest of the form is filled without
            // waiting for it.
            loadTaskInfo(details.getAccountRecordBean().getTaskId());
            recordId = details.getAccountRecordBean().getId();
            memberIds = new long[details.getAccountMemberList().size()];
            categoryType = details.getAccountRecordBean().getRecordType();
            // Any record type except this one constant shows the category row with its name and an
            // icon picked from the consumption alias; for that type, the row is hidden and no
            // category is needed.
            if (!"T00005".equals(categoryType)) {
                categoryId = details.getAccountRecordBean().getConsumptionId();
                mRelativeCategory.setVisibility(View.VISIBLE);
                mTextCategory.setText(details.getAccountRecordBean().getConsumptionName());
                // Unknown or empty aliases keep the generic add icon; the five listed alias codes
                // each pick their own icon.
                int resId = R.drawable.ic_new_add;
                if (!TextUtils.isEmpty(details.getAccountRecordBean().getConsumptionAlias())) {
                    switch (details.getAccountRecordBean().getConsumptionAlias()) {
                        case "AC":
                            resId = R.drawable.ic_money_income;
                            break;
                        case "EF":
                            resId = R.drawable.ic_entertainment;
                            break;
                        case "FAB":
                            resId = R.drawable.ic_eat_slices;
                            break;
                        case "HE":
                            resId = R.drawable.ic_stay;
                            break;
                        case "TE":
                            resId = R.drawable.ic_triffic;
                            break;
                    }
                }
                Drawable drawable = getResources().getDrawable(resId);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                // sized to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextCategory.setCompoundDrawables(drawable, null, null, null);
            } else {
                mRelativeCategory.setVisibility(View.GONE);
            }
            memberAvatarIds = new long[details.getAccountMemberList().size()];
            // Each member entry gives two ids parsed as longs: the member id for saving and the
            // person id for the avatar; text that is not a number throws NumberFormatException.
            for (int i = 0; i < details.getAccountMemberList().size(); i++) {
                memberIds[i] = Long.parseLong(details.getAccountMemberList().get(i).getMemberId());
                memberAvatarIds[i] = Long.parseLong(details.getAccountMemberList().get(i).getPersonId());
            }
            mImgManagersAvatars.setAvatarResources(memberAvatarIds);
            taskId = details.getAccountRecordBean().getTaskId();
            // Always shows two decimals: 5 becomes "5.00" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            mEditMoney.setText(df.format(details.getAccountRecordBean().getAccountMoney()));
            // Attachments already stored on the server are shown as uploaded. The adapter is
            // created here only if there is at least one; otherwise addAttachments creates it
            // later.
            List<UploadAttachmentInfo> attachmentInfos = toUploadedAttachments(details.getArcSummaryList());
            if (attachmentInfos.size() > 0) {
                attachmentAdapter = new UploadAttachmentAdapter(attachmentInfos, context);
                // Tapping an attachment's child view passes the item and its position to the
                // presenter, which decides what happens next.
                attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                    @Override
                    public void onDelete(UploadAttachmentInfo attachment, int position) {
                        ((AccountAttachmentPresenter) presenter).onAttachmentClicked(attachment, position);
                    }
                });
                mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
                mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
                mAttachmentRecycler.setAdapter(attachmentAdapter);
                mAttachmentRecycler.setNestedScrollingEnabled(false);
            }

            // Sets the avatars again from the same person ids, but only when the member list is
            // non-empty.
            if (details.getAccountMemberList() != null && details.getAccountMemberList().size() > 0) {
                memberAvatarIds = new long[details.getAccountMemberList().size()];
                for (int i = 0; i < details.getAccountMemberList().size(); i++) {
                    memberAvatarIds[i] = Long.parseLong(details.getAccountMemberList().get(i).getPersonId());
                }
                mImgManagersAvatars.setAvatarResources(memberAvatarIds);
            }
            // The server date carries a time part; only the date is shown, and that date text is
            // what saveRecord sends back.
            mTextTime.setText(DateUtil.convertDate(details.getAccountRecordBean().getAccountDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            mEditRemark.setText(details.getAccountRecordBean().getRemarks());
        }
    }


    protected AccountAttachmentPresenter createPresenter() {
        return new AccountAttachmentPresenter(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Runs before initView reads details, so the record is in place when the form is filled.
        details = extras.getParcelable("details");
    }

    @Override
    protected boolean useEventBus() {
        // Registers the activity for EventBus, which the Event and onCategoryEvent subscribers
        // need to receive anything.
        return true;
    }

    @OnClick({R.id.tv_edit, R.id.rl_container_accounting_person,
            R.id.rl_container_accounting_category,
            R.id.rl_accounting_time, R.id.iv_local_slices, R.id.iv_online_slices})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                saveRecord();
                break;
            case R.id.rl_container_accounting_person:
                Bundle bundle = new Bundle();
                // Passes the loaded task, which is still null if the task request has not finished
                // or failed.
                bundle.putParcelable("taskBo", task);
                openActivity(SelectedMemberActivity.class, bundle);
                break;
            case R.id.rl_container_accounting_category:
                // Sends the current type and category so the category list can show the existing
                // choice.
                CategoryListActivity.start(this, taskId, categoryType, categoryId);
                break;
            case R.id.rl_accounting_time:
                showDatePicker(false);
                break;
            case R.id.iv_local_slices:
                // The picker opens only while fewer than ten attachments are listed; at ten, a
                // toast appears instead.
                if (canAddAttachment()) showLocalFileDialog();
                else ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                break;
            case R.id.iv_online_slices:
                if (canAddAttachment()) showOnlineFileDialog();
                else ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ParticipantIds participantIds) {
        memberIds = participantIds.getUserIds();
        mImgManagersAvatars.setAvatarResources(participantIds.getAttachmentIds());
        memberChanged = true;
    }

    public void loadTaskInfo(String taskId) {
        // A null or blank task id stops the lookup with a toast, and task stays null.
        if (taskId == null || taskId.trim().isEmpty()) {
            ToastHelper.showToastInfo("项目相关信息获取失败");
            return;
        }
        HttpRequest request = new HttpRequest("http://backend.example/tc/taskService/findTaskBOById", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBO> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskBO>>() {
                });
                // task is set only when both the HTTP-level code is 200 and the result flag is
                // true.
                if (result.code == 200 && result.result) {
                    task = result.data;
                }
            }
        });

        request.addParam("taskId", taskId);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(SearchCondition condition) {
        if (condition != null) {
            // Choosing the same category again, with includeChildren set, closes this screen. Any
            // other includeChildren event is ignored, and only events without it update the
            // category.
            if (condition.getCategory().equals(categoryId) && condition.getIncludeChildren()) {
                finish();
            } else if (condition.getIncludeChildren()) {
            } else {
                mTextCategory.setVisibility(View.VISIBLE);
                mTextCategory.setText(condition.getKeyword());
                categoryId = condition.getCategory();
                int resId = R.drawable.ic_new_add;
                // The event's start-date field holds the alias code here, and it is matched
                // against the same alias-to-icon table as in initView.
                if (!TextUtils.isEmpty(condition.getStartDate())) {
                    switch (condition.getStartDate()) {
                        case "AC":
                            resId = R.drawable.ic_money_income;
                            break;
                        case "EF":
                            resId = R.drawable.ic_entertainment;
                            break;
                        case "FAB":
                            resId = R.drawable.ic_eat_slices;
                            break;
                        case "HE":
                            resId = R.drawable.ic_stay;
                            break;
                        case "TE":
                            resId = R.drawable.ic_triffic;
                            break;
                        default:
                            resId = R.drawable.ic_new_add;
                            break;
                    }
                }
                Drawable drawable = getResources().getDrawable(resId);
                // Unlike the left icon, the right arrow is used without setting its bounds.
                Drawable rightDrawabe = getResources().getDrawable(R.drawable.jiantou_3x);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextCategory.setCompoundDrawables(drawable, null, rightDrawabe, null);
            }
        }
    }

    private void saveRecord() {
        // Rejects an empty field and any amount that parses to zero, such as "0" or "0.00".
        if (TextUtils.isEmpty(mEditMoney.getText().toString()) || Double.valueOf(mEditMoney.getText().toString()) == 0) {
            ToastHelper.showToast(this, "金额不能为空");
        } else {
            if (mEditMoney.getText().toString().contains(".")) {
                // The part before the dot has the same 10-digit limit as integer-only input, and
                // the whole text may be three characters longer to cover the dot and two decimals.
                // For example, "1234567890.12" has 13 characters and is
                // accepted, while "12345678901" has 11 and is rejected.
                if (mEditMoney.getText().toString().indexOf('.') > 10 || mEditMoney.getText().toString().length() > 13) {
                    ToastHelper.showToast(this, "金额过大");
                    return;
                }
            } else {
                // Without a dot, up to ten digits are allowed, so "1234567890" passes.
                if (mEditMoney.getText().toString().length() > 10) {
                    ToastHelper.showToast(this, "金额过大");
                    return;
                }
            }
            // The category check is skipped only for the one record type whose category row
            // initView hides.
            if (!"T00005".equals(categoryType)&&(TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(mTextCategory.getText().toString()))) {
                ToastHelper.showToast(this, "分类不能为空哦");
                return;
            }
            AccountSummary.AccountRecord record = new AccountSummary.AccountRecord();
            // Id, task and record type always come from the original record, so only the amount,
            // date, category, participants and remark can change.
            record.setId(details.getAccountRecordBean().getId());
            record.setTaskId(details.getAccountRecordBean().getTaskId());
            record.setConsumptionId(categoryId);
            record.setRecordType(details.getAccountRecordBean().getRecordType());
            record.setAccountMoney(Double.parseDouble(mEditMoney.getText().toString()));
            // The shown date has a fixed time-of-day and zone offset added to it, so the time
            // saved does not depend on the original record's time.
            record.setAccountDate(mTextTime.getText().toString() + "T10:47:42.937+0800");
            record.setParticipants(memberIds);
            // An empty remark leaves the record's remark unset instead of setting it to an empty
            // string.
            if (!TextUtils.isEmpty(mEditRemark.getText().toString()))
                record.setRemarks(mEditRemark.getText().toString());
            this.updateRecord(record);
        }
    }

    private void showDatePicker(boolean isStart) {
        final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(this);

        View view = View.inflate(this, R.layout.view_dialog_date_picker, null);
        DatePicker startPicker = (DatePicker) view.findViewById(R.id.datePicker);
        // The latest selectable day is the moment the activity was created.
        startPicker.setMaxDate(today.getTimeInMillis());

        startPicker.init(pickerCalendar.get(Calendar.YEAR),
                pickerCalendar.get(Calendar.MONTH),
                pickerCalendar.get(Calendar.DAY_OF_MONTH),
                new android.widget.DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        final String timeVal = DateTimeUtils.formatDate(year, monthOfYear, dayOfMonth);
                        mTextTime.setText(timeVal);
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    public void updateRecord(final AccountSummary.AccountRecord record) {
        showLoading("修改中...");
        // The whole record is sent as the JSON request body, and the account id goes in as an
        // extra parameter.
        String json = JsonUtils.getGson().toJson(record);
        HttpRequest request = new HttpRequest("http://backend.example/tc/taskAccountService/updateAccountRecord", json, new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, only the loading indicator is removed; the user stays on the form
                // and sees no message.
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                Result result = JsonUtils.parseResult(response, Object.class);
                // Only code 200 closes the screen; any other code leaves the form open after the
                // loading indicator is removed.
                if (result.code == 200) {
                    finish();
                    setKeyboardVisible(false);
                    // Posted after finish so that EventBus subscribers can react to the saved
                    // change.
                    EventBus.getDefault().post(new FoldState(true));
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes below match the ones passed when the pickers
        // and browsers are launched in this class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //图片
                case 107:
                    // Gallery photos become attachments waiting to upload, then take the same
                    // upload path as local files.
                    uploadAttachments(photosToAttachments(PhotoInfoParser.parse(data)));
                    break;
                //拍照
                case 108:
                    // The camera returns a single file path, which becomes one attachment.
                    File file = new File(data.getStringExtra("file_path"));
                    uploadAttachments(fileToAttachments(file));
                    break;
                //本地文件
                case 209:
                    ArrayList<FileItem> files = data.getParcelableArrayListExtra("file_path");
                    uploadAttachments(fileItemsToAttachments(files));
                    break;
                //云盘、项目文件
                case 207:
                case 208:
                    // Files chosen from the cloud and project browsers are already on the server.
                    // They go straight to the presenter to be linked to the record and are not
                    // added to the list here.
                    ArrayList<ArcSummaryBean> arcSummaryBeans = data.getParcelableArrayListExtra("operate_files");
                    ((AccountAttachmentPresenter) this.presenter).uploadOnlineArcs(recordId, true, arcSummaryBeans);
                    break;
                case 214:
                    // The organization-file picker returns its selection under its own key, and
                    // the list then goes to the same presenter call as above.
                    ArrayList<ArcSummaryBean> projectFiles = data.getParcelableArrayListExtra("selected_project_files");
                    ((AccountAttachmentPresenter) this.presenter).uploadOnlineArcs(recordId, true, projectFiles);
                    break;
            }
        }
    }

    private void uploadAttachments(final List<UploadAttachmentInfo> attachments) {
        // Offline, nothing is added to the list and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The items appear at once as waiting to upload, and the presenter starts the upload
            // one second later on the activity's handler.
            addAttachments(attachments);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AccountAttachmentPresenter) presenter).uploadAttachments(recordId, false, true, attachments);
                }
            }, 1000);
        } else {
            ToastHelper.showToastInfoRes(R.string.add_attachment_fail_by_network);
        }
    }

    private void addAttachments(List<UploadAttachmentInfo> attachments) {
        // The first batch creates the adapter and sets up the recycler; later batches are appended
        // to the existing adapter.
        if (attachmentAdapter == null) {
            attachmentAdapter = new UploadAttachmentAdapter(attachments, context);
            attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                @Override
                public void onDelete(UploadAttachmentInfo attachment, int position) {
                    ((AccountAttachmentPresenter) presenter).onAttachmentClicked(attachment, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(context));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        } else {
            attachmentAdapter.addData(attachments);
        }
    }

    private List<UploadAttachmentInfo> photosToAttachments(List<PhotoInfo> photos) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (photos != null && photos.size() > 0) {
            for (PhotoInfo photo : photos) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                // The new object's own hashCode serves as a temporary id until onAttachmentUpdated
                // replaces it with the server id.
                attachment.setAttachmentId(attachment.hashCode());
                attachment.setFile(new File(photo.getAbsolutePath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Wraps one file in a one-item list so the camera result can use the same upload path as
     * multi-file picks.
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

    private void showOnlineFileDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context).build();
        final Bundle bundle = new Bundle();
        // The browsers are told how many more files fit; with 4 attachments listed, the limit is
        // 6.
        bundle.putInt("max_select_file_count", remainingAttachmentCount());

        dialog.addItem(getString(R.string.project_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                openActivityForResult(ProjectFileBrowseActivity.class, 208, bundle);
            }
        });

        dialog.addItem(getString(R.string.cloud_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                openActivityForResult(CloudFileBrowseActivity.class, 207, bundle);
            }
        });

        // This item calls its own start method with request code 214, and the file-count bundle is
        // not passed to it.
        dialog.addItem(getString(R.string.organization_file), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                ProjectFileSendActivity.startForProjectSend(EditRecordActivity.this, 214);
            }
        });
        dialog.show();
    }

    private void showLocalFileDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context).build();
        // selectable always equals the remaining count; with 3 attachments listed, both the
        // gallery limit and the file-browser limit are 7.
        int remainingAttachmentCount = remainingAttachmentCount();
        int selectableCount = remainingAttachmentCount == 10 ? 10 : remainingAttachmentCount;
        final Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", remainingAttachmentCount);
        final int selectable = selectableCount;
        dialog.addItem(getString(R.string.picker_image_folder), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                PickImageActivity.start(EditRecordActivity.this, 107, 1, new MediaPicker.MediaPickerConfig().config, true, selectable, true, false, 0, 0);
            }
        });
        dialog.addItem(getString(R.string.take_a_photo), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // The camera request allows only one file, whatever the remaining count.
                PickImageActivity.start(EditRecordActivity.this, 108, 2, new MediaPicker.MediaPickerConfig().config, false, 1, true, false, 0, 0);
            }
        });

        dialog.addItem(getString(R.string.input_panel_local_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // Adds the upload flag to the same bundle that holds the file limit, just before
                // the local browser opens with request code 209.
                bundle.putBoolean("is_upload", false);
                openActivityForResult(LocalFileBrowserActivity.class, 209, bundle);
            }
        });
        dialog.show();
    }

    /**
     * With no adapter yet, all ten slots are free; otherwise the free count is ten minus the
     * number of listed items.
     */
    private int remainingAttachmentCount() {
        if (attachmentAdapter != null) {
            return 10 - attachmentAdapter.getData().size();
        }
        return 10;
    }

    /**
     * True when no attachment has been added yet, or when fewer than ten are listed.
     */
    private boolean canAddAttachment() {
        boolean result = false;
        if (attachmentAdapter != null) {
            result = attachmentAdapter.getData().size() < 10;
        } else {
            result = true;
        }
        return result;
    }

    private List<UploadAttachmentInfo> fileItemsToAttachments(List<FileItem> files) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (FileItem file : files) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(attachment.hashCode());
                // Builds each attachment from the browsed item's path, with the same temporary id
                // and waiting status as photos.
                attachment.setFile(new File(file.getPath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    @Override
    public void onAttachmentStatusChanged(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        // Status updates are matched to list items by attachment id, so they must use the
        // temporary id the item was created with.
        updateAttachmentItem(attachmentId, status, speed);
    }

    @Override
    public void onAttachmentDeleted(long attachmentId) {
        // A deletion report does not remove the row; it marks the item as failed and clears its
        // speed. Actual removal goes through removeAttachment.
        updateAttachmentItem(attachmentId, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    @Override
    public void onAttachmentUpdated(long attachmentId, ArcSummaryBean arcSummaryBean) {
        // Expects the adapter to exist, which is true once any attachment has been added.
        List<UploadAttachmentInfo> currentAttachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo info : currentAttachments) {
            if (info.getAttachmentId() == attachmentId) {
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                // After a successful upload, the temporary id is replaced by the server id and the
                // title becomes the file name; later callbacks must then use the server id.
                info.setAttachmentId(arcSummaryBean.id);
                info.setFile(new File(arcSummaryBean.title));
                attachmentAdapter.notifyItemChanged(currentAttachments.indexOf(info));
                break;
            }
        }
    }

    /**
     * Finds the first item with a matching id and redraws only that row; if no id matches, nothing
     * changes.
     */
    private void updateAttachmentItem(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        List<UploadAttachmentInfo> currentAttachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo info : currentAttachments) {
            if (info.getAttachmentId() == attachmentId) {
                info.setStatus(status);
                info.setSpeed(speed);
                attachmentAdapter.notifyItemChanged(currentAttachments.indexOf(info));
                break;
            }
        }
    }

    @Override
    public void removeAttachment(int position) {
        // The adapter removes the item and rebinds the list, so the positions of later items shift
        // down by one.
        this.attachmentAdapter.removeItemAndRebind(position);
    }

    @Override
    public Handler getMainHandler() {
        // Gives the presenter the same handler used for the delayed upload start.
        return getHandler();
    }

    @Override
    public void showArcSummaries(List<ArcSummaryBean> arcSummaries) {
        // Summaries passed here are listed with the failed status, unlike showAttachments, which
        // marks the same kind of data as uploaded.
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (arcSummaries != null && arcSummaries.size() > 0) {
            for (ArcSummaryBean arcSummary : arcSummaries) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(arcSummary.id);
                attachment.setFile(new File(arcSummary.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                attachments.add(attachment);
            }
        }
        addAttachments(attachments);
    }

    @Override
    public void showAttachments(List<ArcSummaryBean> arcSummaries) {
        addAttachments(toUploadedAttachments(arcSummaries));
    }

    /**
     * Server-side summaries use their server id and title, so their ids already match what
     * onAttachmentUpdated would set.
     */
    private List<UploadAttachmentInfo> toUploadedAttachments(List<ArcSummaryBean> arcSummaries) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (arcSummaries != null && arcSummaries.size() > 0) {
            for (ArcSummaryBean arcSummary : arcSummaries) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(arcSummary.id);
                attachment.setFile(new File(arcSummary.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    @Override
    protected void onDestroy() {
        ((AccountAttachmentPresenter) presenter).cancelRequests();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_record;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
