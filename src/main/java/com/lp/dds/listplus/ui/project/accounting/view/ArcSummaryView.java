/*
 * Callbacks for a view listing archive summaries and attachments; attachment events are keyed by a
 * long attachment id, while removal goes by list position.
 */
package com.lp.dds.listplus.ui.project.accounting.view;

import android.os.Handler;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * <pre>
 *     desc   : 归档文件显示页面View
 * </pre>
 */
public interface ArcSummaryView extends BaseView {

    void showArcSummaries(List<ArcSummaryBean> arcSummaries);
    //显示备档文件
    void showAttachments(List<ArcSummaryBean> arcSummaries);
    /**
     * Returns a Handler that callers can post Runnables or messages to.
     */
    Handler getMainHandler();
    void removeAttachment(int position);


    void onAttachmentUpdated(long attachmentId, ArcSummaryBean bean);

    void onAttachmentDeleted(long attachmentId);
    void onAttachmentStatusChanged(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String reason);
}
