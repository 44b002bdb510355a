/*
 * Holds one inflated row of an expandable list together with a cache of its child views, so
 * setters can fill the row by view id without repeated findViewById calls. The holder stores
 * itself as the row view's plain tag, and obtain reads that tag back when the list offers a
 * recycled view, so the cache and inflated layout are reused and only the position is updated.
 * Each setter returns the holder so calls can be chained.
 */
package com.lp.dds.listplus.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.util.image.ImageLoader2;

/**
 * 在{@link BaseExpandableAdapter}中使用。
 */
public class CommonViewHolder {
    protected Context context;
    private SparseArray<View> views;
    private final View itemView;
    private int position;
    private BaseExpandableAdapter adapter;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.position = position;
        this.views = new SparseArray<View>();
        this.context = context;
        // attachToRoot is false because the list adds the row to its parent itself, but the parent
        // is still passed so the layout's own layout params are applied.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Uses the unkeyed tag, which BaseExpandableAdapter's keyed position tags do not
        // overwrite, so obtain can still find the holder.
        itemView.setTag(this);
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The first lookup of an id searches the row and caches the result, and later calls for
        // that id read the cache; for example setText(id) followed by setVisible(id) searches only
        // once.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // A new holder inflates layoutId; a reused one keeps the layout it was first inflated
            // with, and layoutId is ignored.
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getItemView() {
        return itemView;
    }


    public CommonViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * 将图片加载到ImageView中
     *
     * @param imageUrl  图片地址
     */
    public CommonViewHolder setImageUrl(int viewId, String imageUrl, boolean isCircled) {
        ImageView iv = findView(viewId);
        if (!isCircled) {
            ImageLoader2.loadWithPlaceholder(iv, imageUrl, iv.getContext());
        } else {
            ImageLoader2.loadImage(iv, imageUrl, iv.getContext(), true, true);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        CheckBox cb = findView(viewId);
        cb.setChecked(checked);
        return this;
    }

    public CommonViewHolder setEnabled(int viewId, boolean enabled) {
        View view = findView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public CommonViewHolder setFocusable(int viewId, boolean focusable) {
        View v = findView(viewId);
        v.setFocusable(focusable);
        return this;
    }

    public CommonViewHolder setClickable(int viewId, boolean clickable) {
        View v = findView(viewId);
        v.setClickable(clickable);
        return this;
    }

    public CommonViewHolder setOnClickListener(View.OnClickListener listener) {
        // Sets the listener on the whole row rather than on a child view, which is why no view id
        // is taken.
        View view = getItemView();
        if (view != null) view.setOnClickListener(listener);
        return this;
    }


    public void setAdapter(BaseExpandableAdapter adapter) {
        this.adapter = adapter;
    }
}
