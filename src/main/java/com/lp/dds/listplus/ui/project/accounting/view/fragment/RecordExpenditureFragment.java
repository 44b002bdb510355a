/*
 * Lets a user record one expense against a task: an amount, a category, a date, participants, a
 * remark and up to ten attachments. On view setup it asks the server for a temporary account
 * record. That record's id tags every attachment upload and becomes the id of the record sent at
 * submit. Setup also loads the consumption types and preselects the first one. Category and
 * participant choices arrive as EventBus events, and a SelectedIndex event with index 1 validates
 * the form and posts the record. Attachments are uploaded through AccountAttachmentPresenter, and
 * the ArcSummaryView callbacks at the end update the shared attachmentAdapter list.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.mine.adapter.UploadAttachmentAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CloudFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ProjectFileBrowseActivity;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.ParticipantIds;
import com.lp.dds.listplus.ui.project.accounting.model.SearchCondition;
import com.lp.dds.listplus.ui.project.accounting.model.SelectedIndex;
import com.lp.dds.listplus.ui.project.accounting.presenter.AccountAttachmentPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.ArcSummaryView;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CategoryListActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.SelectedMemberActivity;
import com.lp.dds.listplus.ui.project.accounting.view.filter.DecimalInputFilter;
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
import uikit.common.util.sys.NetworkUtil;
import uikit.common.util.sys.DateTimeUtils;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class RecordExpenditureFragment extends BaseMvpFragment implements ArcSummaryView {

    @BindView(R.id.iv_local_slices)
    ImageView mLocalSlices;
    @BindView(R.id.iv_online_slices)
    ImageView mOnlineSlices;
    @BindView(R.id.rl_accounting_time)
    RelativeLayout mRelativeTime;
    @BindView(R.id.rv_recycler)
    RecyclerView mAttachmentRecycler;

    @BindView(R.id.rl_container_accounting_person)
    RelativeLayout mRelativePerson;
    @BindView(R.id.tv_time)
    TextView mTextTime;
    @BindView(R.id.et_expenditure_price)
    EditText mEditMoney;
    @BindView(R.id.et_remark)
    EditText mEditRemark;
    @BindView(R.id.img_managers)
    MemberAvatarsView mImgManagersAvatars;

    @BindView(R.id.tv_category)
    TextView mTextCategory;
    @BindView(R.id.rl_container_accounting_category)
    RelativeLayout mRelativeCategory;

    /**
     * Read from the arguments, then sent with the temporary-record, consumption-type and
     * category-list requests and stored on the submitted record.
     */
    private String taskId;
    /**
     * Id of the chosen category, set by applyConsumptionType or applyCategoryEvent and required at
     * submit. onCategoryEvent can clear the label without resetting this, so submit also checks
     * the label text.
     */
    private String categoryId;
    private boolean membersSelected = false;
    /**
     * User ids from the latest ParticipantIds event, sent as the record's participants. It stays
     * null if no such event has arrived.
     */
    private long[] memberIds;
    /**
     * Created on the first refreshAttachmentList call and null until then; getMaxSelectableCount
     * and canAddAttachment treat null as zero attachments. The status callbacks dereference it
     * directly, so they expect the list to exist already.
     */
    private UploadAttachmentAdapter attachmentAdapter;
    private TaskBO taskBo;
    /**
     * Set only when the temporary-record request succeeds, and null before that. It is read as the
     * owner id for every attachment upload and as the id of the record submitted in onEvent.
     */
    private String tempAccountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_expenditure;
    }

    /**
     * Null arguments are left out of the bundle, so handleArguments later reads null for them.
     */
    public static RecordExpenditureFragment newInstance(String taskId, TaskBO taskBo) {
        Bundle bundle = new Bundle();
        if (taskId != null) {
            bundle.putString("task_id", taskId);
        }
        if (taskBo != null)
            bundle.putParcelable("taskBo", taskBo);
        RecordExpenditureFragment fragment = new RecordExpenditureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both requests start here and complete asynchronously; their callbacks fill tempAccountId
        // and the default category. They read taskId, so handleArguments must already have run.
        createTempAccountRecord(taskId, "T00003");
        loadConsumptionTypes(taskId, "T00003");
        // Limits the amount to two decimal places; the length of the integer part is checked only
        // at submit.
        mEditMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});
        // Defaults the date to today as yyyy-MM-dd, the same shape the date picker writes and
        // submit extends.
        mTextTime.setText(DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /**
     * Success needs code 200, non-null data and a non-null account record. Any other response, or
     * a network error, only shows a failure toast and leaves tempAccountId null.
     */
    public void createTempAccountRecord(String taskId, String strType) {
        HttpRequest httpRequest = new HttpRequest("https://services.example/tc/taskAccountService/saveTempAccountRecord", new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("创建临时账目失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, AccountSummary.class);
                if (resultNormal.code == 200 && resultNormal.data != null && ((AccountSummary) resultNormal.data).
                        getAccountRecordBean() != null) {

                    tempAccountId = ((AccountSummary) resultNormal.getData()).getAccountRecordBean().getId();
                } else {
                    ToastHelper.showToastInfo("创建临时账目失败");
                }
            }
        });
        // The account id from MyApplication is sent as the proxy user token, together with the
        // task and type as form parameters.
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        httpRequest.addParam("strType", strType);
        httpRequest.execute();

    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // Missing keys give null here, which matches newInstance leaving null values out.
        taskId = arguments.getString("task_id");
        taskBo = arguments.getParcelable("taskBo");
    }

    /**
     * Every cast of presenter to AccountAttachmentPresenter in this class depends on this
     * returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAccountingPresenter();
    }

    /**
     * Protected, so a subclass can supply its own AccountAttachmentPresenter in its place.
     */
    protected AccountAttachmentPresenter createAccountingPresenter() {
        return new AccountAttachmentPresenter(getActivity());
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @OnClick({R.id.iv_local_slices, R.id.iv_online_slices,
            R.id.rl_accounting_time, R.id.rl_container_accounting_category, R.id.rl_container_accounting_person})
    public void onClick(View view) {
        // Both attachment buttons share the ten-attachment limit from canAddAttachment; at the
        // limit they show a toast instead of a sheet.
        switch (view.getId()) {
            case R.id.iv_local_slices:
                if (canAddAttachment()) {
                    showLocalFileSheet();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.iv_online_slices:
                if (canAddAttachment()) {
                    showOnlineFileSheet();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.rl_container_accounting_person:
                Bundle bundle = new Bundle();
                // taskBo is passed on as is, and may be null if newInstance received none.
                bundle.putParcelable("taskBo", taskBo);

                openActivity(SelectedMemberActivity.class, bundle);
                break;
            case R.id.rl_accounting_time:
                showDatePicker(false);
                break;
            case R.id.rl_container_accounting_category:
                // Passes the current categoryId, which is null until a category has been applied.
                CategoryListActivity.start(getActivity(), taskId, "T00003", categoryId);
                break;

        }
    }

    /**
     * Captured once, when the fragment is constructed. It is both the latest date the picker
     * allows and the date the picker opens on.
     */
    private Calendar maxDateCalendar = DateTimeUtils.getCalendar();

    /**
     * Shows a one-shot dialog; the first date change writes the formatted date into mTextTime and
     * closes the dialog.
     */
    private void showDatePicker(boolean isDayAsTime) {
        final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(getActivity());
        View dateView = View.inflate(getActivity(), R.layout.view_dialog_date_picker, null);
        DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.datePicker);
        /*设置可选择最大日期*/
        datePicker.setMaxDate(maxDateCalendar.getTimeInMillis());
        datePicker.init(maxDateCalendar.get(Calendar.YEAR), maxDateCalendar.get(Calendar.MONTH), maxDateCalendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker reports monthOfYear zero-based, and formatDate receives it
                        // unchanged.
                        String time = DateTimeUtils.formatDate(year, monthOfYear, dayOfMonth);
                        DateTimeUtils.parseDate(time);
                        mTextTime.setText(time);
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(dateView);
        dialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ParticipantIds event) {
        // memberIds become the record's participants at submit; the avatar view is filled from the
        // event's attachment ids.
        memberIds = event.getUserIds();
        mImgManagersAvatars.setAvatarResources(event.getAttachmentIds());
        membersSelected = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(SearchCondition condition) {
        // When the event names the category that is now selected, the label is cleared and hidden.
        // categoryId keeps its value, so submit also checks the label text.
        if (condition.getCategory().equals(categoryId)) {
            mTextCategory.setText("");
            mTextCategory.setVisibility(View.GONE);
        }
        // Only events whose end-date field holds this fragment's record-type code are applied. If
        // both tests match, one event first clears the label and then sets it again.
        if (condition.getEndDate().equals("T00003")) {
            applyCategoryEvent(condition);
            mTextCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the label and categoryId from the event and picks the icon from its start-date field.
     * For example "FAB" gives ic_eat_slices, and an empty or unrecognised value gives ic_new_add.
     */
    public void applyCategoryEvent(SearchCondition condition) {
        mTextCategory.setText(condition.getKeyword());
        categoryId = condition.getCategory();
        int draResource = 0;
        if (!TextUtils.isEmpty(condition.getStartDate())) {
            switch (condition.getStartDate()) {
                case "TE":
                    draResource = R.drawable.ic_triffic;
                    break;
                case "HE":
                    draResource = R.drawable.ic_stay;
                    break;
                case "EF":
                    draResource = R.drawable.ic_entertainment;
                    break;
                case "FAB":
                    draResource = R.drawable.ic_eat_slices;
                    break;
                case "AC":
                    draResource = R.drawable.ic_money_income;
                    break;
                default:
                    draResource = R.drawable.ic_new_add;
                    break;
            }
        } else {
            draResource = R.drawable.ic_new_add;
        }
        // setCompoundDrawables uses the bounds already set on each drawable, so both icons are
        // sized to their minimum dimensions before being placed on the left and right.
        Drawable categoryIcon = getActivity().getResources().getDrawable(draResource);
        Drawable arrowIcon = getActivity().getResources().getDrawable(R.drawable.jiantou_3x);
        categoryIcon.setBounds(0, 0, categoryIcon.getMinimumWidth(),
                categoryIcon.getMinimumHeight());
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(),
                arrowIcon.getMinimumHeight());
        mTextCategory.setCompoundDrawables(categoryIcon, null, arrowIcon, null);

    }

    /**
     * Uses the same icon mapping as applyCategoryEvent but reads name, id and alias from a
     * ConsumptionItem; it applies the default category loaded at start.
     */
    public void applyConsumptionType(ConsumptionItem condition) {
        mTextCategory.setText(condition.getName());
        categoryId = condition.getId();
        int draResource = 0;
        if (!TextUtils.isEmpty(condition.getAlias())) {
            switch (condition.getAlias()) {
                case "TE":
                    draResource = R.drawable.ic_triffic;
                    break;
                case "HE":
                    draResource = R.drawable.ic_stay;
                    break;
                case "EF":
                    draResource = R.drawable.ic_entertainment;
                    break;
                case "FAB":
                    draResource = R.drawable.ic_eat_slices;
                    break;
                case "AC":
                    draResource = R.drawable.ic_money_income;
                    break;
                default:
                    draResource = R.drawable.ic_new_add;
                    break;
            }
        } else {
            draResource = R.drawable.ic_new_add;
        }
        Drawable categoryIcon = getActivity().getResources().getDrawable(draResource);
        Drawable arrowIcon = getActivity().getResources().getDrawable(R.drawable.jiantou_3x);
        categoryIcon.setBounds(0, 0, categoryIcon.getMinimumWidth(),
                categoryIcon.getMinimumHeight());
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(),
                arrowIcon.getMinimumHeight());
        mTextCategory.setCompoundDrawables(categoryIcon, null, arrowIcon, null);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedIndex selectedIndex) {
        // Only index 1 triggers submission; every other index is ignored here.
        if (selectedIndex.getIndex() != 1) {
            return;
        }
        // An empty amount, or one that parses to zero, is rejected first. For example "0.00"
        // parses to 0.0 and fails.
        if (TextUtils.isEmpty(mEditMoney.getText().toString()) || (Double.valueOf(mEditMoney.getText().toString()) == 0)) {
            ToastHelper.showToast(getActivity(), "金额不能为空");
            return;
        } else if (mEditMoney.getText().toString().contains(".")) {
            // With a decimal point the part before it may have at most 10 digits and the text at
            // most 13 characters, and without one at most 10. For example, "9999999999.99" is 13
            // characters and passes, while "12345678901" is 11 characters and is rejected.
            if (mEditMoney.getText().toString().indexOf('.') > 10 || mEditMoney.getText().toString().length() > 13) {
                ToastHelper.showToast(getActivity(), "金额过大");
                return;
            }
        } else {
            if (mEditMoney.getText().toString().length() > 10) {
                ToastHelper.showToast(getActivity(), "金额过大");
                return;
            }
        }

        // Both the id and the visible label must be present, since onCategoryEvent can clear the
        // label while categoryId stays set.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(mTextCategory.getText().toString())) {
            ToastHelper.showToast(getActivity(), "分类不能为空哦");
            return;
        } else if (TextUtils.isEmpty(mTextTime.getText().toString())) {
            ToastHelper.showToast(getActivity(), "时间不能为空哦");
            return;
        }
        // The record reuses tempAccountId, so the submission targets the temporary record created
        // in initView, the same id the attachment uploads were sent with.
        AccountSummary.AccountRecord record = new AccountSummary.AccountRecord();
        record.setId(tempAccountId);
        record.setRecordType("T00003");
        record.setTaskId(taskId);
        record.setConsumptionId(categoryId);
        record.setAccountMoney(Double.parseDouble(mEditMoney.getText().toString()));
        // Appends a fixed time and offset suffix to the yyyy-MM-dd text, giving a full timestamp
        // string; the time of day is the same for every record.
        record.setAccountDate(mTextTime.getText().toString() + "T10:47:42.937+0800");
        // May be null when no participant event was received.
        record.setParticipants(memberIds);
        // Remarks are set only when text was entered; otherwise the field is left unset.
        if (!TextUtils.isEmpty(mEditRemark.getText().toString())) {
            record.setRemarks(mEditRemark.getText().toString());
        }

        submitAccountRecord(record);
    }


    /*提交账单记录数据*/
    public void submitAccountRecord(AccountSummary.AccountRecord accountRecordBean) {
        // The callback below dismisses the loading indicator on every path.
        showLoading("创建中...");
        // The record goes as a JSON body serialized with the shared Gson, and the token is still
        // added as a parameter.
        String json = JsonUtils.getGson().toJson(accountRecordBean);

        HttpRequest request = new HttpRequest("https://services.example/tc/taskAccountService/updateAccountRecord", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                ToastHelper.showToastInfo("提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, Object.class);
                if (resultNormal.code == 200) {
                    dismissLoading();
                    // On success the menu is hidden, the host activity is finished and a
                    // FoldState(true) event is posted for other subscribers.
                    setMenuVisibility(false);
                    getActivity().finish();
                    EventBus.getDefault().post(new FoldState(true));
                } else {
                    dismissLoading();
                    ToastHelper.showToastInfo("提交失败");
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return early, so the switch sees only completed selections.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Codes 107 and 108 come from the gallery and camera items and 209 from the local file
            // browser, all in showLocalFileSheet; all three go through addAttachments.
            case 107:
                addAttachments(photoInfosToAttachments(PhotoInfoParser.parse(data)));
                break;
            case 108:
                addAttachments(fileToAttachments(new File(data.getStringExtra("file_path"))));
                break;
            case 209:
                List<FileItem> localFiles = data.getParcelableArrayListExtra("file_path");
                addAttachments(localFilesToAttachments(localFiles));
                break;
            // Codes 207 and 208 come from the cloud and project browsers in showOnlineFileSheet.
            // These files go straight to the presenter, without the network check or placeholder
            // rows of addAttachments.
            case 207:
            case 208:
                ArrayList onlineFiles = data.getParcelableArrayListExtra("operate_files");
                ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempAccountId, true, onlineFiles);
                break;
            // Handled like 207 and 208, but reading the selected_project_files extra.
            case 214:
                ArrayList projectFiles = data.getParcelableArrayListExtra("selected_project_files");
                ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempAccountId, true, projectFiles);
                break;
        }
    }

    /**
     * With no network nothing is added at all. Otherwise the rows appear at once as WAIT_UPLOAD,
     * and tempAccountId is read only when the delayed task runs.
     */
    private void addAttachments(final List<UploadAttachmentInfo> attachments) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastHelper.showToastInfoRes(R.string.add_attachment_fail_by_network);
            return;
        }

        refreshAttachmentList(attachments);

        // 延迟1秒后开始上传
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AccountAttachmentPresenter) presenter).uploadAttachments(tempAccountId, false, true, attachments);
            }
        }, 1000);
    }

    /**
     * The first call builds the adapter around the given list and sets up the recycler, and later
     * calls append to it. A row's delete click is handed to the presenter along with its position.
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

    /**
     * Each picked photo becomes a WAIT_UPLOAD attachment whose temporary id is the object's own
     * hashCode. Status callbacks match on that id until onAttachmentUpdated replaces it with the
     * server id. Null or empty input gives an empty list.
     */
    private List<UploadAttachmentInfo> photoInfosToAttachments(List<PhotoInfo> photoInfos) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (photoInfos == null || photoInfos.size() <= 0) {
            return attachments;
        }

        for (PhotoInfo photoInfo : photoInfos) {
            UploadAttachmentInfo attachment = new UploadAttachmentInfo();
            attachment.setAttachmentId(attachment.hashCode());
            attachment.setFile(new File(photoInfo.getAbsolutePath()));
            attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
            attachments.add(attachment);
        }

        return attachments;
    }

    /**
     * Same conversion as photoInfosToAttachments, for the single file returned by the camera.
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
     * Both items share one bundle holding the remaining slot count, for example 7 when three
     * attachments exist.
     */
    private void showOnlineFileSheet() {
        ActionSheetBottomDialog bottomDialog = new ActionSheetBottomDialog(getActivity()).build();
        final Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", getMaxSelectableCount());

        bottomDialog.addItem(getString(R.string.project_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                openActivityForResult(ProjectFileBrowseActivity.class, 208, bundle);
            }
        });

        bottomDialog.addItem(getString(R.string.cloud_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                openActivityForResult(CloudFileBrowseActivity.class, 207, bundle);
            }
        });

        bottomDialog.show();
    }

    private void showLocalFileSheet() {
        ActionSheetBottomDialog bottomDialog = new ActionSheetBottomDialog(getActivity()).build();

        int maxSelectableCount = getMaxSelectableCount();
        // With no attachments the count is 10, and the gallery picker is capped at 9. Otherwise
        // the remaining count is used as is, so 4 stays 4. The bundle for the file browser keeps
        // the uncapped value.
        final int maxSelectCount = maxSelectableCount == 10 ? 9 : maxSelectableCount;
        final Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", maxSelectableCount);

        bottomDialog.addItem(getString(R.string.picker_image_folder), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        PickImageActivity.start(
                                RecordExpenditureFragment.this,
                                107,
                                1,
                                new MediaPicker.PickerConfig().config,
                                true,
                                maxSelectCount,
                                true,
                                false,
                                0,
                                0);
                    }
                });

        bottomDialog.addItem(getString(R.string.take_a_photo), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Camera capture always allows exactly one photo, whatever the remaining
                        // count.
                        PickImageActivity.start(
                                RecordExpenditureFragment.this,
                                108,
                                2,
                                new MediaPicker.PickerConfig().config,
                                false,
                                1,
                                true,
                                false,
                                0,
                                0);
                    }
                });

        bottomDialog.addItem(getString(R.string.input_panel_local_file), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Written into the shared bundle only when this item is chosen.
                        bundle.putBoolean("is_upload", false);
                        openActivityForResult(LocalFileBrowserActivity.class, 209, bundle);
                    }
                });
        bottomDialog.show();
    }

    /**
     * 获取本次可选择的最大附件数量
     */
    private int getMaxSelectableCount() {
        // Remaining slots out of ten; three rows leave 7. Every adapter entry counts, including
        // failed and pending rows.
        if (attachmentAdapter != null) {
            return 10 - attachmentAdapter.getData().size();
        } else {
            return 10;
        }
    }

    /**
     * 是否还能继续添加附件
     */
    private boolean canAddAttachment() {
        // True when no list exists yet or the list holds fewer than ten rows.
        return (attachmentAdapter != null && attachmentAdapter.getData().size() < 10)
                || attachmentAdapter == null;
    }

    /**
     * Same conversion as photoInfosToAttachments, but built from FileItem paths.
     */
    private List<UploadAttachmentInfo> localFilesToAttachments(List<FileItem> fileItems) {
        List<UploadAttachmentInfo> attachments = new ArrayList<>();
        if (fileItems == null || fileItems.size() <= 0) {
            return attachments;
        }

        for (FileItem fileItem : fileItems) {
            UploadAttachmentInfo attachment = new UploadAttachmentInfo();
            attachment.setAttachmentId(attachment.hashCode());
            attachment.setFile(new File(fileItem.getPath()));
            attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
            attachments.add(attachment);
        }

        return attachments;
    }

    @Override
    public void onAttachmentStatusChanged(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        updateAttachmentStatus(attachmentId, status, speed);
    }


    @Override
    public void onAttachmentDeleted(long attachmentId) {
        updateAttachmentStatus(attachmentId, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    @Override
    public void onAttachmentUpdated(long attachmentId, ArcSummaryBean arcSummaryBean) {
        List<UploadAttachmentInfo> attachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo attachment : attachments) {
            if (attachment.getAttachmentId() == attachmentId) {
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                attachment.setAttachmentId(arcSummaryBean.id);
                attachment.setFile(new File(arcSummaryBean.title));
                attachmentAdapter.notifyItemChanged(attachments.indexOf(attachment));
                break;
            }
        }
    }

    /**
     * A linear scan finds the first row with this id and refreshes only that row. An unknown id
     * changes nothing.
     */
    private void updateAttachmentStatus(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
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
        // The position is the adapter position that onDelete originally passed to the presenter.
        attachmentAdapter.removeItemAndRebind(position);
    }

    @Override
    public void showArcSummaries(List<ArcSummaryBean> arcSummaryBeans) {
        List<UploadAttachmentInfo> arcs = new ArrayList<>();
        if (arcSummaryBeans != null && arcSummaryBeans.size() > 0) {
            for (ArcSummaryBean arcSummaryBean : arcSummaryBeans) {
                UploadAttachmentInfo arc = new UploadAttachmentInfo();
                arc.setAttachmentId(arcSummaryBean.id);
                arc.setFile(new File(arcSummaryBean.title));
                arc.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                arcs.add(arc);
            }
        }

        refreshAttachmentList(arcs);
    }

    @Override
    public void showAttachments(List<ArcSummaryBean> arcSummaryBeans) {
        // Goes through refreshAttachmentList, so these rows are appended to any existing rows
        // rather than replacing them.
        List<UploadAttachmentInfo> attachments = summariesToAttachments(arcSummaryBeans);
        refreshAttachmentList(attachments);
    }

    private List<UploadAttachmentInfo> summariesToAttachments(List<ArcSummaryBean> arcSummaryBeans) {
        List<UploadAttachmentInfo> arcs = new ArrayList<>();
        if (arcSummaryBeans != null && arcSummaryBeans.size() > 0) {
            for (ArcSummaryBean arcSummaryBean : arcSummaryBeans) {
                UploadAttachmentInfo arc = new UploadAttachmentInfo();
                arc.setAttachmentId(arcSummaryBean.id);
                arc.setFile(new File(arcSummaryBean.title));
                arc.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                arcs.add(arc);
            }
        }

        return arcs;
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter's pending work once the views it would update are gone.
        super.onDestroyView();
        ((AccountAttachmentPresenter) presenter).cancelRequests();
    }

    @Override
    public Handler getMainHandler() {
        return getHandler();
    }

    /**
     * On a successful, non-empty response the first consumption type becomes the default category.
     * Errors are ignored without any message.
     */
    public void loadConsumptionTypes(String taskId, String strType) {
        HttpRequest request = new HttpRequest("https://services.example/tc/taskAccountService/listConsumptionType", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The response can arrive after the fragment has left its activity, and applying
                // the category needs getActivity to load the icons.
                if (getActivity() == null) {
                    return;
                }
                ResultNormal<List<ConsumptionItem>> resultNormal = JsonUtils.parseList(response, ConsumptionItem.class);
                if (resultNormal.code == 200 && resultNormal.data != null && !resultNormal.data.isEmpty()) {
                    ConsumptionItem consumptionItems = resultNormal.data.get(0);
                    applyConsumptionType(resultNormal.data.get(0));
                }
            }

        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("strType", strType);
        request.execute();
    }


}
