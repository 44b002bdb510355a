/*
 * Fetches one customer's sale-process list from the server and shows it in a vertical
 * RecyclerView. newInstance stores the customer id in the arguments bundle, handleArguments copies
 * it into customerId, and initView's call to loadChangeHistory sends that field as a request
 * parameter. The reply is parsed with Gson into Result<ListSaleProcessBean>. The adapter and
 * layout manager are attached only on a successful reply that has a non-empty list.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ListSaleProcessBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.adapter.ChangeHistoryAdapter;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

/**
 * Shows the change history of one customer. There is no presenter, since createPresenter returns
 * null.
 */
public class ChangeHistoryFragment extends BaseMvpFragment {
    /**
     * Filled by ChangeHistoryFragment_ViewBinding from the view with id recycler, and set back to
     * null when that binding is unbound.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Read from the "customerId" argument and sent as the request's customerId parameter in
     * decimal form, e.g. 15 becomes "15".
     */
    private long customerId;
    /**
     * Created on the first successful reply that has items, and never replaced, so a later load
     * cannot change the list it shows.
     */
    private ChangeHistoryAdapter historyAdapter;

    /**
     * Carries the id in the arguments bundle under "customerId", the same key handleArguments
     * reads.
     */
    public static ChangeHistoryFragment newInstance(long customerId){
        Bundle bundle = new Bundle();
        bundle.putLong("customerId", customerId);
        ChangeHistoryFragment fragment = new ChangeHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // getLong gives 0 when the key is absent.
        customerId = arguments.getLong("customerId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        loadChangeHistory();
    }

    /**
     * 查询客户的变更历史
     */
    private void loadChangeHistory() {
        // Both callbacks only touch the UI: an error shows a toast, and nothing is listed.
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/listSaleProcess", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson = new GsonBuilder().create();
                Result<ListSaleProcessBean> result = gson.fromJson(response, new TypeToken<Result<ListSaleProcessBean>>() {
                }.getType());
                // A reply needs both a non-null data payload and code 200; anything else leaves
                // the list empty with no message.
                if (result.data != null && result.code == 200) {
                    if (result.data.getList() != null && !result.data.getList().isEmpty()) {
                        // Because of this guard, a second successful reply is ignored once the
                        // adapter exists.
                        if (historyAdapter == null) {
                            historyAdapter = new ChangeHistoryAdapter(result.data.getList());
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            mRecyclerView.setAdapter(historyAdapter);
                        }
                    }
                }
            }
        });
        // Parameters are added after the callback is built and before execute, which sends them.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.execute();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_history;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
