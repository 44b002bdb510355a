/*
 * A list fragment that loads dictionary entries over the network, shows them through an
 * IndustryAdapter with the current entry marked, and ends the hosting activity with the picked
 * entry's id and name. newInstance stores the initial id and name as arguments. createAdapter
 * copies them into the adapter before any data arrives, and onActivityCreated sets the title and
 * starts the load. A network error, a non-200 code, or a null or empty list shows an empty state
 * instead of rows.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CurrencyChoseFragment extends BaseListFragment implements IndustryAdapter.IndustrySelectListener {

    private IndustryAdapter adapter;

    /**
     * The argument keys match the extra keys used for the result in onItemSelected, so a caller
     * can feed a previous result straight back in.
     */
    public static CurrencyChoseFragment newInstance(int currencyId, String currencyName) {
        CurrencyChoseFragment fragment = new CurrencyChoseFragment();
        Bundle args = new Bundle();
        args.putInt("extra_object_id", currencyId);
        args.putString("p2p_pname", currencyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int resolveContainerId() {
        return R.id.choose_currency_container;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The list is loaded once; pull-to-refresh and load-more are both switched off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new IndustryAdapter(new ArrayList<SysDictionaryBean>(), this);
        // Without arguments, selectedId stays 0 and selectedName stays null, so the adapter's
        // checked test can match neither of them.
        if (getArguments() != null) {
            adapter.setSelectedId(getArguments().getInt("extra_object_id"));
            adapter.setSelectedName(getArguments().getString("p2p_pname"));
        }
        return adapter;
    }

    @Override
    public void bindView(Object data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActivityTitle(R.string.choose_currency_title);

        loadCurrencies();
    }

    /**
     * 显示字段选择列表
     *
     * @param currencyBeenList 所有字典值
     */
    private void showCurrencies(List<SysDictionaryBean> currencyBeenList) {
        // A null or empty list shows empty state 2 and leaves the adapter's empty list in place;
        // otherwise the adapter's list is replaced.
        if (currencyBeenList == null || currencyBeenList.isEmpty()) {
            showEmptyState(2, null);
            return;
        }
        adapter.setItems(currencyBeenList);
    }

    @Override
    public void onItemSelected(SysDictionaryBean industryBean, int position) {
        Intent data = new Intent();
        data.putExtra("extra_object_id", industryBean.getId());
        data.putExtra("p2p_pname", industryBean.getName());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void loadCurrencies() {
        CustomerApi.getIndustryDictionary(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress view is hidden on every path, whether the load fails or returns.
                progressView.setVisibility(View.GONE);
                showEmptyState(1, null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The TypeToken carries the element type, so result.data holds a list of
                // SysDictionaryBean, which the unchecked cast below depends on.
                ResultNormal result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<SysDictionaryBean>>>() {
                });
                progressView.setVisibility(View.GONE);
                // Only code 200 counts as success; any other code shows empty state 1 with the
                // network data error text.
                if (result.code == 200) {
                    showCurrencies((List) result.data);
                } else {
                    showEmptyState(1, getString(R.string.error_network_data));
                }
            }
        });
    }
}
