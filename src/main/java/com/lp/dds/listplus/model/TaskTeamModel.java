/*
 * Wraps the task-team, department, member and attendance endpoints. Every method creates an
 * HttpRequest with the endpoint URL and the caller's callback, attaches the current account id as
 * proxyUserToken, adds its own parameters, executes it immediately and returns it. Member-id lists
 * and member or attendance payloads are first turned into JSON strings by toJsonArray,
 * toMemberJson or inline JsonObject building, and that string goes into the constructor with the
 * URL. findTaskTeam and findPageTaskMember are static, so they can be called without constructing
 * the model.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.network.entity.result.AttendanceInfo;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.Date;
import java.util.List;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 任务协作组相关
 */

public class TaskTeamModel extends ContextHolder {

    public TaskTeamModel(Context context) {
        super(context);
    }

    /**
     * The boolean flags are sent as the strings true or false. customerId is only added when it is
     * positive, so 0 or a negative value leaves it out.
     */
    public HttpRequest findDepartmentList(String taskId, boolean memberList, boolean attendance, boolean taskNum, long customerId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/findDepartmentList", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("isGetMemberList", String.valueOf(memberList));
        request.addParam("isShowAttendance", String.valueOf(attendance));
        request.addParam("isShowTaskNum", String.valueOf(taskNum));
        if (customerId > 0) {
            request.addParam("customerId", String.valueOf(customerId));
        }

        request.execute();
        return request;
    }

    /**
     * 增加部门
     */
    public HttpRequest addDepartment(String taskId, String deptName, boolean isDefaultSetting, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/addDepartment", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // The department name is URL-encoded before it is added, and isDefaultSetting maps to "1"
        // or "0".
        request.addParam("name", UrlEncoder.encode(deptName));
        request.addParam("isDefaultSetting", isDefaultSetting ? "1" : "0");
        request.execute();
        return request;
    }

    /**
     * 删除部门
     */
    public HttpRequest deleteDepartment(String depId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/delDepartment", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("dpmId", depId);
        request.execute();
        return request;
    }

    /**
     * 把成员加到部门去
     *
     * @param dpmId 部门ID
     * @param ids   成员ID数组
     */
    public HttpRequest addDepartmentMember(String dpmId, List<String> ids, int type, ResultCallback2 callback) {
        // Member ids go as a JSON array of strings, and relationType carries type unchanged.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/addDepartmentMember", toJsonArray(ids), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("dpmId", dpmId);
        request.addParam("relationType", String.valueOf(type));
        request.execute();
        return request;
    }

    /**
     * 修改成员所在部门
     *
     * @param newDpmId 部门ID
     * @param ids      成员ID数组
     */
    public HttpRequest updateDepartmentMember(String oldID, String newDpmId, boolean isContinueExist, List<String> ids, ResultCallback2 callback) {
        // Moves members from oldID to newDpmId. isContinue is only sent, as "true", when
        // isContinueExist is set; otherwise the key is absent rather than false.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/updateMember", toJsonArray(ids), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("oldDpmId", oldID);
        request.addParam("newDpmId", newDpmId);
        if (isContinueExist) {
            request.addParam("isContinue", "true");
        }
        request.execute();
        return request;
    }

    /**
     * 删除一堆部门成员
     *
     * @param dpmId 部门ID
     * @param ids   成员ID的列表
     */
    public HttpRequest deleteDepartmentMembers(String dpmId, List<String> ids, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/delMemberByDpmId", toJsonArray(ids), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("dpmId", dpmId);
        request.execute();
        return request;
    }

    /**
     * Builds a JSON array of the given ids as strings, in list order, so ids 3 and 4 become
     * ["3","4"]. A null list is tolerated and gives [], just like an empty one.
     */
    private String toJsonArray(List<String> ids) {
        JsonArray array = new JsonArray();
        if (ids != null) {
            for (String id : ids) {
                array.add(id);
            }
        }
        return new GsonBuilder().create().toJson(array);
    }


    /**
     * This is the only method here that takes a plain HttpCallback instead of a ResultCallback2.
     */
    public HttpRequest findTaskTeamBo(String taskId, HttpCallback callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/findTaskTeamBo", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        return request;
    }


