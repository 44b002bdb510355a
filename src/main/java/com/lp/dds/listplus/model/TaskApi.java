/*
 * Wraps the task (project) web service: each method builds an HttpRequest with the account id as
 * proxyUserToken, adds the call's parameters and executes at once, with the caller's callback
 * receiving the response. Some methods return the request, while findTaskBos, findMemberByTask,
 * updateTaskMember and updateTaskAdmin return nothing. Paging differs by method: findTaskList and
 * listMyTeamTask turn a page index into an offset of page times 30, findTaskBos sends its page as
 * given with 20 per page, and listMyTeamTaskByTaskPage takes a raw offset. Member and admin
 * changes share toMemberChangeJson for their body, and saveKeyPersonProjects writes to the local
 * cache instead of the network.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;

import java.util.List;

/**
 * 任务相关接口
 */
public class TaskApi extends ContextHolder {

    public TaskApi(Context context) {
        super(context);
    }

    /**
     * 修改项目负责人
     * @param taskId 项目id
     * @param managerId 项目负责人id
     * @return
     */
    public HttpRequest updateTaskManager(String taskId, String managerId, boolean quitTask, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskService/updateTaskManager", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("managerId", managerId);
        request.addParam("quitTask", String.valueOf(quitTask));
        // Connect and read timeouts are both set to 5000 for this call alone; the other methods
        // keep HttpRequest's defaults.
        request.setConnectTimeout(5000L);
        request.setReadTimeout(5000L);
        request.execute();
        return request;
    }

    /**
     * Static, so it needs no instance or Context, and it returns nothing, so the caller cannot
     * hold on to the request.
     */
    public static void findTaskBos(int page, int tag, ResultCallback2 callback) {
        HttpRequest req = new HttpRequest("http://services.worksuite.example/tc/taskService/findTaskBos", callback);
        req.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());

        // The page value is sent unchanged as start, not multiplied by the page size as in
        // findTaskList.
        req.addParam("start", String.valueOf(page));
        req.addParam("pageSize", String.valueOf(20));
        req.addParam("isGetRecentData", "false");
        // Tags 10000003 and 40010001 are sent as ownerType, tags 2, 3 and 4 are appended as
        // states, and any other tag adds no filter, so all tasks are asked for.
        switch (tag) {
            case 10000003:
                req.addParam("ownerType", String.valueOf(10000003));
                break;
            case 40010001:
                req.addParam("ownerType", "40010001");
                break;
            case 2:
                req.appendParam("states", String.valueOf(2));
                break;
            case 3:
                req.appendParam("states", String.valueOf(3));
                break;
            case 4:
                req.appendParam("states", String.valueOf(4));
        }
        req.execute();
    }

    /**
     * @use: 获取项目列表 包含组织project
     * @param projectName     项目名称
     * @param currentPage     当前页码（从0开始）
     * @param callback
     * @return
     */
    public HttpRequest findTaskList(String projectName, int currentPage, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskService/findTaskList", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("title", UrlEncoder.encode(projectName));
        // The page index becomes an item offset: page 2 sends start 60 with pageSize 30.
        request.addParam("start", String.valueOf(currentPage * 30));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
        return request;
    }


    /**
     * @use: 删除项目
     * @param taskId  项目Id
     * @return
     */
    public HttpRequest deleteTask(String taskId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskService/deleteTask", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        return request;
    }

    /**
     * @use: 退出项目
     * @param taskId  项目Id
     * @return
     */
    public HttpRequest quitTask(String taskId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskService/quitTask", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        return request;
    }

    /**
     * @param taskId
     * @param state
     * @return
     */
    public HttpRequest updateTaskTState(String taskId, int state, ResultCallback2 callback) {
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/tc/taskService/updateTaskTState", callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        // The state integer is sent as text under the name tstate.
        httpRequest.addParam("tstate", String.valueOf(state));
        httpRequest.execute();
        return httpRequest;
    }

    /**
     * @use: 文档模块-我的全部项目列表信息
     * @param tstates  日期类型
     * @param page     当前页数
     * @param callback
     * @return
     */
    public HttpRequest listMyTeamTask(int tstates, int page, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskTeamService/listMyTeamTask", callback);
        // The tstates argument is sent as dateType.
        request.addParam("dateType", String.valueOf(tstates));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // As in findTaskList, page 3 becomes start 90 with pageSize 30.
        request.addParam("start", String.valueOf(page * 30));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
        return request;
    }

    /**
     * @use: 查询作为项目人员角色项目
     * @param taskId   项目ID
     * @param position 起始位置
     * @param callback 请求回调
     */
    public HttpRequest listMyTeamTaskByTaskPage(String taskId, int tstates, int position, ResultCallback2 callback) {

        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskTeamService/listMyTeamTaskByTaskPage", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The task id is added with appendParam, unlike the other parameters in this call.
        request.appendParam("taskId", taskId);
        // Position is already an item offset and is sent as is.
        request.addParam("start", String.valueOf(position));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("dateType", String.valueOf(tstates));
        request.execute();
        return request;
    }

    /**
     * @use: 查询项目团队成员
     * @param taskId       项目ID
     * @param resultTarget 请求回调
     */
    public void findMemberByTask(String taskId, ResultCallback2 resultTarget) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskTeamService/findMemberByTask", resultTarget);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);

        request.execute();
    }

    /**
     * 更新任务成员
     * @param taskId
     * @param persions
     * @param isAdd
     * @param callback
     */
    public void updateTaskMember(String taskId, List<String> persions, boolean isAdd, ResultCallback2 callback) {
        // The body comes from toMemberChangeJson, holding either an add list or a delete list,
        // never both.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskMemberService/updateTaskMember", toMemberChangeJson(persions, isAdd), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
    }

    public void updateTaskAdmin(String taskId, List<String> persions, boolean isAdd, ResultCallback2 callback) {
        // Same body shape as updateTaskMember, sent to the admin endpoint instead.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/taskMemberService/updateTaskAdmin", toMemberChangeJson(persions, isAdd), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
    }

    /**
     * Builds an object with one key, e.g. isAdd true and ids a and b give {"add":["a","b"]}; the
     * list must be non-null, and an empty list gives {"add":[]} or {"delete":[]}.
     */
    private String toMemberChangeJson(List<String> persions, boolean isAdd) {
        JsonObject json = new JsonObject();
        JsonArray jarray = new JsonArray();
        for (String persion : persions) {
            jarray.add(persion);
        }
        String key = isAdd ? "add" : "delete";
        json.add(key, jarray);
        return JsonUtils.getGson().toJson(json);
    }

    /************************本地接口**************************************/

    public void saveKeyPersonProjects(List<TaskBO> projects) {
        // Stores the list under the fixed cache key "key_person_projects", using the context held
        // by ContextHolder.
        CacheUtils.saveObject("key_person_projects", projects, context);
    }
}
