package com.zalveto.framework.model;

/**
 * One touch sample of the monitor_touch report: ms since the down event, position scaled to
 * 0..65535 of the window, size and pressure scaled to 0..255.
 */
public class TouchRecodeModel {
    public int time;
    public float size;
    public float x;
    public float y;
    public float pressure;
}
