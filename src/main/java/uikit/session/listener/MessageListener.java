package uikit.session.listener;

/**
 * Hook of the message list, registered through UIKit.setMessageListener. It has no methods of its
 * own to override; the list keeps its default behaviour.
 */
public class MessageListener {
}
