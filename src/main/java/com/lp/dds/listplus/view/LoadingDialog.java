/*
 * A progress dialog with a custom layout that shows one message line. setMessage stores the text,
 * and initView applies the stored text once the layout exists, so the message can be set before or
 * after creation.
 */
package com.lp.dds.listplus.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lp.dds.listplus.R;

public class LoadingDialog extends ProgressDialog {
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        this(context, false, R.style.LoginProgress);
    }

    public LoadingDialog(Context context, int themeResId) {
        this(context, false, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, int themeResId) {
        super(context, themeResId);
        // The cancelable flag only controls whether an outside touch closes the dialog.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    private void initView(Context context) {
        setContentView(R.layout.view_progress_login);
        messageView = (TextView) findViewById(R.id.yun_zhu_progress_content);
        if (message != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void setMessage(CharSequence msg) {
        // String.valueOf turns a null msg into the text "null". After creation the view updates at
        // once.
        this.message = String.valueOf(msg);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
