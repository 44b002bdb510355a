/*
 * Callbacks through which a recent-conversation list reports item updates, clearing, unread-count
 * changes, clicks and load completion, and asks its host for digest text for attachments and tip
 * messages.
 */
package uikit.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactCallback {

    void onItemUpdated(RecentContact recent, int totalUnreadCount);

    /**
     * 清空会话列表
     */
    void onClearRecent();

    /**
     * 未读消息数量改变
     * @param unreadCount
     */
    void onUnreadChanged(int unreadCount);

    String getDigestOfAttachment(MsgAttachment attachment);
    String getDigestOfTipMsg(RecentContact recentContact);

    /**
     * 点击会话
     */
    void onItemClick(RecentContact recent, int position);

    /**
     * 会话列表加载完成
     */
    void onRecentContactsLoaded();
}
