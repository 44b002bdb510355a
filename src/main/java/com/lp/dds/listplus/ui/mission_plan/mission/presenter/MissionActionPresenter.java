package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionActionView;

/**
 * Has no requests of its own; it only binds a MissionActionView.
 */
public class MissionActionPresenter extends BasePresenter<MissionActionView> {
    public MissionActionPresenter(Context context) {
        super(context);
    }
}
