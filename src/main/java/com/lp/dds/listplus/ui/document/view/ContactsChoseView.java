package com.lp.dds.listplus.ui.document.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The contact picker as DocumentPresenter sees it: send, forward and member results come back
 * through these calls.
 */
public interface ContactsChoseView extends BaseView {
    /**
     * The messages were sent.
     */
    void onMessagesSent();

    /**
     * Sending failed for want of network.
     */
    void onSendFailed();

    /**
     * A forward is done.
     */
    void onForwardFinished();

    void onForwardedToOpenSession(IMMessage imMessage);

    void onMembersLoaded(List<ProjectMemberInfo> data);

    void onMembersRefreshed(List<ProjectMemberInfo> data);

    void finishWithSelectedFriends();

    void hideLoadingDialog();

    void showFriends(String keywords, List<Friend> friends);

    void showFriendResults(List<Friend> friends);
}
