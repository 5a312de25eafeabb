package com.dalrerix.task;

import com.dalrerix.task.consts.TaskType;
import com.dalrerix.task.delegate.AbstractTaskDelegate;
import com.dalrerix.task.delegate.GroupTaskDelegate;
import com.dalrerix.task.delegate.NormalTaskDelegate;

import java.util.Observable;

/**
 * A unit of background work. run executes on RxExecutor's pool; next, objNext, error, finish and
 * UI events come back on the main thread. Its delegate, TaskCallable and Emitter observe it.
 */
public class Task<T> extends Observable {
    private String mTaskId;
    private RxLifeList mRxLifeList;
    private final AbstractTaskDelegate<T> mDelegate;

    public Task() {
        this(false);
    }

    public Task(boolean needCancel) {
        this(needCancel, TaskType.TYPE_NORMAL);
    }

    public Task(boolean needCancel, @TaskType.Enum int type) {
        if (type == TaskType.TYPE_GROUP) {
            mDelegate = new GroupTaskDelegate<>(this, needCancel);
        } else {
            mDelegate = new NormalTaskDelegate<>(this, needCancel);
        }
    }

    /**
     * Binds this task to a lifecycle list, so that the list's doUnbind tears it down.
     */
    public Task<T> bindLifeList(RxLifeList rxLifeList) {
        mRxLifeList = rxLifeList;
        bindLife(mDelegate);
        return this;
    }

    /**
     * Adds the given RxLife to the bound list; false when the task is bound to none.
     */
    public boolean bindLife(RxLife rxLife) {
        if (mRxLifeList == null) {
            return false;
        }
        mRxLifeList.add(rxLife);
        return true;
    }

    /**
     * java.util.Observable delivers nothing unless it is marked changed first.
     */
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public AbstractTaskDelegate<T> getDelegate() {
        return mDelegate;
    }

    public Emitter getEmitter() {
        return mDelegate.getEmitter();
    }

    public void setTaskState(String taskState) {
        mDelegate.setTaskState(taskState);
    }

    public boolean isDestroy() {
        return mDelegate.isDestroy();
    }

    public void onDestroy() {
        mDelegate.onDestroy();
    }

    /**
     * Drops the lifecycle binding. The delegate stays, so a finished task can still be read.
     */
    public void recycle() {
        mRxLifeList = null;
    }

    /**
     * The work, on a pool thread. Results go out through the emitter.
     */
    public void run(Emitter<T> emitter) throws Exception {
    }

    public void onNext(T data) {
    }

    public void onObjNext(int type, Object obj) {
    }

    /**
     * run threw; the delegate retries or destroys the task. Overrides call super.
     */
    public void onError(Exception e) {
        mDelegate.onError(e);
    }

    /**
     * run returned; the delegate ends the task. Overrides call super.
     */
    public void onFinished() {
        mDelegate.onFinished();
    }

    public void onUi() {
    }
}
