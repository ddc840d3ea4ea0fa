/*
 * Carries one timer event from whoever raises it to whoever handles it. A caller chains Builder
 * setters, and build() copies every builder field into a new TimerEvent through the private
 * constructor, which is the only way to create one. The event exposes only getters. Status codes
 * come from the nested Status interface and styles from TimerStyle. Both are plain ints whose
 * IntDef annotations exist only at source level for lint.
 */
package com.zalveto.framework.common.timer;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TimerEvent {


    private int status;
    private Context context;
    private String contentType;
    private String contentUrl;
    private String fromPage;
    /**
     * The constructor overwrites this initializer with the builder's timeStyle, which defaults to
     * 0, so an event built without setTimeStyle carries 0 rather than TIMER_WHITE.
     */
    private int timeStyle = TimerStyle.TIMER_WHITE;
    private long duration;

    /**
     * Values are copied at build time, so later setter calls on the same builder do not change
     * events already built, and one builder can build several events.
     */
    private TimerEvent(Builder builder) {
        status = builder.getStatus();
        context = builder.getCtx();
        duration = builder.getDuration();
        contentType = builder.getContentType();
        contentUrl = builder.getContentUrl();
        fromPage = builder.getFromPage();
        timeStyle = builder.getTimeStyle();
    }

    public int getStatus() {
        return status;
    }

    public Context getContext() {
        return context;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getTimeStyle() {
        return timeStyle;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int mStatus;
        private Context mCtx;
        private long duration;
        private String contentUrl;
        private String fromPage;
        private String contentType;
        private int timeStyle;


        /**
         * TimerEvent's constructor can reach this private getter because private members of a
         * nested class are visible to the enclosing class.
         */
        private int getStatus() {
            return mStatus;
        }

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }


        public String getContentUrl() {
            return contentUrl;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public String getContentType() {
            return contentType;
        }

        private Context getCtx() {
            return mCtx;
        }

        public Builder setCtx(Context ctx) {
            mCtx = ctx;
            return this;
        }

        public String getFromPage() {
            return fromPage;
        }

        public Builder setFromPage(String fromPage) {
            this.fromPage = fromPage;
            return this;
        }

        public TimerEvent build() {
            return new TimerEvent(this);
        }

        public long getDuration() {
            return duration;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public int getTimeStyle() {
            return timeStyle;
        }

        public Builder setTimeStyle(int timeStyle) {
            this.timeStyle = timeStyle;
            return this;
        }
    }

    public interface Status {
        int EVENT_TIMER_INIT = 0x1;
        int EVENT_PAGE_MOVE = 0x2;
        int TIMER_STATUS_PAUSE = 0x3;
        int EVENT_RELEASE = 0x4;
        int EVENT_PLAY_COMPLETE = 8;


        /**
         * Lint uses this source-retained IntDef to flag other ints, but nothing at run time checks
         * the value passed to setStatus.
         */
        @IntDef({EVENT_TIMER_INIT, EVENT_PAGE_MOVE, TIMER_STATUS_PAUSE, EVENT_RELEASE, EVENT_PLAY_COMPLETE})
        @Retention(RetentionPolicy.SOURCE)
        @interface TimerState {

        }
    }
}
