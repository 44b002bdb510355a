/*
 * Adapts TextWatcher by ignoring the before and after callbacks. Each onTextChanged call is
 * passed, with its arguments unchanged, to the single abstract method that subclasses implement.
 */
package com.lp.dds.listplus.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监视文字变化的类
 */
public abstract class TextChangeWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleTextChanged(s, start, before, count);
    }

    public abstract void handleTextChanged(CharSequence s, int start, int before, int count);
}
