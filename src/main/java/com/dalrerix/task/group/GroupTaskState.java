/*
 * Child progress kept in TaskConfig: DEFAULT while pending, EXECUTE on success, FAILED on final
 * failure, and COMPLETE once GroupResultTask has collected it.
 */
package com.dalrerix.task.group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GroupTaskState {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_EXECUTE = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAILED = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {}
}
