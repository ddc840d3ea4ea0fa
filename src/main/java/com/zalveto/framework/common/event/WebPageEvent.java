package com.zalveto.framework.common.event;

/**
 * Asks the main screen to open a web page (show true) once its start page is done.
 */
public class WebPageEvent {
    public boolean show;
    public String url;

    public WebPageEvent(boolean show, String url) {
        this.show = show;
        this.url = url;
    }
}
