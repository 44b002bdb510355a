/*
 * Compound view inflated into this FrameLayout, with editable name and phone fields, an action
 * icon and a call icon. Taps on the action icon are forwarded to a listener set from outside. The
 * call icon opens the dialer with the phone field's trimmed text. The setters show a placeholder
 * for empty values and lock the field, setEditEnabled switches between edit and read-only modes,
 * and getClientContact builds a ClientContact from the current text.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.requests.ClientContact;

public class ClientContactView extends FrameLayout {

    private EditText nameEdit;
    private EditText phoneEdit;
    private ImageView actionImage;
    private ActionClickListener actionListener;
    private ImageView callImage;

    public ClientContactView(Context context) {
        // Each constructor delegates to the three-argument one, so initViews runs once per
        // instance.
        this(context, null);
    }

    public ClientContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClientContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout directly, so the lookups
        // below search inside it.
        View rootView = View.inflate(getContext(), R.layout.view_client_contact_info, this);
        nameEdit = (EditText) rootView.findViewById(R.id.client_contact_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.client_contact_phone);
        actionImage = (ImageView) rootView.findViewById(R.id.client_contact_action);
        callImage = (ImageView) rootView.findViewById(R.id.iv_call_phone);
        actionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClicked();
                }
            }
        });

        callImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; an empty field gives a bare tel: URI.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneEdit.getText().toString().trim()));
                getContext().startActivity(dialIntent);
            }
        });
    }

    public void setActionImage(int resId) {
        if (actionImage != null) {
            actionImage.setImageResource(resId);
        }
    }

    public void setNameText(String name) {
        // A null or empty name shows the placeholder text, and the field stays disabled until
        // setEditEnabled(true) is called.
        nameEdit.setText(TextUtils.isEmpty(name) ? "暂无" : name);
        nameEdit.setEnabled(false);
    }

    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    /**
     * Unlike getName, this returns the phone text without trimming it.
     */
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    public void setPhoneText(String phone) {
        phoneEdit.setText(TextUtils.isEmpty(phone) ? "暂无" : phone);
        phoneEdit.setEnabled(false);
    }

    public ClientContact getClientContact(){
        String name = getName();
        String phone = getPhone();
        // Returns null only when both fields are empty; a field showing the placeholder counts as
        // filled, so the placeholder text ends up in the contact.
        if(name.isEmpty() && phone.isEmpty()){
            return null;
        }
        return new ClientContact(name,phone);
    }


    public void setOnActionClickedListener(ActionClickListener clickedListener) {
        this.actionListener = clickedListener;
    }

    /**
     * In edit mode the action icon shows and the call icon hides. In read-only mode the call icon
     * shows unless the phone field holds the placeholder.
     */
    public void setEditEnabled(boolean isEnabled) {
        nameEdit.setEnabled(isEnabled);
        phoneEdit.setEnabled(isEnabled);
        actionImage.setVisibility(isEnabled ? VISIBLE : GONE);
        if(!isEnabled){
            if(phoneEdit.getText().toString().equals("暂无")){
                callImage.setVisibility(GONE);
            }else{
                callImage.setVisibility(VISIBLE);
            }
        }else{
            callImage.setVisibility(GONE);
        }
    }

    public void setMaxLengths(int maxNameLength, int maxPhoneLength) {
        // Each call replaces any earlier filters on both fields with a single length limit.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNameLength)});
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneLength)});
    }

    public interface ActionClickListener {
        void onActionClicked();
    }
}
