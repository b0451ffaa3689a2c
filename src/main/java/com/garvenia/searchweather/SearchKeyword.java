/*
 * A search keyword with its type, name, web url, goto type, native parameter and city, which can
 * be sent between components through a Parcel. Ints start at -1 until they are set.
 */
package com.garvenia.searchweather;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchKeyword implements Parcelable {

  public int id = -1;
  public int key_word_type = -1;
  public String key_word_name;
  public String h5_url;
  public int goto_type = -1;
  public String native_param;
  public int city_id = -1;

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order (id, key_word_type, goto_type, the three strings, then city_id) differs from
   * the field order; the Parcel constructor reads in exactly this order, so any change must be
   * made in both places.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeInt(this.key_word_type);
    dest.writeInt(this.goto_type);
    dest.writeString(this.key_word_name);
    dest.writeString(this.h5_url);
    dest.writeString(this.native_param);
    dest.writeInt(this.city_id);
  }

  public SearchKeyword() {
  }

  protected SearchKeyword(Parcel in) {
    this.id = in.readInt();
    this.key_word_type = in.readInt();
    this.goto_type = in.readInt();
    this.key_word_name = in.readString();
    this.h5_url = in.readString();
    this.native_param = in.readString();
    this.city_id = in.readInt();
  }

  public static final Creator<SearchKeyword> CREATOR = new Creator<SearchKeyword>() {
    @Override public SearchKeyword createFromParcel(Parcel source) {
      return new SearchKeyword(source);
    }

    @Override public SearchKeyword[] newArray(int size) {
      return new SearchKeyword[size];
    }
  };
}
