/*
 * Holds one air quality reading with its level, description and update time. Detail.merge discards
 * it for a fresh Aqi when mForceUpdate is 1, and otherwise keeps or replaces it depending on the
 * city and on isEmpty.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;

public class Aqi implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mValue;
    public int mLevel;
    public String mDescription = "";
    public long mUpdatetime;
    public int mForceUpdate;// PM2.5天气预警强刷
    /**
     * Starts true. An Aqi left empty does not replace the stored reading when Detail.merge sees no
     * city yet or the same city.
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
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Aqi{");
            builder.append("mValue=").append(mValue);
            builder.append(", mLevel=").append(mLevel);
            builder.append(", mDescription='").append(mDescription).append('\'');
            builder.append(", mUpdatetime=").append(mUpdatetime);
            builder.append(", mForceUpdate=").append(mForceUpdate);
            builder.append(", mIsEmpty=").append(mIsEmpty);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
    
}
