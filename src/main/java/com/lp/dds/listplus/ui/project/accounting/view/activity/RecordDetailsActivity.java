/*
 * Shows one accounting record loaded from the server, with its amount, category, date, remark,
 * member avatars and attachments, and lets the user edit it, delete it, open its participants and
 * expand the attachment list. `initView` hides the content and calls `loadRecord`. On success,
 * `bindRecord` fills the fields and `showAttachments` builds the attachment list; any failure
 * swaps in an empty state with a reload action. Event bus messages reload the record when a
 * `FoldState` arrives expanded, and close the screen when a `SearchCondition` names the bound
 * category. `handleIntentExtras` must set `recordId` and `recordType` before `initView`, which
 * reads both.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringResponseCallback;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.mine.adapter.AttachmentAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionMemberActivity;
import com.lp.dds.listplus.ui.project.accounting.model.AccountDetailBean;
import com.lp.dds.listplus.ui.project.accounting.model.CheckedState;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.SearchCondition;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.style.ViewConfig;

/**
 * 账目详情
 */
public class RecordDetailsActivity extends BaseMvpActivity {

    /**
     * Amount field, shown read-only: `bindRecord` disables it and writes the amount with two
     * decimals.
     */
    @BindView(R.id.et_expenditure_price)
    EditText mEditMoney;

    @BindView(R.id.rv_recycler)
    RecyclerView mAttachmentRecycler;

    @BindView(R.id.tv_category)
    TextView mTextCategory;

    @BindView(R.id.tv_time)
    TextView mTextTime;

    /**
     * Clicking this row opens the participant list built from `recordDetails` in `onViewClicked`.
     */
    @BindView(R.id.rl_container_start_time)
    RelativeLayout mRelativeLayout;

    @BindView(R.id.tv_remark)
    TextView mTextRemark;

    @BindView(R.id.img_managers)
    MemberAvatarsView mImgManagersAvatars;

    @BindView(R.id.nsv_scrollview)
    NestedScrollView mNestedScrollView;

    /**
     * Text that expands or collapses the attachment list; it is visible only when the record has
     * more than two attachments.
     */
    @BindView(R.id.tv_show_all_attachment)
    TextView mShowAllMissionStatus;

    @BindView(R.id.rl_container_accounting_category)
    RelativeLayout mRelativeCategory;

    /**
     * Edit button; it keeps its visibility only for record type 3.
     */
    @BindView(R.id.project_toolbar_toggle)
    ImageView mToggle;

    /**
     * Delete button, which opens the confirmation dialog; it keeps its visibility only for record
     * type 3.
     */
    @BindView(R.id.project_toolbar_more)
    ImageView mMore;

    private AttachmentAdapter attachmentAdapter;

    /**
     * `attachments` is the list last passed to `showAttachments`. `allAttachments` is the full
     * list from the last `bindRecord` that had a non-empty list, and stays null until then, which
     * `toggleAttachments` checks to decide whether to reload.
     */
    private List<ArcSummaryBean> attachments, allAttachments;

    private EmptyStateView emptyStateView;

    /**
     * Person ids of the record's members, parsed from strings; `Long.parseLong` throws on a
     * non-numeric id.
     */
    private long[] managerIds;

    private String recordId;

    /**
     * Consumption id of the bound record, compared in `onCategoryEvent`; it stays null before the
     * first load and for records whose type is `T00005`.
     */
    private String categoryId;

    /**
     * Comes from the intent; `getInt` yields 0 when the extra is absent, which hides the edit and
     * delete buttons.
     */
    private int recordType;

    /**
     * Last bound response; null until the first successful load, and read by the edit and
     * participant click handlers.
     */
    private AccountDetailBean recordDetails;

