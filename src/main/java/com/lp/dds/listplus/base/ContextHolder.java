package com.lp.dds.listplus.base;

import android.content.Context;

/**
 * @FileName: ContextHolder.java
 * @Description: 持有 Context 的类
 */

public class ContextHolder {
    protected Context context;

    /**
     * Keeps the given context as is; subclasses read the field directly.
     */
    public ContextHolder(Context context) {
        this.context = context;
    }
}
