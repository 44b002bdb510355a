/*
 * Maps items to view types through the subclass's getType, and maps view types to the layout ids
 * registered with register.
 */
package com.lp.dds.listplus.base.adapter;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeSupport<T> {

    private SparseIntArray layoutIds;

    private boolean registerMode;
    private boolean registered;

    public final int getItemType(List<T> data, int position) {
        T itemEntity = data.get(position);
        // A null item gets -255 without getType being called.
        return itemEntity != null ? getType(itemEntity) : -255;
    }

    public final int getLayoutId(int type) {
        // A type that was never registered gets -404.
        return layoutIds.get(type, -404);
    }

    private void putLayoutId(int type, int layoutId) {
        if (layoutIds == null)
            layoutIds = new SparseIntArray();
        // Registering the same type again replaces its layout id.
        layoutIds.put(type, layoutId);
    }

    protected abstract int getType(T itemEntity);

    public MultiTypeSupport register(int type, int layoutId) {
        registered = true;
        checkMode(registerMode);
        putLayoutId(type, layoutId);
        // Returns this so registrations can be chained.
        return this;
    }

    private void checkMode(boolean registerMode) {
        if (registerMode)
            throw new RuntimeException("Don't mess two register mode");
    }
}
