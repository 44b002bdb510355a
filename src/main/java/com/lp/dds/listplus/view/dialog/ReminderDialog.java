/*
 * Shows a confirm/cancel prompt. Its title, message and button labels come from fields set by the
 * constructors or setters, and onCreate copies them into the views of
 * dialog_reminder_text_with_title once, when the dialog is first created. Each button runs its
 * listener, if one is set, and then dismisses. Setter calls made after creation are never pushed
 * to the views, so configure the dialog before calling show.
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

/**
 * desc: 带标题、内容以及确定、取消按钮的提醒对话框
 */
public class ReminderDialog extends Dialog {

    private TextView titleView, contentView;
    private Button confirmButton, cancelButton;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public ReminderDialog(Context context) {
        super(context);
    }

    /**
     * Title-and-content variant. confirmText and cancelText stay null, so both buttons keep the
     * layout's labels unless setConfirmButton or setCancelButton is called.
     */
    public ReminderDialog(Context context, String title, String content, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * No title is stored, so onCreate finds it empty and hides the title view.
     */
    public ReminderDialog(Context context, String content, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_text_with_title);
        // Touching outside does not close the dialog. The back key can still cancel it, and that
        // path calls neither listener.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_text);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // A null or empty title removes the title view with GONE rather than leaving a blank row
        // above the content.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Null or empty content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing. With a
                // null listener the click only closes the dialog.
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (null != cancelListener) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces any confirm listener given to the constructor. A null or empty text keeps the
     * layout's label.
     */
    public void setConfirmButton(String text, ConfirmListener confirmListener) {
        this.confirmText = text;
        this.confirmListener = confirmListener;
    }

    public void setCancelButton(String text, CancelListener cancelListener) {
        this.cancelText = text;
        this.cancelListener = cancelListener;
    }

    /**
     * This overloads Dialog.setTitle for String arguments. It only stores the value for onCreate
     * and does not set the window title.
     */
    public void setTitle(String text) {
        this.title = text;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
