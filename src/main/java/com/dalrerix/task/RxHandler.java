/*
 * A singleton Handler on the main looper that routes each RxMessage to its task's callback by the
 * message's what code. NEXT goes to onObjNext when obj is set and to onNext with data otherwise;
 * ERROR, FINISH and UI go to onError, onFinished and onUi. Unknown codes are ignored, and so are
 * messages whose task is null or destroyed.
 */
package com.dalrerix.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers Emitter's messages to their task on the main thread.
 */
public class RxHandler extends Handler {
    private static final String TAG = "RxHandler";

    private static class Holder {
        private static final RxHandler INSTANCE = new RxHandler();
    }

    public static RxHandler getInstance() {
        return Holder.INSTANCE;
    }

    private RxHandler() {
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread sent
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an RxMessage; anything else throws ClassCastException.
        RxMessage rxMessage = (RxMessage) msg.obj;
        Task task = rxMessage.task;
        // The task was destroyed before its message arrived.
        if (task == null || task.isDestroy()) {
            RxLog.d(TAG, "任务已销毁，丢弃消息:" + msg.what);
            return;
        }
        switch (msg.what) {
            case Emitter.NEXT:
                // A non-null obj takes precedence, so data is delivered only when obj is null.
                if (rxMessage.obj != null) {
                    task.onObjNext(rxMessage.objCode, rxMessage.obj);
                } else {
                    task.onNext(rxMessage.data);
                }
                break;
            case Emitter.ERROR:
                // For ERROR, obj must be an Exception or null; any other type fails the cast.
                task.onError((Exception) rxMessage.obj);
                break;
            case Emitter.FINISH:
                task.onFinished();
                break;
            case Emitter.UI:
                task.onUi();
                break;
            default:
                break;
        }
    }
}
