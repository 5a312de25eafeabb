/*
 * Fluent setup for a task group. Each addGroupTask creates a fresh TaskConfig keyed to the child
 * and returns it, so the child's tag and strategy can be set and chaining continues through the
 * config back to the builder. The group strategy defaults to ALL_COMPLETE, and the result task is
 * given this builder so it can read that strategy.
 */
package com.dalrerix.task.group;

import java.util.HashMap;
import java.util.Map;

public class GroupTaskBuilder {
    private GroupResultTask mResultTask;

    private Map<TaskConfig, GroupTask> mGroupTasks = new HashMap<>();

    private int mGroupStrategy = GroupTaskStrategy.ALL_COMPLETE;

    private GroupTaskBuilder() {
    }

    public static GroupTaskBuilder create() {
        return new GroupTaskBuilder();
    }

    public GroupTaskBuilder setResultTask(GroupResultTask resultTask) {
        mResultTask = resultTask;
        mResultTask.setBuilder(this);
        return this;
    }

    public <T> TaskConfig addGroupTask(GroupTask<T> groupTask) {
        TaskConfig taskConfig = new TaskConfig(this);

        // Each config is a new object without an equals override, so adding the same GroupTask
        // twice gives two entries.
        mGroupTasks.put(taskConfig, groupTask);

        return taskConfig;
    }

    public GroupTaskBuilder setGroupStrategy(int strategy) {
        mGroupStrategy = strategy;
        return this;
    }

    public Map<TaskConfig, GroupTask> getGroupTasks() {
        return mGroupTasks;
    }

    public GroupResultTask getResultTask() {
        return mResultTask;
    }

    public int getGroupStrategy() {
        return mGroupStrategy;
    }


}
