/*
 * Shows the current organization's home screen: a header with its name and the user's role, a
 * banner carousel, and entry points to approval, check-in, files, members, projects, clients and
 * sales screens. The current organization lives in mSummary, taken from OrganizationManager when
 * the view is built or, when absent, fetched and delivered later through onOrganizationChanged or
 * onOrganizationError. Team, reminder and EventBus callbacks can replace or clear mSummary and
 * refresh the role-dependent views. showStub swaps the scroll content for an empty or failure
 * state. Listeners are added in initView and removed in onDestroyView, so the two calls must stay
 * paired.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.dialog.BaseDialog;
import com.lp.dds.listplus.util.dialog.DialogViewBinder;
import com.lp.dds.listplus.util.dialog.DialogViewHolder;
import com.lp.dds.listplus.util.dialog.SimpleDialog;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.model.KnowledgeSummaryModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.company.projects.OrganizationProjectsActivity;
import com.lp.dds.listplus.ui.company.setting.OrganizationSettingActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerManagerActivity;
import com.lp.dds.listplus.ui.crm.publicdisk.view.activity.PublicDiskMangerActivity;
import com.lp.dds.listplus.ui.crm.sale.view.activity.SaleSettingActivity;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.message.reminder.UnreadCounter;
import com.lp.dds.listplus.ui.mine.approve.trial.SetTrialActivity;
import com.lp.dds.listplus.ui.mine.client.list.ClientListActivity;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.webview.CommonWebViewActivity;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.UIKit;
import uikit.session2.OrganizationManager;
import uikit.session2.TeamDataCache;

/**
 * Implements six listener interfaces, and registerEvents adds or removes all of them together.
 */
