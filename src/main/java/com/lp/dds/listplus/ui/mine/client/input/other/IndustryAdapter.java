/*
 * A RecyclerView adapter that lists SysDictionaryBean entries as rows reading "name(alias)", with
 * a check indicator on the selected row, and reports clicks to an IndustrySelectListener. The
 * selection is held as an id and a name rather than a position. A row is checked when its id
 * equals selectedId (only if that is above 0) or its name equals selectedName. A click updates
 * both values, redraws the old and new rows, and then notifies the listener. selectedPosition is
 * learned only while binding, so it records the last checked row bound.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;

import java.util.List;
import java.util.Locale;

/**
 * @Description 所属行业列表适配器
 */

public class IndustryAdapter extends RecyclerView.Adapter<IndustryAdapter.IndustryViewHolder> {
    /** 列表 */
    private List<SysDictionaryBean> items;
    /** 选中行业ID */
    private long selectedId;
    /** 选中行业名称 */
    private String selectedName;
    /** 当前选中位置 */
    private int selectedPosition = -1;
    /** 行业选择监听器 */
    private final IndustrySelectListener listener;

    /**
     * The check image is set once here, and binding only toggles its visibility.
     */
    public class IndustryViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public final TextView nameView;

        public final ImageView indicator;

        public IndustryViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.client_industry_name);
            indicator = (ImageView) view.findViewById(R.id.client_industry_indicator);
            indicator.setImageResource(R.drawable.ic_client_selected);
        }
    }

    public IndustryAdapter(List<SysDictionaryBean> items, IndustrySelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public IndustryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_industry, parent, false);
        return new IndustryViewHolder(view);
    }

    public void bindHolder(final IndustryViewHolder holder, final int position) {
        final SysDictionaryBean item = items.get(position);

        // Example: with selectedId 0 and selectedName "X", a row named X is checked by name; with
        // selectedId 5, the row with id 5 is checked whatever its name.
        boolean isChecked =
                (selectedId > 0 && item.getId().longValue() == selectedId) || item.getName().equals(selectedName);
        if (isChecked) {
            // Remembers where the checked row sits, so the next click can redraw it and hide its
            // indicator.
            selectedPosition = holder.getAdapterPosition();
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }

        holder.nameView.setText(formatName(item.getName(), item.getAlias()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row whose id is already selected does nothing: there is no redraw
                // and no listener call.
                if (item.getId().longValue() == selectedId) {
                    return;
                }
                // Both id and name are updated, so the next bind matches the new row by either
                // test.
                selectedId = item.getId();
                selectedName = item.getName();
                // The previously checked row is redrawn first, so its indicator is hidden, and
                // then the clicked row is redrawn to show its own.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(holder.getAdapterPosition());

                if (listener != null) {
                    // The position passed is the one captured when this row was bound.
                    listener.onItemSelected(item, position);
                }
            }
        });
    }

    @Override
    public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(IndustryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    private String formatName(String name, String alias) {
        // A literal "null" alias is treated as absent; for example, name "A" with alias "B"
        // becomes "A(B)", while alias "null" gives just "A".
        if (alias == null || alias.equals("null") || alias.isEmpty()) {
            return name;
        } else {
            return String.format(Locale.getDefault(), "%1$s(%2$s)", name, alias);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list and redraws every row; the stored id and name are kept, so a
     * matching row in the new list shows as checked.
     */
    public void setItems(List<SysDictionaryBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Triggers no redraw, so it takes effect on the next bind, for example when setItems runs.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    public interface IndustrySelectListener {
        void onItemSelected(SysDictionaryBean industryBean, int position);
    }
}
