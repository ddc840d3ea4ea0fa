/*
 * Holds one short-video feed item as Gson parses it from JSON: @SerializedName maps the snake_case
 * keys onto fields, and fields without it keep their own names. The nested beans carry the title,
 * the video file, the cover image and the author. getItemType chooses whether a multi-item list
 * shows the item as a video or as one of two ad kinds, and it looks only at adModel for this.
 * Every class here is Parcelable, and each one's writeToParcel and Parcel constructor must handle
 * the same fields in the same order.
 */
package com.zalveto.home.shortVideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalveto.framework.common.ad.ShortAdModel;

/**
 * Function:小视频数据模型
 */
public class ShortVideoModel implements Parcelable, MultiItemEntity {

    /**
     * View types handed out through getItemType; the values used are 1, 2 and 4, with no 3.
     */
    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_AD_TTAD = 2;
    public final static int TYPE_AD_BAOMIHUA = 4;

    @SerializedName("feed_id")
    public String feedId;

    /**
     * Plain integer read from the JSON key "type"; it is parceled, but getItemType never reads it,
     * so it does not choose the view type.
     */
    public int type;

    @SerializedName("like_num")
    public int likeNum;

    @SerializedName("share_num")
    public int shareNum;

    @SerializedName("reward_num")
    public int rewardNum;

    @SerializedName("repost_num")
    public int repostNum;

    @SerializedName("audit_status")
    public int auditStatus;

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("tag_id")
    public int tagId;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("meta_data")
    public MetaDataBean metaData;

    public MemberBean member;

    @SerializedName("ad_data")
    public ShortAdModel adModel;

    /**
     * isPlay, isComplete and relayCount are runtime state only: writeToParcel skips them, so a
     * copy rebuilt from a Parcel starts at false, false and 0.
     */
    public boolean isPlay = false;

    public boolean isComplete = false;

    public int relayCount = 0;

    public ShortVideoModel() {
    }

    /**
     * Returns TYPE_AD_TTAD when adModel.type is "1", TYPE_AD_BAOMIHUA when it is "4", and
     * TYPE_VIDEO otherwise. The TYPE_VIDEO case covers a null adModel, a null type
     * (TextUtils.equals treats it as no match) and any other type string. For example, an item
     * whose ad_data has type "4" is drawn as view type 4.
     */
    @Override
    public int getItemType() {
        if (adModel != null) {
            if (TextUtils.equals("1", adModel.type)) {
                return TYPE_AD_TTAD;
            }
            if (TextUtils.equals("4", adModel.type)) {
                return TYPE_AD_BAOMIHUA;
            }
        }
        return TYPE_VIDEO;
    }

    public static class MetaDataBean implements Parcelable {

        public String title;
        public VideoBean video;
        public coverBean cover;

        public MetaDataBean() {
        }

        /**
         * Reads title, video and cover in the order writeToParcel writes them; a null video or
         * cover written by writeParcelable comes back as null.
         */
        protected MetaDataBean(Parcel in) {
            title = in.readString();
            video = in.readParcelable(VideoBean.class.getClassLoader());
            cover = in.readParcelable(coverBean.class.getClassLoader());
        }

        public static final Creator<MetaDataBean> CREATOR = new Creator<MetaDataBean>() {
            @Override
            public MetaDataBean createFromParcel(Parcel in) {
                return new MetaDataBean(in);
            }

            @Override
            public MetaDataBean[] newArray(int size) {
                return new MetaDataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeParcelable(video, flags);
            dest.writeParcelable(cover, flags);
        }

        /**
         * Video file URL plus width, height, duration and file size from JSON; its Parcel form is
         * width, height, url, duration, fileSize, in that order both ways.
         */
        public static class VideoBean implements Parcelable {

            public int width;
            public int height;
            public String url;
            public int duration;

            @SerializedName("file_size")
            public int fileSize;

            public VideoBean() {
            }

            protected VideoBean(Parcel in) {
                width = in.readInt();
                height = in.readInt();
                url = in.readString();
                duration = in.readInt();
                fileSize = in.readInt();
            }

            public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
                @Override
                public VideoBean createFromParcel(Parcel in) {
                    return new VideoBean(in);
                }

                @Override
                public VideoBean[] newArray(int size) {
                    return new VideoBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeString(url);
                dest.writeInt(duration);
                dest.writeInt(fileSize);
            }
        }

        /**
         * Cover image URL with its width and height; the Parcel order is width, height, url in
         * both directions.
         */
        public static class coverBean implements Parcelable {

            public int width;
            public int height;
            public String url;

            public coverBean() {
            }

            protected coverBean(Parcel in) {
                width = in.readInt();
                height = in.readInt();
                url = in.readString();
            }

            public static final Creator<coverBean> CREATOR = new Creator<coverBean>() {
                @Override
                public coverBean createFromParcel(Parcel in) {
                    return new coverBean(in);
                }

                @Override
                public coverBean[] newArray(int size) {
                    return new coverBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeString(url);
            }
        }
    }

    /**
     * Author of the item; the Parcel order avatar, id, nickname must stay the same in
     * writeToParcel and the constructor.
     */
    public static class MemberBean implements Parcelable {

        public String avatar;
        public int id;
        public String nickname;

        public MemberBean() {
        }

        protected MemberBean(Parcel in) {
            avatar = in.readString();
            id = in.readInt();
            nickname = in.readString();
        }

        public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
            @Override
            public MemberBean createFromParcel(Parcel in) {
                return new MemberBean(in);
            }

            @Override
            public MemberBean[] newArray(int size) {
                return new MemberBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
            dest.writeInt(id);
            dest.writeString(nickname);
        }
    }


    /**
     * Rebuilds the model in exactly the order writeToParcel writes it. A new field must be added
     * at the same position in both methods, or every later read is shifted. Nested objects are
     * read with their own class loaders so their CREATORs can be found.
     */
    protected ShortVideoModel(Parcel in) {
        this.feedId = in.readString();
        this.type = in.readInt();
        this.likeNum = in.readInt();
        this.shareNum = in.readInt();
        this.rewardNum = in.readInt();
        this.repostNum = in.readInt();
        this.auditStatus = in.readInt();
        this.categoryId = in.readInt();
        this.tagId = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.metaData = in.readParcelable(MetaDataBean.class.getClassLoader());
        this.member = in.readParcelable(MemberBean.class.getClassLoader());
        this.adModel = in.readParcelable(ShortAdModel.class.getClassLoader());
    }

    public static final Creator<ShortVideoModel> CREATOR = new Creator<ShortVideoModel>() {
        @Override
        public ShortVideoModel createFromParcel(Parcel in) {
            return new ShortVideoModel(in);
        }

        @Override
        public ShortVideoModel[] newArray(int size) {
            return new ShortVideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the eleven scalar fields, then metaData, member and adModel; the runtime playback
     * flags are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feedId);
        dest.writeInt(this.type);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.rewardNum);
        dest.writeInt(this.repostNum);
        dest.writeInt(this.auditStatus);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.tagId);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeParcelable(this.metaData, flags);
        dest.writeParcelable(this.member, flags);
        dest.writeParcelable(this.adModel, flags);
    }
}
