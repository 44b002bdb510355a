/*
 * Looks up the container, person filter, recycler and the public-pool and deal buttons for
 * NoDealCustomerFragment and assigns them to its fields. Each of the four clickable views gets a
 * debouncing listener that calls onViewClicked with the tapped view, and the fragment branches on
 * its id. unbind nulls the fields, removes the four listeners and throws if called twice.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class NoDealCustomerFragment_ViewBinding implements Unbinder {
	private NoDealCustomerFragment target;
	/**
	 * Each clicked view is kept here so unbind can remove exactly the listener set on it.
	 */
	private View viewPersonFilter;
	private View viewThrowPublicDisk;
	private View viewClientDeal;
	private View viewCreateNew;

	public NoDealCustomerFragment_ViewBinding(final NoDealCustomerFragment target, View source) {
		this.target = target;

		View view;
		target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.tv_person_filter, "field 'mTvPersonFilter' and method 'onViewClicked'");
		target.mTvPersonFilter = Utils.castView(view, R.id.tv_person_filter, "field 'mTvPersonFilter'", TextView.class);
		viewPersonFilter = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", XRecyclerView.class);
		view = Utils.findRequiredView(source, R.id.btn_throw_public_disk, "field 'mBtnThrowPublicDisk' and method 'onViewClicked'");
		target.mBtnThrowPublicDisk = Utils.castView(view, R.id.btn_throw_public_disk, "field 'mBtnThrowPublicDisk'", Button.class);
		viewThrowPublicDisk = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_client_deal, "field 'mBtnClientDeal' and method 'onViewClicked'");
		target.mBtnClientDeal = Utils.castView(view, R.id.btn_client_deal, "field 'mBtnClientDeal'", Button.class);
		viewClientDeal = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The create button has no field in the fragment; only its click is bound, and the view is
		// kept in viewCreateNew.
		view = Utils.findRequiredView(source, R.id.btn_create_new, "method 'onViewClicked'");
		viewCreateNew = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		NoDealCustomerFragment target = this.target;
		// A second unbind fails here because target was nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContainer = null;
		target.mTvPersonFilter = null;
		target.mRecycler = null;
		target.mBtnThrowPublicDisk = null;
		target.mBtnClientDeal = null;

		// Listeners are removed as well as fields, so the views no longer call back into the
		// fragment.
		viewPersonFilter.setOnClickListener(null);
		viewPersonFilter = null;
		viewThrowPublicDisk.setOnClickListener(null);
		viewThrowPublicDisk = null;
		viewClientDeal.setOnClickListener(null);
		viewClientDeal = null;
		viewCreateNew.setOnClickListener(null);
		viewCreateNew = null;
	}
}
