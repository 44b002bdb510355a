/*
 * Implements the client list presenter on top of CustomerApi. Each request parses the JSON reply
 * and treats code 200 as success, while network errors and other codes go to the view's failure
 * callbacks, some with a toast. The presenter keeps two group lists: the server's list and a
 * display copy with an extra all-groups entry in front. It also holds the selected group id that
 * loadClients sends. loadIndustries or setIndustries must run before createIndustry, which appends
 * to both lists.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClientListPresenterImpl implements ClientListContract.ClientListPresenter {
    private ClientListContract.ClientListView view;
    private List<TaskIndustryBean> displayIndustries;
    private List<TaskIndustryBean> industries;
    /**
     * Set only after a successful group load, and only after onIndustriesLoaded has run, so the
     * view still sees false inside that callback. setIndustries leaves it unchanged.
     */
    private boolean loaded;
    /**
     * Primitive, so it defaults to 0, the same id that the synthetic all-groups entry carries.
     */
    private long industryId;

    public ClientListPresenterImpl(ClientListContract.ClientListView view) {
        this.view = view;
        view.bindView(this);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadIndustries() {
        CustomerApi.getIndustryOutline(AppState.getTimestamp(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onIndustriesLoadFailed();
                ToastHelper.showToastInfoRes(R.string.error_network);
            }

            @Override
            public void onResponse(String s, int id) {
                ResultNormal<List<TaskIndustryBean>> result = JsonUtils.fromJson(s, new TypeToken<ResultNormal<List<TaskIndustryBean>>>() {
                });
                if (result.code == 200) {
                    industries = result.data;
                    displayIndustries = withAllIndustry(result.data);
                    view.onIndustriesLoaded();
                    loaded = true;
                } else {
                    view.onIndustriesLoadFailed();
                    ToastHelper.showToastInfoRes(R.string.error_client_list_industry);
                }
            }
        });
    }

    // Prepends an "all groups" entry whose customer count is the total of the given groups.
    private List<TaskIndustryBean> withAllIndustry(List<TaskIndustryBean> info) {
        List<TaskIndustryBean> all = new ArrayList<>();
        TaskIndustryBean item = new TaskIndustryBean(0L, "全部分组");
        int customerNum = 0;
        for (TaskIndustryBean industry : info) {
            customerNum += industry.getCustomerNum();
        }
        item.setCustomerNum(customerNum);
        all.add(0, item);
        // Appends the field, not the parameter, so callers must assign industries first; both
        // callers do. Example: groups with 3 and 5 customers give [all (8), group1, group2].
        all.addAll(industries);
        return all;
    }

    @Override
    public List<TaskIndustryBean> getDisplayIndustries() {
        return displayIndustries;
    }

    @Override
    public List<TaskIndustryBean> getIndustries() {
        return industries;
    }

    @Override
    public void setIndustries(ArrayList<TaskIndustryBean> industries) {
        this.industries = industries;
        this.displayIndustries = withAllIndustry(industries);
    }

    @Override
    public void setIndustryId(Long id) {
        // Unboxed into the long field, so a null argument throws NullPointerException.
        this.industryId = id;
    }

    @Override
    public void loadClients() {
        // Sends the current industryId and a null string argument. On code 200 the parsed list
        // goes to the view unchanged.
        CustomerApi.searchCustomers((HttpCallback) new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onClientsLoadFailed();
            }

            @Override
            public void onResponse(String s, int id) {
                Result<ListObject<TaskCustomerBean>> result = JsonUtils.fromJson(s, new TypeToken<Result<ListObject<TaskCustomerBean>>>() {
                });
                if (result.code == 200) {
                    view.showClients(result.data.list);
                } else {
                    view.onClientsLoadFailed();
                }
            }
        }, industryId, (String) null);
    }

    @Override
    public void createIndustry(String name) {
        CustomerApi.addIndustry(new ResultCallback<TaskIndustryBean>(TaskIndustryBean.class) {
            @Override
            public void onSuccess(Result<TaskIndustryBean> result, int id) {
                // The new group goes at the end of both lists, after the all-groups entry in the
                // display list, so both lists must already exist.
                displayIndustries.add(result.data);
                industries.add(result.data);
                view.onIndustryCreated(result.data);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                if (errCode == ResultCallback.CODE_NETWORK_ERROR)
                    ToastHelper.showToastInfoRes(R.string.error_network);
                else
                    ToastHelper.showToastInfo("创建新的分组失败");
                view.onIndustryCreateFailed();
            }
        }, name);
    }
}
