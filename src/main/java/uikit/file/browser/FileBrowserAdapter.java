/*
 * Shows one directory listing and turns taps into selection changes and navigation requests for a
 * FileSelectionListener. The adapter keeps its own copy of the row list but shares the FileItem
 * objects with the listener, so a checked flag set by the listener is what the click handlers read
 * on the next tap. Row 0 is a marker row, "@1" for the root or "@2" for going up, and the other
 * rows are real entries. The selection limit is checked against the listener's total across all
 * directories, not only the rows shown.
 */
package uikit.file.browser;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends RecyclerView.Adapter {

    /** 文件条目 */
    private List<FileItem> items = new ArrayList<>();

    /**
     * There is no limit until setMaxSelect is called.
     */
    private int maxSelectCount = Integer.MAX_VALUE;

    /** 文件选择监听器 */
    private FileSelectionListener selectionListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        onBindHolder((FileViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreateHolder(viewGroup, i);
    }

    /**
     * The list is copied, so later changes to the caller's list reach the adapter only through
     * setItems.
     */
    public FileBrowserAdapter(List<FileItem> items, FileSelectionListener forward) {
        this.items.addAll(items);
        selectionListener = forward;
    }

    public FileViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_file_browser_list_item,
                parent, false));
    }

    public void onBindHolder(final FileViewHolder holder, int i) {
        final FileItem item = items.get(i);
        // Marker rows also carry a path, the root or the parent directory, so file.isFile() is
        // false for them and a tap on them goes to onItemClicked.
        final File file = new File(item.getPath());
        switch (item.getName()) {
            case "@1":
                holder.nameView.setText("/");
                holder.iconView.setImageResource(R.drawable.clouddisk_list_folder_n);
                holder.checkBox.setVisibility(View.GONE);
                break;
            case "@2":
                //返回上级目录
                holder.nameView.setText("..");
                holder.iconView.setImageResource(R.drawable.clouddisk_list_folder_n);
                holder.checkBox.setVisibility(View.GONE);
                break;
            default:
                //当前目录下文件
                holder.nameView.setText(item.getName());

                if (file.isDirectory()) {
                    holder.iconView.setImageResource(R.drawable.clouddisk_list_folder_n);
                    holder.checkBox.setVisibility(View.GONE);
                } else if (file.isFile()) { //只有文件可被选中
                    holder.iconView.setImageResource(R.drawable.clouddisk_list_other_n);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(item.isChecked());
                }
                break;
        }
        // Listeners are set again on each bind and read the position at tap time, because after
        // setItems the bound index may no longer match this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //条目位置
                int position = holder.getAdapterPosition();
                if (file.isFile()) {
                    if (!items.get(position).isChecked()) {
                        // countSelected counts the files picked in every directory. If the count
                        // is already above the limit, the click is ignored with no message.
                        if (countSelected()< maxSelectCount){
                            holder.checkBox.setChecked(true);
                            selectionListener.onItemChecked(position, items.get(position), true);
                        }else if (countSelected() == maxSelectCount) {
                            ToastHelper.showToastInfo("您最多选择" + maxSelectCount + "个文件");
                        }
                    } else {
                        holder.checkBox.setChecked(false);
                        selectionListener.onItemChecked(position, items.get(position), false);
                    }
                } else {
                    selectionListener.onItemClicked(position);
                }
            }
        });
        // A CheckBox flips its own state before this listener runs, so each branch sets it
        // explicitly, and at the limit the tap is undone by setting it back to false.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (!items.get(position).isChecked()) {
                    if (countSelected()<maxSelectCount){
                        holder.checkBox.setChecked(true);
                        selectionListener.onItemChecked(position, items.get(position), true);
                    }else if (countSelected() == maxSelectCount) {
                        ToastHelper.showToastInfo("您最多选择" + maxSelectCount + "个文件");
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    // Unchecking is always allowed and is reported so that the listener drops the
                    // file.
                    holder.checkBox.setChecked(false);
                    selectionListener.onItemChecked(position, items.get(position), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 更新文件列表
     */
    public void setItems(List<FileItem> items) {
        // Clears and refills the same list, then redraws every row, so the shown rows match the
        // caller's list at this moment.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * 统计已选文件个数
     */
    public int countSelected(){
        // The listener keeps the files picked in every directory, not only the rows shown here.
        return selectionListener.countSelected();
    }
    /**
     * Applies to later taps only; rows that are already checked stay checked when the limit is
     * lowered.
     */
    public void setMaxSelect(int max) {
        maxSelectCount = max;
    }

    public class FileViewHolder extends ItemViewHolder {
        /**
         * Field initializers run after super(view) returns, so findView can already search the
         * inflated row.
         */
        private ImageView iconView = (ImageView) findView(R.id.file_image);
        private TextView nameView = (TextView) findView(R.id.local_file_list_file_name);
        private CheckBox checkBox = (CheckBox) findView(R.id.file_check);

        public FileViewHolder(View view) {
            super(view);
        }
    }

    /**
     * countSelected lets the adapter enforce the limit against the listener's own selection set.
     */
    public interface FileSelectionListener {
        /** 文件选中/取消选中时调用 */
        void onItemChecked(int position, FileItem item, boolean isChecked);

        /** 条目点击时调用 */
        void onItemClicked(int position);

        /** 所有目录中已选文件的个数 */
        int countSelected();
    }
}
