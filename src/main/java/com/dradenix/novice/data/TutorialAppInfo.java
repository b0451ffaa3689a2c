/*
 * Describes one app entry with its identity, version, download link, icon and picture data, and
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor mirror each other field by field, and CREATOR connects that constructor to the
 * framework and to TutorialAppResult's list reading.
 */
package com.dradenix.novice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialAppInfo implements Parcelable {

    public String id;
    public String appName;
    public String appDes;
    public int versionCode;
    public String versionName;
    public String downLoadUrl;
    public String packageName;
    public int channelId;
    public String iconUrl;
    public int iconHight;
    public int iconWidth;
    public long iconSize;
    public String picUrl;
    public long picSize;
    public String maskRegin;
    public String cityIds;

    /**
     * Required by Parcelable; Parcel and createTypedArrayList call createFromParcel for each
     * object and newArray to size arrays.
     */
    public static final Creator<TutorialAppInfo> CREATOR = new Creator<TutorialAppInfo>() {
        @Override
        public TutorialAppInfo createFromParcel(Parcel source) {
            return new TutorialAppInfo(source);
        }

        @Override
        public TutorialAppInfo[] newArray(int size) {
            return new TutorialAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen fields in a fixed order with matching types; any field added here must be
        // read at the same position in the Parcel constructor, or every later value shifts.
        dest.writeString(this.id);
        dest.writeString(this.appName);
        dest.writeString(this.appDes);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.downLoadUrl);
        dest.writeString(this.packageName);
        dest.writeInt(this.channelId);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.iconHight);
        dest.writeInt(this.iconWidth);
        dest.writeLong(this.iconSize);
        dest.writeString(this.picUrl);
        dest.writeLong(this.picSize);
        dest.writeString(this.maskRegin);
        dest.writeString(this.cityIds);
    }

    /**
     * Leaves every field at its default, null strings and zero numbers, for code that sets the
     * public fields directly.
     */
    public TutorialAppInfo() {
    }

    /**
     * Reads the values back in exactly the write order; for example, swapping the reads of
     * versionCode and versionName would read an int where a string was written and misalign all
     * later fields.
     */
    protected TutorialAppInfo(Parcel in) {
        this.id = in.readString();
        this.appName = in.readString();
        this.appDes = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.downLoadUrl = in.readString();
        this.packageName = in.readString();
        this.channelId = in.readInt();
        this.iconUrl = in.readString();
        this.iconHight = in.readInt();
        this.iconWidth = in.readInt();
        this.iconSize = in.readLong();
        this.picUrl = in.readString();
        this.picSize = in.readLong();
        this.maskRegin = in.readString();
        this.cityIds = in.readString();
    }

    @Override
    public String toString() {
        // Lists every field, with string values in single quotes, for logging.
        return "TutorialAppInfo{" +
                "id='" + id + '\'' +
                ", appName='" + appName + '\'' +
                ", appDes='" + appDes + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", channelId=" + channelId +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconHight=" + iconHight +
                ", iconWidth=" + iconWidth +
                ", iconSize=" + iconSize +
                ", picUrl='" + picUrl + '\'' +
                ", picSize=" + picSize +
                ", maskRegin='" + maskRegin + '\'' +
                ", cityIds='" + cityIds + '\'' +
                '}';
    }
}
