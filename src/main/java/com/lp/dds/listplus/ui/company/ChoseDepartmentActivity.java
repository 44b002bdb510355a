/*
 * Lets the user pick one department from a list passed in by the caller and returns the pick. The
 * list arrives as a parcelable ArrayList extra and feeds a DepartmentAdapter in a vertical
 * RecyclerView. Tapping a row sends that department back with RESULT_OK under "chose_department"
 * and closes the screen, so the caller must start it for a result.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.ui.mine.adapter.DepartmentAdapter;

import java.util.List;

/**
 * @desc:选择部门
 */

public class ChoseDepartmentActivity extends BaseMvpActivity {



    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private List<DepartmentBean> departments;


    @Override
    protected void handleIntentExtras(Bundle data) {

        // Read before initView builds the adapter, which gets this same list object. A missing
        // extra leaves the field null.
        departments=data.getParcelableArrayList("department_list_info");


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.chose_join_team));
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(R.layout.item_chose_department, departments, this);
        departmentAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                 // The position indexes this activity's own list, so it relies on the adapter
                 // showing the list unchanged and in order.
                 setResult(RESULT_OK,new Intent().putExtra("chose_department",departments.get(position)));
                finish();

            }
        });
        mRecycler.setAdapter(departmentAdapter);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_department;
    }

    /**
     * Returning null means this screen runs without a presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


}
