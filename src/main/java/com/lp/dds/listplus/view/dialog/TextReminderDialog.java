/*
 * Shows a message, optionally with an icon to its left, above cancel and confirm buttons. Text,
 * button labels, listeners and icon can come from the constructor or the setters, but onCreate
 * reads them only once, so every setter call must come before the dialog is first shown. Each
 * button calls its listener, if one is set, and then dismisses; outside taps do not close the
 * dialog.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.DensityUtils;

public class TextReminderDialog extends Dialog {

    private Button cancelButton;
    private ConfirmListener confirmListener;
    private String confirmText;
    private Button confirmButton;
    private String cancelText;
    private TextView textView;
    private String text;
    private CancelListener cancelListener;
    /**
     * Loaded by setIcon from a resource id; null means no icon.
     */
    private Drawable iconDrawable;

    public TextReminderDialog(Context context) {
        super(context);
    }

    public TextReminderDialog(Context context, String text, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.text = text;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_text);
        setCanceledOnTouchOutside(false);

        textView = (TextView) findViewById(R.id.tv_text);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // 设置dialog文字
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (iconDrawable != null) {
            // Places the icon at the start of the text at its own intrinsic size; passing null for
            // the other three sides clears any drawables the layout set there.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            // The 10 dp gap between the icon and the text is converted to pixels for the current
            // screen by DensityUtils.dpToPx.
            textView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 10.0F));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces both the confirm label and any listener given to the constructor.
     */
    public void setConfirmAction(String confirmText, ConfirmListener callback) {
        this.confirmText = confirmText;
        this.confirmListener = callback;
    }

    /**
     * Replaces both the cancel label and any listener given to the constructor.
     */
    public void setCancelAction(String cancelText, CancelListener callback) {
        this.cancelText = cancelText;
        this.cancelListener = callback;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Uses getContext(), so it can run before onCreate; the drawable is only attached to the text
     * in onCreate.
     */
    public void setIcon(int iconDrawableId) {
        iconDrawable = getContext().getResources().getDrawable(iconDrawableId);
    }

    public interface ConfirmListener {

        void onConfirm();
    }

    public interface CancelListener {

        void onCancel();
    }
}
