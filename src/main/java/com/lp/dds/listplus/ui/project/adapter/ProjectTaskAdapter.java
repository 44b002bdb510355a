/*
 * Extends the project list adapter with an expand/collapse state for each task and with keyword
 * highlighting. collapsedIds records which parent task ids have their children hidden;
 * bindChildren reads it whenever a row is bound and toggleChildren flips it on each tap, so the
 * state survives row recycling. The keyword set through setKeyword or setKeywordAndData is applied
 * to titles and to child rows the next time they are bound.
 */
package com.lp.dds.listplus.ui.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.util.TextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 项目任务列表适配器（支持搜索关键词高亮）
 */
public class ProjectTaskAdapter extends ProjectListAdapter {

    /**
     * A null or empty keyword disables highlighting; the value is read at bind time, so a change
     * shows only after rows are rebound.
     */
    private String keyword;//搜索关键词

    // 子列表已被收起的任务 ID
    protected Set<Long> collapsedIds = new HashSet<>();

    public ProjectTaskAdapter(Context context, CopyOnWriteArrayList<TaskBO> recentFolders) {
        super(context, recentFolders);
    }

    /**
     * A task starts expanded because its id is absent from collapsedIds until the first toggle; a
     * null or empty child list always ends hidden, whatever the collapsed state.
     */
    @Override
    protected void bindChildren(ProjectViewHolder holder, long id, List<TaskBO> files) {
        // 判断条件1：集合是否为空
        boolean hasList = files != null && !files.isEmpty();
        // 判断条件2：该ID的子列表是否已收起
        boolean isCollapsed = collapsedIds.contains(id);

        if (hasList) {
            holder.expandWrapper.setVisibility(View.VISIBLE);
            holder.childLayout.setVisibility(View.VISIBLE);

            if (isCollapsed) {
                holder.expandIcon.setImageResource(R.drawable.project_list_open_n);
                holder.childLayout.hideChildren(true);
            } else {
                holder.expandIcon.setImageResource(R.drawable.project_list_back_n);
                // 加载子任务并按关键词高亮
                holder.childLayout.showChildren(files, true, keyword);
            }
        } else {
            // 集合为空，强制收起，隐藏所有
            holder.childLayout.hideChildren(true);
            // Setting GONE rather than INVISIBLE means a task without children takes no space for
            // the expand controls.
            holder.expandWrapper.setVisibility(View.GONE);
            holder.childLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void toggleChildren(ProjectViewHolder holder,
                                  List<TaskBO> files, long id) {
        // If the id is absent, the children are showing, so this tap collapses them; a null list
        // collapses zero children. Otherwise the children are re-expanded with the current keyword
        // and the id is cleared.
        if (!collapsedIds.contains(id)) {
            holder.childLayout.collapseChildren(files != null ? files.size() : 0);
            holder.expandIcon.setImageResource(R.drawable.project_list_open_n);
            collapsedIds.add(id);
        } else {
            holder.childLayout.expandChildren(files, keyword);
            holder.expandIcon.setImageResource(R.drawable.project_list_back_n);
            collapsedIds.remove(id);
        }
    }

    @Override
    protected void bindTitle(ProjectViewHolder holder, boolean hasText, String title) {
        // hasText picks the main text colour, and a false value dims the title with textShallow.
        holder.nameText.setTextColor(holder.getColor(
                hasText ? R.color.textMain
                        : R.color.textShallow));

        // 如果有搜索关键词，使用关键词高亮显示
        if (!TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(TextUtil.highlightKeyword(title, keyword));
        } else {
            holder.nameText.setText(title);
        }
    }

    /**
     * The keyword is stored before replaceTasks, so any binding that the replacement triggers
     * already uses the new keyword.
     */
    public void setKeywordAndData(String keyword, List<TaskBO> data) {
        setKeyword(keyword);
        super.replaceTasks(data);
    }

    /**
     * Only stores the keyword; rows already on screen keep their old highlighting until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;

    }
}
