/*
 * Binds a flat list of mixed rows into a two-level project list. Company headers (type 0,
 * CompanyExpandableItem) expand and collapse through the base adapter. Project rows (type 1,
 * TaskItem) show manager, importance, state, deadline progress and optional children. Load-more
 * rows (type 2, LoadMoreItem) forward their clicks. convert casts each item to MultiItemEntity and
 * dispatches on the view type registered in the constructor. Clicks are reported through three
 * optional listeners that callers set, each checked for null before use. expandedIds is shared by
 * all project rows, so child expansion survives view recycling.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.project.list.ProjectNoPermissionActivity;
import com.lp.dds.listplus.view.ProjectChildLayout;
import uikit.session2.OrganizationManager;
import uikit.session2.TeamDataCache;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CompanyProjectsAdapter extends BaseMultiItemQuickAdapter{
    //0进行中 1完成 2暂停
    private static final int[] stateBackgrounds = new int[]{
            R.drawable.bg_project_item_state_processing,
            R.drawable.bg_project_item_state_end,
            R.drawable.bg_project_item_state_stop
    };
    /**
     * convertItem picks index 0 for rows within their deadline and index 2 for overdue ones.
     */
    private static final int[] dateDrawables = new int[] {
            R.drawable.pg_project_date_processing,
            R.drawable.pg_project_date_end,
            R.drawable.pg_project_date_stop
    };
    private static final int[] importanceIcons = new int[]{
          R.drawable.ic_project_important_important,
            R.drawable.ic_project_important_extremely
    };

    private ItemClickListener itemClickListener;
    private ChildClickListener childClickListener;
    private LoadMoreListener loadMoreListener;

    /**
     * Summary ids of project rows whose children are expanded. Keying by id rather than position
     * lets a recycled view restore the right state.
     */
    protected Set<Long> expandedIds = new HashSet<>();


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item is cast to MultiItemEntity, which all three row classes implement.
        convertItem(helper,(MultiItemEntity) item);
    }

    public interface LoadMoreListener{
        /**
         * position is the value stored in the LoadMoreItem when it was created. layoutPosition is
         * where the clicked row currently sits.
         */
        void onLoadMore(int position, int layoutPosition,TaskSummaryBean summary);
    }
    public interface ItemClickListener {
        void onItemClick(TaskBO task);
    }

    public interface ChildClickListener {
        void onChildClick(TaskBO task);
    }


    public CompanyProjectsAdapter(List data) {
        super(data);
        // Each view type maps to one layout. The numbers must match getItemType of
        // CompanyExpandableItem (0), TaskItem (1) and LoadMoreItem (2), or the casts in
        // convertItem fail.
        addItemType(0,R.layout.projects_company_item);
        addItemType(1,R.layout.projects_item);
        addItemType(2, R.layout.projects_load_more);

    }

    protected void convertItem(final BaseViewHolder holder, MultiItemEntity multiItem) {
        switch (holder.getItemViewType()) {
            case 0:
                final CompanyExpandableItem companyExpandableItem = (CompanyExpandableItem) multiItem;
                holder.setText(R.id.tv_company_name,companyExpandableItem.getSummary().title);
                // The arrow is set from the item's expanded state on every bind, so a recycled
                // header shows the right arrow.
                holder.setImageResource(R.id.tv_company_arror, companyExpandableItem.isExpanded() ? R.drawable.project_list_back_n : R.drawable.project_list_open_n);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding or collapsing other headers shifts positions after binding.
                        int pos = holder.getAdapterPosition();
                        if (companyExpandableItem.isExpanded()) {
                            holder.setImageResource(R.id.tv_company_arror, R.drawable.project_list_open_n);
                            collapse(pos);
                        } else {
                            expand(pos);
                            holder.setImageResource(R.id.tv_company_arror, R.drawable.project_list_back_n);
                        }
                    }
                });
                break;
            case 1:
                final TaskItem taskItem = (TaskItem) multiItem;
                final TaskSummaryBean summaryBean = taskItem.getTask().summaryBean;
                final ProjectChildLayout childLayout = (ProjectChildLayout) holder.getView(R.id.projects_item_child);
                final FrameLayout expandWrapper = (FrameLayout) holder.getView(R.id.projects_item_expand_wrapper);
                final ImageView expandView = (ImageView) holder.getView(R.id.projects_item_expand);
                final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.projects_item_progress_pro);
                final LinearLayout progressWrapper = (LinearLayout) holder.getView(R.id.projects_item_progress_wrapper);
                //判断是否有进入权限
                final boolean isGetInto = taskItem.getTask().summaryBean.isGetInto == 1 ? true : false;
                //获取项目负责人名字
                String userId = String.valueOf(summaryBean.manager);
                // name is used only as the manager label passed to ProjectNoPermissionActivity.
                // The row itself shows summaryBean.managerName.
                String name = null;
                // When the manager is the signed-in account, the name comes from the current
                // friend record. Otherwise it is looked up in the team cache by teamId and user
                // id.
                boolean isMine = AppState.getAccount().equals(userId);
                if (isMine){
                    name = OrganizationManager.getInstance().getCurrentFriend().getPname();
                }else {
                    String teamId = summaryBean.teamId;
                    name = TeamDataCache.getInstance().getMemberDisplayName(teamId,userId);
                }
                holder.setText(R.id.projects_item_manager,summaryBean.managerName);


                // important values 1 and 2 show the marker strip in different colours, and any
                // other value hides it. setGone with true makes the view visible.
                if (summaryBean.important == 1){
                    holder.setBackgroundRes(R.id.view_important,R.color.tips);
                    holder.setGone(R.id.view_important,true);
                }else if (summaryBean.important == 2){
                    holder.setBackgroundRes(R.id.view_important,R.color.red);
                    holder.setGone(R.id.view_important,true);
                }else {
                    holder.setGone(R.id.view_important,false);
                }


                // tstate 2 to 4 maps to array index 0 to 2, and any other state falls back to
                // index 0. For example, tstate 4 gives index 2 for both the background and the
                // state text.
                if (summaryBean.tstate >= 2&&summaryBean.tstate <= 4 ){
                    holder.setBackgroundRes(R.id.projects_item_state,stateBackgrounds[summaryBean.tstate -2]);
                    holder.setText(R.id.projects_item_state,getStateText(summaryBean.tstate -2));
                }else {
                    holder.setBackgroundRes(R.id.projects_item_state,stateBackgrounds[0]);
                    holder.setText(R.id.projects_item_state,getStateText(0));
                }

                setNameStyle(holder, isGetInto, summaryBean.title);
                String daysRemaining = summaryBean.daysRemaining;

                //处理进度条
                if (!TextUtils.isEmpty(daysRemaining)) {
                    // daysRemaining must be a decimal integer string at this point, since
                    // Integer.parseInt throws NumberFormatException on anything else.
                    int daysRemainingInt = Integer.parseInt(daysRemaining);
                    // For tstate 3 the row shows days used instead of days left, and the bar
                    // appears only when endDate is present.
                    if (summaryBean.tstate ==3){
                        //完成状态
                        String message = formatString(R.string.projects_date_use_day,String.valueOf(Math.abs(daysRemainingInt)));
                        // Magnitudes above 999 switch to a fixed text. For example, -1200 gives
                        // that text and, being negative, the warning colour and the index 2
                        // drawable.
                        if (Math.abs(daysRemainingInt)>999){
                            message = mContext.getString(R.string.projects_date_use_day_out_count);
                        }
                        if(!TextUtils.isEmpty(summaryBean.endDate)){
                            holder.setText(R.id.projects_item_progress_tx,message);
                            holder.setTextColor(R.id.projects_item_progress_tx,mContext.getResources().getColor(daysRemainingInt<0?R.color.warning:R.color.textShallow));
                            progressBar.setProgress(summaryBean.progress);
                            progressBar.setProgressDrawable(getDrawableCompat(dateDrawables[daysRemainingInt<0?2:0]));
                            progressWrapper.setVisibility(View.VISIBLE);
                        }else {
                            progressWrapper.setVisibility(View.GONE);
                        }

                    }else {
                        // Other states fall into four ranges: 0 to 999 days left, more than 999,
                        // -89 to -1 overdue, and -90 or less. For example, "-5" shows 5 overtime
                        // days in the warning colour with the index 2 drawable.
                        if (daysRemainingInt>=0&&daysRemainingInt<=999){
                            //剩余时间大于等于零
                            holder.setText(R.id.projects_item_progress_tx,formatString(R.string.projects_date_remain_day,daysRemaining));
                            holder.setTextColor(R.id.projects_item_progress_tx,mContext.getResources().getColor(R.color.textShallow));
                            progressBar.setProgress(summaryBean.progress);
                            progressBar.setProgressDrawable(getDrawableCompat(dateDrawables[ 0]));
                        }else if ((daysRemainingInt>999)){
                            //剩余时间大于999天
                            holder.setTextColor(R.id.projects_item_progress_tx,mContext.getResources().getColor(R.color.textShallow));
                            holder.setText(R.id.projects_item_progress_tx,mContext.getString(R.string.projects_date_remaining));
                            progressBar.setProgress(summaryBean.progress);
                            progressBar.setProgressDrawable(getDrawableCompat(dateDrawables[ 0]));

                        }else if (daysRemainingInt<0&(daysRemainingInt>-90)){
                            //剩余时间小于零 大于 -90
                            holder.setTextColor(R.id.projects_item_progress_tx,mContext.getResources().getColor(R.color.warning));
                            holder.setText(R.id.projects_item_progress_tx,formatString(R.string.projects_date_overtime_day,String.valueOf(Math.abs(daysRemainingInt))));
                            progressBar.setProgress(summaryBean.progress);
                            progressBar.setProgressDrawable(getDrawableCompat(dateDrawables[2]));

                        }else if (daysRemainingInt<=-90){
                            //剩余时间小于等于-90
                            holder.setTextColor(R.id.projects_item_progress_tx,mContext.getResources().getColor(R.color.warning));
                            holder.setText(R.id.projects_item_progress_tx,mContext.getString(R.string.projects_date_overtime));
                            progressBar.setProgress(summaryBean.progress);
                            progressBar.setProgressDrawable(getDrawableCompat(dateDrawables[2]));
                        }
                        // The bar is shown for every non-tstate-3 row with a non-empty
                        // daysRemaining, whichever range matched.
                        progressWrapper.setVisibility(View.VISIBLE);
                    }

                }else {
                    progressWrapper.setVisibility(View.GONE);
                }


                holder.setText(R.id.projects_item_name, taskItem.getTask().summaryBean.title);

                // Children and the expand toggle appear only when subList has entries. Otherwise
                // both are hidden and the children are hidden again, so a recycled view carries
                // none over.
                if (taskItem.getTask().subList != null && !taskItem.getTask().subList.isEmpty()) {
                    childLayout.setVisibility(View.VISIBLE);
                    expandWrapper.setVisibility(View.VISIBLE);
                    // Expanded state is restored from expandedIds by summary id, not by the view's
                    // previous state.
                    if (expandedIds.contains(taskItem.getTask().summaryBean.id)) {
                        expandView.setImageResource(R.drawable.project_list_back_n);
                        childLayout.showChildren(taskItem.getTask().subList, true);
                    } else {
                        expandView.setImageResource(R.drawable.project_list_open_n);
                        childLayout.hideChildren(true);
                    }
                } else {
                    childLayout.setVisibility(View.GONE);
                    childLayout.hideChildren(true);
                    expandWrapper.setVisibility(View.GONE);
                }
                // The label is copied to a final local so the click listener can capture it.
                final String managerLabel = name;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with isGetInto 1 open directly. Other rows open only if the
                        // signed-in account is among the task's members; otherwise the
                        // no-permission screen opens with the title, manager id and label.
                        if (isGetInto){
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(taskItem.getTask());
                            }
                        }else {
                            boolean isPojectMember = isCurrentUserMember(taskItem.getTask());
                            if (isPojectMember){
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(taskItem.getTask());
                                }
                            }else {
                                ProjectNoPermissionActivity.start(mContext,summaryBean.title,String.valueOf(summaryBean.manager),managerLabel);
                            }
                        }
                    }
                });
                childLayout.setOnChildClickedListener(new ProjectChildLayout.ChildClickedListener() {
                    @Override
                    public void onChildClicked(TaskBO task) {
                        if (childClickListener != null) {
                            childClickListener.onChildClick(task);
                        }
                    }
                });
                expandWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskItem.getTask().subList != null && !taskItem.getTask().subList.isEmpty()) {
                            if (expandedIds.contains(taskItem.getTask().summaryBean.id)) {
                                expandView.setImageResource(R.drawable.project_list_open_n);
                                // Receives the number of children to collapse.
                                childLayout.collapseChildren(taskItem.getTask().subList != null ? taskItem.getTask().subList.size() : 0);
                                // Updating expandedIds keeps the new state for later binds of the
                                // same project, including in a recycled view.
                                expandedIds.remove(taskItem.getTask().summaryBean.id);
                            } else {
                                expandView.setImageResource(R.drawable.project_list_back_n);
                                childLayout.expandChildren(taskItem.getTask().subList);
                                expandedIds.add(taskItem.getTask().summaryBean.id);
                            }
                        }
                    }
                });

                break;
            case 2:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreListener != null) {
                            // The cast runs only on click, after the null check, on the item
                            // captured at bind time.
                            LoadMoreItem loadMoreItem = (LoadMoreItem) multiItem;
                            loadMoreListener.onLoadMore(loadMoreItem.getPosition(), holder.getLayoutPosition(),loadMoreItem.getSummary());
                        }
                    }
                });
                break;
        }
    }


    protected String getStateText(int state){
        // state indexes the project_item_state_list array directly, so it must be within its
        // bounds. convertItem passes only 0 to 2.
        return mContext.getResources().getStringArray(R.array.project_item_state_list)[state];
    }

    private boolean isCurrentUserMember(TaskBO taskBO) {
        if (taskBO.memberBeans != null) {
            for (TaskMemberBean member : taskBO.memberBeans) {
                // Compares the account string with each member's resourceId turned into a string.
                // A null member list counts as not a member.
                if (AppState.getAccount().equals(String.valueOf(member.resourceId))) return true;
            }
        }
        return false;
    }

    /**
     * Scans all rows linearly and returns the first company header whose summary id matches, or
     * null when none does.
     */
    public CompanyExpandableItem findCompanyItem(long id) {
        for (Object item : getData()) {
            if (item instanceof CompanyExpandableItem) {
                CompanyExpandableItem companyItem = (CompanyExpandableItem) item;
                if (companyItem.getSummary().id == id) {
                    return companyItem;
                }
            }
        }
        return null;
    }


    protected void setNameStyle(BaseViewHolder holder, boolean isAvailable, String text){
        holder.setTextColor(R.id.projects_item_name,getColorCompat(isAvailable ? R.color.textMain : R.color.textShallow));
        holder.setText(R.id.projects_item_name, text);
    }

    public int getColorCompat(int resId){
        // Context.getColor exists from API 23. Older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return mContext.getColor(resId);
        }else {
            return mContext.getResources().getColor(resId);
        }
    }

    public Drawable getDrawableCompat(int resId) {
        // Above LOLLIPOP the overload that takes a theme is used, with null passed as the theme.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getResources().getDrawable(resId, null);
        } else {
            return mContext.getResources().getDrawable(resId);
        }
    }


    public String formatString(int resId,String content){
        // Fills the string resource's placeholder with content, formatting with the default
        // locale.
        return String.format(Locale.getDefault(),mContext.getString(resId),content);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
