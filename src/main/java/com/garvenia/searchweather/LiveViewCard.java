/*
 * A feed card that adds a category id and name, a feed type, a recommend title and a list of
 * pictures to its base card, and can be sent through a Parcel. Writing puts the base card's fields
 * first and then this class's fields; the Parcel constructor reads them back in that same order,
 * so the write and read sequences must always change together.
 */
package com.garvenia.searchweather;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.ugc.bean.OnePicture;

import java.util.ArrayList;
import java.util.List;

public class LiveViewCard extends FeedCardBase {

  public int category_id;
  public int feed_type;
  public String category_name;
  public String recommend_title;
  public ArrayList<OnePicture> feed_list = new ArrayList();

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.category_id);
    dest.writeInt(this.feed_type);
    dest.writeString(this.category_name);
    dest.writeString(this.recommend_title);
    dest.writeList(this.feed_list);
  }

  public LiveViewCard() {
  }

  protected LiveViewCard(Parcel in) {
    super(in);
    this.category_id = in.readInt();
    this.feed_type = in.readInt();
    this.category_name = in.readString();
    this.recommend_title = in.readString();
    // readList fills an existing list, so a new one is created first; OnePicture's class loader
    // lets the items be rebuilt.
    this.feed_list = new ArrayList<OnePicture>();
    in.readList(this.feed_list, OnePicture.class.getClassLoader());
  }

  public static final Parcelable.Creator<LiveViewCard> CREATOR = new Parcelable.Creator<LiveViewCard>() {
    @Override public LiveViewCard createFromParcel(Parcel source) {
      return new LiveViewCard(source);
    }

    @Override public LiveViewCard[] newArray(int size) {
      return new LiveViewCard[size];
    }
  };
}
