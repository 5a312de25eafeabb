/*
 * Delegate for standalone tasks, using AbstractTaskDelegate's lifecycle and retry handling
 * unchanged.
 */
package com.dalrerix.task.delegate;

import com.dalrerix.task.Task;

public class NormalTaskDelegate<T> extends AbstractTaskDelegate<T> {
    public NormalTaskDelegate(Task<T> mTask, boolean needCancel) {
        super(mTask, needCancel);
    }
}
