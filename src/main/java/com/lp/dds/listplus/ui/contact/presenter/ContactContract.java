/*
 * Pairs a contact-team view with its presenter: the presenter loads a team or adds a member by
 * phone, while the view reports loading, errors, the team and the outcome of an add.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;

public interface ContactContract {

    interface View extends ContextAwareView<Presenter> {
        void showLoading();

        void showError(String msg);

        void hideLoading();

        void showTeam(ContactsTeam team);

        void showAddError(String msg);

        void onAddSuccess(String teamId);
    }

    interface Presenter {
        void loadContacts(String contactId);

        void addMember(String contactId, String teamId, String phone);
    }

}
