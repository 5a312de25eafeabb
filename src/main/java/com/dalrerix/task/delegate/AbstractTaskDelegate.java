/*
 * Per-task lifecycle holder: the constructor gives the task a fresh id, builds its Emitter and
 * binds itself to the task as its RxLife. Failures go through onError, which either destroys the
 * delegate or resets it and resubmits the same task to RxExecutor, up to retryMaxCount times.
 * onDestroy publishes a "destroy" state to the task's observers, drops them and cancels the Future
 * if needCancel is set. Unless the task was force-bound, it then also releases the Emitter and
 * recycles the task. The taskState string lets reset tell a destroyed delegate from a fresh one.
 */
package com.dalrerix.task.delegate;

import com.dalrerix.task.Emitter;
import com.dalrerix.task.RxExecutor;
import com.dalrerix.task.RxLife;
import com.dalrerix.task.RxLog;
import com.dalrerix.task.Task;
import com.dalrerix.task.TaskUtils;

import java.util.concurrent.Future;

import static com.dalrerix.task.consts.TaskRetry.INFINITE;
import static com.dalrerix.task.consts.TaskRetry.NONE;

public class AbstractTaskDelegate<T> implements RxLife {
    protected static final String TAG="AbstractTaskDelegate";
    protected Task<T> mTask;
    protected Future<T> mFuture;
    protected Emitter<T> mEmitter;
    protected boolean needCancel;
    /**
     * Defaults to NONE, so a failure ends the task unless setRetryMaxCount is called first.
     */
    protected int retryMaxCount=NONE;
    protected boolean isDestroy;
    protected int retryCount;
    private boolean isForceBind;


    public AbstractTaskDelegate(Task<T> task, boolean needCancel) {
        mTask=task;
        mTask.setTaskId(TaskUtils.createTaskId());
        RxLog.d(TAG,"task创建："+mTask.getTaskId());
        mEmitter=new Emitter<>(mTask,mTask.getTaskId());
        this.needCancel=needCancel;
        // A true result marks a forced bind, which makes onDestroy leave the task and emitter in
        // place.
        isForceBind=mTask.bindLife(this);
    }



    public  void onDestroy() {
        isDestroy=true;
        if(mEmitter==null){
            return;
        }
        // Sent before deleteObservers so that current observers still receive the destroy notice.
        setTaskState("destroy");
        mTask.deleteObservers();
        if(mFuture!=null&&needCancel){
            mFuture.cancel(true);
        }
        //是否强制绑定，若是强制绑定，我们无权使用Task，只能让用户自己取消任务
        if(isForceBind){
            return;
        }
        mEmitter=null;
        mTask.recycle();
        //清除任务
        mTask=null;

        setFuture(null);
    }

    @Override
    public void doUnbind() {
        //如果强制绑定，解绑后，正常清空
        isForceBind=false;
        onDestroy();
    }

    @Override
    public boolean isDestroy() {
        return isDestroy;
    }

    public void onError(Exception e){
        /**
         * retryMaxCount为负值
         * 有两种情况，需要重新处理
         * 1、为无穷大，这种情况，会一直执行到成功
         * 2、不重试，直接退出
         */
        if(retryMaxCount==NONE){
            onDestroy();
            return;
        }else if(retryMaxCount!=INFINITE){
            /*
            重试次数超过限制
             */
            if(retryCount>=retryMaxCount){
                RxLog.d(TAG,"超过最大重试次数！任务失败，结束");
                onDestroy();
                return;
            }
        }

        retryCount++;
        RxLog.d(TAG,"任务失败，重试第"+retryCount+"次！");
        // reset runs before resubmitting so that an emitter, binding and "default" state cleared
        // by a destroy are rebuilt for the next run.
        reset();
        RxExecutor.getInstance().executeTask(mTask);
    }

    public void onFinished(){
        onDestroy();
    }


    public boolean cancel(boolean mayInterruptIfRunning){
        if(mFuture==null){
            return false;
        }
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public  void reset(){
        // A state still "default" means onDestroy has not run since the last reset, so there is
        // nothing to rebuild.
        if(getTaskState().equals("default")){
            return;
        }
        mEmitter=new Emitter<>(mTask,mTask.getTaskId());
        isForceBind=mTask.bindLife(this);
        isDestroy=false;
        setTaskState("default");
    }

    public Future<T> getFuture() {
        return mFuture;
    }

    public void setFuture(Future<T> future) {
        mFuture = future;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }

    public Emitter getEmitter() {
        return mEmitter;
    }

    @Override
    public boolean equals(Object obj) {

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getRetryMaxCount() {
        return retryMaxCount;
    }

    public void setRetryMaxCount(int retryMaxCount) {
        this.retryMaxCount = retryMaxCount;
    }

    /**
     * Applies the same limit test as onError but leaves retryCount unchanged; GroupTaskDelegate
     * reads it before calling super.onError.
     */
    public boolean canRetry(){
        /*
       无限重试时总可以重试，不重试时不可以重试，否则未达到最大次数时可以重试
        */
        if(retryMaxCount==INFINITE){
            return true;
        }else if(retryMaxCount==NONE){
            return false;
        }else {
            if(retryCount>=retryMaxCount){
                return false;
            }
            return true;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    /*
    这两个属性主要是为了解决，任务在没有被绑定的情况下时，
    当我们的任务被销毁，再次执行任务时可以重置初始状态
     */
    private String taskState="default";

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
        // Every change is broadcast to the task's observers with the state string as the argument.
        mTask.notifyObservers(taskState);
    }

}
