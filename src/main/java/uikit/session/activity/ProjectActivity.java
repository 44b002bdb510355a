/*
 * Hosts one project's screen, with a team chat fragment and a project content fragment in one
 * container, and shows one of them at a time from the toolbar toggle. Extras written by start()
 * drive setup. Each onResume looks up the IM team, and updateTeamInfo then applies the title,
 * membership and owner checks. loadTaskDetails fetches the project record over HTTP, sets the
 * user's role, and can replace both pages with an ended, stopped, load-failure or deleted view.
 * roleType, stateFlag and sessionShown are shared by these paths and decide the action sheet
 * labels and the toolbar buttons, while EventBus events carry selection counts, task type and
 * project details to and from the fragments.
 */
package uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.event.PageState;
import com.lp.dds.listplus.event.TaskDetailLoadedEvent;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.company.OrganizationMemberActivity;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.document.view.TransferListActivity;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.project.common.ProjectRefreshManager;
import com.lp.dds.listplus.ui.project.content.ProjectContentFragment;
import com.lp.dds.listplus.ui.project.create.ValueHolder;
import com.lp.dds.listplus.ui.project.setting.IntHolder;
import com.lp.dds.listplus.ui.project.setting.ProjectDynamicActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectSettingActivity;
import com.lp.dds.listplus.ui.project.view.ArcSummaryListHolder;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.UIKit;
import uikit.data.SimpleCallback;
import uikit.session2.TeamDataCache;
import uikit.session.SessionCustomization;
import uikit.session.fragment.MessageFragment;
import uikit.session.fragment.TeamMessageFragment;
import uikit.style.ViewConfig;

/**
 * Project 项目页面
 */
