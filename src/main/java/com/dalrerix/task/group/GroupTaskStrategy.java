/*
 * Failure policies, set for a group on GroupTaskBuilder or for a child on TaskConfig. There, NONE
 * leaves the decision to the group policy. GroupResultTask tests ALL_COMPLETE and ERROR_EXIT.
 */
package com.dalrerix.task.group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GroupTaskStrategy {

    public static final int NONE=-1;
    public static final int ALL_COMPLETE=0;
    public static final int ERROR_EXIT=1;
    public static final int ERROR_IGNORE=2;

    /**
     * ChildEnum annotates the per-child setter TaskConfig.setStrategy.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildEnum {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {}
}
