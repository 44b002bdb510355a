/*
 * Adds no methods of its own; it only extends BaseView.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;

public interface MissionBaseView extends BaseView {
}
