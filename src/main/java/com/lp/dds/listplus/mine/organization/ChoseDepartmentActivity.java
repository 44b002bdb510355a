/*
 * Shows a list of departments passed in by the caller and returns the one the user taps. The list
 * arrives under department_list_info and is shown through DepartmentAdapter. A tap sets RESULT_OK
 * with the chosen department under chose_department and closes the page. The activity uses no
 * presenter and supplies no separate content view.
 */
package com.lp.dds.listplus.mine.organization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.listener.OnItemClickListener;
import com.lp.dds.listplus.mine.adapter.DepartmentAdapter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

public class ChoseDepartmentActivity extends BaseActivity2 {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    RecyclerView mRecycler;

    private List<DepartmentBean> departments;

    @Override
    protected void readArguments(Bundle args) {
        // The adapter gets this same list, and the click handler indexes into it by adapter
        // position, so both must refer to one list.
        departments = args.getParcelableArrayList("department_list_info");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar(mToolbar, getString(R.string.chose_join_team));
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        DepartmentAdapter adapter = new DepartmentAdapter(R.layout.item_chose_department,
                departments,this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                setResult(RESULT_OK,
                     new Intent().putExtra("chose_department", (Parcelable) departments.get(position)));
                ChoseDepartmentActivity.this.finish();
            }
        });
        mRecycler.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_department;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
