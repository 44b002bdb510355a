/*
 * Adapter for the industry list. Each row shows a name, optionally followed by a customer count,
 * and a check indicator on the row whose id equals `selectedId`. Tapping a row that is not
 * selected moves the selection, tells the listener and redraws every row. Tapping the selected row
 * does nothing.
 */
package com.lp.dds.listplus.ui.mine.client.input.industry;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;

import java.util.List;
import java.util.Locale;

/**
 * INFO:选择行业适配器
 */

public class IndustryAdapter extends RecyclerView.Adapter<IndustryAdapter.IndustryViewHolder> {
    private List<TaskIndustryBean> items;
    private boolean showCount;
    private OnIndustrySelectedListener listener;

    /**
     * 0 until `setSelectedId` is called; `ChooseIndustryFragment` sets it to the caller's id or
     * -1.
     */
    private long selectedId = 0;

    public IndustryAdapter(List<TaskIndustryBean> items, boolean showCount, OnIndustrySelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.showCount = showCount;
    }

    @Override
    public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_industry, parent, false);
        return new IndustryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndustryViewHolder holder, final int position) {
        final TaskIndustryBean bean = items.get(position);
        if (bean.getId() == selectedId) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            // `INVISIBLE` rather than `GONE` keeps the indicator's space, so selected and
            // unselected rows lay out the same.
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }
        String name = showCount ? formatName(bean.getName(), bean.getCustomerNum()) : bean.getName();
        holder.nameView.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (bean.getId() == selectedId) {
                    return;
                }
                // Updated before the listener runs and before the full redraw, which moves the
                // indicator to this row.
                selectedId = bean.getId();
                if (listener != null) {
                    listener.onIndustrySelected(bean, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A null count shows as 0. For example, name "Retail" with count 5 gives "Retail(5)", and with
     * null gives "Retail(0)".
     */
    private String formatName(String name, Integer count) {
        int num = count == null ? 0 : count;
        return  String.format(Locale.getDefault(), "%1$s(%2$d)", name, num);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TaskIndustryBean> items) {
        // Keeps the given list itself rather than a copy; `getItemCount` reads its size after the
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public class IndustryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView indicatorView;

        public IndustryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.client_industry_name);
            indicatorView = (ImageView) itemView.findViewById(R.id.client_industry_indicator);
            // The icon is set once per holder; `onBindViewHolder` only toggles its visibility.
            indicatorView.setImageResource(R.drawable.ic_client_selected);
        }
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setListener(OnIndustrySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnIndustrySelectedListener {
        void onIndustrySelected(TaskIndustryBean bean, int position);
    }
}
