package uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * A button of the chat's "more" panel (send a photo, a file ...). The message list binds it to the
 * chat it is shown in; the action starts its own screen for a result and sends what comes back.
 */
public abstract class BaseAction implements Serializable {

    /**
     * What an action is bound to: the chat's screen, session and the way to send into it.
     */
    public interface Container {
        Activity getActivity();

        String getAccount();

        SessionTypeEnum getSessionType();

        void sendMessage(IMMessage message);
    }

    private final int iconResId;
    private final int titleId;
    private transient Container container;
    private transient int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public Activity getActivity() {
        return container.getActivity();
    }

    public String getAccount() {
        return container.getAccount();
    }

    public SessionTypeEnum getSessionType() {
        return container.getSessionType();
    }

    protected void sendMessage(IMMessage message) {
        container.sendMessage(message);
    }

    /**
     * The request code to start a screen with, so that its result comes back to this action: the
     * action's place in the panel goes in the high byte, the given code in the low one.
     */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public abstract void onClick();

    /** Gets the low byte of the request code that makeRequestCode made. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
