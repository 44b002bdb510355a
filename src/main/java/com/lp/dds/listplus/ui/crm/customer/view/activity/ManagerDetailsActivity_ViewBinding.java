/*
 * Binds the views of the customer detail screen to fields of ManagerDetailsActivity and sends
 * every click on 19 of them to the activity's single onViewClicked method. The constructor runs in
 * a fixed order: find each view, cast it, store it on the target, and attach a debouncing listener
 * where a click handler exists. A view that has a listener is also kept in a private field of this
 * binder, so that unbind() can later detach that listener. After unbind() the activity's 29 view
 * fields are null and none of the 19 views calls back into the activity.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.PreferenceViewWithEditText;

public class ManagerDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Points to the activity whose fields this binder fills. It is set to null by unbind(), and a
     * second unbind() call uses that null to detect that the bindings were already cleared.
     */
    private ManagerDetailsActivity target;

    /**
     * These fields hold only the views that got a click listener. unbind() needs them to call
     * setOnClickListener(null), because the activity's own fields are nulled first and can no
     * longer reach those views.
     */
    private View viewBtnTrans;
    private View viewBtnNavAdd;
    private View viewTvEdit;
    private View viewPreCustomerName;
    private View viewPreCustomerAddress;
    private View viewPreCustomerFrom;
    private View viewPreCustomerMessageTime;
    private View viewPreCustomerMessageContent;
    private View viewPreCustomerBelongCompany;
    private View viewPreCustomerChargeName;
    private View viewPreCustomerStatus;
    private View viewPreCustomerStatusContent;
    private View viewPreCustomerFollowupContent;
    private View viewPreCustomerLocal;
    private View viewLinearLayout;
    private View viewPreCustomerBelongCompanyPublicDisk;
    private View viewPreCustomerChargeNamePublicDisk;
    private View viewBtnPass;
    private View viewBtnReject;

    /**
     * Uses the window's decor view as the search root, so every id below must be somewhere in the
     * activity's content view before this runs, which in practice means after setContentView.
     */
    public ManagerDetailsActivity_ViewBinding(ManagerDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws an IllegalStateException if the id is not in the source view or
     * if the view has the wrong type. A layout that drops any of these ids therefore fails right
     * here instead of leaving a null field. The quoted string only names the field in that error
     * message.
     */
    public ManagerDetailsActivity_ViewBinding(final ManagerDetailsActivity target, View source) {
        this.target = target;

        View view;
        // This single call both finds the view and casts it, and is used where no click handler is
        // needed. No reference to the view is kept in this binder.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The lookup and the cast are done as two steps because the uncast View is needed twice:
        // once for the private field that unbind() uses, and once to attach the listener.
        view = Utils.findRequiredView(source, R.id.btn_trans, "field 'btnTrans' and method 'onViewClicked'");
        target.btnTrans = Utils.castView(view, R.id.btn_trans, "field 'btnTrans'", ImageButton.class);
        viewBtnTrans = view;
        // A DebouncingOnClickListener shares one enabled flag with every other instance and
        // re-enables it on the next main-thread post. Two quick taps, even on two different bound
        // views, therefore reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound click goes to this same method, so the activity must tell the views
                // apart by v.getId(). For example, a tap on btn_pass arrives here with v.getId()
                // == R.id.btn_pass.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_nav_add, "field 'btnNavAdd' and method 'onViewClicked'");
        target.btnNavAdd = Utils.castView(view, R.id.btn_nav_add, "field 'btnNavAdd'", ImageButton.class);
        viewBtnNavAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The toolbar is only stored on the activity and gets no listener, so it has no view field
        // in this binder.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.pre_customer_name, "field 'preCustomerName' and method 'onViewClicked'");
        target.preCustomerName = Utils.castView(view, R.id.pre_customer_name, "field 'preCustomerName'", PreferenceView.class);
        viewPreCustomerName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four contact rows below are bound without a click handler. They are
        // PreferenceViewWithEditText instead of PreferenceView.
        target.preCustomerPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_phone, "field 'preCustomerPhone'", PreferenceViewWithEditText.class);
        target.preCustomerOtherPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_otherphone, "field 'preCustomerOtherPhone'", PreferenceViewWithEditText.class);
        target.preCustomerWechat = Utils.findRequiredViewAsType(source, R.id.pre_customer_wechat, "field 'preCustomerWechat'", PreferenceViewWithEditText.class);
        target.preCustomerEmail = Utils.findRequiredViewAsType(source, R.id.pre_customer_email, "field 'preCustomerEmail'", PreferenceViewWithEditText.class);
        view = Utils.findRequiredView(source, R.id.pre_customer_address, "field 'preCustomerAddress' and method 'onViewClicked'");
        target.preCustomerAddress = Utils.castView(view, R.id.pre_customer_address, "field 'preCustomerAddress'", PreferenceView.class);
        viewPreCustomerAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_from, "field 'preCustomerFrom' and method 'onViewClicked'");
        target.preCustomerFrom = Utils.castView(view, R.id.pre_customer_from, "field 'preCustomerFrom'", PreferenceView.class);
        viewPreCustomerFrom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_message_time, "field 'preCustomerMessageTime' and method 'onViewClicked'");
        target.preCustomerMessageTime = Utils.castView(view, R.id.pre_customer_message_time, "field 'preCustomerMessageTime'", PreferenceView.class);
        viewPreCustomerMessageTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_message_content, "field 'preCustomerMessageContent' and method 'onViewClicked'");
        target.preCustomerMessageContent = Utils.castView(view, R.id.pre_customer_message_content, "field 'preCustomerMessageContent'", PreferenceView.class);
        viewPreCustomerMessageContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_belong_company, "field 'preCustomerBelongCompany' and method 'onViewClicked'");
        target.preCustomerBelongCompany = Utils.castView(view, R.id.pre_customer_belong_company, "field 'preCustomerBelongCompany'", PreferenceView.class);
        viewPreCustomerBelongCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_charge_name, "field 'preCustomerChargeName' and method 'onViewClicked'");
        target.preCustomerChargeName = Utils.castView(view, R.id.pre_customer_charge_name, "field 'preCustomerChargeName'", PreferenceView.class);
        viewPreCustomerChargeName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_status, "field 'preCustomerStatus' and method 'onViewClicked'");
        target.preCustomerStatus = Utils.castView(view, R.id.pre_customer_status, "field 'preCustomerStatus'", PreferenceView.class);
        viewPreCustomerStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_status_content, "field 'preCustomerStatusContent' and method 'onViewClicked'");
        target.preCustomerStatusContent = Utils.castView(view, R.id.pre_customer_status_content, "field 'preCustomerStatusContent'", PreferenceView.class);
        viewPreCustomerStatusContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_followup_content, "field 'preCustomerFollowupContent' and method 'onViewClicked'");
        target.preCustomerFollowupContent = Utils.castView(view, R.id.pre_customer_followup_content, "field 'preCustomerFollowupContent'", PreferenceView.class);
        viewPreCustomerFollowupContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field on the activity is named mPreCustomerLocal, and the error text uses that name.
        // The id is pre_customer_local.
        view = Utils.findRequiredView(source, R.id.pre_customer_local, "field 'mPreCustomerLocal' and method 'onViewClicked'");
        target.mPreCustomerLocal = Utils.castView(view, R.id.pre_customer_local, "field 'mPreCustomerLocal'", PreferenceView.class);
        viewPreCustomerLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Here a whole LinearLayout container, not a single row, is made clickable. Its clicks go
        // to the same onViewClicked as the rows inside it.
        view = Utils.findRequiredView(source, R.id.ll_customer_status, "field 'mLinearLayout' and method 'onViewClicked'");
        target.mLinearLayout = Utils.castView(view, R.id.ll_customer_status, "field 'mLinearLayout'", LinearLayout.class);
        viewLinearLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two layouts are stored without listeners, so unbind() only nulls them and has no
        // listener to remove.
        target.mLinearLayoutPerson = Utils.findRequiredViewAsType(source, R.id.ll_customer_status_belong_person, "field 'mLinearLayoutPerson'", LinearLayout.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRelativeLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.pre_customer_belong_company_public_disk, "field 'preCustomerBelongCompanyPublicDisk' and method 'onViewClicked'");
        target.preCustomerBelongCompanyPublicDisk = Utils.castView(view, R.id.pre_customer_belong_company_public_disk, "field 'preCustomerBelongCompanyPublicDisk'", PreferenceView.class);
        viewPreCustomerBelongCompanyPublicDisk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_customer_charge_name_public_disk, "field 'preCustomerChargeNamePublicDisk' and method 'onViewClicked'");
        target.preCustomerChargeNamePublicDisk = Utils.castView(view, R.id.pre_customer_charge_name_public_disk, "field 'preCustomerChargeNamePublicDisk'", PreferenceView.class);
        viewPreCustomerChargeNamePublicDisk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like mLinearLayoutPerson, this container has no click handler.
        target.llCustomerStatusPublicDisk = Utils.findRequiredViewAsType(source, R.id.ll_customer_status_public_disk, "field 'llCustomerStatusPublicDisk'", LinearLayout.class);
        // Both approval buttons use the same shared onViewClicked dispatch and debouncing as the
        // rows above.
        view = Utils.findRequiredView(source, R.id.btn_pass, "field 'btnPass' and method 'onViewClicked'");
        target.btnPass = Utils.castView(view, R.id.btn_pass, "field 'btnPass'", Button.class);
        viewBtnPass = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reject, "field 'btnReject' and method 'onViewClicked'");
        target.btnReject = Utils.castView(view, R.id.btn_reject, "field 'btnReject'", Button.class);
        viewBtnReject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last binding. If any lookup above throws, the fields after it stay unset and
        // the binder is never returned.
        target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_department_username, "field 'mTextViewName'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local first so that the field can be cleared before any
        // other work. A repeated unbind() then fails fast instead of nulling the fields twice.
        ManagerDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields releases its references into the view hierarchy. Any code
        // in the activity that reads these fields after unbind() will see null.
        target.tvTitle = null;
        target.btnTrans = null;
        target.btnNavAdd = null;
        target.tvEdit = null;
        target.mToolbar = null;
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
        target.preCustomerStatus = null;
        target.preCustomerStatusContent = null;
        target.preCustomerFollowupContent = null;
        target.mPreCustomerLocal = null;
        target.mLinearLayout = null;
        target.mLinearLayoutPerson = null;
        target.mRelativeLayout = null;
        target.preCustomerBelongCompanyPublicDisk = null;
        target.preCustomerChargeNamePublicDisk = null;
        target.llCustomerStatusPublicDisk = null;
        target.btnPass = null;
        target.btnReject = null;
        target.mTextViewName = null;

        // Each listener captured the activity as target, so removing the listener drops that
        // reference. It also stops a late click from calling onViewClicked on an activity whose
        // view fields are already null.
        viewBtnTrans.setOnClickListener(null);
        viewBtnTrans = null;
        viewBtnNavAdd.setOnClickListener(null);
        viewBtnNavAdd = null;
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
        viewPreCustomerName.setOnClickListener(null);
        viewPreCustomerName = null;
        viewPreCustomerAddress.setOnClickListener(null);
        viewPreCustomerAddress = null;
        viewPreCustomerFrom.setOnClickListener(null);
        viewPreCustomerFrom = null;
        viewPreCustomerMessageTime.setOnClickListener(null);
        viewPreCustomerMessageTime = null;
        viewPreCustomerMessageContent.setOnClickListener(null);
        viewPreCustomerMessageContent = null;
        viewPreCustomerBelongCompany.setOnClickListener(null);
        viewPreCustomerBelongCompany = null;
        viewPreCustomerChargeName.setOnClickListener(null);
        viewPreCustomerChargeName = null;
        viewPreCustomerStatus.setOnClickListener(null);
        viewPreCustomerStatus = null;
        viewPreCustomerStatusContent.setOnClickListener(null);
        viewPreCustomerStatusContent = null;
        viewPreCustomerFollowupContent.setOnClickListener(null);
        viewPreCustomerFollowupContent = null;
        viewPreCustomerLocal.setOnClickListener(null);
        viewPreCustomerLocal = null;
        viewLinearLayout.setOnClickListener(null);
        viewLinearLayout = null;
        viewPreCustomerBelongCompanyPublicDisk.setOnClickListener(null);
        viewPreCustomerBelongCompanyPublicDisk = null;
        viewPreCustomerChargeNamePublicDisk.setOnClickListener(null);
        viewPreCustomerChargeNamePublicDisk = null;
        viewBtnPass.setOnClickListener(null);
        viewBtnPass = null;
        viewBtnReject.setOnClickListener(null);
        viewBtnReject = null;
    }
}
