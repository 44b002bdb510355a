/*
 * Maps the numeric codes of task activity actions to a Chinese label and a drawable icon, so an
 * activity entry can be shown from its code alone. Each constant holds its code, label and icon.
 * The two static lookups scan values() in declaration order and compare on the code. When no
 * constant matches, the label lookup returns an empty string and the icon lookup returns a default
 * icon.
 */
package com.lp.dds.listplus.network.entity;

import com.lp.dds.listplus.R;

public enum ActionTypeEnum {
    //新建任务 10002001
    //领取任务 10002016
    //任务详情回复 10001001
    //完成任务 10002010
    //重启任务 10002009
    //编辑回复 10001002
    //编辑任务 10002015

    CREATE_MISSION(10002001,"新建了任务", R.drawable.project_task_viewtask_icon_newone),
    GET_MISSION(10002016,"领取了任务", R.drawable.project_task_viewtask_icon_get),
    REPLY_MISSION(10001001,"回复了任务", R.drawable.project_task_viewtask_icon_reply),
    COMPLETE_MISSION(10002010,"完成了任务", R.drawable.project_task_viewtask_icon_success),
    RECOVER_MISSION(10002009,"重启了任务", R.drawable.project_task_viewtask_icon_restart),
    EDIT_COMMENT(10001002,"编辑了评价", R.drawable.project_task_viewtask_icon_edit_n),
    /**
     * EDIT_COMMENT and EDIT_MISSION use the same edit icon, which is also the fallback in
     * getDrawableFromType.
     */
    EDIT_MISSION(10002015,"编辑了任务", R.drawable.project_task_viewtask_icon_edit_n);


    private int actionType;
    private String actionDesc;
    private int drawableId;

    ActionTypeEnum(int actionType,String actionDesc, int drawableId){
        this.actionType =actionType;
        this.actionDesc = actionDesc;
        this.drawableId = drawableId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionDesc() {

        return actionDesc;
    }


    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Returns "" rather than null for an unknown code, so callers can pass the result straight to
     * text display. For example, 10002010 gives COMPLETE_MISSION's label.
     */
    public static String getActionDescFromType(int type){
        for (ActionTypeEnum ate : ActionTypeEnum.values()) {
            if(ate.getActionType() == type){
                return ate.getActionDesc();
            }
        }

        return "";
    }
    /**
     * An unmatched code falls back to the edit icon, so it looks like an edit entry rather than
     * showing no icon.
     */
    public static int getDrawableFromType(int type){
        for (ActionTypeEnum ate : ActionTypeEnum.values()) {
            if(ate.getActionType() == type){
                return ate.getDrawableId();
            }
        }

        return R.drawable.project_task_viewtask_icon_edit_n;
    }
}
