/*
 * Builds an AlertDialog with a title, a message and confirm and cancel buttons, and returns it to
 * the caller, who must show it. Each button forwards its tap to an optional listener. The
 * cancelable flag decides whether back press or an outside touch may close the dialog.
 */
package uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lp.dds.listplus.R;

/**
 * Ready-made dialogs of the UI kit.
 */
public class DialogHelper {

    /**
     * Receives the button taps of createConfirmDialog: onConfirm for the positive button and
     * onCancel for the negative one.
     */
    public interface OnDialogActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A dialog with the message and confirm / cancel buttons, handed back unshown.
     */
    public static Dialog createConfirmDialog(Context context, String title, String message, boolean cancelable,
                                             final OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null. The buttons then only close the dialog,
                        // because AlertDialog dismisses itself after a button's click handler
                        // runs.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the negative button calls onCancel. Closing a cancelable dialog by
                        // back press or outside touch never reaches the listener.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
