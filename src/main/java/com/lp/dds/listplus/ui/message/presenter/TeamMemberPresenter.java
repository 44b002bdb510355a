/*
 * Connects a project member screen to the task API: it sends a member update for a task and shows
 * the returned member list, or a toast on failure. It also turns the adapter's selected rows into
 * Friend objects, keeping only normal rows that are not the owner, and, for relation type 3, only
 * members with relation type 12.
 */
package com.lp.dds.listplus.ui.message.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.message.view.ProjectMemberView;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeamMemberPresenter extends BasePresenter<ProjectMemberView> {
    private TaskApi model;

    public TeamMemberPresenter(Context context) {
        super(context);
        model = new TaskApi(context);
    }

    public void loadTeamMembers(String taskId, List<String> list, boolean flag) {
        // Success needs both code 200 and result true; any other reply shows the server's message,
        // and a network error shows the broken-network toast.
        model.updateTaskMember(taskId, list, flag, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ProjectMemberInfo>> stringResult = JsonUtils.parseList(response, ProjectMemberInfo.class);

                if (stringResult.code == 200 && stringResult.result) {
                    view.showMemberList(stringResult.data);
                } else {
                    ToastHelper.showToastInfo(stringResult.message);
                }
            }
        });
    }

    public ArrayList<Friend> toFriends(ArrayList<TeamMemberAdapter.TeamMemberItem> editSelectList, int relationType, int oprType) {
        ArrayList<Friend> mFriendList = new ArrayList<>();
        // A null selection gives an empty list, not null.
        if (editSelectList == null)
            return mFriendList;
        for (TeamMemberAdapter.TeamMemberItem item : editSelectList) {
            // Header or other non-NORMAL rows and the row described as owner are never turned into
            // friends.
            if (item.getTag() != TeamMemberAdapter.TeamMemberItemType.NORMAL || item.getDesc().equals("owner")) {
                continue;
            }
            if (relationType == 3) {
                // 只保留关联类型为 12 的成员
                if (item.getRelationType() == 12 || (item.getRelationType() == 12 && oprType == 10000003)) {
                    Friend mFriend = new Friend();
                    // The account must be a numeric string, or Long.parseLong throws
                    // NumberFormatException.
                    mFriend.setId(Long.parseLong(item.getAccount()));
                    mFriend.setPname(item.getDesc());
                    mFriendList.add(mFriend);
                }
            } else {
                Friend mFriend = new Friend();
                mFriend.setId(Long.parseLong(item.getAccount()));
                mFriend.setPname(item.getDesc());
                mFriendList.add(mFriend);
            }
        }
        return mFriendList;
    }
}
