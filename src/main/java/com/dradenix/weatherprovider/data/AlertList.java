/*
 * Keeps the weather alerts for a city along with an update time and a force-update flag, and merge
 * folds a newer AlertList into this one. Detail.merge calls merge only when the incoming list is
 * not empty. Emptiness is an explicit flag that starts true and is not derived from the alert
 * list.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertList implements Serializable {

    private static final long serialVersionUID = 1L;
    public long mUpdatetime;
    public int mForceUpdate; // 天气预警是否强刷，0-不强刷，1-强刷
    public List<Alert> mAlert = new ArrayList<Alert>();
    private boolean mIsEmpty = true;

    /**
     * The update time is always taken from r. A force flag of 1 clears the alerts even if r
     * carries some. Otherwise a non-empty r list replaces the current one by reference, so both
     * objects then share it, and an empty or null list keeps the old alerts. For example, two
     * stored alerts stay two when the incoming flag is 0 and no alerts come in, but become zero
     * when the flag is 1 and three alerts come in. This object's own mForceUpdate and mIsEmpty are
     * left as they were.
     */
    public void merge(AlertList r) {
        mUpdatetime = r.mUpdatetime;

        if (r.mForceUpdate == 1) {
            mAlert.clear();
        } else {
            if (r.mAlert != null && !r.mAlert.isEmpty()) {
                mAlert = r.mAlert;
            }
        }
    }

    public void setEmpty(boolean empty) {
        mIsEmpty = empty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public class Alert implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mIcon = "";
        public String mContent = "";
        public String mName = "";
        public int mLevel;
        public long mPublishTime;
        public long mReliveTime; // 解除时间

        public String mPublishSector = ""; // 发布部门
        public String mIconDesc = "";
        public long mId;
        public List<Integer> mNotices = new ArrayList<Integer>();

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Alert{");
                builder.append("mIcon='").append(mIcon).append('\'');
                builder.append(", mContent='").append(mContent).append('\'');
                builder.append(", mName='").append(mName).append('\'');
                builder.append(", mLevel=").append(mLevel);
                builder.append(", mPublishTime=").append(mPublishTime);
                builder.append(", mReliveTime=").append(mReliveTime);
                builder.append(", mPublishSector='").append(mPublishSector).append('\'');
                builder.append(", mIconDesc='").append(mIconDesc).append('\'');
                builder.append(", mId=").append(mId);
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
            builder.append("AlertList{");
            builder.append("mUpdatetime=").append(mUpdatetime);
            builder.append(", mForceUpdate=").append(mForceUpdate);
            builder.append(", mAlert=").append(mAlert);
            builder.append(", mIsEmpty=").append(mIsEmpty);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }
}
