/*
 * Fills the activity's web view and toolbar fields from views found by id under a root view, and
 * nulls them again in unbind. The one-argument constructor uses the activity window's decor view
 * as that root; a missing view, or one of the wrong type, makes the lookup throw.
 */
package com.lp.dds.listplus.ui.mission_plan;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class MissionDescWebViewActivity_ViewBinding implements Unbinder {
    private MissionDescWebViewActivity target;

    public MissionDescWebViewActivity_ViewBinding(MissionDescWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MissionDescWebViewActivity_ViewBinding(MissionDescWebViewActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MissionDescWebViewActivity target = this.target;
        // A second unbind call fails here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mToolbar = null;
    }
}
