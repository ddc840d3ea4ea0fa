package com.zalveto.framework.common.share;

/**
 * What a page asks to share (WebApiHandler.shareToWx, from the page's JSON). shareType: 1 text
 * (description), 2 image (imageUrl), 3 video (shareLinkUrl as the video URL), 4 web page
 * (shareLinkUrl); imageUrl is also the thumbnail of video and web page shares.
 */
public class ShareModel {
    public int shareType;
    public String title;
    public String description;
    public String imageUrl;
    public String shareLinkUrl;
}
