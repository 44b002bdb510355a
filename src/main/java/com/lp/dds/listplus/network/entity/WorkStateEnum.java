/*
 * Turns a member's work-state code, stored as a string from "0" to "4", into its Chinese
 * description.
 */
package com.lp.dds.listplus.network.entity;

public enum WorkStateEnum {
    ON_JOB("0","在职"),
    LEAVE_OFFICE("1","离职"),
    WAIT_CHECK("2","待审核"),
    CHECK_FAIL("3","审核不通过"),
    OUTER_GUEST("4","外部来宾");

    private String code;
    private String stateDesc;

    WorkStateEnum(String code, String stateDesc) {
        this.code = code;
        this.stateDesc = stateDesc;
    }

    /**
     * Matching is exact: it calls equals on each constant's code, so "02" matches nothing. A null
     * or unknown code returns null rather than throwing.
     */
    public static String getWorkState(String code) {
        for (WorkStateEnum wse : WorkStateEnum.values()) {
            if(wse.getCode().equals(code)){
                return wse.getStateDesc();
            }
        }

        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }
}
