/*
 * Declares the presenter and view pair for upload transfers. The presenter starts and stops
 * listening, lists uploading tasks and overrides a task. The view receives callbacks keyed by a
 * long task id for start, progress, error, completion and override results.
 */
package com.lp.dds.listplus.ui.document.filelist;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;

import java.util.List;

/**
 * 传输任务详情
 */
public interface TransportContract {

    interface TransportPresenter {
        void register();
        void unregister();

        List<TransferTask> getUploadingTasks();
        void overrideTask(TransferTask task);
    }

    interface TransportView extends ContextAwareView<TransportPresenter> {
        void onStarted(long id);
        void onProgress(long id, int progress, long speed);
        void onError(long id, String errorMessage);
        void onCompleted(long id, long completedTime);
        void onCompletedWithDetails(long id, long completedTime, long arcId, long spaceFileId);
        void onOverridden(long id);
        void onOverrideFailed(long id, int errorCode, String errorMessage);
    }

}