public class ProjectActivity extends BaseActivity implements View.OnClickListener, ReminderManager.ReminderCountListener
        , ProjectRefreshManager.RefreshListener, RequestCallback {

    // 聊天室UI容器fragment
    private FrameLayout fragmentContainer;
    /**
     * Both fragments are added to the same container, project_content_fragment; switchContent
     * hides one and shows the other rather than replacing either.
     */
    private TeamMessageFragment sessionFragment;
    private ProjectContentFragment contentFragment;

    private SessionCustomization customization;
    private ActionSheetView actionSheet;
    private View coverView;

    /**
     * Mirrors whether the top action sheet is open; toggleActionSheet returns early when asked for
     * the state it already has, so this must stay in step with the sheet.
     */
    private boolean sheetShown = false;
    /**
     * Set by switchContent: true means the content fragment is on screen and the chat fragment is
     * hidden, despite the name. showArchiveState reads it to decide whether the more button may
     * reappear.
     */
    private boolean sessionShown = false;
    // 是否可以置顶
    private boolean canTop = false;
    private boolean isTop;

    private ViewStub archiveStub;
    private ImageView toolbarToggle;
    private ImageView toolbarMore;
    /**
     * Extra keys shared by start() and readIntentExtras; a few other keys ("from", "parent_id",
     * "customization", "backToClass", "anchor") are written and read as literals instead.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CAN_TOP = "project_can_top";
    private static final String EXTRA_IS_TOP = "project_is_top";
    private static final String EXTRA_PROJECT_STATE = "project_state";
    private static final String EXTRA_PROJECT_TYPE = "project_type";
    private static final String EXTRA_PROJECT_ID = "task_id";
    private static final String EXTRA_OPEN_POSITION = "project_open_pos";
    private static final String EXTRA_IS_HAVE_ADMIN_PERMISSION = "is_have_admin_permission";

    // 群ID
    private String account;
    /**
     * Read in initFragments: 1 opens the chat page first, and 3 makes both title paths use a fixed
     * title instead of the team or project name.
     */
    private int from;
    /**
     * Starts from the intent (default 2), then loadTaskDetails replaces it with the server's
     * tstate; checkOwnerState acts on -10, 3 and 4 only.
     */
    private int projectState;
    private int projectType;
    private String taskId;
    private TaskSummaryBean summaryBean;
    private boolean haveAdminPermission;
    // 当前角色：1 管理员，2 管理组成员，4 普通成员
    private int roleType;
    /**
     * When set, back navigation restarts this activity class instead of just popping this screen.
     */
    private Class<? extends Activity> backToClass;
    /**
     * 1 until an ended or stopped view has been shown, then 0, which keeps a later "state_warning"
     * call from overwriting that view's text and icon.
     */
    private int stateFlag = 1;
    private View invalidTeamTip;
    private TextView invalidTeamText;
    private RelativeLayout fileChoseLayout;
    private TextView cancelView;
    private TextView alreadyChoseView;
    private TextView checkAllView;

    /**
     * Packs every option into the Intent. taskId and anchor are written only when non-null, so
     * readers get null for them otherwise. SINGLE_TOP makes an instance already on top take the
     * new Intent in onNewIntent, and all these extras later become the chat fragment's arguments.
     */
    public static void start(Context context, String project_id, String taskId, int from, int projectState, SessionCustomization
            sessionCustomization, Class<? extends Activity> backTo, IMMessage anchor, long parent_id,
                             boolean canTop, boolean isTop, int openPos, int projectType, boolean isAdmin) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT, project_id);
        intent.putExtra("customization", sessionCustomization);
        intent.putExtra("backToClass", backTo);
        intent.putExtra("from", from);
        intent.putExtra(EXTRA_PROJECT_STATE, projectState);
        intent.putExtra("parent_id", parent_id);
        intent.putExtra(EXTRA_CAN_TOP, canTop);
        intent.putExtra(EXTRA_IS_TOP, isTop);
        intent.putExtra(EXTRA_OPEN_POSITION, openPos);
        intent.putExtra(EXTRA_PROJECT_TYPE, projectType);
        intent.putExtra(EXTRA_IS_HAVE_ADMIN_PERMISSION, isAdmin);
        if (taskId != null) {
            intent.putExtra(EXTRA_PROJECT_ID, taskId);
        }
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ProjectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: EventBus registration comes first so sticky events such as
        // ValueHolder arrive, readIntentExtras must precede bindViews and initFragments because
        // both read customization.taskType, and bindViews must precede initFragments because
        // switchContent touches the toolbar views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        EventBus.getDefault().register(this);
        readIntentExtras();
        initToolbar();
        bindViews();
        bindClickListeners();
        initFragments();
        registerListeners(true);
        loadTaskDetails(false);
    }

    /**
     * start() reuses this screen when it is on top (SINGLE_TOP): the pages of the project it shows
     * give way to those of the project in the new Intent, and onResume then looks up its team.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // commitNow removes the old fragments synchronously, so they are gone before initFragments
        // adds the new pair to the same container.
        getSupportFragmentManager().beginTransaction().remove(contentFragment).remove(sessionFragment).commitNow();
        readIntentExtras();
        initFragments();
        loadTaskDetails(false);
    }

    /**
     * Builds a fresh content fragment and chat fragment from the current Intent, picks the first
     * page, and schedules the one-time guide check half a second later.
     */
    private void initFragments() {
        from = getIntent().getIntExtra("from", 1);
        // from 1 (also the default) opens the chat first. Every other value opens the content
        // page: switchContent(true) shows the content page, despite its parameter's name.
        boolean isContent = from == 1;
        addFragment(createContentFragment(from));
        addFragment(createSessionFragment());
        switchContent(!isContent);
        // The delay lets switchContent set the more button's visibility before the handler tests
        // it; onDestroy clears any pending message.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Message 0 shows the details guide once per install: a stored boolean keyed by
     * getClass().getSimpleName() is checked, and set to true after showing. The guide appears only
     * if the more button is visible, which means the content page is showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!SPUtils.getInstance().getBoolean(getClass().getSimpleName())
                            && toolbarMore.getVisibility() == View.VISIBLE) {
                        showDetailsGuide();
                        SPUtils.getInstance().put(getClass().getSimpleName(), true);
                    }
                    break;
            }
        }
    };

    /**
     * set permission for project
     */
    private void applyRole(TaskSummaryBean projectSummary) {
        long accountId = Long.parseLong(AppState.getAccount());
        // Permission is handed to the content fragment before the role is decided, and it runs for
        // every role.
        contentFragment.setPermission(projectSummary.ownerType, projectSummary.parentId);
        if (projectSummary.manager == accountId ||
                (projectSummary.teamManager != null && projectSummary.teamManager.equals(AppState.getAccount()))) {
            roleType = 1;
            contentFragment.setRefreshing(true);
        } else if (projectSummary.adminGroups != null) {
            boolean find = false;
            long[] adminGroups = projectSummary.adminGroups;
            for (long adminId : adminGroups) {
                if (adminId == accountId) {
                    find = true;
                    break;
                }
            }
            if (find) {
                roleType = 2;
                contentFragment.setRefreshing(true);
            } else {
                roleType = 4;
                contentFragment.setRefreshing(false);
            }
        } else {
            roleType = 4;
            contentFragment.setRefreshing(false);
        }
    }

    /**
     * Compares each admin group id, as text, with the current account; it returns false when there
     * is no summary yet or the summary has no admin groups.
     */
    private boolean isAdminGroupMember() {
        if (summaryBean != null && summaryBean.adminGroups != null) {
            long[] adminGroups;
            int count = (adminGroups = summaryBean.adminGroups).length;
            for (int i = 0; i < count; ++i) {
                long adminId = adminGroups[i];
                if (AppState.getAccount().equals(String.valueOf(adminId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Owners, team managers and admin group members are left alone. For anyone else the stored
     * projectState picks a reaction: -10 reloads the details, 3 shows the ended view, and 4 shows
     * the stopped view; any other state, such as the intent default 2, does nothing.
     */
    private void checkOwnerState(String managerID) {
        if (AppState.getAccount().equals(managerID)
                || (summaryBean != null && AppState.getAccount().equals(summaryBean.teamManager))
                || isAdminGroupMember()) {
            return;
        }
        switch (projectState) {
            case -10:
                loadTaskDetails(false);
                break;
            case 3:
                onProjectsRefresh();
                break;
            case 4:
                onProjectsChanged();
                break;
            default:
                break;
        }
    }

    /**
     * isSession true hides the chat and shows the content page. The more button is visible only in
     * that case, and the toggle icon flips between the two pages unless taskType is 5, which
     * always shows the member icon. The chat fragment is told it is in the background, and its
     * input panel is closed so it does not stay open behind the content page.
     */
    private void switchContent(boolean isSession) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in_short, R.anim.fade_out_short);
        transaction.hide(isSession ? sessionFragment : contentFragment)
                .show(isSession ? contentFragment : sessionFragment).commit();
        sessionShown = isSession;
        toolbarMore.setVisibility(isSession ? View.VISIBLE : View.GONE);
        if (customization.taskType == 5) {
            toolbarToggle.setImageResource(R.drawable.teamchat_member);
        } else {
            toolbarToggle.setImageResource(isSession ? R.drawable.teamchat_icon
                    : R.drawable.message_topnav_project_n);
        }
        sessionFragment.setInBackground(isSession);
        if (isSession && sessionFragment.isInputPanelShowing()) {
            sessionFragment.hideInputPanel();
        }
    }

    /**
     * Chains the two guide popups: dismissing the details tip under the more button opens the
     * toolbar tip under the toggle, and each appears only if its anchor view is visible.
     */
    private void showDetailsGuide() {
        if (toolbarMore.getVisibility() == View.VISIBLE) {
            PopupHelper.showBelow(this, toolbarMore, R.layout.pop_view_project_details_tips_guide, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showToolbarGuide();
                }
            });
        }
    }

    public void showToolbarGuide() {
        if (toolbarToggle.getVisibility() == View.VISIBLE) {
            PopupHelper.showBelow(this, toolbarToggle, R.layout.pop_view_project_details_tips2_guide, null);
        }
    }

    /**
     * The six views wired here are all handled by the switch in onClick below.
     */
    private void bindClickListeners() {
        toolbarToggle.setOnClickListener(this);
        toolbarMore.setOnClickListener(this);
        coverView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        alreadyChoseView.setOnClickListener(this);
        checkAllView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For taskType 5 the toggle opens the member list and the more button opens the transfer
        // list. Other types close the sheet before flipping pages, so it is not left open over the
        // other page.
        switch (v.getId()) {
            case R.id.project_toolbar_toggle:
                if (customization.taskType == 5) {
                    OrganizationMemberActivity.start(this, haveAdminPermission, taskId);
                } else {
                    toggleActionSheet(false);
                    switchContent(!sessionShown);
                }
                break;
            case R.id.project_toolbar_more:
                if (customization.taskType == 5) {
                    Intent intent = new Intent(this, TransferListActivity.class);
                    startActivity(intent);
                } else {
                    toggleActionSheet(!sheetShown);
                }
                break;
            case R.id.project_content_cover:
                toggleActionSheet(false);
                break;
            // Cancel and check-all send no data of their own; they post a PageState with a flag
            // set (selected or enabled) for whichever subscriber handles file selection.
            case R.id.tv_cancel:
                PageState state = new PageState();
                state.setSelected(true);
                EventBus.getDefault().post(state);
                break;
            case R.id.tv_check_all:
                PageState pageState = new PageState();
                pageState.setEnabled(true);
                EventBus.getDefault().post(pageState);
                break;
        }
    }

    /**
     * position is the number of chosen files. From 1 upward the selection bar replaces the toolbar
     * and shows the count (3 chosen files formats the string with "3"); 0 or less restores the
     * toolbar and hides the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(PageState pageState) {
        int position = pageState.getPosition();
        fileChoseLayout.setVisibility(position >= 1 ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(position < 1 ? View.VISIBLE : View.GONE);
        if (position >= 1) {
            String textValue = String.format(getString(R.string.already_chose_file_count), String.valueOf(position));
            alreadyChoseView.setText(textValue);
        }
    }

    /**
     * Last value from a sticky ValueHolder event; a value of 1 makes toggleActionSheet switch
     * canTop on.
     */
    private int topValue;

    /**
     * Sticky delivery means a ValueHolder posted before this screen registered still arrives when
     * it registers in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCanTopEvent(ValueHolder valueHolder) {
        topValue = valueHolder.getValue();
    }

    /**
     * ProjectRefreshManager callbacks map to archive views: refresh shows the ended view
     * ("10002113"), changed shows the stopped view ("10002114"), and reset hides the archive view.
     */
    @Override
    public void onProjectsRefresh() {
        showArchiveState(true, "10002113");
    }
    @Override
    public void onProjectsChanged() {
        showArchiveState(true, "10002114");
    }

    @Override
    public void onProjectsReset() {
        showArchiveState(false, "10002112");
    }

    /**
     * Only updates refreshing for this screen's own task id; events for other tasks are ignored,
     * and so is every event while taskId is null.
     */
    @Override
    public void onCountChanged(boolean success, String task_id) {
        if (taskId != null && taskId.equals(task_id)) {
            contentFragment.setRefreshing(success);
        }
    }

    /**
     * The team is looked up again on every resume, so name, member count and membership changes
     * made elsewhere show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchTeam();
    }

    private void searchTeam() {
        // The result arrives through this activity's RequestCallback methods; a success feeds
        // applyTeam.
        NIMClient.getService(TeamService.class).searchTeam(account).setCallback(this);
    }

    @Override
    public void onSuccess(Object o) {
        applyTeam((Team) o);
    }

    @Override
    public void onFailed(int i) {

    }

    @Override
    public void onException(Throwable throwable) {

    }

    /**
     * Chooses the organization or project wording from the intent's project type (5 means
     * organization); the dialog closes the screen on confirm.
     */
    private void showDeletedTip() {
        if (getIntent().getIntExtra(EXTRA_PROJECT_TYPE, 0) == 5) {
            showInvalidDialog(getString(R.string.tip_organization_deleted));
        } else {
            showInvalidDialog(getString(R.string.tip_project_deleted));
        }
    }

    /**
     * Ignores updates until updateTeamInfo has stored a team in customization, then applies only
     * the update whose id matches that team.
     */
    TeamDataCache.TeamListener teamListener = new TeamDataCache.TeamListener() {
        @Override
        public void onTeamsUpdated(List<Team> teams) {
            if (customization.team == null)
                return;
            for (Team team : teams) {
                if (team.getId().equals(customization.team.getId())) {
                    updateTeamInfo(team);
                    break;
                }
            }
        }

        @Override
        public void onTeamChanged(Team team) {
            if (team == null || customization.team == null)
                return;
            if (team.getId().equals(customization.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    /**
     * Member changes refresh the message list; ContactManager team changes below do the same.
     */
    TeamDataCache.TeamMemberListener teamMemberListener = new TeamDataCache.TeamMemberListener() {

        @Override
        public void onTeamMembersUpdated(List<TeamMember> teamMembers) {
            sessionFragment.refreshMessageList();
        }

    };

    ContactManager.ContactsListener contactsListener = new ContactManager.ContactsListener() {
        @Override
        public void onTeamsChanged(List<ContactsData> contactsDatas) {
            sessionFragment.refreshMessageList();
        }

        @Override
        public void onFriendUpdated(Friend friend) {

        }

        @Override
        public void onContactRemoved(String account) {

        }
    };

    /**
     * Applies one team snapshot: it stores the team for the chat fragment, re-runs the owner check
     * against the creator, sets the title (for example "Alpha" with 12 members gives
     * "Alpha(12人)"), and shows the left-team tip when the user is no longer a member.
     */
    private void updateTeamInfo(Team team) {
        if (team == null) {
            return;
        }
        customization.team = team;
        sessionFragment.setTeam(customization.team);
        checkOwnerState(team.getCreator());
        if (from == 3) {
            setTitle("公司文件");
        } else {
            setTitle(team.getName() + "(" + team.getMemberCount() + "人)");
        }
        boolean isValid = team.isMyTeam();
        invalidTeamTip.setVisibility(isValid ? View.GONE : View.VISIBLE);
        String invalidMessage = "你已退出";
        // Task type 4 and 5 get their own left-team text; every other type keeps the default text
        // set above.
        switch (UIKit.getTaskType(team)) {
            case 4:
                invalidMessage = getString(R.string.normal_team_invalid_tip);
                break;
            case 5:
                invalidMessage = getString(R.string.tip_leave_organization);
                break;
        }
        // Posted sticky so screens opened later, such as settings, can read the task type without
        // it being passed.
        EventBus.getDefault().postSticky(new IntHolder(UIKit.getTaskType(team)));
        invalidTeamText.setText(invalidMessage);
        if (!isValid) {
            final String dialogMessage = invalidMessage;
            // The dialog waits 500 ms and is skipped if the activity has finished or been
            // destroyed by then; confirming it closes this screen.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishedOrDestroyed())
                        return;
                    showInvalidDialog(dialogMessage);
                }
            }, 500);
        }
        contentFragment.setFragmentVisible(isValid);
    }

    /**
     * Adds or removes the same three listeners; onCreate passes true and onDestroy passes false,
     * so each registration has a matching removal.
     */
    private void registerListeners(boolean register) {
        if (register) {
            TeamDataCache.getInstance().addTeamListener(teamListener);
            TeamDataCache.getInstance().addTeamMemberListener(teamMemberListener);
        } else {
            TeamDataCache.getInstance().removeTeamListener(teamListener);
            TeamDataCache.getInstance().removeTeamMemberListener(teamMemberListener);
        }
        ContactManager.getInstance().registerListener(contactsListener, register);
    }

    /**
     * The chat fragment handles back first. With backToClass set, CLEAR_TOP with SINGLE_TOP reuses
     * an existing instance of that activity and drops the activities above it, and this screen
     * then finishes.
     */
    @Override
    public void onBackPressed() {
        if (sessionFragment != null) {
            sessionFragment.handleBackPressed();
        }
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(ProjectActivity.this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's back action follows the same path as the system back key.
     */
    @Override
    public void navigateBack() {
        if (sessionFragment != null) {
            sessionFragment.handleBackPressed();
        }
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(ProjectActivity.this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results are passed to the chat fragment (for example from a picker it started) and then to
     * the session customization.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sessionFragment != null) {
            sessionFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Undoes everything registered on create: the refresh listener added in createSessionFragment,
     * the team and contact listeners, pending guide messages and EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectRefreshManager.getInstance().removeListener(this);
        registerListeners(false);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    // ---------------------------- Initialization ----------------------------

    private void bindViews() {
        // Needs customization already read from the intent, since taskType 5 swaps the more
        // button's icon for the transfer icon.
        invalidTeamTip = findView(R.id.invalid_team_tip);
        invalidTeamText = (TextView) findView(R.id.invalid_team_text);
        toolbarToggle = ((ImageView) findView(R.id.project_toolbar_toggle));
        toolbarMore = ((ImageView) findView(R.id.project_toolbar_more));
        if (customization.taskType == 5) {
            toolbarMore.setImageResource(R.drawable.clouddisk_topnav_trans_n);
        }
        // 透明涂层，覆盖在整个页面内容上
        coverView = findView(R.id.project_content_cover);
        fragmentContainer = ((FrameLayout) findViewById(R.id.project_content_fragment));
        fileChoseLayout = (RelativeLayout) findViewById(R.id.rl_file_chose);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        alreadyChoseView = (TextView) findViewById(R.id.tv_already_chose);
        checkAllView = (TextView) findViewById(R.id.tv_check_all);
    }

    /**
     * The open position extra defaults to 0, and the content fragment is tied to the shared
     * container id.
     */
    private ProjectContentFragment createContentFragment(int from) {
        contentFragment = ProjectContentFragment.newInstance(account, taskId, customization.taskType, from,
                getIntent().getIntExtra(EXTRA_OPEN_POSITION, 0));
        contentFragment.setContainerId(R.id.project_content_fragment);
        return contentFragment;
    }

    /**
     * The chat fragment receives the whole set of Intent extras (account, anchor, customization
     * and the rest) plus the Team session type. If the Intent has no extras, the arguments stay
     * null and no type is added. It also registers this activity for project refresh callbacks.
     */
    private MessageFragment createSessionFragment() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            arguments.putSerializable("type", SessionTypeEnum.Team);
        }
        sessionFragment = new TeamMessageFragment();
        sessionFragment.setArguments(arguments);
        sessionFragment.setContainerId(R.id.project_content_fragment);
        ProjectRefreshManager.getInstance().addListener(this);
        return sessionFragment;
    }

    private void initToolbar() {
        setupToolbar(R.id.project_toolbar, R.id.project_title,
                new ViewConfig());
    }

    /**
     * Reads every option start() wrote. canTop holds only for a top-level project: a parent_id of
     * 7 gives false whatever the can-top extra says, and parent_id 0 with the extra true gives
     * true.
     */
    private void readIntentExtras() {
        taskId = getIntent().getStringExtra("task_id");
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        canTop = getIntent().getLongExtra("parent_id", 0) == 0 && getIntent().getBooleanExtra(EXTRA_CAN_TOP, false);
        isTop = getIntent().getBooleanExtra(EXTRA_IS_TOP, false);
        projectState = getIntent().getIntExtra(EXTRA_PROJECT_STATE, 2);
        projectType = getIntent().getIntExtra(EXTRA_PROJECT_TYPE, -1);
        haveAdminPermission = getIntent().getBooleanExtra(EXTRA_IS_HAVE_ADMIN_PERMISSION, false);
        backToClass = (Class) getIntent().getSerializableExtra("backToClass");
    }

    /**
     * ****************************** 权限 ********************************
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                // 申请本地读写权限
                checkPermissionResult(grantResults, R.string.dialog_msg_storage_permission);
                break;
            case 202:
                // 申请麦克风权限
                checkPermissionResult(grantResults, R.string.dialog_msg_voice_permission);
                break;
            case 203:
                // 申请照相机权限
                checkPermissionResult(grantResults, R.string.dialog_msg_camera_permission);
                break;
        }
    }

    /**
     * 检查权限申请结果
     *
     * @param grantResults 授权结果
     * @param showResId    显示申请权限原因
     */
    private void checkPermissionResult(int[] grantResults, int showResId) {
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 显示提示对话框
            showPermissionDialog(showResId);
        }
    }

    /**
     * 显示权限申请原因对话框
     *
     * @param showResId 显示申请权限原因
     */
    private void showPermissionDialog(int showResId) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_notice)
                .setMessage(showResId)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Cannot be cancelled with back or an outside tap, so confirming, which finishes the activity,
     * is the only way out.
     */
    public void showInvalidDialog(String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setText(message);
        confirmDialog.setConfirmAction(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * The canTop update runs before the early return, so it happens even when the sheet's state
     * does not change. The sheet view is created on first show, and its items are rebuilt on each
     * show so the title reflects the current roleType. Show and hide use the same item-count
     * offset, so the sheet slides back by the distance it moved out.
     */
    private void toggleActionSheet(boolean show) {
        if (topValue == 1) {
            canTop = true;
        }
        if (sheetShown == show) {
            return;
        }
        if (show) {
            sheetShown = true;
            if (actionSheet == null) {
                actionSheet = new ActionSheetView(getContentView(), R.id.project_content_top_sheet);
            }
            buildActionSheet();
            int translation = AnimUtil.calcSheetOffset(this, actionSheet.getItemCount());
            AnimUtil.fadeIn(coverView, 225);
            actionSheet.showSheet(translation);
        } else if (actionSheet != null) {
            sheetShown = false;
            int translation = AnimUtil.calcSheetOffset(this, actionSheet.getItemCount());
            AnimUtil.fadeOut(coverView, 225);
            actionSheet.hideSheet(translation);
        }
    }

    /**
     * Clears first because this runs on every show; without it the three items would pile up again
     * each time the sheet opened.
     */
    private void buildActionSheet() {
        actionSheet.clearItems();
        actionSheet.addItem("项目动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionSheet(false);
                // Both project actions need taskId; without it, a toast asks the user to open the
                // project from the list instead.
                if (taskId == null || taskId.isEmpty()) {
                    ToastHelper.showToastInfo("项目信息获取失败，请尝试从项目列表中打开");
                } else {
                    ProjectDynamicActivity.start(ProjectActivity.this, taskId);
                }
            }
        });
        actionSheet.addItem(getActivityTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionSheet(false);
                if (taskId == null || taskId.isEmpty()) {
                    ToastHelper.showToastInfo("项目信息获取失败，请尝试从项目列表中打开");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("task_id", taskId);
                    // Falls back to the group account when no team has been loaded yet.
                    bundle.putString("teamId", customization.team != null ? customization.team.getId() : account);
                    bundle.putString("activity_title", getActivityTitle());
                    startActivity(new Intent(ProjectActivity.this, ProjectSettingActivity.class)
                            .putExtras(bundle));
                }
            }
        });
        actionSheet.addItem(getString(R.string.transfer_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionSheet(false);
                startActivity(new Intent(ProjectActivity.this, TransferListActivity.class));
            }
        });
    }

    /**
     * Roles 1 and any unknown value (including 0 before applyRole runs) get the settings label;
     * roles 2 and 4 get the read-only data label.
     */
    private String getActivityTitle() {
        switch (roleType) {
            case 1:
                return getString(R.string.project_setting);
            case 2:
                break;
            case 4:
                return getString(R.string.project_data);
            default:
                return getString(R.string.project_setting);
        }
        return getString(R.string.project_data);
    }

    /**
     * Shows or hides the overlay that replaces both pages. The stub is inflated once and kept;
     * after inflation, setVisibility on the stub applies to the inflated view. The ended and
     * stopped keys set stateFlag to 0, which blocks later "state_warning" text. A load failure
     * offers a reload that shows the loading dialog, with separate wording when the network is
     * down.
     */
    private void showArchiveState(boolean show, String messageKey) {
        if (show) {
            if (archiveStub == null) {
                archiveStub = (ViewStub) findViewById(R.id.project_content_archive);
                archiveStub.inflate();
            }
            ImageView iconView = (ImageView) findViewById(R.id.archive_icon);
            TextView contentView = (TextView) findViewById(R.id.archive_content);
            TextView messageView = (TextView) findViewById(R.id.archive_message);
            TextView actionView = (TextView) findViewById(R.id.archive_action);
            switch (messageKey) {
                case "10002114":
                    contentView.setText(R.string.project_stop);
                    iconView.setImageResource(R.drawable.ic_empty_project_stop);
                    bindRestartActions(messageView, actionView);
                    stateFlag = 0;
                    break;
                case "10002113":
                    contentView.setText(R.string.project_end);
                    iconView.setImageResource(R.drawable.ic_empty_project_end);
                    bindRestartActions(messageView, actionView);
                    stateFlag = 0;
                    break;
                case "state_warning":
                    if (stateFlag != 0) {
                        if (NetworkUtils.isConnected()) {
                            contentView.setText(R.string.error_project_request_state);
                            iconView.setImageResource(R.drawable.load_failed_n);
                            messageView.setText(R.string.project_request_state_des);
                            actionView.setText(R.string.reload);
                            actionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTaskDetails(true);
                                }
                            });
                        } else {
                            contentView.setText("");
                            iconView.setImageResource(R.drawable.load_failed_n);
                            messageView.setText("网络不给力，加载失败");
                            actionView.setText("再试一次");
                            actionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTaskDetails(true);
                                }
                            });
                        }
                    }
                    break;
            }
            archiveStub.setVisibility(View.VISIBLE);
        } else if (archiveStub != null) {
            archiveStub.setVisibility(View.GONE);
        }
        // The fragment container is always the opposite of the overlay. The more button returns
        // only when the overlay is hidden, the key is not "state_warning" and the content page is
        // on screen. Project type 5 keeps the toggle hidden in every case.
        fragmentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        toolbarMore.setVisibility((!show && !messageKey.equals("state_warning")) && sessionShown ? View.VISIBLE : View.GONE);
        if (projectType == 5) {
            toolbarToggle.setVisibility(View.GONE);
        } else {
            toolbarToggle.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The contact button opens a one-to-one chat with the team creator, so it relies on
     * customization.team having been set by the time it is tapped.
     */
    private void bindRestartActions(TextView taskView, TextView contactView) {
        taskView.setText(R.string.project_restart_member);
        contactView.setText(R.string.project_restart_contact_manager);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHelper.openSession(ProjectActivity.this, customization.team.getCreator(), null);
            }
        });
    }

    /**
     * 加载项目详情
     */
    private void loadTaskDetails(boolean showDialog) {
        final LoadingDialog loadingDialog = new LoadingDialog(ProjectActivity.this);
        if (showDialog) {
            loadingDialog.show();
        }
        HttpRequest request = new HttpRequest("https://api.example/tc/taskService/findTaskBOById", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (showDialog) {
                    loadingDialog.cancel();
                }
                showArchiveState(true, "state_warning");
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBO> result = JsonUtils.parseResult(response, TaskBO.class);
                if (showDialog) {
                    loadingDialog.cancel();
                }
                // On code 200 the title, archive summaries and a loaded event go out, the overlay
                // is reset, and the summary and server state are stored before the owner check and
                // role calculation, which both read them.
                if (result.code == 200) {
                    if (from == 3) {
                        setTitle("公司文件");
                    } else {
                        setTitle(result.getData().summaryBean.title);
                    }
                    EventBus.getDefault().post(new ArcSummaryListHolder(result.getData().arcSummaryBeans));
                    EventBus.getDefault().post(new TaskDetailLoadedEvent());
                    Long.parseLong(AppState.getAccount());
                    showArchiveState(false, getString(R.string.empty));
                    summaryBean = result.getData().summaryBean;
                    projectState = summaryBean.tstate;
                    checkOwnerState(String.valueOf(summaryBean.manager));
                    applyRole(summaryBean);
                } else if (!(result.code != 404 || result.data != null)) {
                    String errMsg;
                    // Uses the customization's task type when present, otherwise the intent's
                    // project type, to choose the organization or project text.
                    if (customization != null) {
                        errMsg = customization.taskType == 5 ? getString(R.string.tip_organization_deleted)
                                : getString(R.string.tip_project_deleted);
                    } else {
                        if (getIntent().getIntExtra(EXTRA_PROJECT_TYPE, 0) == 5) {
                            errMsg = getString(R.string.tip_organization_deleted);
                        } else {
                            errMsg = getString(R.string.tip_project_deleted);
                        }
                    }
                    showInvalidDialog(errMsg);
                } else {
                    // 20403 shows the ended view and 21403 the stopped view; other codes leave the
                    // screen unchanged.
                    switch (result.code) {
                        // project ended
                        case 20403:
                            showArchiveState(true, "10002113");
                            break;
                        // project stopped
                        case 21403:
                            showArchiveState(true, "10002114");
                            break;
                    }
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The group account is sent as teamId; the response's project id is not checked against
        // taskId.
        request.addParam("teamId", account);
        request.execute();
    }

    /**
     * 设置项目
     */
    public void applyTeam(final Team team) {
        if (team != null) {
            TeamDataCache.getInstance().updateTeam(team);
            updateTeamInfo(team);
        } else {
            TeamDataCache.getInstance().fetchTeam(account, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team fetched) {
                    // 校验群是否存在
                    if (!success || fetched == null) {
                        showDeletedTip();
                    } else {
                        updateTeamInfo(fetched);
                    }
                }
            });
        }
    }
}
