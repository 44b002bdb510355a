/*
 * Lists the fixed market types from a string-array resource and marks the one passed in under
 * `client_detail`. Tapping a row returns its text under `content` and closes the screen.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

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

import java.util.Arrays;
import java.util.List;

public class ChoseMarketTypeActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.rv_recycler) RecyclerView mRvRecycler;

    private MarketTypeAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.client_other_listed_kind));
        initList();

    }

    private void initList() {
        List<String> listedTypes = Arrays.asList(getResources().getStringArray(R.array.listed_type_list));
        String initType = getIntent().getStringExtra("client_detail");
        // `indexOf` gives -1 when the extra is missing or is not one of the array's entries; that
        // value goes to the adapter as is.
        int initPosition = listedTypes.indexOf(initType);
        adapter = new MarketTypeAdapter(listedTypes, context);
        adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                Intent intent = new Intent();
                // Returns the tapped entry's text rather than its index, read from the adapter's
                // data at that position.
                intent.putExtra("content", adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.setSelectedPosition(initPosition);
        mRvRecycler.setAdapter(adapter);
        // The layout manager is set after the adapter; the list draws once both are present.
        mRvRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected View getLoadingTargetView() {
        // No view is given as a loading-overlay target for this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_market_type;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; the list is built locally from resources.
        return null;
    }
}
