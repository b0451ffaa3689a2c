/*
 * Holds one photo's file name and its URIs across the album, camera, crop and compress stages,
 * plus an int camera marker, and carries it between Android components as a Parcelable. Fields are
 * written and read back in the same fixed order, and a null URI is stored as an empty string.
 */
package com.dradenix.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public String name;// 文件名
    public Uri originalUri;// 相册原图URI
    public Uri contentUri;//相机原图URI
    public Uri cropUri;//裁剪图URI
    public Uri compressUri;//压缩图URI
    public int isCamera = 0;//是否是相机照片



    /**
     * Reads fields in exactly the order writeToParcel writes them; Uri.parse turns a stored empty
     * string into an empty Uri, so a URI that was null before parceling comes back non-null.
     */
    private Image(Parcel in) {
        this.name = in.readString();
        this.originalUri = Uri.parse(in.readString());
        this.contentUri = Uri.parse(in.readString());
        this.cropUri = Uri.parse(in.readString());
        this.compressUri = Uri.parse(in.readString());
        this.isCamera = in.readInt();
    }

    /**
     * cropUri and compressUri stay null and isCamera stays 0 until they are assigned directly.
     */
    public Image(String name, Uri originalUri, Uri contentUri){
        this.name = name;
        this.originalUri = originalUri;
        this.contentUri = contentUri;
    }

    public Image(String name, Uri originalUri, Uri contentUri, Uri cropUri, Uri compressUri){
        this.name = name;
        this.originalUri = originalUri;
        this.contentUri = contentUri;
        this.cropUri = cropUri;
        this.compressUri = compressUri;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(originalUri == null ? "" : originalUri.toString());
        parcel.writeString(contentUri == null ? "" : contentUri.toString());
        parcel.writeString(cropUri == null ? "" : cropUri.toString());
        parcel.writeString(compressUri == null ? "" : compressUri.toString());
        parcel.writeInt(isCamera);
    }
    /**
     * Android looks up this static CREATOR field to rebuild Image instances and arrays from a
     * Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

}