public class CompanyFragment extends BasePresenterFragment implements ReminderManager.ReminderCountListener, ReminderManager.TextListener,
        ReminderManager.RefreshListener, ReminderManager.ItemListener, TeamDataCache.TeamListener, OrganizationManager.OrganizationListener {
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.company_toggle)
    ImageView mCompanyToggle;
    @BindView(R.id.company_name)
    TextView mCompanyName;
    @BindView(R.id.tv_set_approve_man)
    TextView mSetApproveMan;
    @BindView(R.id.organization_progress)
    FrameLayout mProgress;
    @BindView(R.id.nv_scroll)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.iv_add_company)
    ImageView mAddCompany;
    @BindView(R.id.public_disk_red_point)
    View mPublicDiskRedPoint;
    @BindView(R.id.state_name)
    TextView mStateName;
    @BindView(R.id.tv_market_setting)
    TextView mMarketSetting;

    /**
     * True when the account equals the organization's manager or appears in adminGroups; the
     * framework and member-status clicks read it.
     */
    private boolean isAdmin;
    /**
     * Current organization; null before the first fetch, after an error, or after its team was
     * left or changed. It is replaced by onOrganizationChanged and loadTaskTeam.
     */
    private TaskSummaryBean mSummary;
    /**
     * Created lazily on the first showStub(true, ...) call, so it stays null until an empty or
     * failure state is first shown.
     */
    private EmptyStateView mStubView;
    /**
     * Receives the unread count of reminder items with id 6 in onItemChanged.
     */
    private UnreadCounter mUnreadCounter;
    /**
     * Issues the banner request in loadBanners.
     */
    private KnowledgeSummaryModel mCompanyModel;


    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static CompanyFragment newInstance() {
        CompanyFragment fragment = new CompanyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company;
    }

    /**
     * Listeners are registered first so a fetch started here reports back to this fragment. If
     * OrganizationManager already holds an organization the header is drawn at once; otherwise the
     * progress overlay stays until onOrganizationChanged or onOrganizationError hides it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        registerEvents(true);
        setScrollListener();

        mUnreadCounter = new UnreadCounter();
        mSummary = OrganizationManager.getInstance().getOrganization();
        mCompanyModel = new KnowledgeSummaryModel(getContext());

        showWelcomeGuide();
        if (mSummary == null) {
            mProgress.setVisibility(View.VISIBLE);
            OrganizationManager.getInstance().fetchOrganization();
        } else {
            updateCompanyHeader();
        }
    }


    /**
     * 注册所需的事件
     */
    private void registerEvents(boolean flag) {
        // The organization listener takes the flag itself, while the other listeners are added or
        // removed per branch; both branches must keep the same set of listeners.
        OrganizationManager.getInstance().registerOrganizationListener(this, flag);
        if (flag) {
            TeamDataCache.getInstance().addTeamListener(this);
            ReminderManager.getInstance().addCountListener(this);
            ReminderManager.getInstance().setTextListener(this);
            ReminderManager.getInstance().addRefreshListener(this);
            // EventBus needs at least one @Subscribe method here (onRefreshEvent), and registering
            // the same subscriber twice throws, so this runs once per view.
            EventBus.getDefault().register(this);
            ReminderManager.getInstance().addItemListener(this);
        } else {
            TeamDataCache.getInstance().removeTeamListener(this);
            ReminderManager.getInstance().removeCountListener(this);
            ReminderManager.getInstance().setTextListener(null);
            ReminderManager.getInstance().removeRefreshListener(this);
            EventBus.getDefault().unregister(this);
            ReminderManager.getInstance().removeItemListener(this);
        }
    }

    /**
     * 监听scroll滑动
     */
    private void setScrollListener() {
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the vertical offset matters: past 100 pixels showSaleTips is tried on every
                // scroll event, and its own preference flag limits the popup to a single showing.
                if (scrollY > 100) {
                    showSaleTips();
                }
            }
        });
    }

    /**
     * 更新顶部公司名称和审批状态
     */
    private void updateCompanyHeader() {
        // The account string is compared with the manager id as text: a match shows the settings
        // icon, and openCompanySwitch then opens settings; any other account gets the chooser
        // icon.
        mCompanyToggle.setImageDrawable(AppState.getAccount().equals(String.valueOf(mSummary.manager)) ? getResources().getDrawable(R.drawable.ic_company_setting) : getResources().getDrawable(R.drawable.ic_choose_cur_organization));

        if (mSummary == null) {
            showStub(true, null, 4);
        } else {
            mCompanyName.setText(mSummary.title);
        }
        // Role text and banners are refreshed after the name, so every header update also reloads
        // the carousel.
        updateApproveState();

        loadBanners();
    }

    /**
     * 更新员工状态
     */
    private void updateApproveState() {
        // isAdmin is reset first so a previous organization's role does not carry over. A null
        // account shows the type 2 stub and returns before the approve entry and state label are
        // touched.
        isAdmin = false;
        if (AppState.getAccount() == null) {
            showStub(true, null, 2);
            return;
        }

        // An empty account skips both checks and leaves isAdmin false. Example: account "42" with
        // manager 42 is admin at once; with manager 7 and adminGroups [3, 42] the loop finds 42
        // and stops.
        if (!AppState.getAccount().equals("")) {
            long cur_account = Long.parseLong(AppState.getAccount());
            //超级管理员
            if (mSummary.manager == cur_account) {
                isAdmin = true;
            }
            //管理员
            else {
                if (mSummary.adminGroups != null) {
                    for (long administrator : mSummary.adminGroups) {
                        if (administrator == cur_account) {
                            isAdmin = true;
                            break;
                        }
                    }
                }
            }
        }

        // Only admins see the approve-man entry, and the state label switches between the member
        // and work strings.
        mSetApproveMan.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        mStateName.setText(isAdmin ? R.string.organization_member_state : R.string.organization_work_state);
    }

    /**
     * 获取服务器端轮播图数据源
     */
    private void loadBanners() {
        // The callback drops any response whose code is not 200 or whose result flag is false, and
        // ignores errors, so the banner keeps whatever it showed before.
        ResultCallback2 callback = new ResultCallback2() {
            @Override
            public void onResponse(String response, int statusCode) {
                Result<ListObject<ArcSummaryBean>> result = JsonUtils.parseListResult(response, ArcSummaryBean.class);
                if (result.code != 200 || !result.result) return;
                // Urls are built in list order, so a click index maps back to the same entry of
                // result.data.list.
                mBanner.setImages(buildBannerUrls(result.data.list));
                // Glide loads each path into the view the banner supplies, which is cast to
                // ImageView.
                mBanner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        loadImage(context, path, (ImageView) imageView);
                    }

                    public void loadImage(Context context, Object path, ImageView imageView) {
                        Glide.with(context).load(path).into(imageView);
                    }
                });

                //设置banner样式
                mBanner.setBannerStyle(1);
                //设置指示器位置
                mBanner.setIndicatorGravity(6);
                //设置是否自动轮播
                mBanner.isAutoPlay(true);
                //设置轮播时间
                mBanner.setDelayTime(5000);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int index) {
                        // Entries with an empty description do nothing on click; otherwise the
                        // description is opened in the web view screen.
                        if (!TextUtils.isEmpty(result.data.list.get(index).description)) {
                            CommonWebViewActivity.start(getContext(), result.data.list.get(index).description);
                        }
                    }
                });
                // start is called last, after images, loader and options are set, so the carousel
                // runs with this configuration.
                mBanner.start();
            }

            @Override
            public void onError(Call request, Exception e, int id) {

            }
        };

        mCompanyModel.findArcSummaryCategory17(callback);
    }

    /**
     * Builds one download url per bean by placing its resource value between a fixed service
     * prefix and a trailing "/0/0"; an empty list gives an empty list.
     */
    private List<String> buildBannerUrls(List<ArcSummaryBean> list) {
        List<String> result = new ArrayList<>();
        for (ArcSummaryBean bean : list) {
            result.add("http://api.example/tc/spaceService/downloadFileImgUnlimitGet/" + bean.resource + "/0/0");
        }
        return result;
    }

    @OnClick({R.id.company_toggle, R.id.company_approve, R.id.company_check_in, R.id.company_file, R.id.company_framework, R.id.company_project, R.id.member_state, R.id.iv_add_company, R.id.tv_set_approve_man, R.id.client_info, R.id.customer_manage, R.id.public_disk_manage, R.id.tv_market_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_company:
                //添加公司
                CreateNewCompanyActivity.start(getActivity());
                break;
            case R.id.tv_set_approve_man:
                SetTrialActivity.start(getActivity());
                break;
            case R.id.tv_market_setting:
                SaleSettingActivity.start(getActivity());
                break;
            case R.id.company_approve:
                //审批单据
                CompanyApproveActivity.start(getContext());
                break;
            // Check-in passes the organization's id and title from mSummary.
            case R.id.company_check_in:
                //打卡
                CheckOnActivity.start(getContext(), mSummary.id, mSummary.title);
                break;
            case R.id.company_file:
                //文件
                SessionHelper.openTaskChat(getActivity(), mSummary);
                break;
            // The member screen gets the role computed by updateApproveState and the organization
            // id as a string.
            case R.id.company_framework:
                //公司架构
                OrganizationMemberActivity.start(getActivity(), isAdmin, String.valueOf(mSummary.id));
                break;
            case R.id.company_project:
                //项目
                OrganizationProjectsActivity.start(getActivity());
                break;
            case R.id.company_toggle:
                openCompanySwitch();
                break;
            case R.id.member_state:
                openMemberStatus();
                break;
            case R.id.client_info:
                openClientList();
                break;
            case R.id.customer_manage:
                //客户管理
                CustomerManagerActivity.start(getActivity());
                break;
            case R.id.public_disk_manage:
                PublicDiskMangerActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 切换公司
     */
    private void openCompanySwitch() {
        // Without an organization, or for a non-manager, the chooser opens for a result with
        // request code 117 and the current id, or -1 when none is loaded; the manager instead goes
        // to settings with the displayed name.
        if (mSummary == null || !AppState.getAccount().equals(String.valueOf(mSummary.manager))) {
            SwitchOrganizationActivity.startFromFragment(this, 117, mSummary != null ? mSummary.id : -1L);
        } else {
            OrganizationSettingActivity.start(getActivity(), mCompanyName.getText().toString());
        }
    }

    //客户档案
    private void openClientList() {
        // Client list opens only while an organization is loaded; otherwise the click does
        // nothing.
        if (mSummary != null) {
            ClientListActivity.start(getActivity());
        }
    }

    /**
     * 打开成员状态界面
     */
    private void openMemberStatus() {
        //管理员
        if (isAdmin) {
            // Admins get the list screen with the whole summary, others the detail screen with
            // only the id; both also receive the isAdmin flag.
            MemberStatusActivity.start(getActivity(), isAdmin, mSummary);
        }
        //普通员工
        else {
            MemberStatusDetailActivity.start(getActivity(), isAdmin, String.valueOf(mSummary.id));
        }
    }

    /**
     * 显示欢迎界面弹窗
     */
    private void showWelcomeGuide() {
        // The fragment's simple class name is the preference key, and the flag is stored before
        // the dialog shows, so the welcome appears only until that flag is set.
        if (!SPUtils.getInstance().getBoolean(this.getClass().getSimpleName())) {
            SPUtils.getInstance().put(this.getClass().getSimpleName(), true);
            // Outside touch and back can't cancel the dialog, so its confirm button is the only
            // way on, and it chains to the add-company guide.
            SimpleDialog.create()
                    .setLayoutId(R.layout.dialog_guide_welcome)
                    .setViewBinder(new DialogViewBinder() {
                        @Override
                        public void bindView(DialogViewHolder holder, final BaseDialog dialog) {
                            ((Button) holder.getView(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    showAddCompanyGuide();
                                }
                            });
                        }
                    })
                    .setOutCancel(false)
                    .setBackCancel(false)
                    .show(getChildFragmentManager());
        }
    }


    /**
     * 显示添加公司引导界面
     */
    private void showAddCompanyGuide() {
        // showChangeCompanyTips is handed to the guide as its follow-up, continuing the welcome,
        // add-company and switch-company sequence.
        PopupHelper.showGuide(getActivity(), mAddCompany, R.string.tips1, this::showChangeCompanyTips);
    }


    /**
     * 设置销售设置tips
     */
    public void showSaleTips() {
        // Shown only when the sales setting entry is visible, the account is the manager and the
        // "SaleTips" flag is unset; the flag is stored right after so it appears once.
        if (mMarketSetting.getVisibility() == View.VISIBLE && AppState.getAccount().equals(String.valueOf(mSummary.manager)) && !SPUtils.getInstance().getBoolean("SaleTips")) {
            PopupHelper.showAbove(getActivity(), mMarketSetting, R.layout.pop_view_salesetting_guide, null);
            SPUtils.getInstance().put("SaleTips", true);
        }
    }

    /**
     * 切换公司Tips
     */
    public void showChangeCompanyTips() {
        // Needs a nonzero AppState timestamp and an unset "saletips" flag; preference keys are
        // case-sensitive, so this flag is separate from "SaleTips". The popup is placed at offset
        // (0, -50) from the toggle.
        if (AppState.getTimestamp() != 0L && !SPUtils.getInstance().getBoolean("saletips")) {
            PopupHelper.showAt(getActivity(), mCompanyToggle, R.layout.pop_view_changecompany_guide, 0, -50, null);
            SPUtils.getInstance().put("saletips", true);
        }
    }


    /**
     * Sticky subscription: the last posted FoldState is delivered on the main thread as soon as
     * initView registers, as well as on later posts. Only expanded states reload the task team.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshEvent(FoldState event) {

        if (event.getExpanded()) {
            loadTaskTeam();
        }
    }

    /**
     * Refetches the organization, shows the progress overlay and hides the stub until
     * onOrganizationChanged or onOrganizationError responds.
     */
    private void retryLoad() {
        if (mStubView.isEmptyShown()) {
            OrganizationManager.getInstance().fetchOrganization();
        } else
            OrganizationManager.getInstance().fetchOrganization();
        mProgress.setVisibility(View.VISIBLE);
        showStub(false, null, 2);
    }

    /**
     * Receives each fetch result. A null organization shows the type 4 stub; otherwise the stub is
     * hidden, the header redrawn, and the sales setting entry shown only to the manager, who also
     * gets a customer red-dot request.
     */
    @Override
    public void onOrganizationChanged(TaskSummaryBean organization) {
        mSummary = organization;
        mProgress.setVisibility(View.GONE);
        if (organization == null) {
            showStub(true, getString(R.string.empty_organization_current), 4);
        } else {
            showStub(false, null, 2);
            updateCompanyHeader();
            if (!AppState.getAccount().equals(String.valueOf(mSummary.manager))) {
                mMarketSetting.setVisibility(View.GONE);
            } else {
                mMarketSetting.setVisibility(View.VISIBLE);
                loadCustomerRedDot();
            }
        }
    }

    /**
     * A reminder refresh starts a new fetch, whose result comes back through
     * onOrganizationChanged.
     */
    @Override
    public void onRefresh() {
        OrganizationManager.getInstance().fetchOrganization();
    }

    @Override
    public void onOrganizationError(String msg) {
        // The message goes to a type 4 stub, which shows the shared empty-list layout, so msg
        // itself is not displayed.
        mProgress.setVisibility(View.GONE);
        showStub(true, msg, 4);
        // Clearing mSummary makes later team and count callbacks treat the organization as absent.
        mSummary = null;
    }

    @Override
    public void onCountChanged(boolean isAdmin, String teamId) {
        // Counts for other teams are ignored by comparing the organization id as text with teamId.
        // The stored isAdmin is then recomputed from the summary by updateApproveState.
        if (mSummary == null || !String.valueOf(mSummary.id).equals(teamId)) return;
        this.isAdmin = isAdmin;
        updateApproveState();
        if (!AppState.getAccount().equals(String.valueOf(mSummary.manager))) {
            mMarketSetting.setVisibility(View.GONE);
        } else {
            mMarketSetting.setVisibility(View.VISIBLE);
            loadCustomerRedDot();
        }
    }

    @Override
    public void onTeamsUpdated(List<Team> teams) {

        // The loop breaks at its end, so only the first team that is not skipped by continue gets
        // handled.
        if (teams == null || teams.isEmpty()) return;
        for (Team t : teams) {
            // Without an organization, the first team of task type 5 sets the AppState timestamp
            // from its task id, which loadTaskTeam and loadCustomerRedDot later send as taskId; a
            // non-numeric id makes parseLong throw.
            if (mSummary == null) {
                // 只处理任务类型为 5 的团队
                if (UIKit.getTaskType(t) != 5) continue;
                AppState.setTimestamp(Long.parseLong(UIKit.getTaskId(t)));
                OrganizationManager.getInstance().fetchOrganization();
            } else {
                // A team other than the current organization's only refreshes the sales entry
                // visibility and moves on to the next team.
                if (!t.getId().equals(String.valueOf(mSummary.teamId))) {
                    if (!AppState.getAccount().equals(String.valueOf(mSummary.manager))) {
                        mMarketSetting.setVisibility(View.GONE);
                    } else {
                        mMarketSetting.setVisibility(View.VISIBLE);
                        loadCustomerRedDot();
                    }
                    continue;
                }
                // If the account still belongs to the team, the organization is refetched after
                // 300 ms while the fragment is still added. Otherwise pending handler work is
                // dropped, the type 3 stub shown and mSummary cleared. Example: for teams [A, B]
                // where only B matches teamId, A refreshes the sales entry and B schedules the
                // fetch, then the loop ends.
                if (t.isMyTeam()) {
                    postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                OrganizationManager.getInstance().fetchOrganization();
                        }
                    }, 300L);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    showStub(true, null, 3);
                    mSummary = null;
                }
            }
            break;
        }
    }

    @Override
    public void onTeamChanged(Team t) {
        // A change to the current organization's team clears it and shows the type 3 stub; other
        // teams are ignored.
        if (t == null || mSummary == null) return;
        if (t.getId().equals(String.valueOf(mSummary.teamId))) {
            showStub(true, null, 3);
            mSummary = null;
        }
    }

    /**
     * showHide true shows the stub and hides the scroll content, false does the reverse, and the
     * progress background colour follows. Type 2 without text offers retry, type 2 with text
     * offers switching, types 3 and 4 share the empty-list layout, and other types show the stub
     * with whatever content it last held.
     */
    private void showStub(boolean showHide, String text, int type) {
        mProgress.setBackgroundResource(showHide ? R.color.main_bg_color : R.color.white);
        if (showHide) {
            // Built from the fragment's root view, so this needs the view to exist.
            if (mStubView == null) {
                mStubView = new EmptyStateView(getView(), R.id.organization_stub_nothing);
                mStubView.setStubBackground(getResources().getColor(R.color.white));
            }
            switch (type) {
                case 2:
                    if (text == null) {
                        mStubView.showLoadFailed(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the action button in the failure layout retries.
                                if (v.getId() == R.id.nothing_action) {
                                    retryLoad();
                                }
                            }
                        });
                        break;
                    }
                    mStubView.showEmptyState(text,
                            R.drawable.load_failed_n, R.string.switch_organization_title,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCompanySwitch();
                                }
                            });
                    break;
                case 3:
                case 4:
                    mStubView.showEmptyWithSecondary(R.string.empty_organization_list, R.drawable.ic_empty_organization, R.string.switch_organization_title, R.string.create_new_company,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCompanySwitch();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CreateNewCompanyActivity.start(getActivity());
                                }
                            });
                    break;
                default:
                    break;
            }
            mStubView.show();
        } else {
            if (mStubView != null) {
                mStubView.hide();
            }
        }
        mNestedScrollView.setVisibility(showHide ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置新客户小红点
     */
    @Override
    public void onItemChanged(ReminderItem item) {
        // Reminder items with id 6 refresh the red dot every time and pass positive unread counts
        // to the counter; a zero count leaves the counter's earlier value.
        if (item.getId() == 6) {
            loadCustomerRedDot();
            if (item.getUnread() > 0) {
                mUnreadCounter.setCount(6, item.getUnread());
            }
        }
    }

    /***
     * 任务团队
     */
    public void loadTaskTeam() {
        // Fetches the task team for the AppState timestamp and replaces mSummary with its summary
        // bean, then recomputes the role and the sales entry; the header name is not redrawn.
        // Non-200 responses and errors are ignored.
        HttpRequest request = new HttpRequest("http://api.example/tc/taskTeamService/findTaskTeamBo", new ResultCallback2() {
            @Override
            public void onError(Call request, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBO> data = JsonUtils.parseResult(response, new TypeToken<Result<TaskBO>>() {
                });


                if (data.code == 200) {
                    mSummary = data.data.summaryBean;

                    updateApproveState();
                    if (!AppState.getAccount().equals(String.valueOf(mSummary.manager))) {
                        mMarketSetting.setVisibility(View.GONE);
                    } else {
                        mMarketSetting.setVisibility(View.VISIBLE);
                        loadCustomerRedDot();
                    }
                }
            }
        });

        // The account id goes as proxyUserToken and the timestamp as taskId; a zero timestamp is
        // sent as "0".
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
    }

    /**
     * 获取新客户
     */
    public void loadCustomerRedDot() {
        // A failed request only shows a toast and leaves the red dot as it was.
        HttpRequest request = new HttpRequest("http://api.example/tc/saleService/listCustomer", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("无网络，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<ClientInfo>> result = JsonUtils.parseListResult(response, ClientInfo.class);
                // Asks for customers with state 3: any non-empty list shows the public disk red
                // dot, and an empty or null list hides it.
                if (result.code == 200 && result.result) { //获取成功
                    if (result.data.list == null || result.data.list.isEmpty()) {
                        mPublicDiskRedPoint.setVisibility(View.GONE);
                    } else {
                        mPublicDiskRedPoint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("state", String.valueOf(3));
        request.execute();
    }

    /**
     * Required by ReminderManager.TextListener; the text is not used.
     */
    @Override
    public void onTextChanged(String text) {

    }

    /**
     * Unregistering here detaches every listener added in initView, so no callback reaches the
     * views once they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerEvents(false);
    }
}
