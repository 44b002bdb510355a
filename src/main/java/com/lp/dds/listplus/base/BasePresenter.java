/*
 * Base presenter that holds a view between attachView and detachView, together with a context and
 * a list of request handles. detachView cancels every non-null recorded handle and clears both
 * references, so isViewAttached lets subclasses skip view updates that arrive afterwards.
 * toIdArrayJson turns the ids of a list's items into a JSON array string.
 */
package com.lp.dds.listplus.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.ArrayList;
import java.util.List;

public class BasePresenter<V> {
    protected V view;
    protected List<RequestHandle> requests = new ArrayList<>();//存放请求队列的handle对象
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * View与Presenter交互
     */
    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        cancelRequests();
        this.view = null;
        this.context = null;
    }

    /**
     * 取消请求列表
     */
    private void cancelRequests() {
        for (RequestHandle handle : requests) {
            if (handle != null) {
                handle.cancel();
            }
        }
    }

    protected <T extends ArcSummaryBean> String toIdArrayJson(List<T> list) {
        JsonArray jsonArray = new JsonArray();
        // A null list gives "[]"; otherwise the ids are added in list order.
        if(list != null) {
            for (T item : list) {
                jsonArray.add(item.id);
            }
        }
        Gson gson = new GsonBuilder().create();
        return gson.toJson(jsonArray);
    }

    protected boolean isViewAttached(){
        return view != null;
    }
}
