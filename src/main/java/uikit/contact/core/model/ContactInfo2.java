package uikit.contact.core.model;

/**
 * One contact as a contact list shows it: its account or team id, the name to show, and its
 * kind (1 and 3 a user, 2 a team).
 */
public class ContactInfo2 {
    private final String contactId;
    private final String displayName;
    private final int contactType;

    public ContactInfo2(String contactId, String displayName, int contactType) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.contactType = contactType;
    }

    public String getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getContactType() {
        return contactType;
    }
}
