/*
 * Shows the members of one team so the user can pick an account to transfer the project identified
 * by taskId to. ProjectMemberPresenter loads the members into a TransferMemberAdapter list, and a
 * search view filters that list. A chosen account goes to the presenter's addMember, and
 * onMemberAdded closes the screen with RESULT_OK. While the activity lives, it listens to NIM team
 * member updates and removals for its own team; if the current account is removed, it also closes
 * with RESULT_OK. members holds the last unfiltered list, so clearing the search can restore it.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.ui.project.setting.member.ProjectMemberPresenter;
import com.lp.dds.listplus.ui.project.setting.transfer.TransferMemberAdapter;
import com.lp.dds.listplus.ui.project.setting.view.TeamMemberView;
import com.lp.dds.listplus.view.SearchView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class ProjectTransferActivity extends BaseMvpActivity implements TransferMemberAdapter.TransferListener, TeamMemberView {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.rv_recycler) RecyclerView mRecyclerView;
  @BindView(R.id.search_view) SearchView mSearchView;

  /**
   * Filled from the extras in handleIntentExtras, whose keys must match those written in start.
   */
  private String taskId;
  private String teamId;
  private boolean exitOnDone;

  private TransferMemberAdapter memberAdapter;
  private List<TeamMember> members;

  /**
   * Updates can arrive for any team, so each member's tid is matched against teamId. Updates that
   * come before the first showMembers creates the adapter are dropped.
   */
  private Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
    @Override
    public void onEvent(List<TeamMember> teamMembers) {
      for (TeamMember member : teamMembers) {
        if (member.getTid().equals(teamId) &&
            memberAdapter != null) {
          memberAdapter.updateMember(member);
        }
      }
    }
  };

  /**
   * Removing the current account from this team ends the screen as if done. Any other removal only
   * drops that member from the list.
   */
  private Observer<TeamMember> memberRemoveObserver = new Observer<TeamMember>() {
    @Override
    public void onEvent(TeamMember member) {
      if (member.getTid().equals(teamId)) {
        if (member.getAccount().equals(AppState.getAccount())) {
          setResult(RESULT_OK);
          finish();
        } else if (memberAdapter != null) {
          memberAdapter.removeMember(member);
        }
      }
    }
  };


  /**
   * Started for a result so the caller can act on RESULT_OK. exitOnDone is passed unchanged to the
   * presenter's addMember.
   */
  public static void start(Activity context, String taskId, String teamId, boolean exitOnDone, int requestCode) {
    Intent intent = new Intent(context, ProjectTransferActivity.class);
    Bundle extras = new Bundle();
    extras.putString("task_id", taskId);
    extras.putString("teamId", teamId);
    extras.putBoolean("is_exit", exitOnDone);

    intent.putExtras(extras);
    context.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void handleIntentExtras(Bundle extras) {
    taskId = extras.getString("task_id");
    teamId = extras.getString("teamId");
    exitOnDone = extras.getBoolean("is_exit");
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setupToolbarTitle(mToolbar, getString(R.string.transfer_project_title));
    // The observers are registered here and unregistered in onDestroy using the same field
    // instances, which the SDK needs in order to match them.
    observeMembers(true);

    mSearchView.setSearchListener(new SearchView.OnSearchListener() {
      @Override
      public void onSearch(String keyword) {
        ((ProjectMemberPresenter) presenter).filterMembers(keyword, members);
      }
    });
    mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
      @Override
      public void onTextChanged(String keyword) {
        // An empty keyword leaves search mode and restores the full list. If no adapter exists
        // yet, meaning no members have been loaded, the error state is shown instead.
        if (!TextUtils.isEmpty(keyword)) {
          ((ProjectMemberPresenter) presenter).filterMembers(keyword, members);
        } else if (memberAdapter != null) {
          memberAdapter.disableSearch();
          memberAdapter.setMembers(members);
          dismissStatus();
        } else {
          showErrorState(null);
        }
      }
    });

    ((ProjectMemberPresenter) presenter).loadTeamMembers(teamId);
  }

  @OnClick(R.id.search_view)
  public void onViewClicked() {
    mSearchView.openSearch();
  }

  @Override
  public void showMembers(List<TeamMember> members) {
    // The first call creates the adapter and layout manager, and later calls only replace the
    // adapter's data.
    if (memberAdapter == null) {
      memberAdapter = new TransferMemberAdapter(members, this);
      mRecyclerView.setAdapter(memberAdapter);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    } else {
      memberAdapter.setMembers(members);
    }

    // Kept as the unfiltered source for filtering and for restoring after the search is cleared.
    // Filtered results go to the adapter only and never replace this list.
    this.members = members;
  }

  @Override
  public void onTransfer(String account) {
    ((ProjectMemberPresenter) presenter).addMember(taskId, account, exitOnDone);
  }

  /**
   * Filtered results arriving before any adapter exists are ignored.
   */
  @Override
  public void showFilteredMembers(String keyword, List<TeamMember> members) {
    if (memberAdapter != null) {
      dismissStatus();
      memberAdapter.enableSearch(keyword);
      memberAdapter.setMembers(members);
    }
  }

  @Override
  public void onMemberAdded() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Passing true subscribes both observers and false unsubscribes them.
   */
  private void observeMembers(boolean register) {
    NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(memberUpdateObserver, register);
    NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(memberRemoveObserver, register);
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super so that SDK callbacks stop reaching a destroyed activity.
    observeMembers(false);
    super.onDestroy();
  }

  /**
   * The empty-state content: an icon and a "no data" text with an empty subtitle.
   */
  @Override
  protected PopupItem createActionParams() {
    return new PopupItem(R.drawable.ic_empty_project_contact,
        getString(R.string.no_data_a), "", null);
  }

  /**
   * The casts to ProjectMemberPresenter in this class rely on this method returning that type.
   */
  protected ProjectMemberPresenter createPresenter() {
    return new ProjectMemberPresenter(this);
  }

  /**
   * Loading and status views are shown in place of the member list.
   */
  @Override
  protected View getLoadingTargetView() {
    return mRecyclerView;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_project_transfer;
  }
}
