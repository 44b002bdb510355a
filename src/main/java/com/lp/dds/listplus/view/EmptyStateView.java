/*
 * Fills one inflated placeholder with an icon, a message and up to two buttons, either for a
 * failed load or for an empty list. Every empty-state call goes through showEmptyState, which
 * hides the second button and hides the main button when no listener is given.
 * showEmptyWithSecondary can then show the second button again. The view references are found in
 * inflateStub, which the superclass constructor runs, so they are ready once construction ends.
 */
package com.lp.dds.listplus.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;

/**
 * 加载失败及空数据显示View
 */
public class EmptyStateView extends ViewStubHolder {

    public TextView contentView;
    public ImageView iconView;
    public Button actionButton;
    private Button secondaryButton;
    /**
     * True after showLoadFailed and false after any empty-state call; isEmptyShown returns this
     * value.
     */
    public boolean visibleFlag;

    public EmptyStateView(View view, int resId) {
        super(view, resId);
    }

    @Override
    protected void inflateStub(View inflateView, int resId) {
        super.inflateStub(inflateView, resId);

        iconView = (ImageView) inflateView.findViewById(R.id.nothing_icon);
        contentView = (TextView) inflateView.findViewById(R.id.nothing_content);
        actionButton = (Button) inflateView.findViewById(R.id.nothing_action);
        secondaryButton = (Button) inflateView.findViewById(R.id.btn_add);
    }

    public void setContentText(String msg) {
        contentView.setText(msg);
    }

    public void showLoadFailed(View.OnClickListener reload) {
        // Uses a fixed icon, network-error text and reload label, and sets the reload button
        // visible even when reload is null.
        iconView.setImageResource(R.drawable.load_failed_n);
        contentView.setText(R.string.error_network);
        actionButton.setText(R.string.reload);
        actionButton.setOnClickListener(reload);
        actionButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);
        visibleFlag = true;

    }

    public void showEmpty(int resId, int imageId, int btnString, View.OnClickListener listener) {
        // Resolves the text through the application instance, so resId must be a string resource.
        String msg = MyApplication.getInstance().getString(resId);
        showEmptyState(msg, imageId, btnString, listener);
    }

    /**
     * 显示有两个按钮的空视图
     * @param resId 文本资源id
     * @param imageId  图片资源id
     * @param leftBtnStringId  左边按钮资源id
     * @param rightBtnStringId 右边按钮资源id
     * @param leftListener 左边按钮点击事件
     * @param rightListener 右边按钮点击事件
     */
    public void showEmptyWithSecondary(int resId, int imageId, int leftBtnStringId, int rightBtnStringId, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        String msg = MyApplication.getInstance().getString(resId);
        showEmptyState(msg, imageId, leftBtnStringId, leftListener);
        // With a null right listener the second button stays hidden, as showEmptyState left it,
        // and rightBtnStringId is ignored.
        if(rightListener != null){
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(rightBtnStringId);
            secondaryButton.setOnClickListener(rightListener);
        }
    }

    public void showEmptyState(String msg, int imgId, int btnStringId, View.OnClickListener listener) {
        secondaryButton.setVisibility(View.GONE);

        iconView.setImageResource(imgId);
        contentView.setText(msg);
        if (listener == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(btnStringId);
            actionButton.setOnClickListener(listener);
        }
        visibleFlag = false;
    }

    public boolean isEmptyShown() {
        return visibleFlag;
    }

}
