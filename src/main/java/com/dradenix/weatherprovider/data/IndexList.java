/*
 * Holds a list of index entries, each with a title, level code, description, detail and icon URLs,
 * a recommendation and ad-placement fields. merge swaps in a newer list only when it has entries,
 * and an emptiness flag is kept apart from the list through setEmpty. Index is a non-static inner
 * class, so each entry is created through and serialized with an enclosing IndexList.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexList implements Serializable {
    private static final long serialVersionUID = 1L;

    public class Index implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mDescription = "";
        public String mTitle = ""; /** 生活指数名称 **/
        public int mCode; /** 指数等级 **/
        public long id;
        public boolean isAd;/** 是否投放广告 **/
        public int type; /** 投放方式 **/
        public String mUrl = ""; /** 详情URL **/
        public String mIconUrl = "";
        public String mRecommend = "";
        public long mTyphoonNum;

        /**
         * Prints only the descriptive fields; id, isAd, type and mTyphoonNum are left out, and
         * nothing but Object's default string is returned unless Logger.isDebug() is true.
         */
        @Override
        public String toString() {
            if (!Logger.isDebug()) {
                return super.toString();
            }
            return "Index{" +
                    "mDescription='" + mDescription + '\'' +
                    ", mTitle='" + mTitle + '\'' +
                    ", mCode=" + mCode +
                    ", mUrl='" + mUrl + '\'' +
                    ", mIconUrl='" + mIconUrl + '\'' +
                    ", mRecommend='" + mRecommend + '\'' +
                    '}';
        }
    }

    public long mUpdatetime;
    public List<Index> mIndex = new ArrayList<Index>();

    /**
     * The timestamp is always taken, but the list is adopted by reference only when non-null and
     * non-empty. For example, an incoming list with 0 entries keeps the current entries, and a
     * null argument throws NullPointerException.
     */
    public void merge(IndexList index) {
        mUpdatetime = index.mUpdatetime;
        if (index.mIndex != null && !index.mIndex.isEmpty()) {
            this.mIndex = index.mIndex;
        }
    }

    /**
     * Defaults to true and is independent of mIndex. Only setEmpty changes it.
     */
    private boolean mIsEmpty = true;

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "IndexList{" +
                "mUpdatetime=" + mUpdatetime +
                ", mIndex=" + mIndex +
                ", mIsEmpty=" + mIsEmpty +
                '}';
    }
}
