// Stand-in for the video player SDK's video surface view: a plain black view the player puts first
// into the container it is given. No picture is drawn (the renderer is not rebuilt).
package com.Ijkplayer.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class QkVideoView extends FrameLayout {

    private int scaleMode;

    public QkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }
}
