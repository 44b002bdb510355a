/*
 * Pairs a ContactsData value with an int position; both are set once in the constructor and are
 * only read afterwards through getters.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import com.lp.dds.listplus.network.entity.result.ContactsData;

public class ContactsEntry {
    private int position;
    private ContactsData contactsData;

    public ContactsEntry(int pos, ContactsData data) {
        position = pos;
        contactsData = data;
    }

    public int getPosition() {
        return position;
    }

    public ContactsData getContactsData() {
        return contactsData;
    }
}
