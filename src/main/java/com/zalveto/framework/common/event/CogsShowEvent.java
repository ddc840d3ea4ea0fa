package com.zalveto.framework.common.event;

/**
 * The cold-start popup page (ColdStartRequest): a WebPageEvent, so the main screen's WebPageEvent
 * subscriber opens it.
 */
public class CogsShowEvent extends WebPageEvent {
    public CogsShowEvent(boolean show, String url) {
        super(show, url);
    }
}
