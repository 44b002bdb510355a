/*
 * Runs background work on one shared worker thread and hands results back to the main thread. Work
 * given to either execute method runs one job at a time, in the order it was submitted. For a
 * Task, compute runs on the worker, then onResult is posted to the main looper.
 */
package uikit.common.async;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uikit.UIKit;

public class AsyncExecutor {

    public interface Task<T> {

        T compute();

        void onResult(T result);
    }

    /**
     * This is built when the singleton is first created, so UIKit's app context must already be
     * available then.
     */
    private Handler mainHandler = new Handler(UIKit.getAppContext().getMainLooper());
    private Executor executor = Executors.newSingleThreadExecutor();

    private static AsyncExecutor instance;

    private AsyncExecutor() {}

    /**
     * It is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AsyncExecutor getInstance() {
        if (instance == null) {
            instance = new AsyncExecutor();
        }
        return instance;
    }

    public <T> void execute(Task<T> task) {
        if (executor != null) {
            executor.execute(new TaskRunnable<T>(task));
        }
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    private class TaskRunnable<T> implements Runnable {

        private Task<T> task;

        public TaskRunnable(Task<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            final T result = task.compute();
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(result);
                    }
                });
            }
        }
    }
}
