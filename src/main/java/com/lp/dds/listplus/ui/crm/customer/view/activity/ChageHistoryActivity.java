/*
 * Shows one customer's change records in a vertical list. The launcher puts the customer id into
 * the intent, and initView reads it and, when it is nonzero, sends it with the account token to
 * the sale process service. The reply callback parses the result and fills the adapter. There is
 * no presenter and no loading target view, so the activity makes the request itself.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.ListSaleProcessBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.adapter.ChangeHistoryAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.request.HttpRequest;

import okhttp3.Call;

public class ChageHistoryActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_edit)
    TextView mTextViewEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private ChangeHistoryAdapter adapter;
    private long customerId;

    /**
     * Opens the screen for one customer; initView skips loading when customerId is 0, so pass a
     * real id.
     */
    public static void start(Context context, long customerId) {
        Intent intent = new Intent(context, ChageHistoryActivity.class);
        intent.putExtra("customerId",customerId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_changehistory;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar,"变更记录");
        // A missing intent or a customerId of 0 sends no request and leaves the list empty.
        if(getIntent()!= null ) {
            if(getIntent().getLongExtra("customerId",0) != 0) {
                customerId = getIntent().getLongExtra("customerId", 0);
                loadChangeHistory();
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
    }

    private void loadChangeHistory() {
        HttpRequest request = new HttpRequest("https://backend.example/tc/saleService/listSaleProcess", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response, int id) {
                GsonBuilder builder = new GsonBuilder();
                Result<ListSaleProcessBean> data = builder.create().fromJson(response, new TypeToken<Result<ListSaleProcessBean>>() {
                }.getType());
                // The list is filled only when the code is 200 and the list is non-empty; any
                // other reply leaves the screen blank with no message.
                if (data.data != null && data.code ==200 && data.data.getList() != null && !data.data.getList().isEmpty()) {
                    // The adapter is created only once, so a later reply that arrives after the
                    // adapter exists is ignored rather than replacing the shown data.
                    if (adapter == null) {
                        adapter = new ChangeHistoryAdapter(data.data.getList());
                        mRecyclerView.setAdapter(adapter);
                    }
                }

            }
        });

        // execute is called last, after both parameters have been added.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("customerId", String.valueOf(customerId));
        request.execute();
    }

}
