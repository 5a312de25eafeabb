package com.dalrerix.task;

/**
 * The payload of a task event on its way to RxHandler.
 */
public class RxMessage<T> {
    final Task<T> task;
    T data;
    Object obj;
    int objCode;

    public RxMessage(Task<T> task, T data) {
        this.task = task;
        this.data = data;
    }

    public RxMessage(Task<T> task) {
        this.task = task;
    }

    public RxMessage<T> setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public RxMessage<T> setObjCode(int objCode) {
        this.objCode = objCode;
        return this;
    }
}
