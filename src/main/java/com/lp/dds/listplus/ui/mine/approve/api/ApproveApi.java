/*
 * Static helpers for work-hour and reimbursement approvals. Each builds one RequestBuilder for a
 * service endpoint, adds the account id as proxyUserToken plus a taskId and any filters given,
 * then runs it so the result comes back only through the caller's ResultCallback2. No state is
 * kept between calls. Optional numeric filters are left out when they are zero or below, except
 * tstate, which is left out only when it is exactly zero; optional strings are left out when null.
 */
package com.lp.dds.listplus.ui.mine.approve.api;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.RequestBuilder;

/**
 * 工时审批
 */
public class ApproveApi {

    //我发起的工时审批
    public static void fetchInitiatedApprovals(ResultCallback2 responseCallback, String startDate, String endDate,int recordType) {
        // taskId here carries AppState.getTimestamp(), not a real task id; fetchRecordDates,
        // submitTaskRecord, fetchApprovalDates and fetchTrialRecords do the same.
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/findPageMyInitiateApproval", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        if (recordType>0)
        builder.addParam("recordType", String.valueOf(recordType));
        if (startDate != null) {
            builder.addParam("startTime", startDate);
        }
        if (endDate != null) {
            builder.addParam("endTime", endDate);
        }
        builder.execute();
    }

    /**
     * Unlike most calls here, taskId comes from the memberPid argument, and isApproval is sent as
     * "1" or "0" on every call.
     */
    public static void fetchTaskRecords(ResultCallback2 responseCallback, String attendanceStr, boolean isApproval, long memberPid) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/findPageTaskRecord", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(memberPid));
        if (attendanceStr != null) {
            builder.addParam("attendanceStr", attendanceStr );
        }
        builder.addParam("isApproval", isApproval ? "1" : "0");
        builder.execute();
    }

    /**
     * A year or month of 0 or less is left out, so passing (2023, 0) asks with only the year.
     */
    public static void fetchRecordDates(ResultCallback2 responseCallback, int year, int month) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/getTaskRecordDates", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        if (year > 0) {
            builder.addParam("year", String.valueOf(year));
        }
        if (month > 0) {
            builder.addParam("month", String.valueOf(month));
        }
        builder.execute();
    }

    /**
     * The JSON list goes to the three-argument RequestBuilder constructor, and attendanceStr is
     * always added, null or not.
     */
    public static void submitTaskRecord(ResultCallback2 responseCallback, String objListJson,String attenadanceStr) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/editTaskRecord", objListJson, responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        builder.addParam("attendanceStr",attenadanceStr);
        builder.execute();
    }

    //我审批的工时
    public static void fetchMyApprovals(ResultCallback2 responseCallback, String attendanceStr,int recordType, long memberPid,long ctimestamp) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/findPageMyApproval", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(ctimestamp));
        if (attendanceStr!=null)
        builder.addParam("attendanceStr",attendanceStr);
        if (memberPid>0)
        builder.addParam("memberPid",String.valueOf(memberPid));
        if (recordType>0)
        builder.addParam("recordType", String.valueOf(recordType));
        builder.execute();
    }

    //我审批的工时日期查询
    public static void fetchApprovalDates(ResultCallback2 responseCallback, int year, int month) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/getMyApprovalDates", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        if (year > 0) {
            builder.addParam("year", String.valueOf(year));
        }
        if (month > 0) {
            builder.addParam("month", String.valueOf(month));
        }
        builder.execute();
    }

    //获取报销审批汇总
    public static void fetchTrialRecords(ResultCallback2 responseCallback, String startDate, String endDate,int tstate) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskAccountService/listMyLaunchTrialRecord", responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        if (startDate != null) {
            builder.addParam("startDate", startDate);
        }
        if (endDate != null) {
            builder.addParam("endDate", endDate);
        }
        if (tstate!=0){
            builder.addParam("tstate",String.valueOf(tstate));
        }
        builder.execute();
    }

    //批量修改审批意见
    public static void updateRecordType(ResultCallback2 responseCallback, String ids, int recordType) {
        RequestBuilder builder = new RequestBuilder("http://services.example/tc/taskMemberService/updateRecordType", ids, responseCallback);
        builder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        builder.addParam("recordType", String.valueOf(recordType));
        builder.execute();
    }


}
