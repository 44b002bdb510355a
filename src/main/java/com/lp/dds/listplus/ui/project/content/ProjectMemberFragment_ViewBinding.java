/*
 * Binds ProjectMemberFragment's recycler, two buttons, count text and bottom layout from a given
 * root view, and sends clicks on both buttons to its onViewClicked. The two view fields keep the
 * button views so unbind can remove their listeners after the target's fields are cleared. unbind
 * works only once; a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.project.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectMemberFragment_ViewBinding implements Unbinder {
    private ProjectMemberFragment target;

    private View view2131296408;
    private View view2131296427;

    public ProjectMemberFragment_ViewBinding(final ProjectMemberFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
        // The button is fetched once as a plain View. It serves both as the target field, after a
        // checked cast, and as the source of clicks.
        view = Utils.findRequiredView(source, R.id.btn_add_members, "field 'btnAddMembers' and method 'onViewClicked'");
        target.btnAddMembers = Utils.castView(view, R.id.btn_add_members, "field 'btnAddMembers'", Button.class);
        view2131296408 = view;
        // Repeat taps that arrive before the debounce resets are ignored, so one tap on add opens
        // the chooser once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete_members, "field 'btnDeleteMembers' and method 'onViewClicked'");
        target.btnDeleteMembers = Utils.castView(view, R.id.btn_delete_members, "field 'btnDeleteMembers'", Button.class);
        view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Like the lookups above, these throw if the id is missing from source, so the layout must
        // hold all five views.
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'mTextView'", TextView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProjectMemberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail instead of touching views that are
        // already detached.
        this.target = null;

        target.mRecyclerView = null;
        target.btnAddMembers = null;
        target.btnDeleteMembers = null;
        target.mTextView = null;
        target.mLinearLayout = null;

        view2131296408.setOnClickListener(null);
        view2131296408 = null;
        view2131296427.setOnClickListener(null);
        view2131296427 = null;
    }
}
