/*
 * Fetches the dictionary entries for one fixed type code through CustomerApi and passes them to
 * the view as a list. A network error and any reply other than code 200 with result true both end
 * in the empty state, whose click repeats the whole load.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.company.view.DictionaryView;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.List;

import okhttp3.Call;

public class DictionaryPresenter extends BasePresenter<DictionaryView> {

    public DictionaryPresenter(Context mContext) {
        super(mContext);
    }

    public void loadDictionaries() {
        CustomerApi.getDictionaryByType(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDictionaries();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, SysDictionaryBean.class);
                if (resultNormal.code == 200 && resultNormal.result) {
                    // Raw cast: parseNormalResult was given SysDictionaryBean.class, so the data
                    // is expected to hold those entries.
                    view.showDictionaries((List) resultNormal.data);
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDictionaries();
                        }
                    });
                }
            }
        }, "T00009");
    }
}
