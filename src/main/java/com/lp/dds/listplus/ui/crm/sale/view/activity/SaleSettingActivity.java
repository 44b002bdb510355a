/*
 * Lists sales departments and lets the user set the person in charge of each. initView builds the
 * list and calls loadDepartments. A child click on a row remembers that row's department id and
 * record id, then opens ChoseSaleSettingManagerActivity with the row's person list. The chosen
 * member comes back as a FriendHolder EventBus event, which onFriendSelectedEvent turns into a
 * one-element manager list for saveDepartmentManagers; a successful save reloads the departments
 * so the row shows the new manager. mDepartmentId is the state shared between the click and the
 * event, so it must be set before the picker returns.
 */
package com.lp.dds.listplus.ui.crm.sale.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.decoration.GrayDividerDecoration;
import com.lp.dds.listplus.event.FriendHolder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleDepartmentManagerBean;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.adapter.SaleSettingAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售设置
 */
public class SaleSettingActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private SaleSettingAdapter mAdapter;

    /**
     * Department of the row last tapped; it is read later, when the picked member arrives through
     * EventBus.
     */
    private long mDepartmentId;
    /**
     * Record id of the row last tapped.
     */
    private String mSelectedId;

    public static void start(Context context) {
        Intent starter = new Intent(context, SaleSettingActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, "销售设置");
        // The adapter starts with no data; loadDepartments fills it with setNewData once the
        // response arrives.
        mAdapter = new SaleSettingAdapter(null);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SaleSettingBean data = (SaleSettingBean) adapter.getItem(position);
            if (data != null) {
                mDepartmentId = data.getDepartmentId();
                mSelectedId = data.getId();
                // The cast assumes getPersonList returns an ArrayList, because start needs one to
                // put it in the bundle as a parcelable list.
                ChoseSaleSettingManagerActivity.start(this, (ArrayList<Friend>) data.getPersonList(), "设置部门负责人", data.getMemberId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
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
        return R.layout.activity_salesetting;
    }

    @Override
    protected boolean useEventBus() {
        // Turns on EventBus registration so onFriendSelectedEvent can receive the picker's result.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendSelectedEvent(FriendHolder holder) {
        Friend friend = holder.getFriend();
        if (friend != null) {
            SaleDepartmentManagerBean manage = new SaleDepartmentManagerBean();
            // The member id is parsed from getSpareVal; a non-numeric value throws
            // NumberFormatException here and nothing is saved.
            manage.setMemberId(Long.parseLong(friend.getSpareVal()));
            // Pairs the member with the department remembered from the last row click, not with
            // anything carried in the event.
            manage.setDepartmentId(mDepartmentId);
            List<SaleDepartmentManagerBean> list = new ArrayList<>();
            list.add(manage);
            saveDepartmentManagers(list);
        }
    }

    /**
     * Requests the department list with member lists included (isGetMemberList is 1) and replaces
     * the adapter rows on success. A response with null data leaves the current rows as they are.
     * A network failure only shows a toast.
     */
    private void loadDepartments() {
        HttpRequest request = new HttpRequest("https://services.saas.example/tc/saleService/listDepartment", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_remove_all_notify);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<SaleSettingBean>> result = JsonUtils.fromJson(response,
                        new TypeToken<ResultNormal<List<SaleSettingBean>>>() {
                        });
                if (result.data != null) {
                    mAdapter.setNewData(result.data);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The task id is the current value of AppState.getTimestamp, turned into a string.
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("isGetMemberList","1");
        request.execute();
    }

    /**
     * 保存部门负责人
     */
    public void saveDepartmentManagers(List<SaleDepartmentManagerBean> list) {
        String json = JsonUtils.getGson().toJson(list);//列表转正json数组,不需要用键值对这种的
        // The JSON array goes in as the request body, and the form params below are added
        // alongside it. Success needs code 200 and non-null data, after which loadDepartments
        // refreshes the rows; any other response shows the same failure toast as a network error.
        HttpRequest request = new HttpRequest("https://services.saas.example/tc/saleService/editDepartmentManager", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("修改失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.getCode() == 200 && result.getData() != null) {
                    loadDepartments();
                } else {
                    ToastHelper.showToastInfo("修改失败");
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
    }

}
