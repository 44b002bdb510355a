/*
 * Looks up the fragment's container, person-filter text and recycler in the inflated layout and
 * assigns them to its fields. Taps on the filter text go through a debouncing listener to
 * onViewClicked. unbind clears those fields and removes the listener. A second call to unbind
 * throws, because target is already null.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class DoneDealCustomerFragment_ViewBinding implements Unbinder {
	private DoneDealCustomerFragment target;
	/**
	 * Kept so unbind can detach the click listener from this same view.
	 */
	private View viewPersonFilter;

	public DoneDealCustomerFragment_ViewBinding(final DoneDealCustomerFragment target, View source) {
		this.target = target;

		View view;
		target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.tv_person_filter, "field 'mTvPersonFilter' and method 'onViewClicked'");
		target.mTvPersonFilter = Utils.castView(view, R.id.tv_person_filter, "field 'mTvPersonFilter'", TextView.class);
		viewPersonFilter = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});
		target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", XRecyclerView.class);
	}

	@Override
	public void unbind() {
		DoneDealCustomerFragment target = this.target;
		// Guards against a second unbind; target is nulled right after the check.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContainer = null;
		target.mTvPersonFilter = null;
		target.mRecycler = null;

		viewPersonFilter.setOnClickListener(null);
		viewPersonFilter = null;
	}
}
