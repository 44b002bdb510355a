/*
 * Connects ApproveFragment's mCover field to the view with id project_content_cover when
 * constructed, failing if that view is missing, and clears the field on unbind.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ApproveFragment_ViewBinding implements Unbinder {
    private ApproveFragment target;

    public ApproveFragment_ViewBinding(ApproveFragment target, View source) {
        this.target = target;

        target.mCover = Utils.findRequiredView(source, R.id.project_content_cover,
                "field 'mCover'");
    }

    @Override
    public void unbind() {
        ApproveFragment target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCover = null;
    }
}
