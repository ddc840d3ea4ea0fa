/*
 * Supplies the share link, title, text and picture link, each chosen for the target platform.
 */
package com.zalveto.framework.share;

public interface IShareProvider {

    String getShareUrl(PlatformType type);
    String getTitle(PlatformType type);
    String getShareText(PlatformType type);
    String getSharePicUrl(PlatformType type);

}
