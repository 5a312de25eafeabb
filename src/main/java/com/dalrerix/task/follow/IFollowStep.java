/*
 * One unit of a follow, which reports completion and results through the trigger it is given.
 */
package com.dalrerix.task.follow;

public interface IFollowStep {
    void run(ITrigger trigger);
}