    /**
     * True while the adapter shows every attachment; each successful load resets it to false.
     */
    private boolean showingAll;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Content stays hidden until a load succeeds and `showEmptyState(false, ...)` makes it
        // visible.
        mNestedScrollView.setVisibility(View.GONE);
        setupToolbar(R.id.project_toolbar, R.id.project_title, new ViewConfig());
        setTitle("账目详情");
        mToggle.setImageResource(R.drawable.ic_record_edit);
        mMore.setImageResource(R.drawable.common_topnav_delete_n);
        // The request is asynchronous, so the buttons below are hidden before any response
        // arrives.
        loadRecord(recordId);
        // Any type other than 3 hides both the edit and delete buttons.
        if (recordType != 3) {
            mToggle.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
        }
    }

    /**
     * With more than two items, the adapter gets the first two as a `subList` view and the toggle
     * is shown. With one or two, it gets the whole list plus a 15 dp top margin. For five items,
     * rows 0 and 1 show, and clicks on them map to `attachments.get(0)` and `get(1)`. A null or
     * empty list leaves the recycler untouched.
     */
    private void showAttachments(List<ArcSummaryBean> beans) {
        attachments = beans;
        if (beans != null && beans.size() > 0) {
            if (attachments.size() > 2) {  // 附件列表大于2
                mShowAllMissionStatus.setVisibility(View.VISIBLE);
                attachmentAdapter = new AttachmentAdapter(attachments.subList(0, 2), this);
            } else if (attachments.size() <= 2 && attachments.size() >= 1) {
                attachmentAdapter = new AttachmentAdapter(attachments, this);
                adjustRecyclerMargin();
            }

            // Tapping a row opens that attachment by its `atype`; the download button queues just
            // that one attachment with `TransferManager`.
            attachmentAdapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(View view, int position) {
                    ArcSummaryBean bean = attachments.get(position);
                    switch (view.getId()) {
                        case R.id.ll_container:
                            attachmentAdapter.openItem(bean.atype, bean);
                            break;

                        case R.id.btn_download:
                            ArrayList<ArcSummaryBean> tempBeans = new ArrayList<>();
                            tempBeans.add(bean);
                            ToastUtils.showLong("下载中");
                            TransferManager.getInstance().startArcDownload(context, tempBeans);
                            break;
                    }
                }
            });

            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            // Nested scrolling is off so the list scrolls together with the enclosing
            // `NestedScrollView`.
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * The cast requires the recycler's parent to be a `LinearLayout`; `dp2px` converts 15 dp to
     * pixels for the current density.
     */
    private void adjustRecyclerMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAttachmentRecycler.getLayoutParams();
        params.topMargin = DensityUtils.dp2px(this, 15.0F);
        mAttachmentRecycler.setLayoutParams(params);
    }

    /**
     * Reloads only when the event's expanded flag is true; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState event) {
        if (event.getExpanded()) loadRecord(recordId);
    }

    /**
     * Closes the screen when the event's category equals the bound record's consumption id;
     * `getCategory` must not return null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(SearchCondition event) {
        if (event != null && event.getCategory().equals(categoryId)) finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mNestedScrollView;
    }

    /**
     * Reads the id and type that `start()` puts in the intent.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        recordId = extras.getString("id");
        recordType = extras.getInt("type");
    }

    /**
     * A non-zero `styleId` sets the title from a string resource, and a non-empty config title
     * overrides it. `hidden` installs the toolbar as the action bar, and `enabled` adds a
     * navigation icon whose click calls `navigateBack`.
     */
    @Override
    public void setupToolbar(int toolbarId, int titleId, ViewConfig config) {
        toolbar = (Toolbar) findViewById(toolbarId);
        titleView = (TextView) findViewById(titleId);

        if (config.styleId != 0 && titleView != null) titleView.setText(config.styleId);

        if (!TextUtils.isEmpty(config.title)) titleView.setText(config.title);

        if (config.hidden) setSupportActionBar(toolbar);

        if (config.enabled) {
            toolbar.setNavigationIcon(config.navigationButtonBackground);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
        }
    }

    /**
     * Edit passes `recordDetails` as a parcelable to the edit screen; the participant row copies
     * each account member into a `ScheduleMemberBean`. Both expect `recordDetails` to be set,
     * which happens only after a successful load.
     */
    @OnClick({R.id.tv_show_all_attachment, R.id.project_toolbar_toggle, R.id.project_toolbar_more,
            R.id.rl_container_start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_show_all_attachment:
                toggleAttachments();
                break;

            case R.id.project_toolbar_toggle:
                Bundle details = new Bundle();
                details.putParcelable("details", recordDetails);
                EditRecordActivity.start(this, details);
                break;

            case R.id.project_toolbar_more:
                showDeleteDialog();
                break;

            case R.id.rl_container_start_time:  // 管理参与人
                List<ScheduleMemberBean> list = new ArrayList<>();
                for (AccountDetailBean.AccountMember member : recordDetails.getAccountMemberList()) {
                    // `Long.valueOf` throws `NumberFormatException` if the id, member id or person
                    // id string is not numeric.
                    ScheduleMemberBean bean = new ScheduleMemberBean(Long.valueOf(member.getId()), 0,
                            Long.valueOf(member.getMemberId()), Long.valueOf(member.getPersonId()), 2, null, member.getPersonName());
                    list.add(bean);
                }
                MissionMemberActivity.start(context, (ArrayList) list);
                break;
        }
    }

    /**
     * Clears the base title so only the custom title view shows text; nothing is shown if the
     * toolbar or title view was not found yet.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(null);
        if (toolbar != null && titleView != null) titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_details;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * No presenter: this screen makes its network requests directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Loads one record by id. Success needs code 200 and result true; any other response, a
     * missing record bean or a network error shows the retry empty state.
     */
    private void loadRecord(String id) {
        showLoading("正在加载");

        HttpRequest request = new HttpRequest("https://services.accounts.example/tc/taskAccountService/getAccountRecord", new StringResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showEmptyState(true, "加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                // The `TypeToken` keeps the generic `AccountDetailBean` type so the data field is
                // parsed into that class.
                Result<AccountDetailBean> result = JsonUtils.fromJson(response, new TypeToken<Result<AccountDetailBean>>() {
                });
                if (result.code == 200 && result.result) {
                    if (result.getData().getAccountRecordBean() != null) {
                        showEmptyState(false, null);
                        bindRecord(result.getData());

                        // Two or fewer attachments hide the "show all" toggle;
                        // showAttachments shows it for more than two.
                        showingAll = false;
                        mShowAllMissionStatus.setText(R.string.show_all_attachment);
                        // The attachment list must be non-null here; an empty one also hides the
                        // toggle.
                        if (!result.getData().getArcSummaryList().isEmpty()) {
                            if (result.getData().getArcSummaryList().size() <= 2)
                                mShowAllMissionStatus.setVisibility(View.GONE);
                            showAttachments(result.getData().getArcSummaryList());
                        } else mShowAllMissionStatus.setVisibility(View.GONE);

                    } else showEmptyState(true, "加载失败");

                } else showEmptyState(true, "加载失败");
            }
        });

        // The account id goes as `proxyUserToken` alongside the record id.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        request.execute();
    }

    /**
     * Launches the details screen; only type 3 keeps the edit and delete buttons visible.
     */
    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, RecordDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * On code 200 with result true, sends FoldState(true) and CheckedState(true), then closes the
     * screen. A failed request leaves the screen open; a network error also shows a message.
     */
    private void deleteRecord(String id) {
        HttpRequest request = new HttpRequest("https://services.accounts.example/tc/taskAccountService/deleteAccountRecord", new StringResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Parsed as a raw `Result`, since only the code and result flag are read.
                Result result = new Gson().fromJson(response, Result.class);
                if (result.getCode() == 200 && result.result) {
                    EventBus.getDefault().post(new FoldState(true));
                    EventBus.getDefault().post(new CheckedState(true));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong("删除失败");
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        request.execute();
    }

    /**
     * Keeps the response in `recordDetails` and fills the views. A record type equal to `T00005`
     * hides the category row; other types show the consumption name, store its id in `categoryId`
     * and choose an icon by consumption alias. An empty or unlisted alias falls back to
     * `ic_new_add`. Nothing is bound when the record bean is null.
     */
    private void bindRecord(AccountDetailBean details) {
        recordDetails = details;
        if (details.getAccountRecordBean() != null) {
            if (!details.getAccountRecordBean().getRecordType().equals("T00005")) {
                mRelativeCategory.setVisibility(View.VISIBLE);
                mTextCategory.setText(details.getAccountRecordBean().getConsumptionName());
                categoryId = details.getAccountRecordBean().getConsumptionId();
                int resId;
                if (!TextUtils.isEmpty(details.getAccountRecordBean().getConsumptionAlias())) {
                    switch (recordDetails.getAccountRecordBean().getConsumptionAlias()) {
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

                        case "FAB":
                            resId = R.drawable.ic_eat_slices;
                            break;

                        default:
                            resId = R.drawable.ic_new_add;
                            break;
                    }
                } else resId = R.drawable.ic_new_add;

                Drawable drawable = getResources().getDrawable(resId);
                // `setCompoundDrawables` draws nothing without bounds, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextCategory.setCompoundDrawables(drawable, null, null, null);
            } else mRelativeCategory.setVisibility(View.GONE);


            mEditMoney.setEnabled(false);
            // Example: 12.5 shows as 12.50, 0.456 as 0.46, and 3 as 3.00.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            mEditMoney.setText(decimalFormat.format(details.getAccountRecordBean().getAccountMoney()));

            // An empty list leaves `allAttachments` at its previous value.
            if (!details.getArcSummaryList().isEmpty()) {
                allAttachments = details.getArcSummaryList();
            }

            // On a reload the existing adapter receives the full list here, before
            // `showAttachments` replaces the adapter.
            if (attachmentAdapter != null)
                attachmentAdapter.replaceData(details.getArcSummaryList());

            // Avatars update only with at least one member; an empty or null list keeps the
            // previous avatars.
            if (details.getAccountMemberList() != null && details.getAccountMemberList().size() > 0) {
                managerIds = new long[details.getAccountMemberList().size()];

                for (int i = 0; i < details.getAccountMemberList().size(); i++) {
                    managerIds[i] = Long.parseLong(details.getAccountMemberList().get(i).getPersonId());
                }

                mImgManagersAvatars.setAvatarResources(managerIds);
            }
            // Sets the category name again, even for `T00005` records whose category row is
            // hidden.
            mTextCategory.setText(details.getAccountRecordBean().getConsumptionName());
            // Converts the server's date-time pattern into a day-only string.
            mTextTime.setText(DateUtil.convertDate(details.getAccountRecordBean().getAccountDate(),
                    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            mTextRemark.setText(details.getAccountRecordBean().getRemarks());
        }

    }

    /**
     * Confirming deletes the current `recordId`; the cancel listener is empty.
     */
    private void showDeleteDialog() {
        TextReminderDialog dialog = new TextReminderDialog(this, "确认要删除该账目", new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteRecord(recordId);
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });

        dialog.show();
    }

    /**
     * 设置当前显示状态
     *
     * @param isError  是否显示错误界面
     * @param errorMsg 错误或空消息
     */
    private void showEmptyState(boolean isError, String errorMsg) {
        // Does nothing when there is no loading target view.
        if (getLoadingTargetView() == null) return;

        // `errorMsg` is not passed to the empty view, which uses fixed string and drawable
        // resources.
        if (isError) {
            if (emptyStateView == null) {
                // Created once, on the first error, from the window's decor view.
                emptyStateView = new EmptyStateView(getWindow().getDecorView(), R.id.recent_projects_nothing_tips);
            }

            emptyStateView.showEmpty(R.string.empty_mine_mission, R.drawable.ic_empty_mine_mission,
                    R.string.reload, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reload retries the same `recordId`.
                            loadRecord(recordId);
                        }
                    });

            mNestedScrollView.setVisibility(View.GONE);
            emptyStateView.show();
        } else {
            mNestedScrollView.setVisibility(View.VISIBLE);
            if (emptyStateView != null) emptyStateView.hide();
        }
    }

    /**
     * Expanding swaps in `allAttachments`, or reloads the record when none are cached yet.
     * Collapsing copies the first two items of `attachments` into a new list. The toggle is
     * visible only with more than two attachments, so `subList(0, 2)` has enough items.
     */
    private void toggleAttachments() {
        if (!showingAll) {
            if (allAttachments == null) loadRecord(recordId);
            else {
                attachmentAdapter.replaceData(allAttachments);
                mShowAllMissionStatus.setText(R.string.hide_all_attachment);
                showingAll = true;
            }
        } else {
            List<ArcSummaryBean> beans = attachments.subList(0, 2);
            List<ArcSummaryBean> subList = new ArrayList<>();
            subList.addAll(beans);
            attachmentAdapter.replaceData(subList);
            mShowAllMissionStatus.setText(R.string.show_all_attachment);
            showingAll = false;
        }
    }
}
