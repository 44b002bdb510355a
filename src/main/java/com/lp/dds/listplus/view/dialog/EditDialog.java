/*
 * Shows a text-entry dialog with cancel and confirm buttons and hands the typed text to
 * EditConfirmListener. One constructor presets a hint; the other presets text and can select all
 * of it for quick replacement. onCreate applies these values and an optional length cap once and
 * raises the soft keyboard for the field. dismiss is overridden so the keyboard is hidden
 * whichever button closes the dialog, and on any other path that goes through dismiss.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.KeyboardUtils;

public class EditDialog extends Dialog {

    private TextView titleView;
    private EditText editText;
    private Button confirmButton;
    private String title;
    private String text;
    private String hint;
    private String confirmText;
    private String cancelText;
    private EditConfirmListener confirmListener;
    private Button cancelButton;
    private CancelListener cancelListener;
    /**
     * Zero or a negative value means no cap; only a positive value installs a LengthFilter.
     */
    private int maxLength;
    /**
     * Kept for the KeyboardUtils.showKeyboard call in onCreate.
     */
    private Context context;
    /**
     * Set only by the text constructor; the hint constructor leaves it false.
     */
    private boolean selectAll;

    public EditDialog(Context context,
                      String title,
                      String hint,
                      EditConfirmListener confirmListener,
                      CancelListener cancelListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.hint = hint;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public EditDialog(Context context, String title, String text, boolean selectAll, EditConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.text = text;
        this.selectAll = selectAll;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_edit);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        editText = (EditText) findViewById(R.id.et_edit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        KeyboardUtils.showKeyboard(editText,context);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        // Example: setMaxLength(20) before show limits input to 20 characters; setFilters replaces
        // any filters the layout gave the field.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // Runs after setText so the selection covers the preset text; with no preset text there is
        // nothing to select.
        if (selectAll) {
            editText.selectAll();
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Passes the raw field text, which may be empty; no trimming or checking
                    // happens here.
                    confirmListener.onConfirm(editText.getText().toString());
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
     * Hides the keyboard before the window goes away, which covers both button handlers since each
     * ends in dismiss.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(editText,getContext());
        super.dismiss();
    }

    /**
     * Takes effect only if called before the dialog is first shown, because the filter is
     * installed in onCreate.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public interface EditConfirmListener {
        void onConfirm(String text);
    }

    public interface CancelListener {
        void onCancel();
    }

}
