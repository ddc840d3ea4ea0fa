/*
 * When run, registers the task as an idle handler on the running thread's message queue, so
 * posting it to a Handler decides which thread gets it.
 */
package com.zalveto.framework.thread;

import android.os.Looper;

/**
 * 将任务注册到当前线程消息队列的空闲回调中
 */
final class AddIdleHandlerRunnable implements Runnable {

    final IUiTask uiTask;

    AddIdleHandlerRunnable(IUiTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public void run() {
        Looper.myQueue().addIdleHandler(uiTask);
    }
}
