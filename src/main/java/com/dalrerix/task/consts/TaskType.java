/*
 * Integer task kinds handed to Task's constructor; GroupTask passes TYPE_GROUP, and Enum is a
 * source-only marker annotation.
 */
package com.dalrerix.task.consts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskType {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_GROUP = 1;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {}
}
