/*
 * Runs deferred UI work during idle time on the main thread. An instance keeps a list of pending
 * Runnables. attachToActivity hooks a pre-draw listener on the activity's decor view, and each
 * pre-draw pass registers an idle handler that runs the head of that list. The static addIdleTask
 * instead registers one wrapped Runnable directly and records it in IUiTask.WILL_REMOVE_TASKS. The
 * list is an unsynchronized ArrayList, and the class is marked @MainThread.
 */
package com.zalveto.framework.thread;

import android.app.Activity;
import android.os.Looper;
import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import android.view.ViewTreeObserver;

import com.zalveto.framework.utils.Preconditions;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * UI线程池管理
 */
@MainThread
public final class UIPoolManager {

    private final List<Runnable> pendingTasks;

    private UIPoolManager() {
        this.pendingTasks = new ArrayList<>();
    }

    public static UIPoolManager create() {
        return new UIPoolManager();
    }

    /**
     * 添加待删除的任务，在app退出后，必须移除此任务
     */
    public static void addIdleTask(final Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        IdleTask task = new IdleTask(runnable);
        IUiTask.WILL_REMOVE_TASKS.add(task);
        // The idle handler goes onto the calling thread's queue.
        Looper.myQueue().addIdleHandler(task);
    }

    /**
     * layout Drawn 之后执行任务队列
     */
    @CheckResult
    public UIPoolManager attachToActivity(final Activity activity) {
        Preconditions.checkNotNull(this.pendingTasks);

        // The listener reaches the activity only through this soft reference; a cleared reference
        // means nothing is attached.
        final SoftReference<Activity> softReference = new SoftReference<>(activity);
        Activity hostActivity = softReference.get();
        if (null == hostActivity) {
            return this;
        }

        ViewTreeObserver observer = hostActivity
                .getWindow()
                .getDecorView()
                .getViewTreeObserver();

        observer
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Once the list is empty the listener removes itself, but this pass still
                        // registers one idle handler, which finds no work and unregisters.
                        if (UIPoolManager.this.pendingTasks.isEmpty()) {
                            if (softReference
                                    .get() != null
                                    ) {
                                softReference.get()
                                        .getWindow()
                                        .getDecorView()
                                        .getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                            }
                        }

                        // Runs at most one task per idle call and stays registered while tasks
                        // remain: with three tasks it runs one on each of three idle calls and
                        // returns false after the third.
                        IUiTask uiTask = new IUiTask() {
                            @Override
                            public boolean queueIdle() {
                                if (!UIPoolManager.this.pendingTasks.isEmpty()){
                                    Runnable task = UIPoolManager.this.pendingTasks.get(0);
                                    task.run();
                                    UIPoolManager.this.pendingTasks.remove(task);
                                }
                                return !UIPoolManager.this.pendingTasks.isEmpty();
                            }
                        };
                        Looper.myQueue().addIdleHandler(uiTask);
                        // Returning true lets the frame draw.
                        return true;
                    }
                });

        return this;

    }


    /**
     * Idle handlers already registered then find the list empty and unregister on their next call.
     */
    public void clearPendingTasks() {
        if (null != this.pendingTasks) {
            this.pendingTasks.clear();
        }
    }


}