    /**
     * 要获取任务协作组
     */
    public static HttpRequest findTaskTeam(int page, boolean has, ResultCallback2 callback) {
        // page is sent straight as start, without multiplying by the page size. findWorkTrends and
        // TaskModel.findMyTaskList do multiply, so callers here must pass an offset.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/findTaskTeam", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf(page));
        request.addParam("pageSize", String.valueOf(20));
        request.execute();
        return request;
    }

    /**
     * 添加任务成员
     *
     * @param id      任务ID
     * @param friends 朋友列表
     */
    public HttpRequest addTaskMember(String id, List<Friend> friends, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/addTaskMember", toMemberJson(id, friends), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    /**
     * Produces {"taskIds":[id],"members":[...]} with the single task id as a string and each
     * friend's id added through Long.valueOf as a number. An empty friends list gives an empty
     * members array.
     */
    private String toMemberJson(String id, List<Friend> friends) {
        JsonObject object = new JsonObject();
        JsonArray taskIdArray = new JsonArray();
        JsonArray memberIds = new JsonArray();
        taskIdArray.add(id);
        for (Friend item : friends) {
            memberIds.add(Long.valueOf(item.id));
        }
        object.add("taskIds", taskIdArray);
        object.add("members", memberIds);
        return new GsonBuilder().create().toJson(object);
    }

    public HttpRequest setDefaultTaskTeam(String taskId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/setDefaultTaskTeam", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        return request;
    }


    /**
     * 删除协作组
     *
     * @param id 任务ID
     */
    public HttpRequest deleteTaskTeam(String id, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/deleteTaskTeam", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);

        // Deleting a team sets read and connect timeouts of 10000 each, the same values
        // findPageTaskMember uses.
        request.setReadTimeout(10000l);
        request.setConnectTimeout(10000l);

        request.execute();
        return request;
    }


    /**
     * 查询任务成员
     */
    public static HttpRequest findPageTaskMember(String id, ResultCallback2 callback) {
        // An empty JSON array, [], is passed as the method parameters, so only taskId selects the
        // members.
        String methodParams = JsonUtils.getGson().toJson(new JsonArray());
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/findPageTaskMember", methodParams, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);

        request.setReadTimeout(10000l);
        request.setConnectTimeout(10000l);

        request.execute();
        return request;
    }

    /***
     * 查询Task成员考勤标准设置
     */
    public HttpRequest findTaskMembershipAttendanceBean(final String taskId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/findTaskMembershipAttendanceBean", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        return request;
    }

    /**
     * 新增或修改考勤设置
     */
    public HttpRequest editMembershipAttendance(AttendanceInfo info, ResultCallback2 callback) {
        JsonObject object = new JsonObject();
        // An id of 0 is left out of the JSON, which fits the add case. Any non-zero id is
        // included, for the edit case.
        if (info.getId() != 0) {
            object.addProperty("id", info.getId());
        }
        object.addProperty("taskId", info.getTaskId());
        object.addProperty("type", info.getType());
        String methodParams = JsonUtils.getGson().toJson(object);
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/editMembershipAttendance", methodParams, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }


    /**
     * 查询Task成员工作实况
     */

    public HttpRequest findWorkTrends(String taskId, String personId, int states, int page, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/findWorkTrends", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("personId", personId);
        // states is only sent when it is positive. Pages hold 30 items, so page 3 becomes start=90
        // with pageSize 30.
        if (states > 0) {
            request.addParam("states", String.valueOf(states));
        }
        request.addParam("start", String.valueOf(page * 30));
        request.addParam("pageSize", String.valueOf(30));

        request.execute();
        return request;
    }

    public HttpRequest findTaskMembershipStatistics(String taskId, Date date, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskMemberService/findTaskMembershipStatistics", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // Unlike the other parameters, queryDate goes through putParam and is formatted with the
        // pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ. A null date fails at getTime() before the request is
        // executed.
        request.putParam("queryDate", DateTimeUtils.formatDate(date.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        request.execute();
        return request;
    }

}
