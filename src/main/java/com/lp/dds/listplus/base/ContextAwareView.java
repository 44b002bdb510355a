package com.lp.dds.listplus.base;

import android.content.Context;

/**
 * T is the data type this view renders through bindView.
 */
public interface ContextAwareView<T> {
    /**
     * 绑定数据
     *
     * @param data 数据
     */
    void bindView(T data);

    Context getContext();
}
