/*
 * Runs an RxFollow's steps one after another in the order they were added. start looks up the step
 * after the current one, marks it running and passes itself to that step as the trigger. The
 * step's followComplete call re-enters start for the next step, until none is left and the state
 * becomes complete. Results are saved in and read from the owning RxFollow.
 */
package com.dalrerix.task.follow;

import com.dalrerix.task.RxLog;

import static com.dalrerix.task.consts.FollowType.STEP_COMPLETE;
import static com.dalrerix.task.consts.FollowType.STEP_RUN;
import static com.dalrerix.task.consts.FollowType.STEP_WAIT;

public class QueueActuator implements  IActuator,ITrigger {
    private static final String TAG="QueueActuator";
    private RxFollow mControl;
    private int mState;
    /**
     * Stays -1 until the first step starts.
     */
    private int mCurrentStep=-1;
    public QueueActuator() {
        mState=STEP_WAIT;
    }

    @Override
    public void init(RxFollow control) {
        this.mControl=control;
    }


    @Override
    public void start() {
        int nextStep=getNextStep();
         if(nextStep==-1){
            mState=STEP_COMPLETE;
            RxLog.i(TAG,"STEP_COMPLETE");
            return;
        }
        IFollowStep followStep=getNextFollow(nextStep);
        mCurrentStep=nextStep;
        mState=STEP_RUN;
        RxLog.i(TAG,"STEP_RUN");
        followStep.run(this);
    }
    private IFollowStep getNextFollow(int currentStep){
        return mControl.getFollowSteps().get(currentStep);
    }

    /**
     * While waiting, this returns the first key. Otherwise it returns the key after mCurrentStep
     * in iteration order, or -1 when mCurrentStep is last.
     */
    private int  getNextStep(){
        boolean foundCurrentStep=false;
        for (int step:mControl.getFollowSteps().keySet()) {
            if(mState==STEP_WAIT){
                return step;
            }else {
                if(foundCurrentStep){
                    return step;
                }
                if(step==mCurrentStep){
                    foundCurrentStep=true;
                }
            }
        }
        return -1;
    }
    @Override
    public void followComplete() {
        // If a step completes synchronously inside run, this recurses on the same call stack.
        start();
    }

    @Override
    public void followError() {

    }

    @Override
    public void followSaveResult(int stepId,Object result) {
        mControl.getStepData().put(stepId,result);
    }

    @Override
    public <T> T getStepResult(int stepId) {

        return mControl.getStepResult(stepId);
    }
}
