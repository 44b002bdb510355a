/*
 * Inflates a ViewStub, found by id, in the constructor, then shows or hides it; show and hide
 * return false when no stub was found.
 */
package com.lp.dds.listplus.view;

import android.view.View;
import android.view.ViewStub;

public class ViewStubHolder {
    protected ViewStub stub;
    private View inflatedView;

    public ViewStubHolder(View view, int resId){
        // Calls the overridable inflateStub before subclass field initializers run, so subclasses
        // set their view fields inside it.
        inflateStub(view, resId);
    }

    protected void inflateStub(View inflateView, int resId) {
        stub = (ViewStub) inflateView.findViewById(resId);
        inflatedView = stub.inflate();
    }

    public boolean show(){
        if(stub != null){
            // After inflation, ViewStub applies setVisibility to the inflated view.
            stub.setVisibility(View.VISIBLE);
        }

        return stub != null;
    }

    public boolean hide(){
        if(stub != null){
            stub.setVisibility(View.GONE);
        }
        return stub != null;
    }

    public void setStubBackground(int color) {
        if (inflatedView != null) {
            inflatedView.setBackgroundColor(color);
        }
    }

}
