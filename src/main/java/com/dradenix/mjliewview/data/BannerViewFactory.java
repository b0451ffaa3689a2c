/*
 * Builds a clickable banner view from server banner parameters. The constructor parses banner_type
 * once; createView inflates the layout for that type, fills the image and text from
 * banner_content, logs a show event, and attaches a listener that opens the matching screen and
 * logs click events. Type 2 uses the banner_activity layout and opens EventIntroduceActivity, type
 * 3 uses banner_subject and opens SubjectActivity, and any other type gives null.
 */
package com.dradenix.mjliewview.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.LiveViewBannerResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.EventIntroduceActivity;
import com.dradenix.mjliewview.activity.SubjectActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.Date;

public class BannerViewFactory {

    private Activity activity;
    private int bannerType;
    private LiveViewBannerResp.BannerParams bannerParams;

    public BannerViewFactory(Activity ac, LiveViewBannerResp.BannerParams param){
        this.activity=ac;
        // parseInt throws NumberFormatException for a null or non-numeric banner_type, so a bad
        // type fails here rather than in createView.
        this.bannerType=Integer.parseInt(param.banner_type);
        this.bannerParams=param;
    }

    /**
     * Each call inflates a fresh view and logs one show event, so calling it twice for the same
     * banner counts two impressions; callers must handle a null result for unknown types.
     */
    public View createView(){
        View view=null;
        switch (bannerType){
            case 2:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BANNER_SHOW, "");
                view= View.inflate(activity, R.layout.banner_activity, null);
                RemoteImageView iv = (RemoteImageView) view.findViewById(R.id.banner_activity_iv);
                // Center-crop fills the image bounds; the border and frame settings are the same
                // as for the subject banner below.
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBorder(true);
                iv.setBkgFrameResID(R.drawable.singlepic_and_banner_back);
                TextView activityTime = (TextView) view.findViewById(R.id.activity_time);
                TextView activityTitle = (TextView) view.findViewById(R.id.activity_title);
                TextView peopleNum = (TextView) view.findViewById(R.id.people_num);

                CommonUtils.loadImage(activity,iv,bannerParams.banner_url);
                // Built by concatenation: with remain_day "5" the text is the have string, then
                // "5", then the day_over string; people_num is joined to its label the same way.
                activityTime.setText(CommonUtils.getContext()
                        .getResources().getString(R.string.have)
                        + bannerParams.banner_content.remain_day
                        + CommonUtils.getContext().getResources()
                        .getString(R.string.day_over));
                activityTitle.setText(bannerParams.banner_content.title);
                peopleNum.setText(bannerParams.banner_content.people_num
                        + CommonUtils.getContext().getResources()
                        .getString(R.string.activity_people_join));
                view.setOnClickListener(new View.OnClickListener() {// 跳转活动主页

                    @Override
                    public void onClick(View v) {
                        // The launch runs only when CommonUtils.isClickAllowed() returns true;
                        // otherwise the tap is ignored and no events are logged.
                        if(CommonUtils.isClickAllowed()) {
                            Intent intent = new Intent(activity, EventIntroduceActivity.class);
                            Bundle bundle = new Bundle();
                            // EventIntroduceActivity receives only this id, under the ACTIVITY_ID
                            // key, to identify the event.
                            bundle.putString(EventIntroduceActivity.ACTIVITY_ID, bannerParams.banner_content.id);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                            // Two events per click: the banner-wide click tag shared with type 3,
                            // then a type-specific one.
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BANNER_CLICK, "");
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_CLICK);
                        }
                    }
                });

                break;
            case 3:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BANNER_SHOW, "");
                view= View.inflate(activity, R.layout.banner_subject, null);
                RemoteImageView subjectIv = (RemoteImageView) view.findViewById(R.id.banner_subject_iv);
                subjectIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                subjectIv.setBorder(true);
                subjectIv.setBkgFrameResID(R.drawable.singlepic_and_banner_back);
                TextView subjectTitle = (TextView) view.findViewById(R.id.subject_title);
                TextView subjectTime = (TextView) view.findViewById(R.id.subject_time);

                // modify_time is read as milliseconds since the epoch; parseLong throws for a null
                // or non-numeric value, which aborts createView.
                Date date = new Date(
                        Long.parseLong(bannerParams.banner_content.modify_time));
                if(CommonUtils.isToday(date)){
                    subjectTime.setText(CommonUtils.formatDate(date, ""));
                }else {
                    subjectTime.setText(CommonUtils.formatDate(date, ""));
                }
                CommonUtils.loadImage(activity,
                        subjectIv,
                        bannerParams.banner_url);
                subjectTitle.setText(bannerParams.banner_content.title);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(CommonUtils.isClickAllowed()) {
                            Intent intent = new Intent(activity, SubjectActivity.class);
                            intent.putExtra("", bannerParams.banner_content.id);
                            activity.startActivity(intent);
                            // Logged after startActivity, with the same banner-wide tag as type 2
                            // plus a subject-specific one.
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BANNER_CLICK, "");
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SUBJECT_CLICK);
                            // Only on API levels above DONUT (4); it is called right after
                            // startActivity so the custom enter and exit animations apply to this
                            // launch.
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                                activity.overridePendingTransition(R.anim.activity_from_right_in,
                                        R.anim.activity_to_left_out);
                            }
                        }
                    }
                });

                break;

            default:
                break;
        }
        return view;
    }


}
