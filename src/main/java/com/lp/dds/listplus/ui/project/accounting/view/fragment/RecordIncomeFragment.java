/*
 * Lets the user record an income entry for a task, attach files to it, and submit it to the task
 * accounting service. When the view is set up, the fragment asks the server for a temporary record
 * id and loads a default category. That id keys every attachment upload made through the
 * AccountAttachmentPresenter, and it is also the id sent in the final update request. Member,
 * category and submit signals arrive as EventBus events, while picked files come back through
 * onActivityResult into a RecyclerView list that the presenter updates through the ArcSummaryView
 * callbacks. The attachment buttons refuse new files once ten are listed, and a successful submit
 * finishes the host activity and posts a FoldState event.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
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

/**
 * Every cast of presenter to AccountAttachmentPresenter in this class relies on createPresenter
 * returning createAccountingPresenter's result. Changing that factory breaks every one of those
 * casts.
 */
public class RecordIncomeFragment extends BaseMvpFragment implements ArcSummaryView {
    @BindView(R.id.et_expenditure_price)
    EditText mEditMoney;
    @BindView(R.id.iv_local_slices)
    ImageView mLocalSlices;
    @BindView(R.id.iv_online_slices)
    ImageView mOnlineSlices;
    @BindView(R.id.rl_accounting_time)
    RelativeLayout mRelativeTime;
    @BindView(R.id.rv_recycler)
    RecyclerView mAttachmentRecycler;
    @BindView(R.id.img_managers)
    MemberAvatarsView mImgManagersAvatars;
    @BindView(R.id.rl_container_accounting_category)
    RelativeLayout mRelativeCategory;
    @BindView(R.id.rl_container_accounting_person)
    RelativeLayout mRelativePerson;
    @BindView(R.id.et_remark)
    EditText mEditRemark;
    @BindView(R.id.tv_category)
    TextView mTextCategory;
    @BindView(R.id.tv_time)
    TextView mTextTime;

    /**
     * Read from the arguments in handleArguments. It is null when newInstance was given a null
     * task id, because that key is then never put in the bundle.
     */
    private String taskId;
    /**
     * Sets both the latest selectable date and the initial date of the date picker. Nothing in
     * this class moves it, so the picker always opens at the date it held when the fragment was
     * created.
     */
    private Calendar calendar = DateTimeUtils.getCalendar();

    /**
     * Created lazily by the first refreshAttachmentList call, and null before that. The counting
     * helpers treat null as an empty list, but the status callbacks and removeAttachment
     * dereference it directly, so they require that attachments were listed first.
     */
    private UploadAttachmentAdapter attachmentAdapter;
    /**
     * Filled in asynchronously by the createTempAccountRecord response. Until that response
     * arrives it is null, and any upload or submit made earlier passes null on as it is.
     */
    private String tempRecordId;
    /**
     * Set only by applyCategory or applyCategoryInfo. onCategoryEvent compares incoming categories
     * against it, and onEvent refuses to submit while it is empty.
     */
    private String categoryId;
    /**
     * Forwarded unchanged to SelectedMemberActivity when the person row is tapped.
     */
    private TaskBO taskBo;
    /**
     * Filled from the last ParticipantIds event and submitted as the record's participants. It
     * stays null if no member selection ever arrived.
     */
    private long[] memberIds;
    private boolean memberChanged = false;

    @Override
    protected BasePresenter createPresenter() {
        return createAccountingPresenter();
    }

    /**
     * Arguments passed as null are left out of the bundle instead of being stored as null entries.
     * handleArguments then reads them back as null.
     */
    public static RecordIncomeFragment newInstance(String taskId, TaskBO taskBo) {
        Bundle args = new Bundle();
        if (taskId != null) {
            args.putString("task_id", taskId);
        }
        if (taskBo != null) {
            args.putParcelable("taskBo", taskBo);
        }
        RecordIncomeFragment fragment = new RecordIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle args) {
        taskId = args.getString("task_id");
        taskBo = args.getParcelable("taskBo");
    }

