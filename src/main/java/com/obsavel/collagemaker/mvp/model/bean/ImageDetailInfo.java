/*
 * Per-image gallery record that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move twelve fields in one fixed order. dbId and
 * selectCount are not written, so a copy read back holds 0 for both.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageDetailInfo implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ImageDetailInfo> CREATOR = new Creator<ImageDetailInfo>() {
        public ImageDetailInfo createFromParcel(Parcel in) {
            return new ImageDetailInfo(in);
        }

        public ImageDetailInfo[] newArray(int size) {
            return new ImageDetailInfo[size];
        }
    };
    public int id;
    /**
     * 图片地址
     */
    public String path;
    /**
     * This default applies only to the no-argument constructor; unparcelling overwrites it with
     * whatever was written, which can be null.
     */
    public String name = "";
    public String date;
    public int dbId = 0;
    public long time;
    public long time_modified;
    public long addTime;
    /**
     * 是否被选中
     */
    public int isSelect;
    public int selectCount;
    public int section = 0;
    /**
     * 文件类型
     */
    public int imageType;
    public int isDelete;
    /**
     * 媒体类型
     */
    public int mediatype;

    public ImageDetailInfo() {

    }

    /**
     * Reads must match writeToParcel exactly in order and type; a new field has to go at the same
     * position in both methods, or every later value is read misaligned.
     */
    public ImageDetailInfo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        isSelect = in.readInt();
        time = in.readLong();
        date = in.readString();
        time_modified = in.readLong();
        name = in.readString();
        section = in.readInt();
        mediatype = in.readInt();
        addTime = in.readLong();
        imageType = in.readInt();
        isDelete = in.readInt();
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeInt(isSelect);
        dest.writeLong(time);
        dest.writeString(date);
        dest.writeLong(time_modified);
        dest.writeString(name);
        dest.writeInt(section);
        dest.writeInt(mediatype);
        dest.writeLong(addTime);
        dest.writeInt(imageType);
        dest.writeInt(isDelete);
    }

}
