package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Adds finishWithResult to BaseView; it takes no arguments and returns nothing.
 */
public interface MissionCommentView extends BaseView {
void finishWithResult();
}
