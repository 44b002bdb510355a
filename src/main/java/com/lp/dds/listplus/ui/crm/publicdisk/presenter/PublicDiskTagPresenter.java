/*
 * Loads the tag details for one module and pushes them to a TagView. It owns a SaleModel built
 * from the context and fires one request per loadTags call. On failure it shows the empty state,
 * and a click on it repeats the same load with the same timestamp and module code.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TagInfo;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.crm.customer.view.TagView;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

public class PublicDiskTagPresenter extends BasePresenter<TagView> {

    private SaleModel model;

    public PublicDiskTagPresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * Both outcomes call onRefreshRequested first; only a code of 200 with a true result flag
     * reaches showTagDetail.
     */
    public void loadTags(final String timestamp, final String moduleCode) {
        HttpRequest request = model.listSaleTabs(timestamp, moduleCode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The retry listener captures the original timestamp, so a retried load sends the
                // old timestamp rather than a fresh one.
                view.onRefreshRequested();
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTags(timestamp, moduleCode);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                ResultNormal<TagInfo> result = JsonUtils.parseNormalResult(response, TagInfo.class);
                if (result.code == 200 && result.result) {
                    if (view != null) {
                        view.showTagDetail(result.data);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTags(timestamp, moduleCode);
                        }
                    });
                }
            }
        });
        requests.add(request);
    }


}
