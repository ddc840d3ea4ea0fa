package com.zalveto.home.shortVideo.player;

import com.Ijkplayer.videoplayer.core.PlayerCallback;

/**
 * Work the feed hands to the player so the next item's cover and video are fetched ahead of time.
 * The feed subclasses it with what "next" means for its current position.
 */
public abstract class ShortVideoPreloadTask extends PlayerCallback {

    public abstract void preloadNextCover();

    /**
     * Added to the player as a callback: the next item is fetched once the current video is prepared.
     */
    @Override
    public void onPrepared() {
        preloadNextCover();
    }
}
