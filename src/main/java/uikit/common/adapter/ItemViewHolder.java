/*
 * Base for list row holders: a subclass names its layout, finds child views in initViews and fills
 * them in bindData. The adapter creates the view once, then resets the position and rebinds on
 * each reuse.
 */
package uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewHolder {

    protected View rootView;
    protected ListAdapter adapter;
    protected int position;
    protected Context context;

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    protected ListAdapter getAdapter() {
        return adapter;
    }

    protected void setPosition(int position) {
        this.position = position;
    }

    protected abstract int getLayoutId();

    protected abstract void bindData(Object o);

    protected abstract void initViews();

    /**
     * The unchecked cast must match the real view type, or the assignment throws.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Inflates with no parent, so the layout root's layout_* attributes are not applied; initViews
     * runs once rootView is set.
     */
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(getLayoutId(), null);
        initViews();
        return rootView;
    }

    public void onRecycle(){}
}
