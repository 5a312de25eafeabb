/*
 * Runs Task objects on one shared cached thread pool. A single task is wrapped in a TaskCallable
 * and submitted, and the resulting Future is stored on the task's delegate. For a group, each
 * child's delegate gets its TaskConfig and the result task's lock before anything is submitted;
 * then the result task is submitted, followed by every child. init must run before any executeTask
 * or printRunnableMsg, because the pool is null until then.
 */
package com.dalrerix.task;

import com.dalrerix.task.delegate.GroupTaskDelegate;
import com.dalrerix.task.group.GroupResultTask;
import com.dalrerix.task.group.GroupTask;
import com.dalrerix.task.group.GroupTaskBuilder;
import com.dalrerix.task.group.TaskConfig;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class RxExecutor {
    private static final String TAG = "RxExecutor";
    /**
     * Stays null until init; executeTask or printRunnableMsg before that throws
     * NullPointerException.
     */
    private ThreadPoolExecutor mExecutor;

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static class Holder {
        private static final RxExecutor INSTANCE = new RxExecutor();
    }

    public static RxExecutor getInstance() {
        return Holder.INSTANCE;
    }

    private RxExecutor() {
    }

    /**
     * The pool grows as needed: a group's result task blocks a thread while its children run.
     */
    public void init() {
        // Repeated init calls keep the first pool.
        if (mExecutor == null) {
            // Kept as ThreadPoolExecutor so printRunnableMsg can read pool counters, which
            // ExecutorService does not expose.
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
    }

    public <T> void executeTask(Task<T> task) {
        // The Future goes onto the delegate, so the delegate holds a handle to the running
        // submission.
        task.getDelegate().setFuture(mExecutor.submit(new TaskCallable<T>(task)));
    }

    /**
     * Gives each child its config and the result task's lock, then runs the result task and every
     * child.
     */
    public void executeTask(GroupTaskBuilder builder) {
        GroupResultTask resultTask = builder.getResultTask();
        for (Map.Entry<TaskConfig, GroupTask> entry : builder.getGroupTasks().entrySet()) {
            // Requires every child's delegate to be a GroupTaskDelegate, which Task creates for
            // TYPE_GROUP; any other delegate throws ClassCastException here.
            GroupTaskDelegate delegate = (GroupTaskDelegate) entry.getValue().getDelegate();
            delegate.setGroupConfig(entry.getKey());
            delegate.setLock(resultTask.getLock());
        }
        // The result task gets its own synchronized copy, so later changes to the builder's map do
        // not reach it.
        resultTask.setGroupTasks(new Hashtable<>(builder.getGroupTasks()));
        // Every child already holds its config and the lock at this point, so none of them can
        // start unconfigured.
        executeTask(resultTask);
        for (GroupTask task : builder.getGroupTasks().values()) {
            executeTask(task);
        }
    }

    public void printRunnableMsg() {
        // Logs the pool size, the active thread count and the completed task count.
        RxLog.d(TAG, "线程数:" + mExecutor.getPoolSize() + " 活跃:" + mExecutor.getActiveCount()
                + " 已完成:" + mExecutor.getCompletedTaskCount());
    }
}
