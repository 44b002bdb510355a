package uikit.contact.core.item;

import uikit.contact.core.model.ContactInfo2;

/**
 * A row of a contact list: the contact and the type of row (1 friend, 2 team, 4 message).
 */
public class ContactItem {
    private final ContactInfo2 contact;
    private final int type;

    public ContactItem(ContactInfo2 contact, int type) {
        this.contact = contact;
        this.type = type;
    }

    public ContactInfo2 getContact() {
        return contact;
    }

    public int getType() {
        return type;
    }
}
