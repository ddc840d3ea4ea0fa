package com.zalveto.framework.thread;

/**
 * Runs its runnable once, at the next idle moment of the queue it was added to.
 */
public class IdleTask implements IUiTask {

    private final Runnable runnable;

    public IdleTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean queueIdle() {
        WILL_REMOVE_TASKS.remove(this);
        runnable.run();
        // Returning false takes the task off the queue.
        return false;
    }
}
