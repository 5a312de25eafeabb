/*
 * Lets an object report whether it is destroyed and release its bindings.
 */
package com.dalrerix.task;

public interface RxLife {

    boolean isDestroy();

    void doUnbind();
}
