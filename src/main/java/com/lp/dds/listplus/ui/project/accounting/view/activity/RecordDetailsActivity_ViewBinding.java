/*
 * Wires `RecordDetailsActivity`'s annotated fields and its click handler to views found under a
 * source view, and releases them in `unbind`. The one-argument constructor uses the activity's
 * decor view as that source. Four views (edit, delete, show-all and the participant row) get
 * debouncing click listeners that forward to `onViewClicked`, and are kept in fields so `unbind`
 * can detach those listeners. Every lookup is required, so a missing id or wrong view type throws
 * during binding.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.MemberAvatarsView;

public class RecordDetailsActivity_ViewBinding implements Unbinder {

    /**
     * Cleared in `unbind`; a second `unbind` then finds null and throws.
     */
    private RecordDetailsActivity target;

    /**
     * The four view fields exist only so `unbind` can remove their click listeners.
     */
    private View toolbarToggleView;

    private View toolbarMoreView;

    private View showAllView;

    private View startTimeView;

    public RecordDetailsActivity_ViewBinding(RecordDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The quoted field names are used only in the error message when a view is missing or has the
     * wrong type.
     */
    public RecordDetailsActivity_ViewBinding(RecordDetailsActivity target, View source) {
        this.target = target;

        target.mRelativeCategory = Utils.findRequiredViewAsType(source, R.id.rl_container_accounting_category, "field 'mRelativeCategory'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.project_toolbar_toggle, "field 'mToggle' and method 'onViewClicked'");
        target.mToggle = Utils.castView(view, R.id.project_toolbar_toggle, "field 'mToggle'", ImageView.class);
        toolbarToggleView = view;
        // `DebouncingOnClickListener` ignores further clicks until the current one has been
        // handled, so rapid taps reach `onViewClicked` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.project_toolbar_more, "field 'mMore' and method 'onViewClicked'");
        target.mMore = Utils.castView(view, R.id.project_toolbar_more, "field 'mMore'", ImageView.class);
        toolbarMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Views without a click handler are found and cast in one call.
        target.mEditMoney = Utils.findRequiredViewAsType(source, R.id.et_expenditure_price, "field 'mEditMoney'", EditText.class);
        target.mAttachmentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mAttachmentRecycler'", RecyclerView.class);
        target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mTextCategory'", TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTextTime'", TextView.class);
        target.mTextRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTextRemark'", TextView.class);
        target.mImgManagersAvatars = Utils.findRequiredViewAsType(source, R.id.img_managers, "field 'mImgManagersAvatars'", MemberAvatarsView.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_show_all_attachment, "field 'mShowAllMissionStatus' and method 'onViewClicked'");
        target.mShowAllMissionStatus = Utils.castView(view, R.id.tv_show_all_attachment, "field 'mShowAllMissionStatus'", TextView.class);
        showAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_container_start_time, "field 'mRelativeLayout' and method 'onViewClicked'");
        target.mRelativeLayout = Utils.castView(view, R.id.rl_container_start_time, "field 'mRelativeLayout'", RelativeLayout.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads `target` into a local so the field can be cleared first while the views are still
        // nulled through the local.
        RecordDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRelativeCategory = null;
        target.mToggle = null;
        target.mMore = null;
        target.mEditMoney = null;
        target.mAttachmentRecycler = null;
        target.mTextCategory = null;
        target.mTextTime = null;
        target.mTextRemark = null;
        target.mImgManagersAvatars = null;
        target.mNestedScrollView = null;
        target.mShowAllMissionStatus = null;
        target.mRelativeLayout = null;

        // The listeners capture the activity, so removing them lets these views stop referencing
        // it.
        toolbarToggleView.setOnClickListener(null);
        toolbarToggleView = null;
        toolbarMoreView.setOnClickListener(null);
        toolbarMoreView = null;
        showAllView.setOnClickListener(null);
        showAllView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
    }
}
