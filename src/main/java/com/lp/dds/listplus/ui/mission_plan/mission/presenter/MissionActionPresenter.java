package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionBaseView;

/**
 * Has no requests of its own; it only binds a MissionBaseView.
 */
public class MissionActionPresenter extends BasePresenter<MissionBaseView> {
    public MissionActionPresenter(Context context) {
        super(context);
    }
}
