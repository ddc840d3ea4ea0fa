/*
 * Shared string constants naming kinds of content: news, video, home, image, and short video in
 * native or web form.
 */
package com.zalveto.framework.common.timer;

public interface ContentType {

    String TYPE_NEWS = "news";
    String TYPE_VIDEO = "video";
    String TYPE_HOME = "home";
    String TYPE_SMALL_VIDEO_NATIVE = "smallVideoNative";
    String TYPE_IMAGE = "image";
    String TYPE_SMALL_VIDEO_WEB = "smallVideoWeb";
}
