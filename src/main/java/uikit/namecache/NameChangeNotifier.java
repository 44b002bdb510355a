/*
 * Delivers lists of changed names to registered listeners on the main thread. Registration and the
 * copy taken before delivery share the instance lock, so listeners can be added or removed from
 * any thread, even from inside a callback.
 */
package uikit.namecache;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户名、群名更新通知
 */
public class NameChangeNotifier {
    public interface NameChangeListener {
        void onNamesChanged(List<String> names);
    }

    private Handler mainHandler;
    /**
     * A plain list: adding the same listener twice makes it called twice, and one remove drops one
     * entry.
     */
    private List<NameChangeListener> listeners = new ArrayList<>();

    public NameChangeNotifier(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public synchronized void addListener(NameChangeNotifier.NameChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NameChangeNotifier.NameChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void  notifyListeners(final List<String> names){
        // Delivery is always posted, so it happens after this call returns, even when called on
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<NameChangeListener> snapshot;
                synchronized (NameChangeNotifier.this) {
                    // Looping over a copy lets a callback add or remove listeners without changing
                    // the loop, and a listener removed after the copy still gets this round.
                    snapshot = new ArrayList<>(listeners);
                }
                for (NameChangeListener listener: snapshot){
                    listener.onNamesChanged(names);
                }
            }
        });
    }
}
