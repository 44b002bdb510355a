/*
 * Connects the views in ProjectAdvancedActivity's layout to its annotated fields and routes four
 * button clicks to onViewClicked, in the form ButterKnife uses for its bindings. The constructor
 * looks up each required view and keeps the clickable ones, so unbind can detach their listeners.
 * unbind clears every field and may run only once per binding.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectAdvancedActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind. A null value means the bindings were already
	 * released.
	 */
	private ProjectAdvancedActivity target;

	/**
	 * These four fields keep the clickable views, because unbind needs them to remove listeners
	 * after the target's fields are nulled.
	 */
	private View view2131296419;
	private View view2131296454;
	private View view2131296456;
	private View view2131296461;



	public ProjectAdvancedActivity_ViewBinding(ProjectAdvancedActivity target) {
		// Binds against the window's decor view, so any view in the activity's content can be
		// found.
		this(target, target.getWindow().getDecorView());
	}

	public ProjectAdvancedActivity_ViewBinding(final ProjectAdvancedActivity target, View source) {
		this.target = target;

		View view;
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		// findRequiredView throws when the id is not found in the layout, so a missing view fails
		// at bind time rather than as a later null.
		view = Utils.findRequiredView(source, R.id.btn_shutdown, "field 'mBtnShutdown' and method 'onViewClicked'");
		target.mBtnShutdown = Utils.castView(view, R.id.btn_shutdown, "field 'mBtnShutdown'", Button.class);
		view2131296454 = view;
		// DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
		// rapid double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onViewClicked'");
		target.mBtnStop = Utils.castView(view, R.id.btn_stop, "field 'mBtnStop'", Button.class);
		view2131296456 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_transfer, "field 'mBtnTransfer' and method 'onViewClicked'");
		target.mBtnTransfer = Utils.castView(view, R.id.btn_transfer, "field 'mBtnTransfer'", Button.class);
		view2131296461 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mTvShutDownMessage = Utils.findRequiredViewAsType(source, R.id.tv_shutdown_message, "field 'mTvShutDownMessage'", TextView.class);
		target.mTvStopMessage = Utils.findRequiredViewAsType(source, R.id.tv_stop_message, "field 'mTvStopMessage'", TextView.class);
		target.mCopyContainer = Utils.findRequiredViewAsType(source, R.id.ll_copy_container, "field 'mCopyContainer'", LinearLayout.class);
		target.mShutdownContainer = Utils.findRequiredViewAsType(source, R.id.ll_shutdown_container, "field 'mShutdownContainer'", LinearLayout.class);
		target.mStopContainer = Utils.findRequiredViewAsType(source, R.id.ll_stop_container, "field 'mStopContainer'", LinearLayout.class);
		target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
		// The copy button has no field in the activity. It is looked up only to attach the click
		// handler.
		view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onViewClicked'");
		view2131296419 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		ProjectAdvancedActivity target = this.target;
		// A second unbind throws instead of silently clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mBtnShutdown = null;
		target.mBtnStop = null;
		target.mBtnTransfer = null;
		target.mTvShutDownMessage = null;
		target.mTvStopMessage = null;
		target.mCopyContainer = null;
		target.mShutdownContainer = null;
		target.mStopContainer = null;
		target.mContainer = null;

		// Removing the listeners drops the anonymous handlers that still reference the activity
		// through target.
		view2131296454.setOnClickListener(null);
		view2131296454 = null;
		view2131296456.setOnClickListener(null);
		view2131296456 = null;
		view2131296461.setOnClickListener(null);
		view2131296461 = null;
		view2131296419.setOnClickListener(null);
		view2131296419 = null;


	}
}
