/*
 * Response body for keyword search: a list of ListBean items. Each item is a keyword with its
 * type, a goto type, an id, a city id, an h5 URL and a native parameter. ListBean is Parcelable so
 * items can travel through Android Intents and Bundles.
 */
package com.dradenix.http.sch;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class SearchResultEntity extends BaseResponse {

    public List<ListBean> list;

    public static class ListBean implements Parcelable {

        public int city_id;
        public int goto_type;
        public int id;
        public String key_word_name;
        public int key_word_type;
        public String native_param;
        public String h5_url;

        /**
         * No-argument constructor for building an item with defaults rather than from a Parcel.
         */
        public ListBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, key_word_type,
         * goto_type, three strings, then city_id. Changing one order without the other shifts
         * every later field.
         */
        protected ListBean(Parcel in) {
            id = in.readInt();
            key_word_type = in.readInt();
            goto_type = in.readInt();
            key_word_name = in.readString();
            h5_url = in.readString();
            native_param = in.readString();
            city_id = in.readInt();
        }

        /**
         * Parcelable needs this public static CREATOR field to rebuild items and arrays of them.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * Returns 0 because no special objects such as file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added here must be read back at the same position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(key_word_type);
            dest.writeInt(goto_type);
            dest.writeString(key_word_name);
            dest.writeString(h5_url);
            dest.writeString(native_param);
            dest.writeInt(city_id);
        }
    }
}
