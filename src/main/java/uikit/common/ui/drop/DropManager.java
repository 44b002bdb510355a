package uikit.common.ui.drop;

/**
 * Tracks the unread badge being dragged off a chat in the list to mark it read: at most one at a
 * time.
 */
public class DropManager {
    private static final DropManager instance = new DropManager();

    private Object draggingTag;

    public static DropManager getInstance() {
        return instance;
    }

    /** Forgets the badge being dragged, as on logout. */
    public void destroy() {
        draggingTag = null;
    }
}
