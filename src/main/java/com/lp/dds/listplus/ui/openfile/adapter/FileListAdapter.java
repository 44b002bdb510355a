/*
 * Binds ArcSummaryBean rows in a list, choosing each row's icon, date, size and name, and keeps a
 * multi-selection made through each row's checkbox. The selection lives in three pieces that
 * select, deselect, selectAll, clearSelection and appendData update together: a
 * position-to-checked SparseArray, the list of selected beans and a counter that is reported to a
 * SelectionListener. Tapping a row calls openItem, which routes by atype either to a folder
 * callback or to a viewer activity, and then clears the selection. Subclasses change behaviour
 * through isCheckable and isPrivacyMode.
 */
package com.lp.dds.listplus.ui.openfile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.view.ImageBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenFileActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenVideoActivity;
import com.lp.dds.listplus.ui.openfile.view.ShowDocumentActivity;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.MimeUtils;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends SimpleRecyclerAdapter<ArcSummaryBean> {

	/**
	 * Icons are indexed directly by atype: slot 0 is a folder, 7 an image and 9 a video. bindIcon
	 * only indexes this table for atype values up to 11, the last slot.
	 */
	protected static int[] fileIconResIds = new int[] {
			R.drawable.clouddisk_list_folder_n,
			R.drawable.clouddisk_list_other_n,
			R.drawable.clouddisk_list_doc_n,
			R.drawable.clouddisk_list_xls_n,
			R.drawable.clouddisk_list_ppt_n,
			R.drawable.clouddisk_list_pdf_n,
			R.drawable.clouddisk_list_txt_n,
			R.drawable.clouddisk_list_jpg_n,
			R.drawable.file_ic_session_html,//HTML
			R.drawable.clouddisk_list_video_n,
			R.drawable.clouddisk_list_other_n,
			R.drawable.clouddisk_list_zip_n,
	};

	/**
	 * Set by selectAll so that appendData also selects rows loaded later; cleared by
	 * clearSelection and setDataAndClearSelection.
	 */
	private boolean allSelected = false;
	private SelectionListener selectionListener;
	/**
	 * Cap on selectedBeans.size() that the checkbox click handler checks; unlimited by default.
	 */
	private int maxSelectable = Integer.MAX_VALUE;
	private ItemClickListener folderClickListener;
	private String keyword; //查看搜索结果时的关键词

	/**
	 * select and deselect keep this equal to selectedBeans.size(); the bulk methods reset it to
	 * zero or to data.size().
	 */
	private int selectedCount;
	/**
	 * Checked state is keyed by adapter position, not by bean; positions with no entry read as
	 * unchecked in isChecked.
	 */
	private SparseArray<Boolean> checkedStates = new SparseArray<>();
	private ArrayList<ArcSummaryBean> selectedBeans = new ArrayList<>();

	public FileListAdapter(int layoutResId, List<ArcSummaryBean> data,
	                       Context context) {
		super(layoutResId, data, context);
	}

	/**
	 * Binds one row. The privacy check runs last so that it can hide a checkbox that bindCheckBox
	 * has just made visible.
	 */
	@Override
	protected void convert(ItemViewHolder holder, final ArcSummaryBean bean, final int position) {

		bindIcon(holder, bean);
		bindDate(holder, bean);
		bindSizeAndName(holder, bean);
		bindClick(holder, bean);

		//在主页面首次显示时，弹出引导框
		if("MainActivity".equals(ActivityStack.getInstance().getTopActivity().getClass().getSimpleName()) && !SPUtils.getInstance().getBoolean("guide")){
			// The popup only shows when row 0 is bound. markGuideShown runs for whatever row is
			// bound in this state, so the first bind on the main screen sets the guide flag and
			// later binds skip this block.
			if (position == 0) {
				try{
					PopupHelper.showAt(context, holder.findView(R.id.checkBox), R.layout.pop_view_file_guide, -100, -100, null);
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}
			markGuideShown();
		}

		if (isCheckable(bean)) {
			bindCheckBox(holder, bean, position);
		} else {
			holder.setVisible(R.id.checkBox, false);
		}

		// Reset first because RecyclerView reuses holders, and a recycled row could still show the
		// eye icon from an earlier bean.
		holder.setVisible(R.id.iv_eyes,false);
		// Folders (atype 0) never get the eye icon. In privacy mode, a file with privType 1 shows
		// the eye and hides its checkbox, so it cannot be selected from the row.
		if (isPrivacyMode() && bean.atype != 0 && bean.privType == 1) {
			//显示眼睛图标且不显示 checkbox
			holder.setVisible(R.id.iv_eyes,true);
			holder.setVisible(R.id.checkBox,false);
		}
	}

	public void markGuideShown() {
		SPUtils.getInstance().put("guide", true);
	}

	/**
	 * Returning false hides the checkbox for that bean; the row can still be opened but not
	 * selected.
	 */
	protected boolean isCheckable(ArcSummaryBean bean) {
		return true;
	}

	/**
	 * Types 0 and 2 to 11 use their table icon, except 9 and 10, which use it only when the title
	 * looks like a video. Type 1 and anything above 11 fall back to the generic icon. Example:
	 * atype 3 gives the xls icon; atype 10 with a non-video title gives the generic one.
	 */
	protected void bindIcon(ItemViewHolder holder, ArcSummaryBean arcfile) {
		int atype = arcfile.atype;
		if (atype <= 11 && atype != 1) {
			if ((atype != 9 && atype != 10) || MimeUtils.isVideo(arcfile.title)) {
				holder.setImageResource(R.id.file_icon, fileIconResIds[atype]);
			} else {
				holder.setImageResource(R.id.file_icon, R.drawable.clouddisk_list_other_n);
			}
		} else {
			holder.setImageResource(R.id.file_icon, R.drawable.clouddisk_list_other_n);
		}
	}

	protected void bindDate(ItemViewHolder holder, ArcSummaryBean arcfile) {
		holder.setText(R.id.file_date,
				DateUtil.convertDate(arcfile.createDate,
						"yyyy-MM-dd'T'HH:mm:ss",
						"yyyy-MM-dd HH:mm"));
	}

	private void bindSizeAndName(ItemViewHolder holder, ArcSummaryBean arcfile) {
		// Folders (atype 0) show the empty string resource instead of a size.
		if (arcfile.atype != 0) {
			holder.setText(R.id.file_size, Formatter.formatFileSize(context, arcfile.asize));
		} else {
			holder.setText(R.id.file_size, context.getString(R.string.empty));
		}
		if (!TextUtils.isEmpty(keyword)) {
			holder.setText(R.id.file_name, TextUtil.highlightKeyword(arcfile.title, keyword));
		} else {
			holder.setText(R.id.file_name, arcfile.title);
		}
	}

	private void bindClick(ItemViewHolder holder, final ArcSummaryBean bean) {
		final int type = bean.atype;
		// Opens the item and then drops the whole selection, so a tap never leaves checkboxes set.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(type, bean);
				FileListAdapter.this.clearSelection();
			}
		});
	}

	/**
	 * Below the cap, a tap selects the bean; at the cap it resets the box and shows a toast; on a
	 * checked row it deselects. The listener can then veto by returning false, which deselects the
	 * bean just tapped.
	 */
	private void bindCheckBox(final ItemViewHolder holder, final ArcSummaryBean bean, final int position) {
		holder.setOnClickListener(R.id.checkBox, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isChecked(position)) {
					if (selectedBeans.size() < maxSelectable) {
						select(bean, holder, position);
					} else if (selectedBeans.size() == maxSelectable) {
						deselect(holder, bean, position);
						ToastHelper.showToastInfo("您最多选择" + maxSelectable + "个文件");
					}
				} else {
					deselect(holder, bean, position);
				}
				if (selectionListener != null) {
					if (!selectionListener.onSelectedCountChanged(selectedCount)) {
						deselect(holder, bean, position);
					}
					Log.e("setFileCheckListener","onClick: "+selectedCount);
				}
			}
		});
		holder.setVisible(R.id.checkBox, true);
		// Restores the box from checkedStates on every bind, since the reused view may still show
		// another position's state.
		holder.setChecked(R.id.checkBox, isChecked(position));
	}

	private void select(ArcSummaryBean bean, ItemViewHolder holder, int position) {
		selectedCount++;
		selectedBeans.add(bean);
		holder.setChecked(R.id.checkBox, true);
		checkedStates.put(position, true);
	}

	private void deselect(ItemViewHolder holder, ArcSummaryBean bean, int position) {
		// The count only drops if the bean was really in the list, so repeated deselects keep
		// selectedCount equal to selectedBeans.size().
		if (selectedBeans.remove(bean)) {
			selectedCount--;
		}
		holder.setChecked(R.id.checkBox, false);
		checkedStates.put(position, false);
	}

	private boolean isChecked(int position) {
		Boolean state = checkedStates.get(position);
		if (state != null) return state;

		return false;
	}

	/**
	 * Marks every current position as checked, copies all the data into selectedBeans and reports
	 * the count. The listener's return value is ignored here, so it cannot veto.
	 */
	public void selectAll() {
		allSelected = true;
		selectedBeans.clear();
		selectedBeans.addAll(data);
		for (int i = 0; i < data.size(); i++) {
			checkedStates.put(i, true);
		}
		selectedCount = data.size();
		if (selectionListener != null) {
			selectionListener.onSelectedCountChanged(selectedCount);
		}
		notifyDataSetChanged();
	}

	/**
	 * Resets existing entries in place and unchecks the tracked holders without rebinding; the
	 * caller resets selectedCount and allSelected.
	 */
	private void clearChecks() {
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.setValueAt(i, false);
		}
		for (ItemViewHolder holder : holders) {
			holder.setChecked(R.id.checkBox, false);
		}
		selectedBeans.clear();
	}

	public void clearSelection() {
		allSelected = false;
		for (int i = 0; i < data.size(); i++) {
			checkedStates.put(i, false);
		}
		selectedBeans.clear();
		notifyDataSetChanged();
		selectedCount=0;
		if (selectionListener != null) {
			selectionListener.onSelectedCountChanged(selectedCount);
		}
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public ArrayList<ArcSummaryBean> getSelectedBeans() {
		return selectedBeans;
	}

	public List<String> getSelectedIds() {
		List<String> ids = new ArrayList<>();
		if (selectedBeans != null && selectedBeans.size() > 0) {
			for (ArcSummaryBean bean:selectedBeans){
				ids.add(String.valueOf(bean.id));
			}
		}
		return ids;
	}

	/**
	 * With exactly one selected bean, returns the first position whose state is true; otherwise
	 * returns -1. Example: selecting only row 4 gives 4.
	 */
	public int getSingleSelectedPosition() {
		if (selectedBeans.size() == 1) {
			return checkedStates.keyAt(checkedStates.indexOfValue(true));
		} else {
			return -1;
		}
	}

	/**
	 * Swaps in the new list and resets all selection state before redrawing, so checks at old
	 * positions do not carry over to the new rows.
	 */
	public void setDataAndClearSelection(List<ArcSummaryBean> data) {
		this.data = data;
		clearChecks();
		selectedCount = 0;
		allSelected = false;
		notifyDataSetChanged();
	}

	public void replaceItem(ArcSummaryBean file, int dataIndex, int viewIndex) {
		data.set(dataIndex, file);
		notifyItemChanged(viewIndex);
	}

	public void appendData(List<ArcSummaryBean> arcfiles) {
		// The insertion is reported from two past the old size: with 10 rows loaded, 5 new beans
		// notify positions 12 to 16.
		int pos = data.size()+2;
		data.addAll(arcfiles);
		// While select-all is active, new rows join the selection and every position is marked as
		// checked, so the count becomes the new data size.
		if (allSelected) {
			selectedBeans.addAll(arcfiles);
			for (int i = 0; i < data.size(); i++) {
				checkedStates.put(i, true);
			}
			selectedCount = data.size();
			if (selectionListener != null) {
				selectionListener.onSelectedCountChanged(selectedCount);
			}
		}
		notifyItemRangeInserted(pos, arcfiles.size());
	}

	/**
	 * 查看文件
	 * @param type  文件类型，当为0时，是文件夹
	 * @param bean  文件信息
	 */
	public void openItem(int type, final ArcSummaryBean bean) {

		// Type 0 goes to the folder callback. Types 2 to 6 and 8 open as documents, and 9 and 10
		// open as video only when the title looks like a video. Type 7 opens the image browser.
		// Type 1 and types 11 and above try video and otherwise show an unsupported-type toast.
		if (type == 0) {
			if (folderClickListener != null) {
				folderClickListener.onFolderClick(bean);
			}
		} else if (type < 11 && type != 1 && type != 7) {
			if (type == 9 || type == 10) {
				if (MimeUtils.isVideo(bean.title)) {
					OpenVideoActivity.startWithArcSummary(context, bean);
				} else {
					ToastHelper.showToastText(context.getString(R.string.unsupport_file_type));
				}
			} else {
				// The extension is whatever follows the last dot: "notes.v2.txt" gives "txt". A
				// title with no dot yields the whole title and so goes to the document preview.
				int dotIndex = bean.title.lastIndexOf(".");
				String fileType = bean.title.substring(dotIndex + 1,bean.title.length());
				if("txt".equals(fileType)){
					// Only an exact lowercase "txt" opens in OpenFileActivity; everything else,
					// including "TXT", uses ShowDocumentActivity.
					OpenFileActivity.startByArc(context, bean.id, bean.title, bean.atype, bean.asize, fileIconResIds[type],bean.privType,bean.ownerId);

				}else{
					ShowDocumentActivity.startPreview(context, bean.id, bean.title, bean.atype, bean.asize, fileIconResIds[type],bean.privType,bean.ownerId);

				}
			}
		} else {
			if (type == 7) {//图片
				ImageBrowseActivity.start(context, bean, bean.privType);
			} else {
				if (MimeUtils.isVideo(bean.title)) {
					OpenVideoActivity.startWithArcSummary(context, bean);
				} else {
					ToastHelper.showToastText(context.getString(R.string.unsupport_file_type));
				}
			}
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMaxSelectable(int maxSelectable) {
		this.maxSelectable = maxSelectable;
	}

	public void setItemClickListener(ItemClickListener l) {
		folderClickListener = l;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * The return value lets the listener reject a checkbox change; false makes bindCheckBox
	 * deselect the bean that was just tapped.
	 */
	public interface SelectionListener {
		/**
		 * @return 是否通过
		 */
		boolean onSelectedCountChanged(int selectedCount);
	}

	public interface ItemClickListener {
		void onFolderClick(ArcSummaryBean bean);
	}

	protected boolean isPrivacyMode() {
		return false;
	}
}
