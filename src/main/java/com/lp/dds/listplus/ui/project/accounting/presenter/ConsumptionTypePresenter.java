/*
 * Lists and deletes the consumption types of a task for a ConsumptionTypeView, and offers a static
 * helper that makes a string usable as an HTTP header value. Both network methods send the account
 * id as proxyUserToken, execute an HttpRequest and keep it in the inherited requests list. A
 * successful deletion is also broadcast on the default EventBus as a SearchCondition carrying the
 * deleted id.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;
import com.lp.dds.listplus.ui.project.accounting.model.SearchCondition;
import com.lp.dds.listplus.ui.project.accounting.view.ConsumptionTypeView;
import com.lp.dds.listplus.util.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

public class ConsumptionTypePresenter extends BasePresenter<ConsumptionTypeView> {
    private boolean loading;
    private boolean initialized = true;

    public ConsumptionTypePresenter(Context context) {
        super(context);
    }

    /**
     * 获取指定项目的消费类型
     */
    public void loadConsumptionTypes(String taskId, final String strType) {

        // Loads the types of taskId, with strType sent unchanged as a further parameter.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/listConsumptionType", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showError("加载失败");
            }

            @Override
            public void onSuccess(String response, int id) {
                ResultNormal<List<ConsumptionItem>> result = JsonUtils.parseList(response, ConsumptionItem.class);
                // A 200 with a non-empty list shows the types, a 200 with an empty list shows a
                // no-categories error, and any other code shows the server's message; the result
                // flag is not consulted.
                if (result.code == 200) {
                    if (!result.data.isEmpty()) {
                        view.showConsumptionTypes(result.data);
                    } else {
                        view.showError("暂无分类");
                    }
                } else {
                    view.showError(result.message);
                }

                loading = false;
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("strType", strType);
        request.execute();
        requests.add(request);
    }


    /**
     * 去掉换行后，含有控制字符或非 ASCII 字符时按 UTF-8 进行 URL 编码；null 返回 "null"
     */
    public static String encodeHeaderValue(String input)
            throws UnsupportedEncodingException {
        // For example "ab" followed by a line feed and "c" becomes "abc" and is returned
        // unencoded, while a string containing a tab, which is at or below 0x1f, is encoded as a
        // whole.
        if (input == null) {
            return "null";
        }
        // Only line feeds are removed; a carriage return stays and later forces encoding.
        input = input.replace("\n", "");
        int length = input.length();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // The first character outside 0x20 to 0x7e ends the scan; URLEncoder then encodes the
            // entire string, not just that character, so any spaces in it become '+'.
            if (c <= '\u001f' || c >= '\u007f') {
                return URLEncoder.encode(input, "UTF-8");
            }
        }
        return input;
    }

    /**
     * 删除消费类型
     */
    public void deleteConsumptionType(final String id) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/deleteConsumptionType",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.showToast("删除失败");
                    }

                    // The callback's own id parameter is named requestId so that id below still
                    // refers to the consumption type being deleted.
                    @Override
                    public void onSuccess(String response, int requestId) {
                        Gson gson = new Gson();
                        // Parsed as a raw Result because only code, result and message are read.
                        Result result = gson.fromJson(response, Result.class);
                        if (result.getCode() == 200 && result.result) {
                            view.showSuccess("删除");
                            view.hideLoading();
                            // Posted only after a confirmed deletion; subscribers on the default
                            // bus receive the deleted id with the flag true.
                            EventBus.getDefault().post(new SearchCondition(id, true));
                        } else {
                            view.showToast(result.message);
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        request.execute();
        requests.add(request);
    }

}
