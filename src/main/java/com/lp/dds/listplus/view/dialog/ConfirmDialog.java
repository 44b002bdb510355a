/*
 * Shows a notice with a title, a message and a single confirm button that runs ConfirmListener and
 * then closes. Title, message and button text are read only in onCreate, so the setters must be
 * called before the dialog is first shown, and an empty or null value keeps the layout's own text.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lp.dds.listplus.R;

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView textView;
    private Button confirmButton;
    private String title;
    private String text;
    private String confirmText;
    private ConfirmListener callback;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, String text, ConfirmListener callback) {
        super(context);
        this.text = text;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_confirm);
        // Outside taps do not close the dialog, leaving the confirm button or the back key as the
        // ways out.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        textView = (TextView) findViewById(R.id.tv_text);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                // Dismisses whether or not a listener is set, and only after the listener has run.
                dismiss();
            }
        });
    }

    /**
     * Must be called before show, because onCreate copies confirmText to the button only once.
     */
    public void setConfirmAction(String confirmText, ConfirmListener callback) {
        this.confirmText = confirmText;
        this.callback = callback;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
