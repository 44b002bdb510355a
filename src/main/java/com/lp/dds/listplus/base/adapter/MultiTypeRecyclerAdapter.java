/*
 * Recycler adapter for lists whose rows may use different layouts. getItemViewType asks the
 * MultiTypeSupport for an item's type, createItemHolder turns that type into a layout id through
 * the same support and inflates it, and bindItem hands the item to the subclass's convert. Created
 * holders are tracked in holders until RecyclerView recycles them, and taps on a whole row go to
 * the item click listener.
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
 * 带多item类型的情况下，简洁的RecyclerAdapter。
 */
public abstract class MultiTypeRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Holders that are created or bound and not yet recycled; binding a recycled holder again adds
     * it back.
     */
    protected List<ItemViewHolder> holders = new ArrayList<>();

    protected List<T> data;
    /**
     * The row view that createItemHolder inflated most recently.
     */
    protected View currentView;

    private MultiTypeSupport<T> typeSupport;
    private OnMultiItemClickListener itemClickListener;

    public MultiTypeRecyclerAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public MultiTypeRecyclerAdapter(List<T> data, MultiTypeSupport<T> typeSupport, Context context) {
        this.data = data;
        this.context = context;
        this.typeSupport = typeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        if (typeSupport != null)
            return typeSupport.getItemType(data, position);
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!holders.contains(holder)) holders.add((ItemViewHolder) holder);
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holders.remove(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Without a type support, the view type itself is passed to inflate as the layout id.
        if (typeSupport != null) viewType = typeSupport.getLayoutId(viewType);
        currentView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(currentView);
        holders.add(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it stays correct after later
                // inserts or removals.
                if (itemClickListener != null)
                    itemClickListener.onClick(v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    //数据与item view的绑定
    public void bindItem(ItemViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(List<T> data) {
        if (data == null)
            throw new RuntimeException("data can not null");
        // Appends into the current list object, so a list given to the constructor or to setData
        // is changed in place; all rows are then rebound.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        if (data == null)
            throw new RuntimeException("data can not null");
        // Keeps the caller's list itself, so later addData calls modify that list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setTypeSupport(MultiTypeSupport typeSupport) {
        this.typeSupport = typeSupport;
    }

    public void setOnItemClickListener(OnMultiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnMultiItemClickListener {
        void onClick(View view, int position);
    }
}
