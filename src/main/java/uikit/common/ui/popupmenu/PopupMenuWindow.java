/*
 * Wraps a focusable PopupWindow around a white ListView backed by an ArrayAdapter over the
 * caller's list. show toggles the popup under an anchor. A row tap closes the popup, then hands
 * the tapped PopupMenuItem to the listener.
 */
package uikit.common.ui.popupmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of PopupMenuItems under an anchor view. The list it is given is shown as it
 * stands at notifyData; a tap closes the menu and goes to the listener.
 */
public class PopupMenuWindow {

    public interface OnItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    private final PopupWindow window;
    private final ArrayAdapter<PopupMenuItem> adapter;

    public PopupMenuWindow(Context context, final List<PopupMenuItem> items, final OnItemClickListener listener) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setBackgroundColor(0xffffffff);
        // The final true makes the window focusable, so it takes touches and the back key while
        // open. Together with setOutsideTouchable, a tap outside closes it.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Android versions before 6.0 dismiss a PopupWindow on an outside touch or back press only
        // when it has a background drawable, so one is always set.
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        window.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is closed before the listener runs, so whatever the listener opens is
                // not covered by the menu.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(adapter.getItem(position));
                }
            }
        });
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Calling show while the menu is open closes it instead, so one button acting as the anchor
     * opens and closes the menu in turn.
     */
    public void show(View anchor) {
        if (window.isShowing()) {
            window.dismiss();
        } else {
            window.showAsDropDown(anchor);
        }
    }
}
