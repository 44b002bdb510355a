/*
 * Fetches one contact's person and team details, and removes a person from a team, through two
 * HTTP requests that each send the current account id as proxyUserToken. Each reply is parsed from
 * JSON into a Result and sent to the inherited ContactListView: details go to showSelectTeam, and
 * a removal goes to showEmptyView or onDeleteFailed. Neither method keeps state between calls.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ContactInfo;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.view.ContactListView;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

import uikit.common.util.log.LogUtil;

public class ContactInfoPresenter extends BasePresenter<ContactListView> {

    public ContactInfoPresenter(Context context) {
        super(context);
    }

    /**
     * Looks up the contact by personId. A code of 200 with data shows the person and team; a
     * non-200 code or empty data toasts the server message.
     */
    public void loadContactInfo(String resourceId) {
        HttpRequest request = new HttpRequest("https://services.tasksuite.example/tc/userContactService/findContactsById",
                new ResultCallback2() {
                    @Override
                    public void onResponse(String response, int id) {
                        Result<ContactInfo> result = new GsonBuilder().create().fromJson(response,
                                new TypeToken<Result<ContactInfo>>() {
                                }.getType());
                        if (result.code == 200) {
                            if (result.data != null) {
                                // The flag starts false and becomes true only when a team exists
                                // and its ttype is 1 or 2. For example, ttype 2 gives true, while
                                // ttype 3 or a missing team leaves it false.
                                boolean flagship = false;
                                if (result.data.team != null) {
                                    int ttype = result.data.team.ttype;
                                    flagship = ttype == 2 || ttype == 1;
                                }
                                // The third argument is always true here.
                                view.showSelectTeam(result.data.person, result.data.team,
                                        true, flagship);
                            } else {
                                ToastHelper.showToastInfo("加载用户信息失败：" + result.message);
                            }
                        } else {
                            ToastHelper.showToastInfo("加载用户信息失败：" + result.message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors only toast while the view is still attached.
                        if (isViewAttached()) {
                            ToastHelper.showToastInfo("加载用户信息失败！");
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("personId", resourceId);
        request.execute();
    }

    /**
     * Deletes the person from the team. Code 200 moves the view to its empty state; any other code
     * calls onDeleteFailed.
     */
    public void removeMember(String personId, String teamId) {
        HttpRequest request = new HttpRequest("https://services.tasksuite.example/tc/userContactService/deletePersonFromTeam",
                new ResultCallback2() {
                    @Override
                    public void onResponse(String response, int id) {
                        Result result = new GsonBuilder().create().fromJson(response, Result.class);
                        if (result.code == 200) {
                            view.showEmptyView();
                        } else {
                            view.onDeleteFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the message is logged and onDeleteFailed runs,
                        // but only while the view is attached.
                        if (isViewAttached()) {
                            LogUtil.d("searchPerson", e.getMessage());
                            view.onDeleteFailed();
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("perId", personId);
        request.addParam("teamId", teamId);
        request.execute();
    }
}
