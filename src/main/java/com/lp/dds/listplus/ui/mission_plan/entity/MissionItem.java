/*
 * Item row of type 3 for one schedule entry: its manager, title, owning resource, status, team,
 * urgency and end date. It also has a checked flag the presenter sets.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;

public class MissionItem extends BaseItem {


    private long managerId;

    private long resourceId;

    private String title;

    private int status;

    /**
     * buildSummaryItems sets this true only for the last child of a non-full group; it is false
     * otherwise.
     */
    private boolean checked;

    private String teamId;

    private String managerName;
    private int emergencyGrade;
    private String endDate;

    /**
     * toItemList uses this constructor, so those items keep emergencyGrade 0 and endDate null.
     */
    public MissionItem(long id, long managerId, String title, long resourceId, int status, String teamId, String managerName) {
        super(id, 3);
        this.managerId = managerId;
        this.title = title;
        this.resourceId = resourceId;
        this.status = status;
        this.teamId = teamId;
        this.managerName = managerName;
    }

    /**
     * Copies every field from the bean, including emergencyGrade and endDate.
     */
    public MissionItem(ScheduleItemBean itemBean) {
        super(itemBean.id, 3);
        this.managerId = itemBean.manager;
        this.title = itemBean.title;
        this.resourceId = itemBean.resourceId;
        this.status = itemBean.status;
        this.teamId = itemBean.teamId;
        this.managerName = itemBean.managerName;
        this.emergencyGrade = itemBean.emergencyGrade;
        this.endDate = itemBean.endDate;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTeamId() {
        return teamId;
    }

    public long getManagerId() {
        return managerId;
    }

    /**
     * Decimal text of the manager id, e.g. 1024 gives "1024".
     */
    public String getManagerIdText() {
        return String.valueOf(managerId);
    }

    public String getManagerName() {
        return managerName;
    }

    public int getEmergencyGrade() {
        return emergencyGrade;
    }

    public String getEndDate(){
        return endDate;
    }
}
