package uikit.session.listener;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Decides which messages the message list leaves out.
 */
public interface SessionListener {

    boolean shouldIgnore(IMMessage message);
}
