/*
 * A bottom sheet with three upload sources, gallery image, camera and other file, plus a cancel
 * button. It lays out its content in the constructor and sends each choice to one UploadListener,
 * then dismisses. Until setListener is called, no click does anything, cancel included.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;

public class UploadFileDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView imageView, takePhotoView, otherFileView;
    private TextView cancelView;
    private UploadListener listener;

    public UploadFileDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        initView();
    }

    /**
     * Called from the constructor, so the views exist before show.
     */
    public void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_file, null);
        imageView = (ImageView) contentView.findViewById(R.id.iv_image);
        takePhotoView = (ImageView) contentView.findViewById(R.id.iv_take_a_photo);
        otherFileView = (ImageView) contentView.findViewById(R.id.iv_other_file);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Minimum width equals the screen width, and bottom-start gravity with zero offsets pins
        // the sheet full-width to the bottom edge.
        contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM|Gravity.START);
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }

        imageView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        otherFileView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // This early return comes before the switch, so with no listener set even cancel leaves
        // the sheet open.
        if (listener == null) return;
        switch (v.getId()) {
        case R.id.iv_image:
            // The callback runs before dismiss, so the caller can start its picker while the sheet
            // is still attached.
            listener.onImageSelected();
            dismiss();
            break;
        case R.id.iv_take_a_photo:
            listener.onTakePhoto();
            dismiss();
            break;
        case R.id.iv_other_file:
            listener.onOtherFileSelected();
            dismiss();
            break;
        case R.id.tv_cancel:
            dismiss();
            break;
        }
    }

    /**
     * Must be called before the user taps, because clicks only check the field at that moment.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onImageSelected();

        void onTakePhoto();

        void onOtherFileSelected();
    }

}
