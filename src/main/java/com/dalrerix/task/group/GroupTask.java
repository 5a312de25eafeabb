/*
 * Base for group children: they are built as TYPE_GROUP tasks, with needCancel false by default.
 * Every value they emit is stored as the result data of their TaskConfig, which GroupResultTask
 * later reads.
 */
package com.dalrerix.task.group;

import com.dalrerix.task.Task;
import com.dalrerix.task.consts.TaskType;
import com.dalrerix.task.delegate.GroupTaskDelegate;

public abstract class GroupTask<T> extends Task<T> {
    public GroupTask(boolean needCancel) {
        super(needCancel, TaskType.TYPE_GROUP);
    }

    public GroupTask() {
        super(false, TaskType.TYPE_GROUP);
    }

    @Override
    public void onNext(T data) {
        // Each call overwrites the stored result, so the latest value wins.
        super.onNext(data);
       ((GroupTaskDelegate)getDelegate()).getGroupConfig().setResultData(data);
    }

    @Override
    public void onObjNext(int type, Object obj) {
        super.onObjNext(type, obj);
        ((GroupTaskDelegate)getDelegate()).getGroupConfig().setResultData(obj);
    }
}
