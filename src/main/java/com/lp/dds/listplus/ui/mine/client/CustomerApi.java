/*
 * Static helpers that each build one HttpRequest to a fixed customer or industry service endpoint,
 * add the current account id from MyApplication as proxyUserToken, add any other query parameters
 * or a JSON body string, and execute it. The result goes only to the callback the caller passes
 * in. The class keeps no state of its own. Several calls send the value of AppState.getTimestamp()
 * as taskId instead of taking a task id argument. Calls built with a body string are
 * getTaskMembers ("[]"), saveCustomer, addIndustry and updateCustomerPermissions; the rest use the
 * two-argument constructor and send parameters only.
 */
package com.lp.dds.listplus.ui.mine.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;

import java.util.List;

public class CustomerApi {
    /**
     * Endpoint constants, one per call below. Every request built from them also carries
     * proxyUserToken.
     */
    private static final String URL_FIND_INDUSTRY_OUTLINE = "http://crm.example/tc/taskCRMService/findIndustryOutLine";
    private static final String URL_GET_INDUSTRY_DIC      = "http://crm.example/tc/SystemService/findDictionaryListByType";
    private static final String URL_FIND_ALL_CITY         = "http://crm.example/tc/SystemService/getAllCitys";
    private static final String URL_FIND_PAGE_CUSTOMER    = "http://crm.example/tc/taskCRMService/findPageTaskCustomer";
    private static final String URL_FIND_TASK_MEMBERS     = "http://crm.example/tc/taskMemberService/findTaskMemberByTaskId";
    private static final String URL_ADD_INDUSTRY          = "http://crm.example/tc/taskCRMService/addIndustry";

    private static final String URL_DELETE_INDUSTRY       = "http://crm.example/tc/taskCRMService/delIndustryById";
    private static final String URL_DELETE_CUSTOMER       = "http://crm.example/tc/taskCRMService/delCustomer";
    private static final String URL_CUSTOMER_INFO         = "http://crm.example/tc/taskCRMService/findCustomerInfo";
    private static final String URL_CUSTOMER_PROCESS      = "http://crm.example/tc/taskCRMService/findTaskCustomerProcess";

