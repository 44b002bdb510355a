/*
 * Shows the shareholder list as rows of name and proportion fields, with a trailing "add" row in
 * any mode except 2; mode 2 shows the rows read-only, with no remove buttons. The backing list is
 * shared with the fragment that owns it, and the adapter changes it in place: text watchers write
 * each edit into its entry, the add row inserts a blank entry before itself, and remove buttons
 * delete entries. Holder positions are shifted down by one before indexing the list, the same
 * offset the watchers use.
 */
package com.lp.dds.listplus.ui.mine.client.input.other.shareholder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;
import com.lp.dds.listplus.util.TextChangeWatcher;

import java.util.List;

public class ClientShareholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 2 means read-only; any other value allows editing and shows the add row.
     */
    private int mode;
    private List<ClientShareholder> shareholders;

    public ClientShareholderAdapter(List<ClientShareholder> shareholders, int mode) {
        this.shareholders = shareholders;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including the trailing placeholder the fragment appends in
        // editable modes, so that placeholder is the entry the add row sits on.
        return shareholders.size();
    }

    public ClientShareholder getItem(int position) {
        return shareholders.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the "add" row unless the list is read-only
        if (mode != 2 && position == getItemCount() - 1) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            // The add row is a plain TextView built in code rather than inflated from a layout.
            return new AddViewHolder(new TextView(parent.getContext()));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_client_shareholder, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 3) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound position, because inserts
                    // and removals shift rows after binding.
                    addItem(holder.getAdapterPosition());
                }
            });
        } else {
            ClientShareholder shareholder = getItem(position);

            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            viewHolder.nameInput.setText(shareholder.getName());
            viewHolder.proportionInput.setText(shareholder.getProportion());

            bindInputWatchers(viewHolder);

            // Remove listeners are set only when editable; in mode 2 the button is hidden, so it
            // cannot be tapped.
            final boolean isEditable = mode != 2;
            if (isEditable) {
                viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(holder.getAdapterPosition());
                    }
                });
            }
            viewHolder.removeButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            viewHolder.nameInput.setEnabled(isEditable);
            viewHolder.proportionInput.setEnabled(isEditable);
        }
    }

    /**
     * Each watcher writes the edited text straight back into the row's entry, at the holder's
     * adapter position minus one (the list's refresh row comes first), read as the user types
     * because removals move rows after binding. The list is changed as the user types, not when
     * saving.
     */
    private void bindInputWatchers(final ItemViewHolder viewHolder) {
        viewHolder.nameInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence text, int start, int before, int count) {
                String name = text.toString();
                getItem(viewHolder.getAdapterPosition() - 1).setName(name);
            }
        });
        viewHolder.proportionInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence text, int start, int before, int count) {
                String proportion = text.toString();
                getItem(viewHolder.getAdapterPosition() - 1).setProportion(proportion);
            }
        });
    }

    private void removeItem(int position) {
        // The list index is shifted by one to match the watchers' offset, while the notify call
        // uses the unshifted holder position so the right view animates out.
        shareholders.remove(position - 1);
        notifyItemRemoved(position);
    }

    private void addItem(int position) {
        // Inserting at the add row's own index minus one puts the blank entry just before the
        // trailing placeholder, which stays last. For example, with two filled entries plus the
        // placeholder and the add row at holder position 3, the blank lands at index 2 and the
        // placeholder moves to index 3.
        shareholders.add(position - 1, new ClientShareholder(null, null));
        notifyItemInserted(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        EditText nameInput;
        EditText proportionInput;
        ImageView removeButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameInput = (EditText) itemView.findViewById(R.id.item_client_shareholder_name);
            proportionInput = (EditText) itemView.findViewById(R.id.item_client_shareholder_proportion);
            removeButton = (ImageView) itemView.findViewById(R.id.item_client_shareholder_remove);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        AddViewHolder(TextView itemView) {
            super(itemView);
            // Sizes the row to full width and the standard item height, inset from the left by the
            // normal margin.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    getDimenOffset(R.dimen.mine_item_height));
            params.leftMargin = getDimenOffset(R.dimen.normal_margin);
            itemView.setLayoutParams(params);
            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.setText(itemView.getContext().getString(R.string.client_detail_shareholder_more_add));
            itemView.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            // Taken as scaled pixels, the default unit of TextView.setTextSize(float).
            itemView.setTextSize(14);
        }

        int getDimenOffset(int resId) {
            return itemView.getResources().getDimensionPixelOffset(resId);
        }
    }
}
