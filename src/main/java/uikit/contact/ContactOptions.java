package uikit.contact;

/**
 * Options of the UI kit's contact screens. None are set by this app, so UIKit hands out null.
 */
public class ContactOptions {
}
