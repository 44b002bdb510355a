/*
 * Carries out the ContactContract presenter through ContactApi. Each JSON reply is parsed into a
 * Result, and on code 200 both the view and the shared ContactManager are updated.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactApi;
import com.lp.dds.listplus.ui.contact.data.ContactManager;

import okhttp3.Call;

/**
 * Drives the contact screen (ContactContract.View). Every request shows loading first and hides it in both the
 * response and error paths.
 */
public class ContactPresenter implements ContactContract.Presenter {

    /**
     * Held for the presenter's lifetime; every callback reports to it.
     */
    private ContactContract.View view;
    private ContactApi model;

    /**
     * The presenter registers with the view before building ContactApi, which takes the view's
     * getContext().
     */
    public ContactPresenter(ContactContract.View view) {
        this.view = view;
        view.bindView(this);
        this.model = new ContactApi(view.getContext());
    }

    @Override
    public void loadContacts(String contactId) {
        // Requests the team for contactId through ContactApi.addTeam. Success needs code 200 and
        // non-null data; the team is then shown, and the whole ContactsData is added to
        // ContactManager.
        view.showLoading();
        model.addTeam(new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                view.hideLoading();
                Result<ContactsData> result = new GsonBuilder().create().fromJson(response,
                        new TypeToken<Result<ContactsData>>() {
                        }.getType());
                if (result.code == 200 && result.data != null) {
                    view.showTeam(result.data.team);
                    ContactManager.getInstance().addTeam(result.data);
                } else {
                    // Any other code, or empty data, passes the server message to showError.
                    // Transport errors pass null instead.
                    view.showError(result.message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
                view.showError(null);
            }
        }, contactId);
    }

    @Override
    public void addMember(String contactId, String teamId, String phone) {
        // Moves the contact to teamId with the given phone. On code 200 the view is told first,
        // then ContactManager applies the same move locally. Otherwise showAddError gets the
        // server message, or null on a transport error.
        view.showLoading();
        model.moveContact(new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                view.hideLoading();
                Result result = new GsonBuilder().create().fromJson(response, Result.class);
                if (result.code == 200) {
                    view.onAddSuccess(teamId);
                    ContactManager.getInstance().moveContact(contactId, teamId, phone);
                } else {
                    view.showAddError(result.message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
                view.showAddError(null);
            }
        }, contactId, teamId, phone);

    }
}
