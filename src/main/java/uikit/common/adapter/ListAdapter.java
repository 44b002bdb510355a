/*
 * Feeds a list view from a list of items, building each row from a holder class that the
 * ItemTypeProvider picks per position. getView reuses or creates a holder view, binds the item to
 * it and records the holder, and recycle callbacks tell the holder and drop it from that record.
 * Holder classes get view type numbers in the order they are first seen.
 */
package uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uikit.common.util.log.LogUtil;

public class ListAdapter<T> extends BaseAdapter implements ViewRecycleListener {

    protected final Context context;
    private final List<T> items;
    /**
     * Maps holder classes to view types and is filled lazily on first lookup.
     */
    private final Map<Class<?>, Integer> viewTypeMap;

    private final ItemTypeProvider itemTypeProvider;
    private final LayoutInflater inflater;

    /**
     * Holders returned by bindView and not yet recycled.
     */
    private Set<Object> viewHolders;


    public ListAdapter(Context context,
                       List<T> items,
                       ItemTypeProvider itemTypeProvider) {
        this.context = context;
        this.items = items;
        this.itemTypeProvider = itemTypeProvider;
        this.inflater = LayoutInflater.from(context);

        this.viewTypeMap = new HashMap<>(getViewTypeCount());

        viewHolders = new HashSet<>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null, and negative positions must not be passed.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return itemTypeProvider.isItemEnabled(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, true);
    }

    /**
     * With refresh false only the holder's position changes and its shown content stays. A
     * RuntimeException from bindData is logged and the view is still returned. A reused
     * convertView must carry its holder as the tag.
     */
    public View bindView(int position, View convertView, ViewGroup parent, boolean refresh) {
        if (convertView == null) {
            convertView = createViewHolder(position);
        }

        ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
        viewHolder.setPosition(position);

        if (refresh) {
            try {
                viewHolder.bindData(getItem(position));
            } catch (RuntimeException e) {
                LogUtil.d("TAdapter", "refresh viewholder error. " + e.getMessage());
            }
        }

        viewHolders.add(viewHolder);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return itemTypeProvider.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a single type the provider's getItemClass is not called.
        if (getViewTypeCount() == 1) {
            return 0;
        }

        final Class<? extends ItemViewHolder> clazz = itemTypeProvider.getItemClass(position);

        // 已经存过
        if (viewTypeMap.containsKey(clazz)) {
            return viewTypeMap.get(clazz);
        }

        // Types are handed out as 0, 1, 2: with a count of 3, classes A, B, A, C get 0, 1, 0, 2,
        // and a fourth distinct class falls through to 0.
        final int nextItemViewType = viewTypeMap.size();
        if (nextItemViewType < getViewTypeCount()) {
            viewTypeMap.put(clazz, nextItemViewType);
            return nextItemViewType;
        }

        return 0;
    }

    @Override
    public void onViewRecycled(View view) {
        if (view == null) {
            return;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        if (viewHolder != null) {
            viewHolder.onRecycle();
            viewHolders.remove(viewHolder);
        }
    }

    /**
     * Creates the holder through its no-argument constructor. A failed creation is only printed,
     * and holder is then null when createView is called.
     */
    public View createViewHolder(int position) {
        ItemViewHolder holder = null;
        try {
            holder = itemTypeProvider.getItemClass(position).newInstance();
            // This is set before createView, so initViews can already use getAdapter.
            holder.setAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = holder.createView(inflater);
        view.setTag(holder);
        // This runs after createView, so the context field is still null inside initViews.
        holder.setContext(view.getContext());
        return view;
    }
}
