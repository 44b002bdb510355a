package com.lp.dds.listplus.base;

/**
 * A fragment page that a presenter talks to through ContextAwareView: the presenter gets its
 * context from Fragment.getContext.
 */
public class BaseFragment2 extends BaseUiFragment {
}
