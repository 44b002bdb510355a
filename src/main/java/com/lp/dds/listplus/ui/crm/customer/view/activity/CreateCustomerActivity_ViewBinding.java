/*
 * Connects CreateCustomerActivity's widget fields to views in its layout and routes taps on twelve
 * views to the activity's single onViewClicked(View) handler. The constructor looks each view up
 * by id under the source view and stores it in the activity's field. For each clickable view it
 * also keeps the view in a field of its own, so the listener can be removed later. unbind reverses
 * this: it clears the activity's fields, detaches every listener and drops the held views, after
 * which this object cannot be unbound again.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.PreferenceViewWithEditText;

public class CreateCustomerActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
     */
    private CreateCustomerActivity target;
    /**
     * These views are kept only so unbind can clear their click listeners; each of the twelve is
     * assigned once in the constructor.
     */
    private View tvEditView;
    private View customerNameView;
    private View customerAddressView;
    private View customerFromView;
    private View messageTimeView;
    private View messageContentView;
    private View belongCompanyView;
    private View chargeNameView;
    private View customerLocalView;
    private View customerStatusView;
    private View statusContentView;
    private View followupContentView;

    /**
     * Searches the window's decor view, so the activity's content view must already be set;
     * otherwise the lookups below fail on missing ids.
     */
    public CreateCustomerActivity_ViewBinding(CreateCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is absent under source, and the AsType variants also
     * throw if the view is not of the given class. The quoted string names the field or method in
     * that error, so a layout missing any of these ids fails here at once rather than through a
     * null field later.
     */
    public CreateCustomerActivity_ViewBinding(CreateCustomerActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnTrans = Utils.findRequiredViewAsType(source, R.id.btn_trans, "field 'btnTrans'", ImageButton.class);
        target.btnNavAdd = Utils.findRequiredViewAsType(source, R.id.btn_nav_add, "field 'btnNavAdd'", ImageButton.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // tvEdit is both a field and a click source, so the view is looked up once, cast into the
        // field, and kept in tvEditView for its listener.
        tvEditView = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(tvEditView, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a double tap does not run onViewClicked twice.
        tvEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same handler with the tapped view,
                // so the handler can tell the sources apart by that view.
                target.onViewClicked(v);
            }
        });
        // The ll_customer_status layout is bound only as a field; taps on it are not wired.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_customer_status, "field 'mLinearLayout'", LinearLayout.class);
        customerNameView = Utils.findRequiredView(source, R.id.pre_customer_name, "field 'preCustomerName' and method 'onViewClicked'");
        target.preCustomerName = Utils.castView(customerNameView, R.id.pre_customer_name, "field 'preCustomerName'", PreferenceView.class);
        customerNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four contact fields with an edit text are bound without click listeners, so input in
        // them never reaches onViewClicked.
        target.preCustomerPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_phone, "field 'preCustomerPhone'", PreferenceViewWithEditText.class);
        target.preCustomerOtherPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_otherphone, "field 'preCustomerOtherPhone'", PreferenceViewWithEditText.class);
        target.preCustomerWechat = Utils.findRequiredViewAsType(source, R.id.pre_customer_wechat, "field 'preCustomerWechat'", PreferenceViewWithEditText.class);
        target.preCustomerEmail = Utils.findRequiredViewAsType(source, R.id.pre_customer_email, "field 'preCustomerEmail'", PreferenceViewWithEditText.class);
        customerAddressView = Utils.findRequiredView(source, R.id.pre_customer_address, "field 'preCustomerAddress' and method 'onViewClicked'");
        target.preCustomerAddress = Utils.castView(customerAddressView, R.id.pre_customer_address, "field 'preCustomerAddress'", PreferenceView.class);
        customerAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        customerFromView = Utils.findRequiredView(source, R.id.pre_customer_from, "field 'preCustomerFrom' and method 'onViewClicked'");
        target.preCustomerFrom = Utils.castView(customerFromView, R.id.pre_customer_from, "field 'preCustomerFrom'", PreferenceView.class);
        customerFromView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        messageTimeView = Utils.findRequiredView(source, R.id.pre_customer_message_time, "field 'preCustomerMessageTime' and method 'onViewClicked'");
        target.preCustomerMessageTime = Utils.castView(messageTimeView, R.id.pre_customer_message_time, "field 'preCustomerMessageTime'", PreferenceView.class);
        messageTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        messageContentView = Utils.findRequiredView(source, R.id.pre_customer_message_content, "field 'preCustomerMessageContent' and method 'onViewClicked'");
        target.preCustomerMessageContent = Utils.castView(messageContentView, R.id.pre_customer_message_content, "field 'preCustomerMessageContent'", PreferenceView.class);
        messageContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        belongCompanyView = Utils.findRequiredView(source, R.id.pre_customer_belong_company, "field 'preCustomerBelongCompany' and method 'onViewClicked'");
        target.preCustomerBelongCompany = Utils.castView(belongCompanyView, R.id.pre_customer_belong_company, "field 'preCustomerBelongCompany'", PreferenceView.class);
        belongCompanyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        chargeNameView = Utils.findRequiredView(source, R.id.pre_customer_charge_name, "field 'preCustomerChargeName' and method 'onViewClicked'");
        target.preCustomerChargeName = Utils.castView(chargeNameView, R.id.pre_customer_charge_name, "field 'preCustomerChargeName'", PreferenceView.class);
        chargeNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The activity field here is mPreCustomerLocal, unlike the pre-prefixed names around it;
        // the quoted string uses that name.
        customerLocalView = Utils.findRequiredView(source, R.id.pre_customer_local, "field 'mPreCustomerLocal' and method 'onViewClicked'");
        target.mPreCustomerLocal = Utils.castView(customerLocalView, R.id.pre_customer_local, "field 'mPreCustomerLocal'", PreferenceView.class);
        customerLocalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The last three views are click sources only and fill no activity field, so unbind clears
        // just their listeners and held references.
        customerStatusView = Utils.findRequiredView(source, R.id.pre_customer_status, "method 'onViewClicked'");
        customerStatusView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        statusContentView = Utils.findRequiredView(source, R.id.pre_customer_status_content, "method 'onViewClicked'");
        statusContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        followupContentView = Utils.findRequiredView(source, R.id.pre_customer_followup_content, "method 'onViewClicked'");
        followupContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before clearing, so a second
        // unbind throws here instead of failing on the listener fields, which are already null.
        CreateCustomerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields stops it from reaching detached views after unbinding.
        target.tvTitle = null;
        target.btnTrans = null;
        target.btnNavAdd = null;
        target.mToolbar = null;
        target.tvEdit = null;
        target.mLinearLayout = null;
        target.preCustomerName = null;
        target.preCustomerPhone = null;
        target.preCustomerOtherPhone = null;
        target.preCustomerWechat = null;
        target.preCustomerEmail = null;
        target.preCustomerAddress = null;
        target.preCustomerFrom = null;
        target.preCustomerMessageTime = null;
        target.preCustomerMessageContent = null;
        target.preCustomerBelongCompany = null;
        target.preCustomerChargeName = null;
        target.mPreCustomerLocal = null;

        // Listeners are removed as well as the references, because each listener refers to the
        // activity; a view that outlived the activity would otherwise keep it reachable.
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        customerNameView.setOnClickListener(null);
        customerNameView = null;
        customerAddressView.setOnClickListener(null);
        customerAddressView = null;
        customerFromView.setOnClickListener(null);
        customerFromView = null;
        messageTimeView.setOnClickListener(null);
        messageTimeView = null;
        messageContentView.setOnClickListener(null);
        messageContentView = null;
        belongCompanyView.setOnClickListener(null);
        belongCompanyView = null;
        chargeNameView.setOnClickListener(null);
        chargeNameView = null;
        customerLocalView.setOnClickListener(null);
        customerLocalView = null;
        customerStatusView.setOnClickListener(null);
        customerStatusView = null;
        statusContentView.setOnClickListener(null);
        statusContentView = null;
        followupContentView.setOnClickListener(null);
        followupContentView = null;
    }
}
