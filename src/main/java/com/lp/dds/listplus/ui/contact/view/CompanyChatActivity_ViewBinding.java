/*
 * ButterKnife view binding for the company chat page. The constructor finds the toolbar, the title
 * text and the member button under the source view and stores them in the activity's fields, and
 * it fails if any of them is absent. unbind clears those fields and may run only once.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

/**
 * 功能：     公司群聊天界面ViewBinding
 */

public class CompanyChatActivity_ViewBinding implements Unbinder {
    private CompanyChatActivity target;

    public CompanyChatActivity_ViewBinding(CompanyChatActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CompanyChatActivity_ViewBinding(CompanyChatActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextView'", TextView.class);
        target.mImageButton = Utils.findRequiredViewAsType(source, R.id.btn_nav_add, "field 'mImageButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        CompanyChatActivity target = this.target;
        // A second call to unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTextView = null;
        target.mImageButton = null;
    }
}
