/*
 * Looks up views of a dialog's inflated layout by id and keeps each result in a SparseArray, so
 * repeated getView calls skip findViewById.
 */
package com.lp.dds.listplus.util.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the views of a dialog's layout, each once.
 */
public class DialogViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found in the layout stores null, so it is searched again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
