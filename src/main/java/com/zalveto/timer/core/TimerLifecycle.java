/*
 * Lifecycle hooks that TimerServiceImpl calls, one per event status, passing the event it
 * received.
 */
package com.zalveto.timer.core;

public interface TimerLifecycle<T>{


  void onCreate(T event);

  void onPause(T event);

  void onPageMove(T event);

  void onDestroy(T event);

  void onVideoComplete(T event);
}
