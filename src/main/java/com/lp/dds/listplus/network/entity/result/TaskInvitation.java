/*
 * Plain holder for a task invitation: state, link and link type, team, department, creator and
 * initiator, with ids kept as strings.
 */
package com.lp.dds.listplus.network.entity.result;

public class TaskInvitation {

    public int isExpire;//(0：正常、1：失效、2：拒绝邀请)
    public int urlType;
    public String departmentId;
    public String creatorId;
    public String createDate;
    public String id;
    public String teamName;
    public String initiator;
    public String initiatorName;
    public String url;


}
