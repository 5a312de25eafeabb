/*
 * Integer step states a follow actuator moves through; QueueActuator uses WAIT, RUN and COMPLETE.
 */
package com.dalrerix.task.consts;

public class FollowType {

    public static final int STEP_WAIT = 0; //等待中
    public static final int STEP_RUN = 1;//执行中
    public static final int STEP_COMPLETE = 2;//完成
    public static final int STEP_STOP = 3;//停止
}
