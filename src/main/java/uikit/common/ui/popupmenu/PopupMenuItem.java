/*
 * Holds the data behind one row of a chat's options menu: an int tag the click handler can switch
 * on, the session id and type the row acts on, and a title.
 */
package uikit.common.ui.popupmenu;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * An entry of a chat's options menu: its tag, its title and the session it acts on.
 */
public class PopupMenuItem {
    private final Context context;
    private final int tag;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String title;

    public PopupMenuItem(Context context, int tag, String sessionId, SessionTypeEnum sessionType, String title) {
        this.context = context;
        this.tag = tag;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.title = title;
    }

    public Context getContext() {
        return context;
    }

    public int getTag() {
        return tag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /**
     * ArrayAdapter shows each object through its toString, so returning the title here is what
     * puts the title text on the row in PopupMenuWindow. The title has no getter of its own.
     */
    @Override
    public String toString() {
        return title;
    }
}
