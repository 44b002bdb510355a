/*
 * Helpers for team @-mentions in the recent-contact list. A marker prefix is added to preview text
 * and colored red when it starts the text. Mentions are tracked as a list of message uuids under
 * the "ait" key of a recent contact's extension map: add and clear both write the map back and
 * save the contact through the messaging SDK, and hasAitMention reads it. Other helpers decide
 * whether a team message force-pushes to the current account, draw a nickname into a bitmap-backed
 * span, and choose a member's display name.
 */
package com.lp.dds.listplus.ui.message.recent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uikit.UIKit;
import uikit.session2.UserInfoCache;

public class MentionUtils {

    public static String buildMentionText(String content) {
        return "[有人@你] " + content;
    }

    public static void highlightMention(String text, SpannableString spannable) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(spannable)) {
            return;
        }
        // Only a match at index 0 is colored, so the marker text appearing later in a message is
        // left plain.
        Pattern pattern = Pattern.compile("(\\[有人@你\\])");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int mentionStart = matcher.start();
            if (mentionStart != 0) {
                continue;
            }
            int mentionEnd = matcher.end();
            // Span positions come from text, so the spannable must hold the same characters in the
            // same order.
            spannable.setSpan(new ForegroundColorSpan(Color.RED),
                    mentionStart, mentionEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 是否未群@消息
     */
    public static boolean isForcePushMessage(IMMessage message) {
        if (message != null && message.getSessionType() == SessionTypeEnum.Team) {
            MemberPushOption memberPushOption = message.getMemberPushOption();
            if (memberPushOption != null) {
                if (memberPushOption.isForcePush()) {
                    // A null force-push list counts as targeting every member here; otherwise the
                    // current account must be in it.
                    if (memberPushOption.getForcePushList()  == null ||
                            memberPushOption.getForcePushList().contains(UIKit.getAccountId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 扩展字段里查找是否有@自己的消息
     */
    public static boolean hasAitMention(RecentContact recent) {
        if (recent != null && recent.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> map = recent.getExtension();
            if (map == null) {
                return false;
            } else {
                // The entry is expected to be a list of message uuids written by addAitMention; an
                // empty list counts as no mention.
                List<String> uuids = (List<String>) map.get("ait");
                if (uuids == null || uuids.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清除群AIT消息标记
     */
    public static void clearAitMentions(RecentContact recent) {
        if (recent != null && recent.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> map = recent.getExtension();
            // The key is set to null rather than removed, which hasAitMention treats the same as
            // no mention.
            if (map != null)
                map.put("ait", null);
            recent.setExtension(map);

            // Without updateRecent the change stays in this object and is not saved by the SDK.
            NIMClient.getService(MsgService.class).updateRecent(recent);

        }
    }

    public static void addAitMention(Map<String, Object> map, IMMessage message) {
        if (map == null || message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        List<String> uuids = (List<String>) map.get("ait");
        if (uuids == null) {
            uuids = new ArrayList<>();
        }

        // Duplicates are skipped: with [a] stored, adding b gives [a, b], and adding b again
        // leaves it unchanged.
        if (!uuids.contains(message.getUuid())) {
            uuids.add(message.getUuid());
        }
        // Putting the list back is needed when it was newly created above; for an existing list it
        // is the same object.
        map.put("ait", uuids);
    }

    /**
     * 记录群@消息
     */
    public static void addAitMentions(RecentContact recent, Set<IMMessage> messages) {
        if (recent != null && messages != null && recent.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> map = recent.getExtension();
            if (map == null) {
                // A contact with no extension gets a fresh map so the first mention can be
                // recorded.
                map = new HashMap<>();
            }
            for (IMMessage message : messages) {
                addAitMention(map, message);
            }
            recent.setExtension(map);
            NIMClient.getService(MsgService.class).updateRecent(recent);
        }
    }

    public static ImageSpan createNickSpan(String nick, float textSize) {
        if (TextUtils.isEmpty(nick)) {
            return null;
        }
        Paint mPaintNick = new Paint();
        mPaintNick.setColor(Color.parseColor("#409cf2"));
        mPaintNick.setAntiAlias(true);
        mPaintNick.setTextSize(textSize);
        Rect bound = new Rect();
        mPaintNick.getTextBounds(nick, 0, nick.length(), bound);
        // The bitmap is as wide as the measured text and as tall as the text bounds.
        Bitmap tempBitmap = Bitmap.createBitmap((int) mPaintNick.measureText(nick), bound.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // The baseline sits at height minus bottom so descenders fit: bounds from -30 to 8 give
        // height 38 and baseline 30.
        canvas.drawText(nick, bound.left, bound.height() - bound.bottom, mPaintNick);

        ImageSpan mNickSpan = new ImageSpan(UIKit.getAppContext(), tempBitmap, ImageSpan.ALIGN_BOTTOM);
        return  mNickSpan;
    }

    public static String getTeamMemberName(TeamMember member) {
        if (member == null) {
            return "";
        }
        String memberNick = member.getTeamNick();
        if (!TextUtils.isEmpty(memberNick)) {
            return memberNick;
        }
        // Without a team nickname the cached user display name for the account is used.
        return UserInfoCache.getInstance().getUserDisplayName(member.getAccount());
    }
}
