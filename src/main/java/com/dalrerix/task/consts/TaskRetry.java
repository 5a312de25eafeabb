/*
 * Negative sentinel retry limits that AbstractTaskDelegate checks before treating retryMaxCount as
 * a real count.
 */
package com.dalrerix.task.consts;

public class TaskRetry {

    /*
    *正无穷大，这两个数用来控制任务无限
    * 重试或者不重试直接结束，默认是不重试
     */
    public static final int INFINITE = -1;
    public static final int NONE = -2;
}
