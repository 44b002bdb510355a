/*
 * Lets the user pick one dictionary entry from a list and hands it back to the calling screen.
 * initView sets the toolbar title and asks the DictionaryPresenter to load entries, and the loaded
 * beans arrive in showDictionaries. A tap on a row puts that bean under the extra "data" with
 * RESULT_OK and closes the page.
 */
package com.lp.dds.listplus.ui.company.chose;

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
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;
import com.lp.dds.listplus.ui.company.adapter.SingleTextAdapter;
import com.lp.dds.listplus.ui.company.presenter.DictionaryPresenter;
import com.lp.dds.listplus.ui.company.view.DictionaryView;

import java.util.List;

public class ChoseIndustryActivity extends BaseMvpActivity implements DictionaryView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private SingleTextAdapter adapter;

    /**
     * initView casts the inherited presenter field to DictionaryPresenter, so whatever this
     * returns must be that type or the cast fails.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_industry;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.chose_belong_industry));
        ((DictionaryPresenter) presenter).loadDictionaries();
    }

    @Override
    public void showDictionaries(List<SysDictionaryBean> beans) {
        // The first delivery builds the adapter, click listener and layout manager. Later
        // deliveries only replace the adapter data, so the listener and layout are set up once.
        if (adapter == null) {
            adapter = new SingleTextAdapter(beans, ChoseIndustryActivity.this);
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The bean is looked up in the adapter's current data when the tap happens, so
                    // it stays correct after replaceData has swapped the list.
                    SysDictionaryBean bean = adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", bean);
                    setResult(RESULT_OK, intent);
                    ChoseIndustryActivity.this.finish();
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(ChoseIndustryActivity.this));
            mRecycler.setAdapter(adapter);
        } else {
            adapter.replaceData(beans);
        }
    }

    protected DictionaryPresenter createPresenter() {
        return new DictionaryPresenter(this);
    }
}
