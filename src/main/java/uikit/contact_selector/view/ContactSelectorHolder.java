package uikit.contact_selector.view;

/**
 * The selector's row: ContactSelectorBaseHolder in select mode, so each row shows its check mark.
 * All binding and selection display comes from the base.
 */
public class ContactSelectorHolder extends ContactSelectorBaseHolder {

    public ContactSelectorHolder() {
        super(true);
    }
}
