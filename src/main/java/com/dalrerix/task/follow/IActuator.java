/*
 * Strategy that drives an RxFollow: init receives the owner, and start begins running its steps.
 */
package com.dalrerix.task.follow;

public interface IActuator {
    void init(RxFollow control);
    void start();

}
