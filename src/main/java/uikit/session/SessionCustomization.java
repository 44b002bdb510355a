package uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;

import uikit.session.actions.BaseAction;

/**
 * 会话界面功能扩展配置项。
 */
public class SessionCustomization implements Serializable {
    /**
     * Fixed so that serialized customizations still read back after the class changes.
     */
    private static final long serialVersionUID = -2255208441873232348L;

    /**
     * Buttons are stored in a serializable customization, so subclasses must keep only
     * serializable state.
     */
    public static abstract class OptionsButton implements Serializable {
        private static final long serialVersionUID = -8391241091619977338L;

        public int iconId;
        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** 标题 **/
    public String title;

    /** 背景色 **/
    public int backgroundColor;

    /** 背景图 **/
    public String backgroundUri;

    /** 任务id **/
    public String taskId;

    /** 任务类型 **/
    public int taskType;

    /** 群 对象**/
    public Team team;

    /** 导航区按键**/
    public ArrayList<OptionsButton> buttons;

    /** 更多区按钮**/
    public ArrayList<BaseAction> actions;

    /** 是否带贴图功能 **/
    public boolean withSticker;

    /**
     * 根据贴图ID和贴图地址创建自定义的消息附件，默认返回null。
     * @param content 贴图内容ID
     * @param url 贴图的资源地址
     */
    public MsgAttachment createStickerAttachment(String content, String url) {
        return null;
    }

    /**
     * Empty hook; subclasses override it to receive results of activities they started.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
