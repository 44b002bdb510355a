/*
 * Tells the list adapter each position's holder class, enabled state and type count.
 */
package uikit.common.adapter;

public interface ItemTypeProvider {

    int getViewTypeCount();

    Class<? extends ItemViewHolder> getItemClass(int position);

    boolean isItemEnabled(int position);
}
