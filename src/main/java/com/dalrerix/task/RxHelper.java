package com.dalrerix.task;

public class RxHelper {

    /**
     * Waits on the pool, then runs timeOver on the main thread.
     */
    public abstract static class DelayTask extends Task<Object> {
        private final long mDelay;

        public DelayTask(long delay) {
            mDelay = delay;
        }

        @Override
        public void run(Emitter<Object> emitter) throws Exception {
            Thread.sleep(mDelay);
            emitter.runUi();
        }

        @Override
        public void onUi() {
            timeOver();
        }

        public abstract void timeOver();
    }
}
