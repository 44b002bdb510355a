/*
 * Builds a bottom-anchored dialog that lists tappable text rows above a cancel row, with an
 * optional title. Calls must follow a fixed order: the constructor reads display metrics, and
 * build inflates the layout and creates the dialog. setTitle and setCancelable then change those
 * built views, and addItem only records SheetItem entries. show turns the recorded entries into
 * row views and displays the dialog. Tapping a row dismisses the dialog and passes the row's
 * 1-based position to its listener; the cancel row only dismisses.
 */
package com.lp.dds.listplus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出框(ActionSheet)
 */
public class ActionSheetBottomDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private View titleLine;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Screen size in pixels, used for the sheet's minimum width and to cap long lists at half the
     * screen height.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Created by the first addItem call, so it stays null when no item has been added.
     */
    private List<SheetItem> sheetItems;
    /**
     * Read by addItemViews to pick row backgrounds, so setTitle must be called before show for the
     * rows to match the title.
     */
    private boolean hasTitle = false;

    public ActionSheetBottomDialog(Context context) {
        this.context = context;

        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public ActionSheetBottomDialog build() {
        View view = View.inflate(context, R.layout.view_dialog_actionsheet_bottom, null);
        // The minimum width equals the full screen width, so the sheet spans the screen from edge
        // to edge.
        view.setMinimumWidth(displayMetrics.widthPixels);

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleLine = view.findViewById(R.id.action_sheet_title_line);


        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Gravity at the bottom-start corner with zero x and y offsets pins the sheet to the
            // bottom edge of the screen.
            dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    /**
     * Requires build to have run first, because titleView and titleLine are assigned there; an
     * earlier call throws a NullPointerException.
     */
    public ActionSheetBottomDialog setTitle(String title) {
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ActionSheetBottomDialog setCancelable(boolean cancel) {
        // Also requires build first, since that is where dialog is created.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetBottomDialog addItem(String strItem, ItemClickListener listener) {
        // Delegates with the Normal color, so the row text gets that color's hex value.
        addItem(strItem, SheetItemColor.Normal, listener);
        return this;
    }

    public ActionSheetBottomDialog addItem(String strItem, SheetItemColor color, ItemClickListener listener) {
        if (sheetItems == null) {
            sheetItems = new ArrayList<>();
        }
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 设置条目布局
     */
    private void addItemViews() {
        // With no items, the sheet shows only the title, if set, and the cancel row.
        if (sheetItems == null || sheetItems.size() <= 0) {
            return;
        }

        final int size = sheetItems.size();

        // From seven rows on, the scroll area is capped at half the screen height so the list
        // scrolls instead of growing; on a screen 1920 pixels high it becomes 960 pixels.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = displayMetrics.heightPixels / 2;
            scrollView.setLayoutParams(params);
        }

        // Positions run from 1 to size, so the index handed to listeners is 1-based, and item i is
        // read from list slot i - 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = sheetItems.get(i - 1);
            String strItem = sheetItem.text;
            SheetItemColor color = sheetItem.color;
            final ItemClickListener listener = sheetItem.listener;

            View view = View.inflate(context, R.layout.view_actionsheet_item, null);
            View line = view.findViewById(R.id.action_sheet_line);
            TextView textView = (TextView) view.findViewById(R.id.actionsheet_item);
            textView.setText(strItem);
            textView.setGravity(Gravity.CENTER);


            // A lone row has no divider; it uses the bottom background under a title and the
            // single background without one.
            if (size == 1) {
                if (hasTitle) {
                    textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_bottom_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_single_selector);
                }
                line.setVisibility(View.GONE);
            } else {
                // Under a title, every row except the last uses the middle background. Without a
                // title, the first row uses the top background instead. In both cases the last row
                // takes the bottom background and hides its divider, so three rows without a title
                // give top, middle and bottom.
                if (hasTitle) {
                    if (i >= 1 && i < size) {
                        textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_bottom_selector);
                        line.setVisibility(View.GONE);
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_top_selector);
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.view_bottom_actionsheet_bottom_selector);
                        line.setVisibility(View.GONE);
                    }
                }
            }

            // Color is null only if a caller passes null, and then the layout's own text color
            // stays; otherwise the enum's hex string is parsed.
            if (color != null) {
                textView.setTextColor(Color.parseColor(color.getName()));
            }

            // Row height is fixed at 50 dp, converted to pixels for the current screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 50.0F));
            textView.setLayoutParams(layoutParams);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(index);
                }
            });

            contentLayout.addView(view);
        }
    }

    /**
     * 条目点击回调
     */
    public interface ItemClickListener {
        /**
         * Receives the tapped row's 1-based position, in the order the items were added.
         */
        void onClick(int which);
    }

    /**
     * Holds one row's text, color and listener until show turns the record into a view.
     */
    private class SheetItem {
        String text;
        ItemClickListener listener;
        SheetItemColor color;

        SheetItem(String text, SheetItemColor color, ItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * Each constant carries a hex color string that addItemViews parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Normal("#666666"), Black("#333333"), Red("#fc4c45");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 显示动作表单视图
     */
    public void show() {
        // Old row views are cleared first, so show can be called repeatedly without rows piling
        // up, and rows added since the last show appear.
        contentLayout.removeAllViews();
        addItemViews();
        dialog.show();
    }

}
