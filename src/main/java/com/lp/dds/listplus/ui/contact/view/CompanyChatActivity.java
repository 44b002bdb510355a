/*
 * Runs the chat screen for an organization's team. start() puts the team id, the task summary bean
 * and an admin flag into the intent. initView reads them back only when the team id is non-empty,
 * titles the page from the bean, adds a TeamMessageFragment and then resolves the Team for it.
 * loadTeam first checks the local store and caches a hit there; otherwise it fetches
 * asynchronously and passes the team to the fragment when it arrives. The toolbar button opens the
 * organization member list using the bean's id and the admin flag.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.OrganizationMemberActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import com.lp.dds.listplus.base.BaseUiFragment;
import uikit.session.fragment.TeamMessageFragment;

/**
 * 功能：公司群聊天页面
 */

public class CompanyChatActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTextView;
    @BindView(R.id.btn_nav_add)
    ImageButton mImageButton;
    /**
     * Set by createChatFragment and later used by loadTeam and the fetch callback, so it is null
     * until the chat has been set up.
     */
    private TeamMessageFragment chatFragment;
    private String accountId;
    private TaskSummaryBean taskBean;
    /**
     * Taken from the "isAdmin" extra, with false as the default, and passed on unchanged to the
     * member list screen.
     */
    private boolean admin;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_chat_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.my_chat_group));
        mImageButton.setImageResource(R.drawable.teamchat_member);
        // If the "account" extra is missing or empty, no chat is set up at all: chatFragment and
        // taskBean stay null and the member button does nothing.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("account"))) {
            accountId = getIntent().getStringExtra("account");
            taskBean = getIntent().getParcelableExtra("bean");
            // Relies on "bean" being present whenever "account" is; start() always writes both.
            mTextView.setText(taskBean.title);
            admin = getIntent().getBooleanExtra("isAdmin", false);
            // The fragment must exist before loadTeam runs, because both branches of loadTeam call
            // setTeam on chatFragment.
            addFragment(createChatFragment());
            loadTeam();
        }
        mImageButton.setOnClickListener(v -> {
            // taskBean is null when initView skipped setup, so this guard keeps the member button
            // inert in that case.
            if (taskBean != null) {
                OrganizationMemberActivity.start(CompanyChatActivity.this, admin, String.valueOf(taskBean.id));
            }
        });
    }

    private BaseUiFragment createChatFragment() {
        // The launching intent's own extras ("account", "bean", "isAdmin") become the fragment's
        // arguments, with the session type added as Team; if there are no extras, the fragment
        // gets null arguments.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putSerializable("type", SessionTypeEnum.Team);
        }
        chatFragment = new TeamMessageFragment();
        chatFragment.setArguments(extras);
        chatFragment.setContainerId(R.id.fl_container);
        return chatFragment;
    }

    private void loadTeam() {
        // The call returns a Team directly rather than through a callback, so this path resolves
        // before loadTeam returns.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(accountId);
        if (team != null) {
            uikit.session2.TeamDataCache.getInstance().addOrUpdateTeam(team);
            chatFragment.setTeam(team);
        } else {
            // Used only when the team is not stored locally; the result arrives later, and a
            // failure or a null team leaves the fragment without a team, with no retry.
            uikit.session2.TeamDataCache.getInstance().fetchTeamById(accountId, new uikit.data.SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team team) {
                    if (success && team != null) {
                        chatFragment.setTeam(team);
                    }
                }
            });
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * groupBean must not be null: its teamId becomes the "account" extra, which initView uses to
     * decide whether to build the chat.
     */
    public static void start(Context mContext, TaskSummaryBean groupBean, boolean isAdmin) {
        Intent intent = new Intent(mContext, CompanyChatActivity.class);
        intent.putExtra("account", groupBean.teamId);
        intent.putExtra("bean", groupBean);
        intent.putExtra("isAdmin", isAdmin);
        mContext.startActivity(intent);
    }

}
