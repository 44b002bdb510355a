/*
 * Binds a MissionMemberView to the base presenter and sends no network requests of its own.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionMemberView;

public class MissionDetailPresenter extends BasePresenter<MissionMemberView> {
    public MissionDetailPresenter(Context context) {
        super(context);
    }
}
