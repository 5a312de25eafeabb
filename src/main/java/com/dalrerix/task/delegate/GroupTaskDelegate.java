package com.dalrerix.task.delegate;

import com.dalrerix.task.Task;
import com.dalrerix.task.group.GroupTaskState;
import com.dalrerix.task.group.TaskConfig;

public class GroupTaskDelegate<T> extends AbstractTaskDelegate<T> {
    private Object mLock;
    private TaskConfig mGroupConfig;

    public GroupTaskDelegate(Task<T> mTask, boolean  needCancel) {
        super(mTask, needCancel);
    }

    /**
     * Once no retry is left, marks this child failed and wakes the result task waiting on the
     * shared lock. A child resubmitted for a retry is still pending.
     */
    @Override
    public void onError(Exception e) {
        boolean retry = canRetry();
        super.onError(e);
        if (retry) {
            return;
        }
        // setGroupConfig and setLock must be called before any result arrives.
        mGroupConfig.setState(GroupTaskState.STATE_FAILED);
        synchronized (mLock) {
            mLock.notify();
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // EXECUTE tells the result task that this child finished and has a result to collect.
        mGroupConfig.setState(GroupTaskState.STATE_EXECUTE);
        synchronized (mLock) {
            mLock.notify();
        }
    }

    public void setGroupConfig(TaskConfig groupConfig) {
        mGroupConfig = groupConfig;
    }

    public void setLock(Object lock) {
        mLock = lock;
    }

    public TaskConfig getGroupConfig(){
        return mGroupConfig;
    }

}
