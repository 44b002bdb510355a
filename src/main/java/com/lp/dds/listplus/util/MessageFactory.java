package com.lp.dds.listplus.util;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.yunxin.extension.OwenFileAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Chat messages built from the app's own objects.
 */
public class MessageFactory {

    /**
     * A message that hands on a file of the cloud drive: its name and size, and its id in the
     * drive ("ids"), by which the receiver opens it.
     */
    public static IMMessage createArcMessage(String account, SessionTypeEnum sessionType, ArcSummaryBean arc) {
        OwenFileAttachment attachment = new OwenFileAttachment();
        attachment.setDisplayName(arc.title);
        attachment.setSize(arc.asize);
        attachment.setIds(String.valueOf(arc.id));
        return MessageBuilder.createCustomMessage(account, sessionType, arc.title, attachment);
    }
}
