package com.zalveto.framework.common.event;

/**
 * The cold-start popup page under its older name (ColdStartTaskRunnable): a WebPageEvent too.
 */
public class PopupEvent extends WebPageEvent {
    public PopupEvent(boolean show, String url) {
        super(show, url);
    }
}
