/*
 * Runs a Task on a worker thread: call marks the task running, invokes the run hook and falls back
 * to the task's own run when the hook returns false, then reports through the task's emitter. It
 * observes the task and nulls its reference on "destroy", so later steps recheck for null.
 */
package com.dalrerix.task;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

public class TaskCallable<T> implements Callable<T>, Observer {
    protected static final String TAG = "TaskThread";
    private Task task;
    private String taskId;

    public TaskCallable(Task task) {
        setTask(task);
    }

    /**
     * Leaves task null until setTask; call then logs and returns null.
     */
    public TaskCallable() {
    }


    /**
     * Task must be non-null, since its id is read immediately.
     */
    public void setTask(Task task) {
        this.task = task;
        taskId = task.getTaskId();
        task.addObserver(this);
    }

    @Override
    public final T call() throws Exception {
        RxLog.d(TAG, "threadId:" + Thread.currentThread().getId() + "&&taskId:" + taskId);
        if(isTaskNull()) {
            RxLog.e(TAG, "call:task==null");
            return null;
        }
        task.setTaskState("running");
        boolean isSuccess = true;
        try {
            // Subclasses override run and return true to skip the task's own run.
            if (!run(getEmitter())) {
                if (getTask() != null) {
                    getTask().run(getEmitter());
                }
            }
        } catch (Exception e) {
            RxLog.e(TAG, "任务执行异常：", e);
            if (getEmitter() != null) {
                getEmitter().error(e);
            }
            isSuccess = false;
        }
        // A failed run sends ERROR but never FINISH.
        if (isSuccess && getEmitter() != null) {
            getEmitter().finish();
        }
        // Results travel only through the emitter, so the return is always null.
        return null;
    }

    private boolean isTaskNull() {
        return task==null;
    }

    public boolean run(Emitter emitter) throws Exception {
        return false;
    }

    private Emitter getEmitter() {
        // update may clear task on another thread while run is still going.
        Task task = this.task;
        return task == null ? null : task.getEmitter();
    }

    private Task getTask() {
        return task;
    }

    @Override
    protected void finalize() throws Throwable {
        RxLog.d(TAG, taskId + ":即将被回收");
        super.finalize();
    }

    @Override
    public void update(Observable o, Object arg) {
        if ("destroy".equals(arg)) {
            RxLog.d(TAG, taskId + ":任务已销毁，解除thread绑定");
            task =null;
        }
    }
}
