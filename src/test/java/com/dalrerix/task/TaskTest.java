/*
 * Robolectric tests for the task library. They cover single tasks run by RxExecutor with retry
 * counts, a delay task, teardown through RxLifeList, group tasks that collect child results, and
 * RxFollow step chains. Callbacks record strings in one shared list, and each test compares that
 * list with an expected order. Background work is waited on with AppTestBase.await, which keeps
 * idling the main looper until a condition holds. Callbacks tag themselves with whether they ran
 * on the main looper.
 */
package com.dalrerix.task;

import android.os.Looper;

import com.dalrerix.task.consts.TaskRetry;
import com.dalrerix.task.follow.RxFollow;
import com.dalrerix.task.group.GroupResultTask;
import com.dalrerix.task.group.GroupTask;
import com.dalrerix.task.group.GroupTaskBuilder;
import com.dalrerix.task.group.GroupTaskStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static net.evnotro.xmzj.AppTestBase.await;
import static net.evnotro.xmzj.AppTestBase.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Callbacks may add from worker threads or the main looper while the test thread reads the
     * list, hence the synchronized list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /** Fails its first `failures` runs, then emits its run count. */
    private class CountingTask extends Task<Integer> {
        /**
         * The count is atomic because run executes on a worker thread while the test reads runs.
         */
        final AtomicInteger runs = new AtomicInteger();
        final int failures;

        CountingTask(int failures) {
            this.failures = failures;
        }

        @Override
        public void run(Emitter<Integer> emitter) throws Exception {
            // With failures 2, runs 1 and 2 throw, and run 3 emits 3.
            if (runs.incrementAndGet() <= failures) {
                throw new IllegalStateException("run " + runs.get());
            }
            emitter.next(runs.get());
        }

        @Override
        public void onNext(Integer data) {
            events.add("next " + data + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        @Override
        public void onFinished() {
            super.onFinished();
            events.add("finish" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }
    }

    /**
     * The retry count must be set on the delegate before executeTask. The helper returns only once
     * the task is destroyed.
     */
    private CountingTask runWithRetry(int failures, int retry) throws Exception {
        CountingTask task = new CountingTask(failures);
        task.addObserver((observable, state) -> events.add("state " + state));
        task.getDelegate().setRetryMaxCount(retry);
        RxExecutor.getInstance().executeTask(task);
        await(task::isDestroy);
        return task;
    }

    @Test
    public void nextAndFinishArriveOnMainThread() throws Exception {
        CountingTask task = runWithRetry(0, TaskRetry.NONE);
        // Observers see each state; "destroy" is the last.
        assertEquals(Arrays.asList("state running", "next 1 on main", "state destroy", "finish on main"), events);
        // After destruction the task no longer holds its emitter.
        assertNull(task.getEmitter());
    }

    @Test
    public void retries() throws Exception {
        // NONE: the first error ends the task.
        assertEquals(1, runWithRetry(1, TaskRetry.NONE).runs.get());
        // A count: at most that many retries.
        assertEquals(3, runWithRetry(5, 2).runs.get());
        // None of those failing runs emitted anything.
        assertFalse(events.toString().contains("next"));
        // A count that suffices, and INFINITE: on until success.
        events.clear();
        // failures 2 with retry 2: runs 1 and 2 fail, and the second retry, run 3, emits 3.
        assertEquals(3, runWithRetry(2, 2).runs.get());
        // failures 5 with INFINITE: runs 1 to 5 fail, and run 6 emits 6.
        assertEquals(6, runWithRetry(5, TaskRetry.INFINITE).runs.get());
        // State lines are filtered out, so only emissions and finishes are compared.
        assertEquals(Arrays.asList("next 3 on main", "finish on main", "next 6 on main", "finish on main"),
                events.stream().filter(e -> !e.startsWith("state")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void delayTaskTimesOutOnMainThread() throws Exception {
        long start = System.currentTimeMillis();
        RxExecutor.getInstance().executeTask(new RxHelper.DelayTask(300) {
            @Override
            public void timeOver() {
                // Records whether at least 300 ms passed and whether the callback ran on the main
                // looper, e.g. "true true".
                events.add((System.currentTimeMillis() - start >= 300) + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("true true"), events);
    }

    @Test
    public void doUnbindTearsDownBoundTasks() throws Exception {
        // started makes doUnbind happen while run is asleep; interrupted proves the teardown
        // interrupted the worker thread.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        RxLifeList lifeList = new RxLifeList();
        Task<Object> task = new Task<Object>(true) {
            @Override
            public void run(Emitter<Object> emitter) throws Exception {
                started.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
                // run still emits after the interrupt; the test checks that this late value never
                // reaches onNext.
                emitter.next("late");
            }

            @Override
            public void onNext(Object data) {
                events.add("next");
            }
        }.bindLifeList(lifeList);
        RxExecutor.getInstance().executeTask(task);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        lifeList.doUnbind();
        // Destruction is already visible right after doUnbind returns.
        assertTrue(task.isDestroy());
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        // The sleep and idle give any late emission time to be posted and delivered, so the empty
        // list shows it was dropped.
        Thread.sleep(100);
        idle();
        assertEquals(Collections.emptyList(), events);
    }

    /**
     * A null result makes run throw, which gives a failing child.
     */
    private static class Child extends GroupTask<String> {
        final String result;

        Child(String result) {
            this.result = result;
        }

        @Override
        public void run(Emitter<String> emitter) throws Exception {
            if (result == null) {
                throw new IllegalStateException("child failed");
            }
            emitter.next(result);
        }
    }

    /**
     * Records each child's result as "tag=result" and keeps the final map in all.
     */
    private class Result extends GroupResultTask {
        Map<Object, Object> all;

        @Override
        public void oneTaskComplete(Object tag, Object result) {
            events.add(tag + "=" + result);
        }

        @Override
        public void allTaskComplete(HashMap<Object, Object> result) {
            all = result;
        }
    }

    @Test
    public void groupAllCompleteReportsEachChildThenAll() throws Exception {
        Result result = new Result();
        GroupTaskBuilder builder = GroupTaskBuilder.create().setResultTask(result)
                .addGroupTask(new Child("A")).setResultTag("a")
                .addGroupTask(new Child("B")).setResultTag("b")
                .build();
        RxExecutor.getInstance().executeTask(builder);
        await(result::isDestroy);
        // Children may finish in either order, so the events are sorted before comparing.
        Collections.sort(events);
        assertEquals(Arrays.asList("a=A", "b=B"), events);
        Map<Object, Object> expected = new HashMap<>();
        expected.put("a", "A");
        expected.put("b", "B");
        assertEquals(expected, result.all);
    }

    @Test
    public void groupChildRetriesBeforeFailingAndAFailedChildStillCompletesTheGroup() throws Exception {
        Result result = new Result();
        AtomicInteger runs = new AtomicInteger();
        // The first run throws, and the second defers to Child, which emits F; retry count 1
        // allows exactly that one retry.
        Child flaky = new Child("F") {
            @Override
            public void run(Emitter<String> emitter) throws Exception {
                if (runs.incrementAndGet() == 1) {
                    throw new IllegalStateException("first run");
                }
                super.run(emitter);
            }
        };
        flaky.getDelegate().setRetryMaxCount(1);
        GroupTaskBuilder builder = GroupTaskBuilder.create().setResultTask(result)
                .addGroupTask(flaky).setResultTag("f")
                .addGroupTask(new Child(null)).setResultTag("bad")
                .build();
        RxExecutor.getInstance().executeTask(builder);
        await(result::isDestroy);
        Map<Object, Object> expected = new HashMap<>();
        expected.put("f", "F");
        // Under the default strategy, a failed child still completes the group and appears in the
        // map with null under its tag.
        expected.put("bad", null);
        assertEquals(expected, result.all);
    }

    @Test
    public void groupErrorExitStopsWithoutTheMap() throws Exception {
        Result result = new Result();
        // This child sleeps and never emits, so it is still running when the bad child fails.
        Child slow = new Child("slow") {
            @Override
            public void run(Emitter<String> emitter) throws Exception {
                Thread.sleep(10000);
            }
        };
        GroupTaskBuilder builder = GroupTaskBuilder.create().setResultTask(result)
                .setGroupStrategy(GroupTaskStrategy.ERROR_EXIT)
                .addGroupTask(new Child(null)).setResultTag("bad")
                .addGroupTask(slow).setResultTag("slow")
                .build();
        RxExecutor.getInstance().executeTask(builder);
        await(result::isDestroy);
        // Under ERROR_EXIT the failure destroys the running sibling, allTaskComplete is never
        // called, and no child result is reported, not even the failing one's.
        assertTrue(slow.isDestroy());
        assertNull(result.all);
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void followRunsStepsInOrderAndSharesResults() {
        // The chain finishes without await or idle. Steps run in the order they were added, not by
        // key, so step 7 comes before step 3. Step 3 reads "seven" because step 7 saved it under
        // key 7 before calling followComplete.
        RxFollow.create()
                .addFollow(7, trigger -> {
                    trigger.followSaveResult(7, "seven");
                    trigger.followComplete();
                })
                .addFollow(3, trigger -> {
                    events.add("3 read " + trigger.getStepResult(7));
                    trigger.followComplete();
                })
                .addFollow(trigger -> events.add("last"))
                .startFollow();
        assertEquals(Arrays.asList("3 read seven", "last"), events);
    }
}
