/*
 * Keeps one shared list of message-list observers and calls each of them when a session's messages
 * are cleared from outside the list. Observers join and leave through registerObserver, and
 * notifyClearMessages reaches them in the order they joined.
 */
package uikit.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open message lists about changes made outside them, such as a cleared history.
 */
public class MessageListHelper {

    public interface MessageListObserver {
        void onClearMessages(String sessionId);
    }

    private static final MessageListHelper instance = new MessageListHelper();

    private final List<MessageListObserver> observers = new ArrayList<>();

    public static MessageListHelper getInstance() {
        return instance;
    }

    /**
     * With register true the observer is added once, however often it is passed. With false it is
     * removed, and removing one that never joined does nothing.
     */
    public void registerObserver(MessageListObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void notifyClearMessages(String sessionId) {
        // Iterating over a copy lets an observer unregister inside onClearMessages without
        // breaking the loop.
        for (MessageListObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(sessionId);
        }
    }
}
