/*
 * Callbacks a step uses to advance its follow and to share results by step id.
 */
package com.dalrerix.task.follow;

public interface ITrigger {
    void followComplete();
    void followError();
    void followSaveResult(int stepId,Object result);
    <T>T getStepResult(int stepId);
}
