/*
 * Collector task for a task group. Its run loop waits on mLock until a child's config is EXECUTE
 * or FAILED, then moves finished children from the pending map to the completed map. Each success
 * is emitted as type 0 and reaches oneTaskComplete with that child's result tag and data. Failures
 * are judged first by the child's own strategy, then by the group strategy, where ERROR_EXIT
 * destroys the pending children and ends the run. When nothing is pending, the tags and results of
 * all completed children go out once, as a HashMap of type -1, to allTaskComplete.
 */
package com.dalrerix.task.group;

import com.dalrerix.task.Emitter;
import com.dalrerix.task.Task;
import com.dalrerix.task.delegate.GroupTaskDelegate;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public abstract class GroupResultTask extends Task<TaskConfig> {


    /**
     * Pending children keyed by their config; an entry leaves this map once its child has
     * succeeded or failed.
     */
    private Map<TaskConfig,GroupTask> mGroupTasks=new Hashtable<>();
    private  Map<TaskConfig,GroupTask> mCompleteGroupTasks=new Hashtable<>();
    private GroupTaskBuilder mBuilder;
    /**
     * Exposed through getLock for GroupTaskDelegate.setLock; a delegate's notify on it wakes the
     * wait in run.
     */
    public final Object mLock=new Object();
    @Override
    public void run(Emitter<TaskConfig> emitter) throws Exception {
        super.run(emitter);
        // Each pass handles every child that has finished since the previous pass.
        while (!isDestroy()){
          synchronized (mLock){
              // Each child's onFinished or onError notifies this lock. One wake-up may cover
              // several children, so every pending entry is scanned. A child that finished while
              // no one was waiting is scanned without waiting, since its wake-up was lost.
              if(!hasFinishedTask()){
                  mLock.wait();
              }
              Iterator<TaskConfig> iterator = mGroupTasks.keySet().iterator();
              while (iterator.hasNext()){
                  TaskConfig taskConfig = iterator.next();
                  GroupTask task = mGroupTasks.get(taskConfig);
                  // A successful child is moved to COMPLETE so it is not handled twice, and its
                  // GroupTask is emitted as type 0 to onObjNext.
                  if(taskConfig.getState()==GroupTaskState.STATE_EXECUTE){
                    taskConfig.setState(GroupTaskState.STATE_COMPLETE);
                    mCompleteGroupTasks.put(taskConfig,task);
                    iterator.remove();
                    emitter.objNext(mCompleteGroupTasks.get(taskConfig));
                }else if(taskConfig.getState()==GroupTaskState.STATE_FAILED){
                    //group策略
                    if(mBuilder.getGroupStrategy()== GroupTaskStrategy.ALL_COMPLETE){
                        //用户策略，用户可以在每个单独Task自己设置单个失败策略
                       if(taskConfig.getStrategy()==GroupTaskStrategy.NONE){
                           // No strategy of its own: the group's ALL_COMPLETE counts it as
                           // finished below.
                      }else if(taskConfig.getStrategy()==GroupTaskStrategy.ERROR_EXIT){
                           //单个任务失败，退出任务，不再执行其它任务
                           cancelAllTask();
                           return;
                       }
                    }
                    // Under group ERROR_EXIT, any failed child ends the run whatever its own
                    // strategy. Under the other group strategies it is recorded below.
                    if(mBuilder.getGroupStrategy()==GroupTaskStrategy.ERROR_EXIT){
                        //单个任务失败，退出任务，不再执行其它任务
                        cancelAllTask();
                        return;
                    }
                    // A recorded failure keeps STATE_FAILED, which isAllTaskComplete checks later.
                    mCompleteGroupTasks.put(taskConfig,task);
                    iterator.remove();

                }
            }
              //判断所有子任务是否结束
            if(mGroupTasks.size()==0){
                /**
                 * 如果是GroupTaskStrategy.ERROR_EXIT
                 * 子任务失败策略是回调所有子任务执行完成
                 * 所以在子任务全部执行结束后需要判断一下是否有失败的子任务
                 */
                if(mBuilder.getGroupStrategy()==GroupTaskStrategy.ERROR_EXIT&&!isAllTaskComplete()){
                    // Ends the run with no final result when a completed child has failed.
                    return;
                }
                // Keys are result tags, so children sharing a tag leave only one entry (the last
                // one iterated), and a null tag is a key like any other.
                HashMap result=new HashMap<>();
                Iterator<TaskConfig> completeGroupIte = mCompleteGroupTasks.keySet().iterator();
                while (completeGroupIte.hasNext()){
                    TaskConfig  config = completeGroupIte.next();
                    result.put(config.getResultTag(),config.getResultData());

                }
                // Type -1 goes to allTaskComplete, because onObjNext sends every type other than 0
                // to that branch.
                emitter.objNext(result,-1);
                return;
            }

            }
        }
    }

    /**
     * Destroys only the children still pending; completed ones are left alone.
     */
    private void cancelAllTask(){
        for (TaskConfig taskConfig:mGroupTasks.keySet()) {
            mGroupTasks.get(taskConfig).onDestroy();
        }
    }

    /**
     * True if any pending child is EXECUTE or FAILED; children in DEFAULT are still running or
     * retrying.
     */
    private boolean hasFinishedTask(){
        for (TaskConfig taskConfig:mGroupTasks.keySet()) {
            if(taskConfig.getState()==GroupTaskState.STATE_EXECUTE||taskConfig.getState()==GroupTaskState.STATE_FAILED){
                return true;
            }
        }
        return false;
    }

    /**
     * Scans completed children only, and returns true when there are none.
     */
    private boolean isAllTaskComplete(){

        for (TaskConfig taskConfig:mCompleteGroupTasks.keySet()) {
            if(taskConfig.getState()==GroupTaskState.STATE_FAILED){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onObjNext(int type, Object obj) {
        super.onObjNext(type, obj);

        // Type 0 carries a single child's GroupTask, and its config supplies the tag and the data.
        if(type==0){
            GroupTaskDelegate delegate = (GroupTaskDelegate) ((GroupTask) obj).getDelegate();
            oneTaskComplete(delegate.getGroupConfig().getResultTag(),delegate.getGroupConfig().getResultData());

        }else {
            allTaskComplete((HashMap)obj);
        }
    }
    public abstract void oneTaskComplete(Object type,Object result);
    /**
     * result中返回的数据，key是自己定义的结果，value是该任务执行的返回数据。
     * 若是因子任务执行失败退出，则value是一个null
     * @param result
     */
    public abstract void allTaskComplete(HashMap<Object,Object> result);

    /**
     * The map passed in is used directly, so run empties the caller's map as children finish.
     */
    public void setGroupTasks(Map<TaskConfig,GroupTask> groupTasks) {
        mGroupTasks = groupTasks;
    }

    public void setBuilder(GroupTaskBuilder builder) {
        mBuilder = builder;
    }

    public Object getLock(){
        return mLock;
    }
}
