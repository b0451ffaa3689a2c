/*
 * Holds one group's descriptive fields and moves them between Android components as a Parcelable,
 * and is also marked Serializable. writeToParcel writes the fields in a fixed sequence and
 * CREATOR.createFromParcel reads them back in that same sequence into a new Group, so adding or
 * reordering a field means changing both. Unlike Coterie, no topic list is carried.
 */
package com.dradenix.http.mqn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Group implements Parcelable, Serializable {

    public String id;
    public String desc;
    public String icon;
    public String name;
    public String forum_id;
    public String square_id;
    public boolean is_point;

    public String count;

    public String path;
    public String remark;
    public String colour;


    /**
     * Not referenced by any Group field and not written to the Parcel; non-static, so it needs an
     * enclosing Group.
     */
    public class CoterieTopic {
        public String id;
        public String name;
        public String clickNum;
        public String mInput;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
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
        // is_point becomes one byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(this.is_point ? (byte) 1 : (byte) 0);
        dest.writeString(this.count);
        dest.writeString(this.path);
        dest.writeString(this.remark);
        dest.writeString(this.colour);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {

        @Override
        public Group createFromParcel(Parcel source) {
            Group group = new Group();
            group.id = source.readString();
            group.desc = source.readString();
            group.icon = source.readString();
            group.name = source.readString();
            group.forum_id = source.readString();
            group.square_id = source.readString();
            group.is_point = source.readByte() != 0;
            group.count = source.readString();
            group.path = source.readString();
            group.remark = source.readString();
            group.colour = source.readString();
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
