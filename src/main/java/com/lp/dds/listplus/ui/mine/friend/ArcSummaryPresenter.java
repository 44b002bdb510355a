/*
 * Loads the arc summary categories through KnowledgeSummaryModel and passes them to an
 * ArcSummaryView. A network error and a rejected response both end in onGuidePagesFailed, so the
 * view has a single failure path.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.KnowledgeSummaryModel;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.view.ArcSummaryView;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

/**
 * 档案汇总
 */
public class ArcSummaryPresenter extends BasePresenter<ArcSummaryView> {
    private KnowledgeSummaryModel model;
    public ArcSummaryPresenter(Context context) {
        super(context);
        // The model is built once from the presenter's context and reused by every call to
        // loadGuidePages.
        model = new KnowledgeSummaryModel(context);
    }

    /**
     * Starts a request for the arc summary categories and passes the list to the view.
     */
    public void loadGuidePages() {
        model.findArcSummaryCategory18(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onGuidePagesFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<ArcSummaryBean>>>() {
                });
                // Success needs both a code of 200 and a true result flag. A response with code
                // 200 but result false is treated the same as a network error.
                if (result.code != 200 || !result.result) {
                    view.onGuidePagesFailed();
                    return;
                }
                // Only data.list reaches the view; the rest of the ListObject wrapper is dropped.
                view.showArcSummaries(result.data.list);
            }
        });
    }
}
