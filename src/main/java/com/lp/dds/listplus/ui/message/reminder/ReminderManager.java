package com.lp.dds.listplus.ui.message.reminder;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the unread counts behind the badges (chat sessions under id 0, notifications under their
 * notifySessionType) and tells the registered screens when a count changes or when lists must be
 * reloaded. Listeners are called on the main thread.
 */
public class ReminderManager {

    public interface ItemListener {
        void onItemChanged(ReminderItem item);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ReminderCountListener {
        void onCountChanged(boolean success, String teamId);
    }

    public interface TextListener {
        void onTextChanged(String text);
    }

    private static final ReminderManager instance = new ReminderManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<ReminderItem> items = new SparseArray<>();
    private final List<ItemListener> itemListeners = new ArrayList<>();
    private final List<RefreshListener> refreshListeners = new ArrayList<>();
    private final List<ReminderCountListener> countListeners = new ArrayList<>();
    private TextListener textListener;

    public static ReminderManager getInstance() {
        return instance;
    }

    public void addItemListener(ItemListener listener) {
        if (!itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
    }

    public void removeItemListener(ItemListener listener) {
        itemListeners.remove(listener);
    }

    public void addRefreshListener(RefreshListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public void addCountListener(ReminderCountListener listener) {
        if (!countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeCountListener(ReminderCountListener listener) {
        countListeners.remove(listener);
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    /**
     * The unread count of the chat sessions.
     */
    public void setSessionUnread(int unread) {
        updateItem(0, unread);
    }

    /**
     * Recounts the unread notifications by type; a type that no longer has unread rows drops to 0.
     */
    public void notifyRecentContacts(List<NotifyRecentContact> contacts) {
        SparseArray<Integer> counts = new SparseArray<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.keyAt(i) != 0) {
                counts.put(items.keyAt(i), 0);
            }
        }
        if (contacts != null) {
            for (NotifyRecentContact contact : contacts) {
                int type = contact.getNotifySessionType();
                counts.put(type, counts.get(type, 0) + contact.getUnreadCount());
            }
        }
        for (int i = 0; i < counts.size(); i++) {
            updateItem(counts.keyAt(i), counts.valueAt(i));
        }
    }

    /**
     * With false, every notification has been seen: their counts drop to 0.
     */
    public void notifyVisibility(boolean visible) {
        if (visible) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.keyAt(i) != 0) {
                updateItem(items.keyAt(i), 0);
            }
        }
    }

    /**
     * Asks every registered list to reload.
     */
    public void refreshAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshListener listener : new ArrayList<>(refreshListeners)) {
                    listener.onRefresh();
                }
            }
        });
    }

    private void updateItem(int id, int unread) {
        ReminderItem item = items.get(id);
        if (item == null) {
            item = new ReminderItem(id);
            items.put(id, item);
        } else if (item.getUnread() == unread) {
            return;
        }
        item.setUnread(unread);
        final ReminderItem changed = item;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ItemListener listener : new ArrayList<>(itemListeners)) {
                    listener.onItemChanged(changed);
                }
            }
        });
    }
}
