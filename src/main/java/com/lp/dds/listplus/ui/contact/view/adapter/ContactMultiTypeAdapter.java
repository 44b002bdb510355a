/*
 * Renders a mixed list of TaskItem entries in which each item reports its own row type. Group
 * title rows show a single text, and project rows show an avatar, title, manager name and creation
 * time taken from the item's TaskBO. The constructor registers both layouts and installs the type
 * support before any row is bound, and convert then switches on the view type of each position.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.MultiTypeRecyclerAdapter;
import com.lp.dds.listplus.base.adapter.MultiTypeSupport;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.ui.contact.presenter.TaskPagingPresenter;
import com.lp.dds.listplus.util.DateUtil;

import java.util.List;
import java.util.Locale;

/**
 * Two row kinds: group titles and project rows, chosen by getType.
 */
public class ContactMultiTypeAdapter extends MultiTypeRecyclerAdapter<TaskPagingPresenter.TaskItem> {
    public ContactMultiTypeAdapter(List<TaskPagingPresenter.TaskItem> data, Context context) {
        super(data, context);
        MultiTypeSupport<TaskPagingPresenter.TaskItem> multiTypeSupport = new MultiTypeSupport<TaskPagingPresenter.TaskItem>() {
            @Override
            protected int getType(TaskPagingPresenter.TaskItem item) {
                return item.getType();
            }
        };
        // type 1: group title row, type 2: project row
        multiTypeSupport.register(1
                , R.layout.item_single_text)
                .register(2, R.layout.project_contact_item);
        setTypeSupport(multiTypeSupport);
    }

    @Override
    protected void convert(ItemViewHolder helper, TaskPagingPresenter.TaskItem taskItem, int position) {
        // Types other than 1 and 2 fall to default and leave the row untouched.
        switch (getItemViewType(position)) {
            case 1:
                helper.setText(R.id.tv_single_text, taskItem.getTitle());
                break;
            case 2:
                TaskBO bo = taskItem.getTask();
                // The avatar checks run in order, so category wins over parent. For example, an
                // item with tcategory 5 and parentId 3 gets the organization avatar, and only
                // items whose category is neither 4 nor 5 are tested for a positive parentId,
                // which selects the sub-project avatar.
                if(bo.summaryBean.tcategory == 4){
                    helper.setImageResource(R.id.project_contact_item_avatar,R.drawable.ic_head_group_medium);
                }else if(bo.summaryBean.tcategory == 5){
                    helper.setImageResource(R.id.project_contact_item_avatar,R.drawable.ic_head_organization_medium);
                }else if(bo.summaryBean.parentId > 0) {
                    helper.setImageResource(R.id.project_contact_item_avatar,R.drawable.ic_head_sub_project);
                }else {
                    helper.setImageResource(R.id.project_contact_item_avatar,R.drawable.ic_head_project_medium);
                }
                helper.setText(R.id.project_contact_item_nick,bo.summaryBean.title);
                // memberBeans must be non-null. If several members have relationType 1, the last
                // one's name wins; if none has it, the manager field is left empty.
                List<TaskMemberBean> managers = bo.memberBeans;
                // Cleared first because views are recycled; without it, a row with no relationType
                // 1 member would keep the manager text of an earlier row.
                helper.setText(R.id.project_contact_item_manager, "");
                for(TaskMemberBean manager:managers){
                    if(manager.relationType == 1){
                        helper.setText(R.id.project_contact_item_manager,
                                String.format(Locale.getDefault(),context.getString(R.string.project_contact_manager),manager.personName));
                    }
                }
                // createDate is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss" and shown as
                // "yyyy-MM-dd HH:mm", which drops the T separator and the seconds.
                helper.setText(R.id.project_contact_item_date, DateUtil.convertDate(bo.summaryBean.createDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
                break;
            default:
                break;
        }
    }
}
