/*
 * Lays out pictures as square cells, two per screen width, each drawn by a FlowRemoteImageView.
 * getView loads either a local file or a remote URL into the cell, then sets the picture's id,
 * praise state, location and count on the view, with the adapter as click handler. A click logs an
 * event chosen by fromWhere and opens PictureActivity through the owning fragment for a result. A
 * cell whose picture ID is "local" opens the picture last given to setPendingPicture, or shows a
 * toast if none has been given.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradenix.http.ugc.CityHotTimelineRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.fragment.liveview.ActivityNewestFragment;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.EventActivityFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.LiveViewFragmentFactory;
import com.dradenix.mjliewview.fragment.liveview.SearchCityLiveFragment;
import com.dradenix.mjliewview.view.FlowRemoteImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.ArrayList;

public class WaterfallAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<OnePicture> pictures;
    private Activity activity;
    /**
     * Half the screen width in pixels, fixed at construction; for example, 1080 px gives 540, so
     * each cell is 540 by 540.
     */
    private int columnWidth;
    /**
     * Shared by all rows: the enter animation plays at most once, on the first local image that
     * loads, and any local load error also turns it off.
     */
    private boolean needAnimate = true;
    private String fromWhere;
    private int requestCode;
    private Fragment fragment;
    /**
     * Passed unchanged to CommonUtils.loadImageWithColor for every remote picture.
     */
    private Object loadTag;
    /**
     * Set only by setPendingPicture; until then, clicking the "local" cell shows a toast instead
     * of opening a picture.
     */
    private boolean hasPicture = false;
    private OnePicture lastPicture;

    /**
     * fromWhere must not be null, because trackClick calls equals on it. The fragment is what
     * starts PictureActivity and so receives its result.
     */
    public WaterfallAdapter(Activity activity, ArrayList<OnePicture> pictures, String fromWhere, int requestCode, Fragment fragment, Object loadTag) {
        this.pictures = pictures;
        this.activity = activity;
        this.fromWhere = fromWhere;
        this.requestCode = requestCode;
        this.fragment = fragment;
        this.loadTag = loadTag;
        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
        columnWidth = dm.widthPixels / 2;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the OnePicture at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WaterfallViewHolder viewHolder;

        // New rows are inflated and their image view cached in a holder stored as the tag;
        // recycled rows reuse it.
        if (convertView == null) {
            viewHolder = new WaterfallViewHolder();
            convertView = View.inflate(activity, R.layout.item_waterfall_view, null);
            viewHolder.pictureView = (FlowRemoteImageView) convertView.findViewById(R.id.friv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterfallViewHolder) convertView.getTag();
        }
        final OnePicture picture = pictures.get(position);
        // Local pictures load from picture.path as a file, with a placeholder ColorDrawable made
        // from mainColor. An empty value, or one that Color.parseColor rejects by throwing
        // IllegalArgumentException, falls back to black.
        if (picture.isLocal) {
            ColorDrawable colorDrawable = null;
            if (!TextUtils.isEmpty(picture.mainColor)) {
                try {
                    int color = Color.parseColor(picture.mainColor);
                    colorDrawable = new ColorDrawable(color);
                } catch (Exception e) {
                    colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
                }
            } else {
                colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
            }
            // The anonymous callback needs a final copy of the holder.
            final  WaterfallViewHolder viewHolder1 = viewHolder;
            CommonUtils.loadImageFileWithCallback(activity, viewHolder.pictureView, new File(picture.path), colorDrawable, new Callback() {
                @Override
                public void onSuccess() {
                    // Rechecks isLocal on the captured picture, then clears the shared flag after
                    // the first animation, a 2000 ms scale-in.
                    if (picture.isLocal && needAnimate) {
                        playEnterAnimation(viewHolder1.pictureView, 2000);
                        needAnimate = false;
                    }
                }

                @Override
                public void onError() {
                    needAnimate = false;
                }
            });
        } else {
            // Remote pictures load with the application context and carry loadTag along with the
            // main color.
            CommonUtils.loadImageWithColor(AppContext.getContext(), viewHolder.pictureView, picture.path, picture.mainColor, loadTag);
        }
        // Everything below is reset on every bind, so a recycled view never keeps the previous
        // picture's size, id, praise state or listener.
        viewHolder.pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
        viewHolder.pictureView.setLayoutParams(params);
        viewHolder.pictureView.setContext(activity);
        viewHolder.pictureView.setPictureID(picture.id);
        viewHolder.pictureView.setPraised(picture.is_praise);//设置点赞状态
        viewHolder.pictureView.setLocation(picture.location);
        viewHolder.pictureView.setTextSize(13);
        viewHolder.pictureView.setPraiseCount(picture.praise_num);
        viewHolder.pictureView.setNeedDrawPraise(true);
        viewHolder.pictureView.setPictureInfo(picture);
        viewHolder.pictureView.setOnClickListener(this);
        viewHolder.pictureView.setNeedTouchPraise(true);
        viewHolder.pictureView.setFromHot(true);
        viewHolder.pictureView.setClickable(true);
        viewHolder.pictureView.setFromWhere(fromWhere);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isClickAllowed() == false){
            return;
        }
        // Only FlowRemoteImageView clicks are handled; the adapter registers itself on no other
        // view.
        if (v instanceof FlowRemoteImageView) {
            FlowRemoteImageView remoteImageView = (FlowRemoteImageView) v;
            trackClick();
            Intent intent;
            // The "local" ID opens lastPicture, using its id and praise flag instead of the
            // view's. The list is then refreshed.
            if (remoteImageView.getPictureID().equals("local")) {
                if (hasPicture) {
                    intent = new Intent(activity, PictureActivity.class);
                    intent.putExtra("picFrom", fromWhere);
                    intent.putExtra("picID", lastPicture.id);
                    intent.putExtra("picPraised", lastPicture.is_praise);
                    fragment.startActivityForResult(intent, requestCode);
                    // Called right after starting the activity, so the new screen slides in from
                    // the right while the current one uses the empty animation.
                    fragment.getActivity().overridePendingTransition(R.anim.activity_open_right_in, com.dradenix.account.R.anim.anim_empty_instead);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "手比网快呀！图片还没上传成功呢~", Toast.LENGTH_SHORT).show();
                }

            } else {

                // The usual path reads the id and praise state from the clicked view, which
                // getView filled from the bound picture.
                intent = new Intent(activity, PictureActivity.class);
                intent.putExtra("picFrom", fromWhere);
                intent.putExtra("picID", remoteImageView.getPictureID());
                intent.putExtra("picPraised", remoteImageView.isPraised());
                fragment.startActivityForResult(intent, requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.activity_open_right_in, com.dradenix.account.R.anim.anim_empty_instead);

            }
        }
    }

    class WaterfallViewHolder {
        public FlowRemoteImageView pictureView;
    }

    /**
     * Scales the view from twice its size down to normal around its centre over duration ms;
     * setFillBefore applies the 2x transform before the animation starts.
     */
    private void playEnterAnimation(View view, long duration) {
        AnimationSet as = new AnimationSet(true);
        as.setDuration(duration);
        ScaleAnimation sa = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        as.addAnimation(sa);
        as.setFillBefore(true);
        view.startAnimation(as);
    }

    /**
     * Records the picture that clicks on the "local" cell should open; hasPicture stays true after
     * this, and a later call replaces the picture.
     */
    public void setPendingPicture(OnePicture pendingPicture) {
        this.hasPicture = true;
        this.lastPicture = pendingPicture;
    }

    /**
     * Maps fromWhere to an event label: the city fragment logs "2", "HOME_NEAR_NOW" logs "1", the
     * hot fragment logs "3", and five other sources log "6". Any other value logs nothing. For
     * example, fromWhere equal to HotLiveViewFragment's simple name logs "3".
     */
    private void trackClick() {
        if (fromWhere.equals(CityLiveViewFragment.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "2");
        } else if (fromWhere.equals("HOME_NEAR_NOW")) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "1");
        }  else if (fromWhere.equals(HotLiveViewFragment.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "3");
        } else if (fromWhere.equals(CityHotTimelineRequest.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "6");
        } else if (fromWhere.equals(LiveViewFragmentFactory.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "6");
        } else if (fromWhere.equals(ActivityNewestFragment.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "6");
        } else if (fromWhere.equals(EventActivityFragment.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "6");
        } else if (fromWhere.equals(SearchCityLiveFragment.class.getSimpleName())) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_CLICK, "6");
        }

    }


}
