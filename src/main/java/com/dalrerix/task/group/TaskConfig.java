/*
 * Per-child record shared by the builder, the child's delegate and the result task. It holds the
 * caller's result tag and strategy, the data the child emitted, and the child's GroupTaskState.
 * Its setters return this config, while addGroupTask and build lead back to the owning builder.
 */
package com.dalrerix.task.group;

public class TaskConfig {
    private Object mResultTag;
    private Object mResultData;
    private int strategy = GroupTaskStrategy.NONE;
    private GroupTaskBuilder mBuilder;
    private int state = GroupTaskState.STATE_DEFAULT;

    public TaskConfig(GroupTaskBuilder builder) {
        mBuilder = builder;

    }

    public int getStrategy() {
        return strategy;
    }

    public TaskConfig setStrategy(@GroupTaskStrategy.ChildEnum int strategy) {
        this.strategy = strategy;
        return this;
    }

    public <T> TaskConfig addGroupTask(GroupTask<T> groupTask) {
        // Starts a new config for the next child, so any setters chained after this apply to that
        // child.
        return mBuilder.addGroupTask(groupTask);
    }

    public GroupTaskBuilder build() {
        return mBuilder;
    }

    public Object getResultTag() {
        return mResultTag;
    }

    public TaskConfig setResultTag(Object resultTag) {

        mResultTag = resultTag;
        return this;
    }

    Object getResultData() {

        return mResultData;
    }

    public void setResultData(Object resultData) {

        mResultData = resultData;
    }

    /**
     * Package-private, read by GroupResultTask; delegates change the state through the public
     * setter.
     */
    int getState() {

        return state;
    }

    public void setState(@GroupTaskState.Enum int state) {
        this.state = state;
    }
}
