/*
 * Feed card carrying a category, a title and a list of Tag items, parcelled after the base
 * card_type.
 */
package com.garvenia.searchweather;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvenia.searchweather.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class HotSpotCard extends FeedCardBase {

    public int category_id;
    public int feed_type;
    public String category_name;
    public String recommend_title;
    public ArrayList<Tag> feed_list = new ArrayList<>();

    public HotSpotCard() {
        super();
    }

    protected HotSpotCard(Parcel in) {
        // Read order must match writeToParcel: card_type, category_id, feed_type, category_name,
        // recommend_title, feed_list.
        super(in);
        category_id = in.readInt();
        feed_type = in.readInt();
        category_name = in.readString();
        recommend_title = in.readString();
        feed_list = new ArrayList<>();
        // readList rebuilds each element using Tag's class loader.
        in.readList(feed_list, Tag.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotSpotCard> CREATOR = new Parcelable.Creator<HotSpotCard>() {

        @Override
        public HotSpotCard createFromParcel(Parcel source) {
            return createCard(source);
        }

        @Override
        public HotSpotCard[] newArray(int size) {
            return newCardArray(size);
        }

        public HotSpotCard createCard(Parcel parcel) {
            return new HotSpotCard(parcel);
        }

        public HotSpotCard[] newCardArray(int size) {
            return new HotSpotCard[size];
        }
    };

    /**
     * Copies every field except card_type. feed_list is assigned, not duplicated, so both cards
     * then share one list, and a change made through either shows in both.
     */
    public void copy(HotSpotCard card) {
        category_id = card.category_id;
        feed_type = card.feed_type;
        category_name = card.category_name;
        recommend_title = card.recommend_title;
        feed_list = card.feed_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base field goes first so that the Parcel constructor, which calls super(in), reads
        // card_type before the rest.
        super.writeToParcel(dest, flags);
        dest.writeInt(category_id);
        dest.writeInt(feed_type);
        dest.writeString(category_name);
        dest.writeString(recommend_title);
        dest.writeList(feed_list);
    }
}
