/*
 * Wraps one RecyclerView row for the two recycler adapters here, caching child views by id so
 * chained setters can fill the row without repeated searches. Child views can be made to report
 * taps through addChildClickableId, whose listener looks up the holder's adapter and its
 * child-click listener only when a tap happens, passing the row's current layout position.
 */
package com.lp.dds.listplus.base.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.LinkedHashSet;

/**
 * 使用{@link ItemViewHolder} 兼容使用{@link SimpleRecyclerAdapter}
 * 和{@link MultiTypeRecyclerAdapter}的情况。
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    /**
     * Ids passed to addChildClickableId, kept in the order first added; adding an id twice keeps a
     * single entry.
     */
    private final LinkedHashSet<Integer> clickedIds = new LinkedHashSet<>();
    /**
     * Set through setAdapter. SimpleRecyclerAdapter does this when it creates a holder,
     * MultiTypeRecyclerAdapter does not. Child clicks read it at click time and do nothing
     * while it is unset.
     */
    private SimpleRecyclerAdapter adapter;

    public ItemViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id caches null, so later lookups for that id search the row again, and
            // setters other than setChecked and setEnabled then throw a NullPointerException on
            // the null view.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * 设置文本
     */
    public ItemViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 非字符串的设置方法
     */
    public ItemViewHolder setText(int viewId, SpannableStringBuilder text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置字体颜色
     */
    public ItemViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 将图片加载到ImageView中
     */
    public ItemViewHolder setImageUrl(int viewId, String imageUrl) {
        // Takes the uncircled path, loading with a placeholder.
        setImageUrl(viewId, imageUrl, false);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }


    /**
     * 将图片加载到ImageView中
     */

    public ItemViewHolder setImageUrl(int viewId, String imageUrl, boolean isMircle) {

        ImageView iv = findView(viewId);
        if (!isMircle) {
            ImageLoader2.loadWithPlaceholder(iv, imageUrl, iv.getContext());
        } else {
            ImageLoader2.loadImage(iv, imageUrl, iv.getContext(), true, true);
        }

        return this;
    }


    /**
     * 控件加入CompoundDrawables
     */
    public ItemViewHolder setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView view = findView(viewId);
        // Uses each drawable's intrinsic size as its bounds; passing null for a side leaves that
        // side empty.
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /**
     * 设置背景
     */
    public ItemViewHolder setBackgroundResource(int viewId, int imageResId) {
        View view = findView(viewId);
        view.setBackgroundResource(imageResId);
        return this;
    }

    /**
     * 清除ImageView
     */
    public ItemViewHolder clearImage(int viewId) {
        ImageView img = findView(viewId);
        img.setImageBitmap(null);
        return this;
    }

    /**
     * 设置是否显示
     */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // GONE, so a hidden view frees its space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置是否选中
     */
    public ItemViewHolder setChecked(int viewId, boolean checked) {
        CheckBox cb = findView(viewId);
        // A missing view is skipped instead of throwing, unlike most setters here.
        if (cb != null) cb.setChecked(checked);
        return this;
    }

    /**
     * 设置按钮为可用/不可用
     */
    public ItemViewHolder setEnabled(int viewId, boolean enabled) {
        View view = findView(viewId);
        if (view != null) view.setEnabled(enabled);
        return this;
    }


    /**
     * 为Item中的某个子View设置点击事件
     */
    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        // This listener receives only the view; it does not go through the adapter's child-click
        // listener.
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 添加需要被点击的子控件id。
     */
    public ItemViewHolder addChildClickableId(int id) {
        // The id is recorded even when the view is not found, and in that case no listener is
        // attached.
        clickedIds.add(id);
        View view = findView(id);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            // Replaces any listener set earlier on the same view through setOnClickListener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the reported position follows
                    // inserts and removals made since binding.
                    if (adapter != null && adapter.getChildClickListener() != null)
                        adapter.getChildClickListener().onChildClick(v, getLayoutPosition());
                }
            });
        }
        return this;
    }

    public void setAdapter(SimpleRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}
