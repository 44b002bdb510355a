package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Adds getContext2 to BaseView; it takes no arguments and returns nothing.
 */
public interface MissionCommentView extends BaseView {
void getContext2();
}
