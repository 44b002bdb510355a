package com.lp.dds.listplus.util.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog that shows a layout and hands its views to the subclass. Whether a touch outside or
 * the back key closes it is set before it is shown.
 */
public abstract class BaseDialog extends DialogFragment {
    private boolean outCancel = true;
    private boolean backCancel = true;

    protected abstract int getLayoutId();

    protected abstract void convertView(DialogViewHolder holder, BaseDialog dialog);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(outCancel);
        }
        setCancelable(backCancel);
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog setBackCancel(boolean backCancel) {
        this.backCancel = backCancel;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
        return this;
    }
}
