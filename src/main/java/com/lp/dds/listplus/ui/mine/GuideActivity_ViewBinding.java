/*
 * Finds GuideActivity's pager and cover image by id and assigns them to its fields, then nulls
 * them again on unbind.
 */
package com.lp.dds.listplus.ui.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity mTarget;

    public GuideActivity_ViewBinding(GuideActivity target) {
        // Searches the activity's whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        mTarget = target;

        // Both lookups are required, so the layout must contain these ids with matching view types
        // or binding fails here.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mImageCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mImageCover'", ImageView.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = mTarget;
        // Unbinding a second time throws, because the first call has already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mViewPager = null;
        target.mImageCover = null;
    }
}
