/*
 * Pairs a presenter that loads items for a given index with a view that renders them. The view
 * receives the grouped item list, a page of items for one group, an error message, or a group to
 * redraw after a failed page load, as MineItemPresenter uses it.
 */
package com.lp.dds.listplus.ui.mine.friend;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项、计划
 */

public interface MineContract {
    interface Presenter {
        void loadItems(int pageIndex);
    }

    interface View extends ContextAwareView<Presenter> {
        /**
         * 填充数据并展开
         */
        void showItems(ArrayList<BaseItem> items);

        /**
         * show error message
         */
        void showMessage(String msg);

        /**
         * show more list result
         */
        void showItemPage(boolean expand, List<MissionItem> planList, MissionGroup group);

        /**
         * 展开指定分组成员
         */
        void showUserInfo(MissionGroup group);
    }
}
