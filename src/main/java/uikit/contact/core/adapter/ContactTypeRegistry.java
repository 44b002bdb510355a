package uikit.contact.core.adapter;

import java.util.ArrayList;
import java.util.List;

import uikit.contact.core.item.ContactItem;

/**
 * The groups a contact list shows, in the order they are added: each has a name, a type code and
 * the label of its section header. getTypeName puts an item in a group by that name; an item
 * with no group (null) is not shown.
 */
public abstract class ContactTypeRegistry {
    private final List<String> names = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    protected void addType(String name, int type, String label) {
        names.add(name);
        labels.add(label);
    }

    public abstract String getTypeName(ContactItem item);

    /** The section order: the index of the group, or -1 for none. */
    int indexOf(String name) {
        return name == null ? -1 : names.indexOf(name);
    }

    String labelAt(int index) {
        return labels.get(index);
    }
}
