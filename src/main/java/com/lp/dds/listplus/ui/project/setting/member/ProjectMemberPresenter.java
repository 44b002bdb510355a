/*
 * Drives the project member screen: it loads the members of a chat team through TeamMemberApi,
 * drops the signed-in account and hands the rest to a TeamMemberView. It also filters a given
 * member list by display name and sends a task manager change through TaskApi. Results reach the
 * screen only through view callbacks. Because the methods and their callbacks use the inherited
 * view field without a null check, a view must be attached whenever they run.
 */
package com.lp.dds.listplus.ui.project.setting.member;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.model.TeamMemberApi;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.setting.view.TeamMemberView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;
import uikit.namecache.NameCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 成员列表
 */

public class ProjectMemberPresenter extends BasePresenter<TeamMemberView> {
    private TaskApi settingModel;
    private TeamMemberApi teamModel;

    public ProjectMemberPresenter(Context context) {
        super(context);
        settingModel = new TaskApi(context);
        teamModel = new TeamMemberApi(context);
    }


    /**
     * Sends memberId, tid and isRemove to updateTaskManager while a wait dialog shows, and keeps
     * the returned request in the inherited requests list. Only a result code of 200 together with
     * a true result flag counts as success and calls onMemberAdded; a code of 200 with a false
     * flag shows the server message.
     */
    public void addMember(final String memberId, final String tid,boolean isRemove) {
        view.showLoading(context.getString(R.string.wait));
        requests.add(settingModel.updateTaskManager(memberId, tid,isRemove, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                ToastHelper.showToastInfo(context.getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.code == 200) {
                    if (result.result) {
                        view.onMemberAdded();
                    } else {
                        ToastHelper.showToastInfo(result.message);
                    }
                } else {
                    // Any other code shows the server message, or the generic network error text
                    // when the server sent none.
                    ToastHelper.showToastInfo(result.message == null ? context.getString(R.string.error_network) : result.message);
                }
            }
        }));
    }

    /**
     * Asks the view to reset with reloadData, then queries the team members. A failure or an
     * exception shows an empty state whose click repeats this same call with the same teamId.
     */
    public void loadTeamMembers(final String teamId) {
        view.reloadData();
        teamModel.queryMemberList(teamId, new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                handleMembers(param);
            }

            @Override
            public void onFailed(int code) {
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTeamMembers(teamId);
                    }
                });
            }

            @Override
            public void onException(Throwable exception) {
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTeamMembers(teamId);
                    }
                });
            }

            // A null or empty reply shows the error state at once. Otherwise the own account is
            // removed first, so a team of one that holds only the current user ends up empty and
            // also gets the error state instead of a list.
            public void handleMembers(List<TeamMember> members) {
                if (null == members || members.size() <= 0) {
                    view.showErrorState(null);
                    return;
                }
                view.onRefreshRequested();
                removeSelf(members);
                if (members.isEmpty()) {
                    view.showErrorState(null);
                } else {
                    view.showMembers(members);
                }
            }
        });
    }

    /**
     * Keeps, in the given order, the members whose P2P display name from NameCache contains
     * keyword (a case-sensitive substring match) and leaves the input list unchanged. An empty
     * input and a search with no match both show the error state.
     */
    public void filterMembers(final String keyword, List<TeamMember> members) {
        if (null == members || members.size() == 0) {
            view.showErrorState(null);
            return;
        }
        List<TeamMember> datas = new ArrayList<>();
        for (TeamMember member : members) {
            String name = NameCache.getDisplayName(member.getAccount(), SessionTypeEnum.P2P);
            if (name.contains(keyword)) {
                datas.add(member);
            }
        }
        if (datas.isEmpty()) {
            view.showErrorState(null);
        } else {
            view.showFilteredMembers(keyword, datas);
        }
    }

    /**
     * Removes through the iterator, because removing inside a for-each loop would throw
     * ConcurrentModificationException. It stops after the first entry that matches AppState's
     * account, so a second entry for that account would stay.
     */
    private void removeSelf(List<TeamMember> members) {
        for (Iterator<TeamMember> iterator = members.iterator(); iterator.hasNext(); ) {
            TeamMember member = iterator.next();
            if (member.getAccount().equals(AppState.getAccount())) {
                iterator.remove();
                break;
            }
        }
    }
}
