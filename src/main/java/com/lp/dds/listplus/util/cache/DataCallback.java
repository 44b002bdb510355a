package com.lp.dds.listplus.util.cache;

/**
 * Result of an asynchronous cache read: onSuccess with the value read, or onFailure when there is
 * nothing cached under the key or it can't be read.
 */
public interface DataCallback<T> {
    void onSuccess(T t);

    void onFailure();
}
