package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.os.Handler;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;

import java.util.List;

/**
 * View contract of the mission edit screen: the mission itself, its attachments and their
 * uploads.
 */
public interface MissionAttachmentView extends BaseView {
    void onItemBeanLoaded(ScheduleItemBean itemBean);

    void onAttachmentsLoaded(List<ArcSummaryBean> attachments);

    void onMissionCreated(MissionSummary summary);

    void onMissionUpdated(MissionSummary summary);

    void onUploadStatusChanged(long uid, UploadAttachmentInfo.AttachmentStatus status, String speed);

    void onUploadFailed(long uid);

    void onUploadSucceeded(long uid, ArcSummaryBean result);

    void onAttachmentRemoved(int position);

    void onAttachmentsFailed(List<ArcSummaryBean> attachments);

    void onAttachmentsSucceeded(List<ArcSummaryBean> attachments);

    /**
     * A handler on the main thread, used to delay work from upload callbacks.
     */
    Handler getViewHandler();
}
