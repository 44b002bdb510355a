/*
 * Holds request handles in one process-wide instance, both by id for cancelling and in FIFO order
 * for running. runNext starts the oldest queued request unconditionally. Each mark…Ready call sets
 * one of three flags and then starts the oldest request only if any flag is set, clearing all
 * three when a request was actually started. A flag set while the queue is empty therefore carries
 * over to the next mark call.
 */
package com.lp.dds.listplus.ui.mine;

import android.support.v4.util.LongSparseArray;

import com.lp.dds.listplus.network.request.RequestHandle;

import java.util.ArrayDeque;

public class RequestManager {

    private LongSparseArray<RequestHandle> mRequests = new LongSparseArray<>();
    private ArrayDeque<RequestHandle> mQueue = new ArrayDeque<>();

    private boolean mFirstReady;
    private boolean mSecondReady;
    private boolean mThirdReady;

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance then.
     */
    private static class InstanceHolder {
        final static RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reusing an id replaces the map entry, but the earlier handle stays queued, so cancel(id)
     * reaches only the newer one.
     */
    public void add(long id, RequestHandle request) {
        mQueue.offer(request);
        mRequests.put(id, request);
    }

    /**
     * Ignores and keeps all three ready flags.
     */
    public void runNext() {
        RequestHandle request = mQueue.poll();
        if (request != null) {
            request.execute();
        }
    }

    private void tryRunNext() {
        // Any single flag is enough; for example, markSecondReady alone starts the next queued
        // request and resets all three flags.
        if (mFirstReady || mSecondReady || mThirdReady) {
            RequestHandle request = mQueue.poll();
            if (request != null) {
                request.execute();
                mFirstReady = false;
                mSecondReady = false;
                mThirdReady = false;
            }
        }
    }

    public void markFirstReady() {
        mFirstReady = true;
        tryRunNext();
    }

    public void markSecondReady() {
        mSecondReady = true;
        tryRunNext();
    }

    public void markThirdReady() {
        mThirdReady = true;
        tryRunNext();
    }

    public void cancel(long id) {
        RequestHandle request = mRequests.get(id);
        if (request != null) {
            request.cancel();
            mRequests.delete(id);
            mQueue.remove(request);
            // Marks the third slot ready without starting anything, so the next mark call runs the
            // next queued request.
            mThirdReady = true;
        }
    }

    /**
     * Cancels every handle still registered by id, then empties the map and the queue, leaving the
     * ready flags unchanged.
     */
    public void cancelAll() {
        for (int i = 0; i<mRequests.size(); i++) {
            mRequests.valueAt(i).cancel();
        }
        mRequests.clear();
        mQueue.clear();
    }
}
