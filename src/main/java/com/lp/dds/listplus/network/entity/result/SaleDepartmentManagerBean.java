package com.lp.dds.listplus.network.entity.result;

/**
 * One department and its sales manager, sent as a JSON array item to editDepartmentManager.
 */
public class SaleDepartmentManagerBean {

    private long departmentId;
    private long memberId;

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
