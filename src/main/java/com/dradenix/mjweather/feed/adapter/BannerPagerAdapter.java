/*
 * Drives an endlessly scrolling banner carousel: with two or more feeds getCount reports
 * Integer.MAX_VALUE, and each pager position is reduced modulo the feed count to pick a feed and
 * its cached ImageView. A Timer ticks the supplied handler every intervalMs, and the handler's
 * owner does the actual page change. setPrimaryItem keeps the external title view and page
 * indicator in step with the page shown. Tapping a banner opens the detail activity for the feed
 * stored in the view's tag.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.imageview.PressableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerPagerAdapter extends PagerAdapter{
    private Context context;
    /**
     * When true, the next setPrimaryItem call with a non-null page clears it and returns without
     * touching the title or indicator.
     */
    private boolean skipNextSelect;
    private List<ZakerFeed> feeds;
    private Timer timer;
    private Handler handler;
    private int intervalMs;
    private TextView titleView;
    /**
     * Last raw pager position handled by setPrimaryItem; starting at -1 makes the first call
     * always update the title and indicator.
     */
    private int currentPosition = -1;
    private CityIndexControlView indexView;
    /**
     * One ImageView per feed index, shared by every pager position that maps to that index.
     */
    private List<ImageView> imageViews;

    // handler gets message 0 on each timer tick and is expected to advance the pager by one page.
    public BannerPagerAdapter(Context context, List<ZakerFeed> feeds, Handler handler, int intervalMs, TextView titleView, CityIndexControlView indexView) {
        this.context = context;
        this.feeds = feeds;
        this.handler = handler;
        this.intervalMs = intervalMs;
        this.titleView = titleView;
        this.indexView = indexView;
        this.imageViews = new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
        // Fewer than two feeds gives an ordinary 0- or 1-page pager; otherwise the huge count
        // allows near-endless swiping, with positions wrapped by modulo in instantiateItem and
        // setPrimaryItem.
        return feeds.size() < 2 ? feeds.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Pages are left attached here; instantiateItem detaches a reused view before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Calling this on every refresh is harmless because startAutoScroll does nothing while a
        // timer exists, so timers never stack.
        startAutoScroll();
    }

    public void startAutoScroll() {
        // The first tick comes after one full interval; with zero or one feed there is nothing to
        // rotate, so no timer is made.
        if(timer == null && feeds.size() > 1){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, intervalMs, intervalMs);
        }
    }

    public void stopAutoScroll(){
        if(timer != null){
            timer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared to let
            // startAutoScroll build a fresh one.
            timer = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 feeds, position 7 maps to index 1.
        int index = position % feeds.size();
        ImageView imageView;
        // An index past the cache means the cache is smaller than the feed list, so the whole
        // cache is rebuilt for the current feeds.
        if(index >= imageViews.size()){
            imageViews.clear();
            for (int k = 0 ;k < feeds.size()  ;k ++ ) {
                imageViews.add(createBannerView(k));
            }
            imageView = imageViews.get(index);
        }else{
            imageView = imageViews.get(index);
            // Identity check: the image is reloaded only when this slot now holds a different feed
            // object, and the tag is updated so a tap opens that feed.
            if(imageView.getTag() != feeds.get(index)){
                ImageLoader.loadImage(context, feeds.get(index).full_banner_url,imageView,R.drawable.zaker_default_image);
                imageView.setTag(feeds.get(index));
            }
            // The cached view may still be attached for another position, and addView refuses a
            // child that already has a parent, so it is detached first.
            container.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    private ImageView createBannerView(final int position) {
        ImageView banner = new PressableImageView(context);
        ViewPager.LayoutParams param = new ViewPager.LayoutParams();
        banner.setLayoutParams(param);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(context, feeds.get(position).full_banner_url,banner,R.drawable.zaker_default_image);
        banner.setTag(feeds.get(position));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feed is read from the tag at tap time, so a view rebound in instantiateItem
                // opens its current feed.
                ZakerFeed feed = (ZakerFeed) v.getTag();
                if(feed != null){
                    Intent intent = new Intent(context,ZakerDetailsActivity.class);
                    intent.putExtra("feeddetail_feed_id",feed.feed_id);
                    intent.putExtra("feeddetail_title","晴空新闻");
                    intent.putExtra("feeddetail_rec_json", feed.rec_json);
                    intent.putExtra("feeddetail_from_type", 0);
                    context.startActivity(intent);
                }
            }
        });
        return banner;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // 跳过一次选中处理
        if(skipNextSelect && object != null){
            skipNextSelect = false;
            return;
        }

        // The pager calls this repeatedly for the same page, so the currentPosition check limits
        // updates to real page changes. Example: with 3 feeds, position 7 shows feed 1's title and
        // selects dot 1 of 3; a single feed calls selectPage(0, 0).
        if(!skipNextSelect && currentPosition != position && object != null){
            currentPosition = position;
            position = position % feeds.size();
            titleView.setText(feeds.get(position).feed_title);
            if(feeds.size() > 1){
                indexView.selectPage(feeds.size(), position);
            }else{
                indexView.selectPage(0, 0);
            }
        }
    }

}
