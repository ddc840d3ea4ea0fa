package com.zalveto.timer.core;

/**
 * T is the event passed through unchanged from the timer service; TimerViewController expects a
 * TimerEvent.
 */
public interface TimerLifecycle<T>{


  void onCreate(T url);

  void onPause(T url);

  void onPageMove(T url);

  void onDestroy(T url);

  void onVideoComplete(T url);
}
