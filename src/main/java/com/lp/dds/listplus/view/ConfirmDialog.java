/*
 * A dialog with one message and one confirm button. The setters only store the text and the
 * listener, and onCreate copies them into the views, so setMessage and setConfirmAction must be
 * called before the dialog is first shown.
 */
package com.lp.dds.listplus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lp.dds.listplus.R;

/**
 * 带提示信息的自定义对话框
 **/
public class ConfirmDialog extends Dialog {

    private TextView messageView;                   // 提示文字
    private Button confirmButton;                   // 按钮控件
    private String message;                         // 提示文字
    private String confirmText;                     // 按钮文字
    private com.lp.dds.listplus.view.dialog.ConfirmDialog.ConfirmListener confirmListener;        // 回调接口

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // A touch outside does not close the dialog; the confirm button does, and so does the back
        // key through the default Dialog behavior.
        setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.tv_text);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Null or empty text keeps the text from the layout.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // Dismisses after the listener runs, and also when no listener was set.
                ConfirmDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置确定按钮文字和回调
     */
    public void setConfirmAction(String text, com.lp.dds.listplus.view.dialog.ConfirmDialog.ConfirmListener listener) {
        confirmText = text;
        confirmListener = listener;
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String msg) {
        message = msg;
    }

}
