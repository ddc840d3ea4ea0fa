package com.zalveto.framework.thread;

import android.os.MessageQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task run when the main queue is idle. WILL_REMOVE_TASKS holds the queued tasks that have not
 * run yet; they must be taken off the queue when the app exits.
 */
public interface IUiTask extends MessageQueue.IdleHandler {

    List<IUiTask> WILL_REMOVE_TASKS = new CopyOnWriteArrayList<>();
}
