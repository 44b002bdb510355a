/*
 * Shows a list of departments fetched from the server and lets the user pick one. The pick is
 * posted on the default EventBus as a SaleSettingHolder, and then the screen closes. start passes
 * an optional id; when it is nonzero, the adapter gets it as the preselected department. initView
 * builds the adapter and wires the list before calling loadDepartments, whose callback fills that
 * same adapter. No presenter is created and no loading target view is given.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.SaleSettingHolder;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.crm.adapter.DepartmentSelectedAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.decoration.GrayDividerDecoration;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DepartmentSelecteActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * Shared by initView and the request callback, so it must exist before loadDepartments runs.
     */
    DepartmentSelectedAdapter adapter;

    public static void start(Context context, long id) {
        Intent starter = new Intent(context, DepartmentSelecteActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbarTitle(mToolbar, "所在部门");
        // The list starts empty and is filled only when the request in loadDepartments succeeds.
        adapter = new DepartmentSelectedAdapter(null);
        // A missing extra reads as 0, so an id of 0 means nothing is preselected.
        if (getIntent() != null && getIntent().getLongExtra("id", 0) != 0) {
            adapter.setSelectedDepartmentId(getIntent().getLongExtra("id", 0));
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped SaleSettingBean is posted before finish, and the screen closes
                // whether or not anything is subscribed.
                SaleSettingBean item = (SaleSettingBean) adapter.getItem(position);
                EventBus.getDefault().post(new SaleSettingHolder(item));
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new GrayDividerDecoration(this));
        loadDepartments();
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chosesale;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the request is made directly from loadDepartments.
        return null;
    }


    private void loadDepartments() {
        // 获取部门列表及部门成员
        HttpRequest request = new HttpRequest("https://services.crm.example/tc/saleService/listDepartment", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast appears and the list keeps whatever it held.
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response, int id) {

                // The TypeToken keeps the full generic type ResultNormal<List<SaleSettingBean>>
                // for parsing, which a plain class literal could not carry.
                ResultNormal<List<SaleSettingBean>> saleSettingBeans =
                        JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<SaleSettingBean>>>() {
                        });
                // A null data field leaves the current list untouched rather than replacing it.
                if (saleSettingBeans.data != null) {
                    adapter.setNewData(saleSettingBeans.data);
                }
            }
        });

        // All parameters must be added before execute sends the request; taskId carries the
        // current AppState timestamp as text.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("isGetMemberList", "1");
        request.execute();

    }
}
