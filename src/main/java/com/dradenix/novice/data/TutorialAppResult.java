/*
 * Carries a list of TutorialAppInfo entries together with a city string and can be parceled; in
 * the shown code only the Parcel constructor assigns either field.
 */
package com.dradenix.novice.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TutorialAppResult implements Parcelable {
    private ArrayList<TutorialAppInfo> data;
    private String city;

    public ArrayList<TutorialAppInfo> getData() {
        return data;
    }

    public String getCity() {
        return city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also accepts a null list, which createTypedArrayList in the constructor
        // reads back as null, so data may be null after a round trip.
        dest.writeTypedList(this.data);
        dest.writeString(this.city);
    }

    public TutorialAppResult() {
    }

    protected TutorialAppResult(Parcel in) {
        this.data = in.createTypedArrayList(TutorialAppInfo.CREATOR);
        this.city = in.readString();
    }

    public static final Creator<TutorialAppResult> CREATOR = new Creator<TutorialAppResult>() {
        @Override
        public TutorialAppResult createFromParcel(Parcel source) {
            return new TutorialAppResult(source);
        }

        @Override
        public TutorialAppResult[] newArray(int size) {
            return new TutorialAppResult[size];
        }
    };
}
