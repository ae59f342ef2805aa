/*
 * Parcelable holder for one moment entry: a database id, a date string, an image path, an image
 * list and a picture count. writeToParcel writes dbId, dateStr, imagePath and pictureCount in that
 * order, and the Parcel constructor must read them back in the same order. The images list is not
 * written, so it is null after CREATOR rebuilds an instance.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MomentsInfo implements Parcelable {
    public int dbId;
    public String dateStr;
    public String imagePath;
    public List<ImageDetailInfo> images;
    public int pictureCount;

    public MomentsInfo() {
    }

    public MomentsInfo(Parcel parcel) {
        this.dbId = parcel.readInt();
        this.dateStr = parcel.readString();
        this.imagePath = parcel.readString();
        this.pictureCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.dbId);
        parcel.writeString(this.dateStr);
        parcel.writeString(this.imagePath);
        parcel.writeInt(this.pictureCount);
    }

    public static final Creator<MomentsInfo> CREATOR = new Creator<MomentsInfo>() {
        @Override
        public MomentsInfo createFromParcel(Parcel parcel) {
            return new MomentsInfo(parcel);
        }

        @Override
        public MomentsInfo[] newArray(int size) {
            return new MomentsInfo[size];
        }
    };
}
