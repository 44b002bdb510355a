package uikit.contact_selector.view;

/**
 * Adds nothing to its base; all binding and selection display comes from
 * ContactSelectorBaseHolder.
 */
public class ContactSelectorHolder extends ContactSelectorBaseHolder {

}