    private static final String URL_CUSTOMER_PERMISSION   = "http://crm.example/tc/taskCRMService/editCustomerSeeArthrityBean";
    /**
     * 获取行业领域列表
     */
    public static void getIndustryOutline(long taskId, HttpCallback callback) {
        // Two-argument constructor with no body string; taskId travels as a parameter.
        HttpRequest request = new HttpRequest(URL_FIND_INDUSTRY_OUTLINE,
                callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(taskId));
        request.execute();
    }
    /**
     * 获取行业字典数据
     */
    public static void getIndustryDictionary(HttpCallback callback) {
        // Delegates with a fixed type code, so industry data differs from other dictionaries only
        // by the typeStr value.
        getDictionaryByType(callback, "T00001");
    }
    /**
     * 获取相应类型的数据字典
     */
    public static void getDictionaryByType(
            HttpCallback callback,
            String typeStr) {
        HttpRequest request = new HttpRequest(URL_GET_INDUSTRY_DIC, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("typeStr", typeStr);
        request.execute();
    }

    /**
     * 获取所有城市数据
     */
    public static void getAllCities(HttpCallback callback) {
        HttpRequest request = new HttpRequest(URL_FIND_ALL_CITY, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }
    /**
     * 获取任务下的所有任务成员           taskMember
     */
    public static void getTaskMembers(HttpCallback callback, long taskId) {
        // Passes "[]", an empty JSON array, as the body string, so this request has a body as well
        // as its parameters.
        HttpRequest request = new HttpRequest(URL_FIND_TASK_MEMBERS, "[]", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(taskId));
        request.execute();
    }
    /**
     * 保存客户信息   type 为 1 时新增, 否则修改
     */
    public static void saveCustomer(HttpCallback callback, TaskCustomerBean customerBean, int type) {
        // TextUtils.isEmpty is true for null or "", so missing contacts become "[]" and serialize
        // as an empty JSON array. This mutates the caller's bean.
        if (TextUtils.isEmpty(customerBean.getJsonContacts())){
            customerBean.setJsonContacts("[]");
        }
        String jsonString = JsonUtils.getGson().toJson(customerBean);
        // Type 1 picks the add endpoint. Any other value picks update; for example, the
        // presenter's updateCustomer passes 3.
        HttpRequest request = new HttpRequest(type == 1 ? "http://crm.example/tc/taskCRMService/addCustomer"
                : "http://crm.example/tc/taskCRMService/updateCustomer", jsonString, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }
    /**
     * 搜索客户列表
     */
    public static void searchCustomers(
            HttpCallback callback,
            long industryId,
            String searchStr) {
        HttpRequest request = new HttpRequest(URL_FIND_PAGE_CUSTOMER, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The task scope comes from AppState.getTimestamp(), not from an argument.
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        // An industryId of 0 or less leaves the industryId parameter out entirely.
        if (industryId > 0L)
            request.addParam("industryId", String.valueOf(industryId));
        // A null or empty search string is left out. Otherwise it is URL-encoded with UrlEncoder
        // before it is added.
        if (searchStr != null && !searchStr.isEmpty())
            request.addParam("searchStr", UrlEncoder.encode(searchStr));
        request.execute();
    }
    /**
     * 新增行业领域
     */
    public static void addIndustry(HttpCallback callback, String industryName) {
        // The body is the Gson JSON of a TaskIndustryBean holding the name and the resourceId set
        // in buildIndustryJson.
        String json = buildIndustryJson(industryName);
        HttpRequest request = new HttpRequest(URL_ADD_INDUSTRY, json, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }
    /**
     * 构建行业领域json数据
     */
    private static String buildIndustryJson(String industryName) {
        TaskIndustryBean taskIndustryBean = new TaskIndustryBean();
        taskIndustryBean.setName(industryName);
        // resourceId is taken from AppState.getTimestamp(), the same value other calls send as
        // taskId.
        taskIndustryBean.setResourceId(AppState.getTimestamp());
        Gson gson = JsonUtils.getGson();
        return gson.toJson(taskIndustryBean);
    }
    /**
     * 删除行业分类
     */
    public static void deleteIndustry(HttpCallback callback, Long industryId) {
        HttpRequest request = new HttpRequest(URL_DELETE_INDUSTRY, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // String.valueOf on a null Long yields the text "null", which is then sent as the
        // parameter.
        request.addParam("industryId", String.valueOf(industryId));
        request.execute();
    }
    /**
     * ResultCallback typed to TaskCustomerBean, so the caller receives the parsed customer.
     */
    public static void getCustomerInfo(ResultCallback<TaskCustomerBean> callback, long customerId) {
        HttpRequest request = new HttpRequest(URL_CUSTOMER_INFO, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
    }

    public static void deleteCustomer(HttpCallback callback, Long customerId) {
        HttpRequest request = new HttpRequest(URL_DELETE_CUSTOMER, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
    }

    /**
     * pageIndex is sent unchanged as start, with pageSize fixed at 20. For example, pageIndex 2
     * sends start=2 and pageSize=20.
     */
    public static void getCustomerProcess(HttpCallback callback, long customerId, int pageIndex) {
        HttpRequest request = new HttpRequest(URL_CUSTOMER_PROCESS, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.addParam("start", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(20));
        request.execute();
    }

    /**
     * Each permission string becomes one element of a JSON array body. For example, ["a","b"] is
     * sent as ["a","b"], and an empty list is sent as []. A null list throws in the for-each.
     */
    public static void updateCustomerPermissions(HttpCallback callback, long customerId, List<String> permissions) {
        JsonArray jsonElements = new JsonArray();
        for (String str : permissions) {
            jsonElements.add(str);
        }
        String json = JsonUtils.getGson().toJson(jsonElements);
        HttpRequest request = new HttpRequest(URL_CUSTOMER_PERMISSION, json, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.execute();
    }
}
