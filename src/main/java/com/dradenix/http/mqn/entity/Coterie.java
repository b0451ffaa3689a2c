/*
 * Holds one coterie's descriptive fields and a list of CoterieTopic entries, and can travel as a
 * Serializable or as an Android Parcelable. writeToParcel writes each field in a fixed sequence
 * and CREATOR.createFromParcel reads them back in that same sequence into a fresh Coterie, so the
 * two must be edited together. The topic list crosses the Parcel through Java serialization rather
 * than field by field.
 */
package com.dradenix.http.mqn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.msg.data.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Coterie implements Parcelable, Serializable {

    public String id;
    public String desc;
    public String icon;
    public String name;
    public String forum_id;
    public String square_id;
    public boolean is_point;
    public ArrayList<CoterieTopic> topic_list = new ArrayList<CoterieTopic>();


    public String count;
    public String path;
    public String remark;
    public String colour;

    /**
     * Non-static inner class, so serializing a CoterieTopic also serializes its enclosing Coterie.
     */
    public class CoterieTopic implements Serializable {
        public String id;
        public String name;
        public String clickNum;
        public String mInput;
        public ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.forum_id);
        dest.writeString(this.square_id);
        // The boolean goes over as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.is_point ? 1 : 0));
        dest.writeSerializable(this.topic_list);
        dest.writeString(this.count);
        dest.writeString(this.path);
        dest.writeString(this.remark);
        dest.writeString(this.colour);
    }

    public static final Creator<Coterie> CREATOR = new Creator<Coterie>() {

        @Override
        public Coterie createFromParcel(Parcel source) {
            Coterie coterie = new Coterie();
            coterie.id = source.readString();
            coterie.desc = source.readString();
            coterie.icon = source.readString();
            coterie.name = source.readString();
            coterie.forum_id = source.readString();
            coterie.square_id = source.readString();
            // Any non-zero byte reads back as true, matching the 1 written for is_point.
            coterie.is_point = source.readByte() != 0;
            // Unchecked cast of whatever readSerializable returns; the list must have been written
            // with writeSerializable at this exact position in the sequence.
            coterie.topic_list = (ArrayList<CoterieTopic>) source.readSerializable();
            coterie.count = source.readString();
            coterie.path = source.readString();
            coterie.remark = source.readString();
            coterie.colour = source.readString();
            return coterie;
        }

        @Override
        public Coterie[] newArray(int size) {
            return new Coterie[size];
        }
    };
}
