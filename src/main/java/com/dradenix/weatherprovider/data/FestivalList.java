/*
 * Holds a list of festival entries with an update time. merge takes a newer list's time but keeps
 * the stored entries when the incoming ones are missing. Unlike the sibling data classes, it has
 * no emptiness flag.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FestivalList implements Serializable {

    private static final long serialVersionUID = 1L;
    public long mUpdatetime;
    public List<Festival> mFestival = new ArrayList<Festival>();

    /**
     * The update time is always copied. A non-null, non-empty incoming list replaces the current
     * one by reference, so both objects then share it, while an empty or null one leaves the
     * stored festivals in place. For example, three stored festivals stay three when the incoming
     * list is empty.
     */
    public void merge(FestivalList r) {
        mUpdatetime = r.mUpdatetime;
        if (r.mFestival != null && !r.mFestival.isEmpty()) {
            mFestival = r.mFestival;
        }
    }

    /**
     * A non-static inner class: it is created through a FestivalList, as in list.new Festival(),
     * and serializing it also writes the enclosing list.
     */
    public class Festival implements Serializable {

        private static final long serialVersionUID = 1L;
        public long mDate;
        public String mName = "";
        public String mUrl = "";
        public String mContent = "";
        public String mIcon = "";
        public int mType;
        public int mShow;
        public int mPush;
        public String mPushIcon = "";
        public String mPushTitle = "";

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Festival{");
                builder.append("mDate=").append(mDate);
                builder.append(", mName='").append(mName).append('\'');
                builder.append(", mUrl='").append(mUrl).append('\'');
                builder.append(", mContent='").append(mContent).append('\'');
                builder.append(", mIcon='").append(mIcon).append('\'');
                builder.append(", mType=").append(mType);
                builder.append(", mShow=").append(mShow);
                builder.append(", mPush=").append(mPush);
                builder.append(", mPushIcon='").append(mPushIcon).append('\'');
                builder.append(", mPushTitle='").append(mPushTitle).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    @Override
    public String toString() {
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("FestivalList{");
            builder.append("mUpdatetime=").append(mUpdatetime);
            builder.append(", mFestival=").append(mFestival);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
}
