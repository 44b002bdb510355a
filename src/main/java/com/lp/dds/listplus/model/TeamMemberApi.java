/*
 * Looks up a team's member list through the NIM SDK's TeamService and attaches the caller's
 * callback to the returned call, so results arrive through that callback; this class keeps no
 * state of its own.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.lp.dds.listplus.base.ContextHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 网易云信基础api
 */
public class TeamMemberApi extends ContextHolder {

    public TeamMemberApi(Context context) {
        super(context);
    }

    public void queryMemberList(String neteaseId, RequestCallback<List<TeamMember>> requestCallback) {
        NIMClient.getService(TeamService.class).queryMemberList(neteaseId).setCallback(requestCallback);
    }

}
