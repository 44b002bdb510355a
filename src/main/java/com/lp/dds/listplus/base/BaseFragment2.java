package com.lp.dds.listplus.base;

import android.content.Context;

/**
 * A fragment page that a presenter talks to through ContextAwareView: the presenter gets its
 * context from getContext2.
 */
public class BaseFragment2 extends BaseUiFragment {

    public Context getContext2() {
        return getContext();
    }
}
