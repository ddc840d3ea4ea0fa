/*
 * Describes one ad item: ids, a billing type, two flags and a list of MatsBean materials. Each
 * material holds a link, image, title, text, button labels, video and format. Both levels
 * implement Parcelable, writing their fields in one fixed order and reading them back in that
 * order through CREATOR. This lets PopcornAdModel carry items in its Items list across a Parcel.
 */
package com.zalveto.framework.common.spi.ad.Popcorn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PopcornItemModel implements Parcelable{
    /**
     * Starts at -1 and is not written to the parcel, so an item rebuilt from a Parcel has -1 here
     * whatever the sender held.
     */
    public int showAdPosition = -1;

    public int Id;
    public int AdUserId;
    public int BillType;
    public boolean AllArea;
    public boolean Bottom;
    public List<MatsBean> Mats;

    public static class MatsBean implements Parcelable{
        public int Id;
        public String Link;
        public String Img;
        public String Title;
        public String Descript;
        public int TargetWindow;
        public String ConfirmText;
        public String CancelText;
        public String Lk;
        public String Video;
        public String Format;

        /**
         * String constants "jeg", "png" and "mp4"; nothing in this class compares Format against
         * them.
         */
        public interface AdType{
            String TYPE_IMAGE_JEG = "jeg";
            String TYPE_IMAGE_PNG = "png";
            String TYPE_VIDEO = "mp4";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order differs from the declaration order: Id, Title, Descript,
            // ConfirmText, CancelText, Img, Video, Link, Lk, TargetWindow, Format. The Parcel
            // constructor reads in exactly this order, so both lists must change together, or
            // later fields land in the wrong slots.
            dest.writeInt(this.Id);
            dest.writeString(this.Title);
            dest.writeString(this.Descript);
            dest.writeString(this.ConfirmText);
            dest.writeString(this.CancelText);
            dest.writeString(this.Img);
            dest.writeString(this.Video);
            dest.writeString(this.Link);
            dest.writeString(this.Lk);
            dest.writeInt(this.TargetWindow);
            dest.writeString(this.Format);
        }

        public MatsBean() {
        }

        protected MatsBean(Parcel in) {
            this.Id = in.readInt();
            this.Title = in.readString();
            this.Descript = in.readString();
            this.ConfirmText = in.readString();
            this.CancelText = in.readString();
            this.Img = in.readString();
            this.Video = in.readString();
            this.Link = in.readString();
            this.Lk = in.readString();
            this.TargetWindow = in.readInt();
            this.Format = in.readString();
        }

        public static final Creator<MatsBean> CREATOR = new Creator<MatsBean>() {
            @Override
            public MatsBean createFromParcel(Parcel source) {
                return new MatsBean(source);
            }

            @Override
            public MatsBean[] newArray(int size) {
                return new MatsBean[size];
            }
        };
    }

    /**
     * Integer codes for BillType: CPC is 1, CPD is 2 and CPM is 3.
     */
    public interface AdBillType {
        int CPC = 1;
        int CPD = 2;
        int CPM = 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.AdUserId);
        dest.writeInt(this.BillType);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.AllArea ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Bottom ? (byte) 1 : (byte) 0);
        // Nests each MatsBean through its own writeToParcel. A null Mats list is written as -1 and
        // read back as null.
        dest.writeTypedList(this.Mats);
    }

    public PopcornItemModel() {
    }

    protected PopcornItemModel(Parcel in) {
        this.Id = in.readInt();
        this.AdUserId = in.readInt();
        this.BillType = in.readInt();
        this.AllArea = in.readByte() != 0;
        this.Bottom = in.readByte() != 0;
        this.Mats = in.createTypedArrayList(MatsBean.CREATOR);
    }

    /**
     * Parcel uses this static CREATOR to rebuild the type; createTypedArrayList in PopcornAdModel,
     * for example, passes it in.
     */
    public static final Parcelable.Creator<PopcornItemModel> CREATOR = new Parcelable.Creator<PopcornItemModel>() {
        @Override
        public PopcornItemModel createFromParcel(Parcel source) {
            return new PopcornItemModel(source);
        }

        @Override
        public PopcornItemModel[] newArray(int size) {
            return new PopcornItemModel[size];
        }
    };
}
