/*
 * Turns task progress into Android Messages posted to the shared RxHandler: each public call
 * builds a Message whose what is one of the four codes and whose obj is an RxMessage wrapping the
 * bound task. The emitter observes its task and drops that reference when the task announces
 * "destroy".
 */
package com.dalrerix.task;

import android.os.Message;

import java.util.Observable;
import java.util.Observer;

public class Emitter<T> implements Observer {
    public static final int      NEXT   = 0;
    public static final int      FINISH = 1;
    public static final int      ERROR  = -1;
    public static final int      UI     = 2;
    private static final String TAG    = "Emitter";
    private Task<T> task;
    private String  taskId;

    public Emitter(Task<T> task, String taskId) {
        this.task = task;
        this.taskId = taskId;
        // Registering here is what lets update clear the task reference on destroy.
        this.task.addObserver(this);
    }

    private void sendMessage(int what, T data) {
        Message message = new Message();
        message.what = what;
        // Typed payloads go into the RxMessage constructor, while sendObj attaches an arbitrary
        // object plus an integer code.
        message.obj = new RxMessage<>(task, data);
        RxHandler.getInstance().sendMessage(message);
    }

    private void sendObj(int what, Object object, int objCode) {
        Message message = new Message();
        message.what = what;
        message.obj = new RxMessage<>(task).setObj(object).setObjCode(objCode);
        RxHandler.getInstance().sendMessage(message);
    }

    private void sendObj(int what, Object object) {
        // Without an explicit code, objCode defaults to 0.
        sendObj(what, object,0);
    }

    public void error(Exception ex) {
        sendObj(ERROR, ex);
    }

    public void next(T data) {
        sendMessage(NEXT, data);
    }

    public void objNext(Object data,int code) {
        sendObj(NEXT, data,code);
    }

    public void objNext(Object data) {
        sendObj(NEXT, data);
    }

    public void finish() {
        // FINISH and UI messages carry no payload, only the task.
        sendObj(FINISH, null);
    }

    void runUi() {
        sendObj(UI, null);
    }

    @Override
    protected void finalize() throws Throwable {
        RxLog.d(TAG, taskId + ":即将被回收");
        super.finalize();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other notification argument leaves the task bound.
        if ("destroy".equals(arg)) {
            RxLog.d(TAG, taskId + ":任务已销毁，解除Emitter绑定");
            task =null;
        }
    }
}
