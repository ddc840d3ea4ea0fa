package com.zalveto.home.shortVideo.model;

/**
 * One lucky bag of the day. status 2 can be opened now, 3 has been opened; other values are not
 * open yet.
 */
public class LuckyBagModel {

    /**
     * Label of the bag, e.g. its hour "10:00".
     */
    public String title;

    public int status;
}
