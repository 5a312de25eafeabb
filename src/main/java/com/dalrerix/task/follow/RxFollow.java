/*
 * Holds steps keyed by int id in insertion order, plus a per-step result store, and hands
 * execution to an IActuator, a QueueActuator by default. Callers chain create().addFollow(...) and
 * then call startFollow. Steps save results by id so later steps can read them.
 */
package com.dalrerix.task.follow;

import android.util.SparseArray;

import com.dalrerix.task.TaskUtils;

import java.util.LinkedHashMap;

public class RxFollow {

    private SparseArray<Object> mStepData=new SparseArray<>();
    /**
     * LinkedHashMap keeps insertion order, which QueueActuator uses as the run order.
     */
    private LinkedHashMap<Integer, IFollowStep> mFollowSteps=new LinkedHashMap<>();
    private IActuator mActuator;

    private RxFollow(){
        setActuator(new QueueActuator());
    }

    public static RxFollow create(){
      return new  RxFollow();
    }

    public RxFollow setActuator(IActuator actuator) {
        // init is called here, so a replacement actuator is bound to this follow before
        // startFollow.
        mActuator = actuator;
        mActuator.init(this);
        return this;
    }

    public RxFollow addFollow(IFollowStep followStep){
        // The id is random; on a collision the method recurses and draws again, so each id stays
        // unique within this follow.
        int id= TaskUtils.getRandomForIntegerBounded(0,Integer.MAX_VALUE);
        if(mFollowSteps.containsKey(id)){
            return addFollow(followStep);
        }else {
            return addFollow(id,followStep);
        }

    }

    public RxFollow addFollow(int stepId,IFollowStep followStep){
        mFollowSteps.put(stepId,followStep);
        return this;
    }


    public <T>T getStepResult(int stepId){

        // The cast is unchecked, so a type mismatch only surfaces as a ClassCastException where
        // the caller uses the result.
        return (T)mStepData.get(stepId);

    }
    public void startFollow(){
        mActuator.start();
    }



    public SparseArray<Object> getStepData() {
        return mStepData;
    }

    public void setStepData(SparseArray<Object> stepData) {
        mStepData = stepData;
    }

    public LinkedHashMap<Integer, IFollowStep> getFollowSteps() {
        return mFollowSteps;
    }

    public void setFollowSteps(LinkedHashMap<Integer, IFollowStep> followSteps) {
        mFollowSteps = followSteps;
    }
}
