/*
 * Process-wide broadcaster that fans customer edits and deletions out to registered listeners.
 * Listeners add and remove themselves, and callers announce changes through the two notify
 * methods. Each listener is called synchronously, on the caller's thread, in the order it was
 * added.
 */
package com.lp.dds.listplus.ui.mine.client;

import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息变动通知器
 */

public class CustomerChangeNotifier {

    /**
     * Plain ArrayList with no synchronization; adds, removes and notifications run on whatever
     * thread calls them.
     */
    private List<CustomerChangeListener> listeners = new ArrayList<>();

    /**
     * Lazy holder idiom: the instance is created when SingletonHolder is first loaded, which
     * happens on the first getInstance call.
     */
    public static CustomerChangeNotifier getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        static final CustomerChangeNotifier instance = new CustomerChangeNotifier();
    }

    /**
     * contains uses equals, so a listener already registered is not added a second time and is
     * called once per notification.
     */
    public void addListener(CustomerChangeListener listener){
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void removeListener(CustomerChangeListener listener){
        if(listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Passes the same bean object to every listener in registration order.
     */
    public void notifyCustomerChanged(TaskCustomerBean newCustomer){
        for (CustomerChangeListener listener:listeners) {
            listener.onCustomerChanged(newCustomer);
        }
    }

    public void notifyCustomerDeleted(long cId){
        for (CustomerChangeListener listener:listeners) {
            listener.onCustomerDeleted(cId);
        }
    }

    public interface CustomerChangeListener{
        void onCustomerDeleted(long customerId);
        void onCustomerChanged(TaskCustomerBean newCustomer);
    }

}
