/*
 * Binds the views of MemberStatusDetailActivity and sends clicks on the settings icon, gray
 * overlay and designate button to its onViewClicked through ButterKnife helpers. The constructor
 * looks up each id under the given root and fills the activity's fields. unbind clears them,
 * detaches the three listeners and may run only once.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class MemberStatusDetailActivity_ViewBinding implements Unbinder {
    private MemberStatusDetailActivity target;

    /**
     * Held only so unbind can detach the click listeners set on these three views.
     */
    private View menuView;
    private View grayView;
    private View designateView;

    public MemberStatusDetailActivity_ViewBinding(final MemberStatusDetailActivity target) {
        // Searches the whole window, starting at the decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MemberStatusDetailActivity_ViewBinding(final MemberStatusDetailActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'onViewClicked'");
        target.mIvSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
        menuView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a rapid
        // double tap on the settings icon does not toggle the menu twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
        // The gray overlay is bound as a plain View, since the activity only toggles its
        // visibility and treats a tap on it as a request to close the menu.
        view = Utils.findRequiredView(source, R.id.gray_layout, "field 'mGrayLayout' and method 'onViewClicked'");
        target.mGrayLayout = view;
        grayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDesignateContainer = Utils.findRequiredViewAsType(source, R.id.ll_designate_container, "field 'mDesignateContainer'", LinearLayout.class);
        // The designate button has no field in the activity; it is looked up only to attach its
        // click handler.
        view = Utils.findRequiredView(source, R.id.btn_designate, "method 'onViewClicked'");
        designateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MemberStatusDetailActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mIvSetting = null;
        target.mToolbar = null;
        target.mRecycler = null;
        target.mGrayLayout = null;
        target.mDesignateContainer = null;

        menuView.setOnClickListener(null);
        menuView = null;
        grayView.setOnClickListener(null);
        grayView = null;
        designateView.setOnClickListener(null);
        designateView = null;
    }
}
