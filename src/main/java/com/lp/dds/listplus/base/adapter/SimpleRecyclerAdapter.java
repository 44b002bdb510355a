/*
 * Recycler adapter whose rows all use one layout. createItemHolder inflates layoutResId, sends
 * whole-row taps to the item click listener and links the holder back to this adapter so its child
 * views can report taps through getChildClickListener; bindItem then hands each item to the
 * subclass's convert. The data methods edit the list and send matching fine-grained notifications,
 * except setData, which sends none.
 */
package com.lp.dds.listplus.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 不带多item类型情况下的简单通用的RecyclerAdapter
 */
public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * The holders made by createItemHolder that are not recycled.
     */
    protected List<ItemViewHolder> holders = new ArrayList<>();
    protected List<T> data;
    protected Context context;
    protected int layoutResId;
    /**
     * The row view inflated most recently, returned by getLastView.
     */
    protected View lastView;
    private OnItemClickListener itemClickListener;
    private OnChildClickListener childClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder removed on recycling is added back when it is bound again.
        if (!holders.contains(holder)) holders.add((ItemViewHolder) holder);
        bindItem((ItemViewHolder) holder,position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holders.remove(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public SimpleRecyclerAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
    }

    public SimpleRecyclerAdapter(int layoutResId, List<T> data, Context context) {
        this.layoutResId = layoutResId;
        this.data = data;
        this.context = context;
    }


    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same layout.
        lastView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        ItemViewHolder holder = new ItemViewHolder(lastView);
        holders.add(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v, holder.getLayoutPosition());
            }
        });
        // Without this link, listeners added through addChildClickableId on this holder would do
        // nothing.
        holder.setAdapter(this);
        return holder;
    }

    //数据与item view的绑定
    public void bindItem(ItemViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built without data shows no rows.
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // Sends no change notification, unlike the other data methods.
        this.data = data;
    }

    public void addData(List<T> data) {
        if (data != null && data.size() > 0){
            this.data.addAll(data);
            // The range starts at the old size: 5 items plus 3 new ones gives a size of 8, so rows
            // 5 to 7 are reported as inserted.
            notifyItemRangeInserted(this.data.size() - data.size(), data.size());
        }
    }

    public void addItem(T item) {
        if (item != null) {
            data.add(item);
            notifyItemInserted(this.data.size() - 1);
        }
    }

    public void insertItem(T item, int position) {
        if (item != null) {
            // position must lie between 0 and the current size, or List.add throws.
            data.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void replaceData(List<T> data) {
        // A null or empty list is ignored, so this method cannot clear the data.
        if (data!=null&&data.size()>0){
            this.data = data;
            notifyDataSetChanged();
        }
    }

    public void removeItem(int removePosition) {
        // Out-of-range positions return silently; with 4 items, only positions 0 to 3 remove
        // anything.
        if (removePosition < 0 || removePosition > data.size() - 1) {
            return;
        }
        data.remove(removePosition);
        notifyItemRemoved(removePosition);
    }

    public View getLastView() {
        return lastView;
    }

    protected abstract void convert(ItemViewHolder holder, T item, int layoutPosition);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int parentPosition);
    }
}
