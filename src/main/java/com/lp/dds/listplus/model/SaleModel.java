/*
 * Wraps the sales service endpoints: customer tabs, customer and member listing and search,
 * departments, moving customers in and out of discs, approval, allotment, orders and customer
 * details. Every method builds an HttpRequest with the endpoint URL and the callback, adds the
 * current account id as proxyUserToken, adds its own parameters, executes it at once and returns
 * it. Batch operations first serialize their list or bean to a JSON string through JsonUtils or
 * Gson, and that string goes into the request constructor alongside the URL. The other methods
 * send parameters only.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.SaleCustomerMember;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.SaleCustomerOrderBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售相关
 */

public class SaleModel extends ContextHolder {

    public SaleModel(Context context) {
        super(context);
    }

    public HttpRequest listSaleTabs(String id, String category, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/listTab", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);
        request.addParam("codeType", category);
        request.execute();
        return request;
    }

    /**
     * Paginated customer listing. departmentId and page are both optional, and a null value for
     * either just omits its parameters.
     */
    public HttpRequest listCustomers(String taskId, String departmentId, int state, String page, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/listCustomer", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // A non-null departmentId is sent under the key memberId, not under a department key.
        if (departmentId != null) {
            request.addParam("memberId", departmentId);
        }
        request.addParam("state", String.valueOf(state));
        // page is forwarded verbatim as start, so it must already be the offset the server
        // expects. The page size is fixed at 20 and is only sent together with start, so a null
        // page sends neither key.
        if (page != null) {
            request.addParam("start", page);
            request.addParam("pageSize", String.valueOf(20));
        }
        request.execute();
        return request;
    }

    /**
     * Hits the same listCustomer endpoint as listCustomers, but with no pagination or memberId. It
     * filters by a search string instead.
     */
    public HttpRequest searchCustomers(String taskId, String queryString, int state, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/listCustomer", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // The query is URL-encoded before it is added, which no other string parameter in this
        // class is.
        request.addParam("searchStr", UrlEncoder.encode(queryString));
        request.addParam("state", String.valueOf(state));

        request.execute();
        return request;
    }

    public HttpRequest listCustomerMembers(String taskId, String departmentId, int state, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/listCustomerMember", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // Here departmentId is sent as searchStr, unencoded, and only when it is non-null.
        if (departmentId != null) {
            request.addParam("searchStr", departmentId);
        }
        request.addParam("state", String.valueOf(state));
        request.execute();
        return request;
    }

    public HttpRequest listDepartments(String taskId, boolean getList, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/listDepartment", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // The boolean maps to "1" or "0". TaskTeamModel.findDepartmentList sends "true" or "false"
        // for the same key.
        request.addParam("isGetMemberList", getList ? "1" : "0");
        request.execute();
        return request;
    }

    /**
     * Both disc operations send the customer id list as a JSON array built by
     * JsonUtils.listToJson. taskId is their only query value besides the token.
     */
    public HttpRequest listInDiscs(String id, List<String> customerIds, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/inDiscs", JsonUtils.listToJson(customerIds), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);
        request.execute();
        return request;
    }

    public HttpRequest putDiscs(String id, List<String> customerIds, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/putDiscs", JsonUtils.listToJson(customerIds), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);
        request.execute();
        return request;
    }

    /**
     * state is sent as approvalType. The affected customer ids are serialized the same way as in
     * the disc operations.
     */
    public HttpRequest approveCustomers(String id, List<String> customerIds, int state, ResultCallback2 callback) {
        String params = JsonUtils.listToJson(customerIds);
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/approvalCustomer", params, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", id);
        request.addParam("approvalType", String.valueOf(state));
        request.execute();
        return request;
    }

    /**
     * Unlike the other batch calls, no taskId is added here. The member id travels inside each
     * JSON entry built by toCustomerMemberJson.
     */
    public HttpRequest allotCustomers(String id, List<ClientInfo> customers, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/allotCustomer", toCustomerMemberJson(id, customers), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    /**
     * The whole order bean is serialized by the shared Gson from JsonUtils, so the bean's fields
     * shape the JSON that is sent.
     */
    public HttpRequest addCustomerOrder(SaleCustomerOrderBean bean, ResultCallback2 callback) {
        String params = JsonUtils.getGson().toJson(bean);
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/addCustomerOrder", params, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    public HttpRequest getCustomerInfo(long customerId, int requestType, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/saleService/getCustomerInfo", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());

        // taskId is filled from AppState.getTimestamp() rather than from an argument. customerId
        // and requestType are sent as id and state.
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("id", String.valueOf(customerId));
        request.addParam("state", String.valueOf(requestType));
        request.execute();
        return request;
    }

    /**
     * Builds one SaleCustomerMember per ClientInfo, in order. The same id argument goes into every
     * entry's memberId, while the other two fields come from each customer. For example, two
     * customers with ids 7 and 8 and member "m1" give two entries, both with memberId m1, with
     * customerIds 7 and 8.
     */
    private String toCustomerMemberJson(String id, List<ClientInfo> customers) {
        List<SaleCustomerMember> list = new ArrayList<>();
        for (ClientInfo customer : customers) {
            SaleCustomerMember item = new SaleCustomerMember();
            // item.id takes the customer's responsibilityId. The customer's own id goes to
            // customerId below.
            item.id = customer.responsibilityId;
            item.memberId = id;
            item.customerId = customer.id;
            list.add(item);
        }
        return JsonUtils.getGson().toJson(list);
    }
}
