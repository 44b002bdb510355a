/*
 * Shows a confirm-or-cancel prompt with a title, a main message and a secondary line, all passed
 * to the constructor. onCreate writes each non-empty value into its view once and leaves the
 * layout's text wherever a value is empty or null. It then wires each button to call the matching
 * listener, if one is set, before dismissing.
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

public class ReminderSendDialog extends Dialog {

    private Button cancelButton;
    private String confirmText;
    private ConfirmListener confirmListener;
    private Button confirmButton;
    private String cancelText;
    private TextView titleView;
    private TextView textView;
    private TextView subTextView;
    private String title;
    private String text;
    private String subText;
    private CancelListener cancelListener;

    /**
     * Either listener may be null; the matching button then only dismisses.
     */
    public ReminderSendDialog(Context context, String title, String text, String subText, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_send);
        // Outside taps are ignored, so a choice has to come from a button or the back key.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        textView = (TextView) findViewById(R.id.tv_text);
        subTextView = (TextView) findViewById(R.id.tv_sub_text);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // 设置dialog文字
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // An empty subText keeps whatever tv_sub_text holds in the layout rather than clearing it.
        if (!TextUtils.isEmpty(subText)) {
            subTextView.setText(subText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // Dismisses after the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                // Dismisses after the cancel callback, in the same order as the confirm button.
                dismiss();
            }
        });
    }

    public interface ConfirmListener {

        void onConfirm();
    }

    public interface CancelListener {

        void onCancel();
    }
}
