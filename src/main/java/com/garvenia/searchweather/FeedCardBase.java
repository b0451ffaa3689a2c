/*
 * Parcelable base card that writes and reads only card_type.
 */
package com.garvenia.searchweather;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedCardBase implements Parcelable {

    public int card_type;

    public FeedCardBase() {

    }

    protected FeedCardBase(Parcel in) {
        // Read first, matching writeToParcel; a subclass constructor must call super(in) before
        // reading its own fields.
        card_type = in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(card_type);
    }

    /**
     * Always rebuilds a plain FeedCardBase, so subclass fields come back only through the
     * subclass's own CREATOR.
     */
    public static final Parcelable.Creator<FeedCardBase> CREATOR = new Parcelable.Creator<FeedCardBase>() {

        @Override
        public FeedCardBase createFromParcel(Parcel source) {
            return createCard(source);
        }

        @Override
        public FeedCardBase[] newArray(int size) {
            return newCardArray(size);
        }

        public FeedCardBase createCard(Parcel parcel) {
            return new FeedCardBase(parcel);
        }

        public FeedCardBase[] newCardArray(int size) {
            return new FeedCardBase[size];
        }
    };
}