    @Override
    protected void initView(Bundle savedState) {
        // Starts two independent requests whose responses may arrive in either order. One yields
        // the temporary record id and the other sets the default category label and icon.
        createTempAccountRecord(taskId, "T00004");
        loadCategoryInfo(taskId,"T00004");
        // Limits the amount field to two decimal places. The size checks in onEvent then only need
        // to bound the digits before the point.
        mEditMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});
        // Pre-fills today's date as yyyy-MM-dd, so the non-empty time check in onEvent passes even
        // if the picker is never opened.
        mTextTime.setText(DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /**
     * Posts the account token, task id and type as parameters. A response counts as success only
     * when it has code 200 and a nested record bean; its id then becomes tempRecordId. Any other
     * response or a network error only shows a toast, with no retry, so tempRecordId stays null.
     */
    public void createTempAccountRecord(String taskId, String type) {
        HttpRequest httpRequest = new HttpRequest("http://api.example/tc/taskAccountService/" + "saveTempAccountRecord"
                , new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("创建临时账目失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<AccountSummary> result = JsonUtils.parseNormalResult(response, AccountSummary.class);
                // All three checks must pass before getId is reached, because a 200 response with
                // missing data would otherwise throw while reading the nested record.
                if (result.code == 200 && result.data != null && result.data.getAccountRecordBean() != null) {
                    tempRecordId = result.getData().getAccountRecordBean().getId();
                } else {
                    ToastHelper.showToastInfo("创建临时账目失败");
                }
            }
        });

        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        httpRequest.addParam("strType", type);
        httpRequest.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_income;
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
     * Both attachment buttons check the ten-item limit before opening a source dialog. The
     * category row passes the current categoryId to CategoryListActivity, and the person row hands
     * over taskBo.
     */
    @OnClick({R.id.iv_local_slices, R.id.iv_online_slices, R.id.rl_accounting_time,R.id.rl_container_accounting_person,R.id.rl_container_accounting_category})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_local_slices:
                if (canAddAttachment()) {
                    showLocalFileDialog();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.iv_online_slices:
                if (canAddAttachment()) {
                    showOnlineFileDialog();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.rl_accounting_time:
                showDatePicker(false);
                break;
            case R.id.rl_container_accounting_category:
                CategoryListActivity.start(getActivity(), taskId, "T00004",categoryId);
                break;
            case R.id.rl_container_accounting_person:
                Bundle args = new Bundle();
                args.putParcelable("taskBo", taskBo);
                openActivity(SelectedMemberActivity.class, args);
                break;
        }
    }

    /**
     * Opens a dialog holding a DatePicker that is capped and initialised from calendar. The change
     * listener writes the picked date into mTextTime and dismisses the dialog, so the first date
     * change closes it.
     */
    private void showDatePicker(boolean modify) {
        final AppCompatDialog dialog = new AppCompatDialog(getActivity());
        @SuppressWarnings("ConstantConditions") View dialogView = View.inflate(getActivity(), R.layout.view_dialog_date_picker, null);
        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear arrives zero-based from DatePicker and is passed to formatDate as it
                // is.
                String time = DateTimeUtils.formatDate(year, monthOfYear, dayOfMonth);
                mTextTime.setText(time);
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * Stores the chosen user ids for the next submit and shows their avatars from the event's
     * attachment ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ParticipantIds participantIds) {
        memberIds = participantIds.getUserIds();
        mImgManagersAvatars.setAvatarResources(participantIds.getAttachmentIds());
        memberChanged = true;
    }

    /**
     * If the incoming category equals the current one, the label is cleared and hidden first. Only
     * events whose end date field equals "T00004" go on to be shown and applied. For example, an
     * event repeating the current category with a different end date leaves the label empty and
     * hidden, and onEvent then rejects the submit because the label is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(SearchCondition searchCondition) {
        if(searchCondition.getCategory().equals(categoryId)) {
            mTextCategory.setText("");
            mTextCategory.setVisibility(View.GONE);
        }
        if(searchCondition.getEndDate().equals("T00004")) {
            mTextCategory.setVisibility(View.VISIBLE);
        } else return;
        applyCategory(searchCondition);
    }


    /**
     * The keyword becomes the label text and the category becomes categoryId. The start date field
     * is read as an alias that picks the left icon; for example, "TE" gives ic_triffic, while an
     * empty or unknown alias falls back to ic_new_add. The right arrow icon is always set.
     */
    public void applyCategory(SearchCondition searchCondition) {
        mTextCategory.setText(searchCondition.getKeyword());
        int resId;
        categoryId = searchCondition.getCategory();
        if (!TextUtils.isEmpty(searchCondition.getStartDate())) {
            switch (searchCondition.getStartDate()) {
                case "FAB":
                    resId  = R.drawable.ic_eat_slices;
                    break;
                case "TE":
                    resId = R.drawable.ic_triffic;
                    break;
                case "HE":
                    resId = R.drawable.ic_stay;
                    break;
                case "EF":
                    resId = R.drawable.ic_entertainment;
                    break;
                case "AC":
                    resId = R.drawable.ic_money_income;
                    break;
                default:
                    resId = R.drawable.ic_new_add;
                    break;
            }
        }else {
            resId = R.drawable.ic_new_add;
        }
        // Needs an attached activity. loadCategoryInfo checks getActivity for null before it
        // reaches the sibling method.
        Drawable left = getActivity().getResources().getDrawable(resId);
        Drawable right = getActivity().getResources().getDrawable(R.drawable.jiantou_3x);
        // setCompoundDrawables draws with each drawable's existing bounds, so both bounds must be
        // set to the intrinsic minimum size or the icons would not appear at that size.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); //设置txt左边的图标
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTextCategory.setCompoundDrawables(left, null, right, null);
    }

    /**
     * Works like applyCategory but reads a ConsumptionItem, taking its name, id and alias. Only
     * the "AC" alias maps to its own icon, and every other or empty alias uses ic_new_add.
     */
    public void applyCategoryInfo(ConsumptionItem searchCondition) {
        mTextCategory.setText(searchCondition.getName());
        int resId;
        categoryId = searchCondition.getId();
        if (!TextUtils.isEmpty(searchCondition.getAlias())) {
            switch (searchCondition.getAlias()) {
                case "AC":
                    resId = R.drawable.ic_money_income;
                    break;
                default:
                    resId = R.drawable.ic_new_add;
                    break;
            }
        }else {
            resId = R.drawable.ic_new_add;
        }
        Drawable left = getActivity().getResources().getDrawable(resId);
        Drawable right = getActivity().getResources().getDrawable(R.drawable.jiantou_3x);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); //设置txt左边的图标
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTextCategory.setCompoundDrawables(left, null, right, null);
    }

    /**
     * Only index 2 starts a submit. The checks run in order: amount, size, category, then time.
     * The first failing check shows a toast and stops without sending anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedIndex selectedIndex) {
        if (selectedIndex.getIndex() == 2) {
            if (TextUtils.isEmpty(mEditMoney.getText().toString()) || Double.valueOf(mEditMoney.getText().toString()) == 0) {
                ToastHelper.showToast(getActivity(), "金额不能为空");
                return;
            }
            // With a decimal point, the point's index above 10 or a total length above 13 is
            // rejected. For example, "1234567890.12" has the point at 10 and length 13 and is
            // accepted, while "12345678901.5" has the point at 11 and is rejected. Without a
            // point, more than ten characters is rejected.
            if (mEditMoney.getText().toString().contains(".")) {
                if (mEditMoney.getText().toString().indexOf('.') > 10 || mEditMoney.getText().toString().length() > 13) {
                    ToastHelper.showToast(getActivity(), "金额过大");
                    return;
                }
            }else{
                if (mEditMoney.getText().toString().length() > 10) {
                    ToastHelper.showToast(getActivity(), "金额过大");
                    return;
                }
            }
            // Both the id and the visible label must be non-empty. A label cleared by
            // onCategoryEvent therefore blocks submission even while categoryId is still set.
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(mTextCategory.getText().toString())) {
                ToastHelper.showToast(getActivity(), "分类不能为空哦");
                return;
            }

            if (TextUtils.isEmpty(mTextTime.getText().toString())) {
                ToastHelper.showToast(getActivity(), "时间不能为空哦");
                return;
            }

            AccountSummary.AccountRecord  accountRecord =  new AccountSummary.AccountRecord();
            // Reuses the temporary record id, so the update fills in the record that attachments
            // were already uploaded against instead of creating a new one.
            accountRecord.setId(tempRecordId);
            accountRecord.setRecordType("T00004");
            accountRecord.setTaskId(taskId);
            accountRecord.setConsumptionId(categoryId);
            accountRecord.setAccountMoney(Double.parseDouble(mEditMoney.getText().toString()));
            // Appends a fixed time-of-day and zone suffix to the yyyy-MM-dd text, so every record
            // carries the same clock time whatever date is picked.
            accountRecord.setAccountDate(mTextTime.getText().toString() + "T10:47:42.937+0800");
            accountRecord.setParticipants(memberIds);
            // Remarks are set only when text was typed; otherwise the field is left at its
            // default.
            if(!TextUtils.isEmpty(mEditRemark.getText().toString())) {
                accountRecord.setRemarks(mEditRemark.getText().toString());
            }
            submitAccountRecord(accountRecord);
        }
    }

    /**
     * Sends the record as a Gson JSON body, with the account token as a parameter. The loading
     * indicator is dismissed on every outcome. Success requires code 200 and non-null data, and it
     * then hides the menu, finishes the host activity and posts FoldState(true), in that order.
     */
    public void submitAccountRecord(AccountSummary.AccountRecord record)  {
        showLoading("创建中...");
        String json = JsonUtils.getGson().toJson(record);
        HttpRequest httpRequest = new HttpRequest("http://api.example/tc/taskAccountService/updateAccountRecord", json,
                new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                ToastHelper.showToastInfo("提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<Object> result = JsonUtils.parseNormalResult(response, Object.class);
                if (result.code == 200 && result.data != null) {
                    dismissLoading();
                    setMenuVisibility(false);
                    getActivity().finish();
                    EventBus.getDefault().post(new FoldState(true));
                } else {
                    dismissLoading();
                    ToastHelper.showToastInfo("提交失败");
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
    }

    /**
     * Only RESULT_OK results are handled. Codes 214, 207 and 208 carry already-stored project or
     * cloud files, which are linked through uploadOnlineArcs. Codes 107, 108 and 209 carry local
     * images, a single camera file or picked local files, which are converted to rows and uploaded
     * through addAttachments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 214) {
                ArrayList projectFiles = data.getParcelableArrayListExtra("selected_project_files");
                ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempRecordId, true, projectFiles);
            } else {
                switch (requestCode) {
                    case 107:
                        addAttachments(convertPhotos(PhotoInfoParser.parse(data)));
                        break;
                    case 108:
                        // The camera branch returns a single path string under "file_path",
                        // whereas the local file branch returns a list under the same key.
                        addAttachments(fileToAttachments(new File(data.getStringExtra("file_path"))));
                        break;
                    case 207:
                    case 208: {
                        ArrayList projectFiles = data.getParcelableArrayListExtra("operate_files");
                        ((AccountAttachmentPresenter) presenter).uploadOnlineArcs(tempRecordId, true, projectFiles);
                        break;
                    }
                    case 209:
                        addAttachments(convertLocalFiles(data.getParcelableArrayListExtra("file_path")));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Without a network connection nothing is listed or uploaded. Otherwise the rows appear at
     * once in WAIT_UPLOAD state, and the upload is posted on the fragment handler one second
     * later. Because the same objects are handed to the presenter, its status callbacks can match
     * rows by attachmentId.
     */
    private void addAttachments(final List<UploadAttachmentInfo> attachments) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastHelper.showToastInfoRes(R.string.add_attachment_fail_by_network);
            return;
        }
        refreshAttachmentList(attachments);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AccountAttachmentPresenter) presenter).uploadAttachments(tempRecordId, false, true, attachments);
            }
        }, 1000L);
    }

    /**
     * The first call creates the adapter with the given list as its data and wires the
     * RecyclerView. Every later call appends instead, so two lists shown one after another add up.
     * Delete taps go to the presenter, which may answer through removeAttachment.
     */
    private void refreshAttachmentList(List<UploadAttachmentInfo> data) {
        if (attachmentAdapter==null) {
            attachmentAdapter = new UploadAttachmentAdapter(data, getActivity());
            attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                @Override
                public void onDelete(UploadAttachmentInfo attachmentInfo, int position) {
                    ((AccountAttachmentPresenter) presenter).onAttachmentClicked(attachmentInfo, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        } else {
            attachmentAdapter.addData(data);
        }
    }

    /**
     * Each new info uses its own hashCode as a temporary local id. The status callbacks match rows
     * by that id until onAttachmentUpdated replaces it with the server id. A null or empty input
     * gives an empty list, which still reaches addAttachments.
     */
    private List<UploadAttachmentInfo> convertPhotos(List<PhotoInfo> attachments) {
        List<UploadAttachmentInfo> infos = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (PhotoInfo info : attachments) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(attachment.hashCode());
                attachment.setFile(new File(info.getAbsolutePath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                infos.add(attachment);
            }
        }
        return infos;
    }

    /**
     * Wraps one file in a single-row list in WAIT_UPLOAD state, using the same hashCode id scheme
     * as convertPhotos.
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
     * Passes the remaining slot count as the picker's limit. Project files use request 208 and
     * cloud files use 207, which onActivityResult routes to uploadOnlineArcs.
     */
    private void showOnlineFileDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getActivity()).build();
        final Bundle args = new Bundle();
        args.putInt("max_select_file_count", getRemainingAttachmentCount());
        dialog.addItem(getString(R.string.project_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                RecordIncomeFragment.this.openActivityForResult(ProjectFileBrowseActivity.class, 208, args);
            }
        });
        dialog.addItem(getString(R.string.cloud_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                RecordIncomeFragment.this.openActivityForResult(CloudFileBrowseActivity.class, 207, args);
            }
        });
        dialog.show();
    }

    /**
     * The image folder (request 107) allows multiple images up to the remaining count, the camera
     * (request 108) takes one photo, and the local browser (request 209) receives the shared args
     * with is_upload set to false only when that item is tapped.
     */
    private void showLocalFileDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getActivity()).build();
        int remainingCount = getRemainingAttachmentCount();
        final int selectableCount = remainingCount != 10 ? remainingCount : 10;
        final Bundle args = new Bundle();
        args.putInt("max_select_file_count", remainingCount);
        dialog.addItem(getString(R.string.picker_image_folder), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                PickImageActivity.start(RecordIncomeFragment.this, 107, 1, new MediaPicker.PickerConfig().config, true, selectableCount, true, false, 0, 0);
            }
        });
        dialog.addItem(getString(R.string.take_a_photo), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                PickImageActivity.start(RecordIncomeFragment.this, 108, 2, new MediaPicker.PickerConfig().config, false, 1, true, false, 0, 0);
            }
        });
        dialog.addItem(getString(R.string.input_panel_local_file), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                args.putBoolean("is_upload", false);
                RecordIncomeFragment.this.openActivityForResult(LocalFileBrowserActivity.class, 209, args);
            }
        });
        dialog.show();
    }

    /**
     * Counts free slots out of ten; for example, three listed rows leave 7. Before the adapter
     * exists the full 10 is available.
     */
    private int getRemainingAttachmentCount() {
        if (attachmentAdapter != null) {
            return 10 - attachmentAdapter.getData().size();
        } else {
            return 10;
        }
    }

    /**
     * True while no adapter exists or fewer than ten rows are listed. With ten rows it is false,
     * and onClick shows the limit toast instead.
     */
    private boolean canAddAttachment() {
        return (attachmentAdapter != null && attachmentAdapter.getData().size() < 10) || attachmentAdapter == null;
    }

    /**
     * Maps each picked FileItem path to a WAIT_UPLOAD row with a hashCode-based local id. A null
     * or empty input gives an empty list.
     */
    private List<UploadAttachmentInfo> convertLocalFiles(List<FileItem> attachments) {
        List<UploadAttachmentInfo> infos = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (FileItem info : attachments) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(attachment.hashCode());
                attachment.setFile(new File(info.getPath()));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                infos.add(attachment);
            }
        }
        return infos;
    }

    @Override
    public void onAttachmentStatusChanged(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        updateAttachmentStatus(attachmentId, status, speed);
    }

    /**
     * A deleted attachment is shown as UPLOAD_FAIL with no speed text rather than being removed
     * from the list.
     */
    @Override
    public void onAttachmentDeleted(long attachmentId) {
        updateAttachmentStatus(attachmentId, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    /**
     * Finds the first row whose local id matches and marks it UPLOAD_SUCCESS. It then swaps in the
     * server id and a File built from the bean's title, and refreshes only that row. With no match
     * nothing changes.
     */
    @Override
    public void onAttachmentUpdated(long attachmentId, ArcSummaryBean arcSummaryBean) {
        List<UploadAttachmentInfo> data = attachmentAdapter.getData();
        for (UploadAttachmentInfo info : data) {
            if (info.getAttachmentId() == attachmentId) {
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                info.setAttachmentId(arcSummaryBean.id);
                info.setFile(new File(arcSummaryBean.title));
                attachmentAdapter.notifyItemChanged(data.indexOf(info));
                break;
            }
        }
    }

    /**
     * Linear scan that updates only the first row with a matching id and redraws just that
     * position. An unknown id is silently ignored.
     */
    private void updateAttachmentStatus(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        List<UploadAttachmentInfo> data = attachmentAdapter.getData();
        for (UploadAttachmentInfo info : data) {
            if (info.getAttachmentId() == attachmentId) {
                info.setStatus(status);
                info.setSpeed(speed);
                attachmentAdapter.notifyItemChanged(data.indexOf(info));
                break;
            }
        }
    }

    @Override
    public void removeAttachment(int position) {
        attachmentAdapter.removeItemAndRebind(position);
    }

    /**
     * Turns server summaries into rows marked UPLOAD_FAIL, using the server id and title, and
     * appends them through refreshAttachmentList.
     */
    @Override
    public void showArcSummaries(List<ArcSummaryBean> attachments) {
        List<UploadAttachmentInfo> uploadAttachmentInfos = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (ArcSummaryBean info : attachments) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(info.id);
                attachment.setFile(new File(info.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                uploadAttachmentInfos.add(attachment);
            }
        }
        refreshAttachmentList(uploadAttachmentInfos);
    }

    @Override
    public void showAttachments(List<ArcSummaryBean> attachments) {
        refreshAttachmentList(convertUploadedAttachments(attachments));
    }

    /**
     * Same mapping as showArcSummaries but marks every row UPLOAD_SUCCESS. A null or empty input
     * gives an empty list.
     */
    private List<UploadAttachmentInfo> convertUploadedAttachments(List<ArcSummaryBean> arcSummaryBeans) {
        List<UploadAttachmentInfo> infos = new ArrayList<>();
        if (arcSummaryBeans != null && arcSummaryBeans.size() > 0) {
            for (ArcSummaryBean info : arcSummaryBeans) {
                UploadAttachmentInfo attachment = new UploadAttachmentInfo();
                attachment.setAttachmentId(info.id);
                attachment.setFile(new File(info.title));
                attachment.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                infos.add(attachment);
            }
        }
        return infos;
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's requests after the base teardown. The requests made directly in
        // this class are not routed through the presenter.
        super.onDestroy();
        ((AccountAttachmentPresenter) presenter).cancelRequests();
    }

    /**
     * Hands out the same handler that addAttachments posts its delayed uploads on.
     */
    @Override
    public Handler getMainHandler() {
        return getHandler();
    }

    /**
     * Errors are ignored, leaving the category row as laid out. A response that arrives after the
     * fragment has detached is dropped. Otherwise the first returned item becomes the default
     * category; for example, a list [A, B] shows A.
     */
    public void loadCategoryInfo(String strId, String strType) {
        HttpRequest httpRequest = new HttpRequest("http://api.example/tc/taskAccountService/listConsumptionType", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                ResultNormal<List<ConsumptionItem>> result = JsonUtils.parseList(response, ConsumptionItem.class);
                if (result.code == 200 && result.data != null && result.data != null && !result.data.isEmpty()) {
                    ConsumptionItem searchCondition = result.data.get(0);
                    applyCategoryInfo(result.data.get(0));
                }
            }
        });

        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", strId);
        httpRequest.addParam("strType", strType);
        httpRequest.execute();
    }

    /**
     * Builds the presenter with the host activity. Every presenter cast in this class depends on
     * this return type.
     */
    protected AccountAttachmentPresenter createAccountingPresenter() {
        return new AccountAttachmentPresenter(getActivity());
    }
}
