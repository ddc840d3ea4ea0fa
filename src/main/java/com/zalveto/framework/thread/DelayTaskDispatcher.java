package com.zalveto.framework.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Holds back start-up work until the page is on screen: tasks given to post wait until start has
 * been called and the activity's window has been laid out; then they run on the main thread, one
 * per idle moment of the main queue, in the order posted. Tasks posted later run the same way.
 * stop drops what has not run.
 */
public final class DelayTaskDispatcher {

    private static final DelayTaskDispatcher instance = new DelayTaskDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private boolean started;
    private boolean idleHandlerAdded;

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Runnable task;
            synchronized (DelayTaskDispatcher.this) {
                idleHandlerAdded = false;
                task = started ? tasks.poll() : null;
            }
            if (task != null) {
                task.run();
                // The queue calls idle handlers again only after a new message, so the next task
                // is scheduled through one.
                schedule();
            }
            return false;
        }
    };

    private DelayTaskDispatcher() {
    }

    public static DelayTaskDispatcher getInstance() {
        return instance;
    }

    public static void post(Runnable task) {
        synchronized (instance) {
            instance.tasks.add(task);
        }
        instance.schedule();
    }

    /**
     * Lets the tasks run once the activity's window has been laid out.
     */
    public DelayTaskDispatcher start(Activity activity) {
        activity.getWindow().getDecorView().post(() -> {
            synchronized (DelayTaskDispatcher.this) {
                started = true;
            }
            schedule();
        });
        return this;
    }

    public void stop() {
        synchronized (this) {
            started = false;
            tasks.clear();
        }
    }

    private void schedule() {
        mainHandler.post(() -> {
            synchronized (DelayTaskDispatcher.this) {
                if (!started || idleHandlerAdded || tasks.isEmpty()) {
                    return;
                }
                idleHandlerAdded = true;
            }
            Looper.myQueue().addIdleHandler(idleHandler);
        });
    }
}
