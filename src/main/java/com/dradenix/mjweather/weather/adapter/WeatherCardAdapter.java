/*
 * Acts as a ListView BaseAdapter for one city's weather page. Each BaseCard's card_type selects a
 * holder wrapped around a view control that CacheViewControlManager supplies for this context and
 * cityId, and a footer row can follow the last card. viewHolderCache keeps one holder per view
 * type, and getControl, getHeightBefore and the forwarding methods (size, visibility, sharing,
 * refresh, destroy) reach controls only through that cache, so they do nothing for a type until
 * getView has created it. refreshCards inserts ad cards after the forecast and life-index cards at
 * most once a minute, and the ad controls' close callbacks remove them again. The constructor
 * registers on the default EventBus, and the registration lasts until onDestroy.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.fdsapi.entity.cards.FeedBean;
import com.dradenix.http.fdsapi.entity.cards.FooterCard;
import com.dradenix.mjweather.feed.model.FeedRecord;
import com.dradenix.mjweather.weather.control.BottomAdControl;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.FooterCardControl;
import com.dradenix.mjweather.weather.control.Forecast15DaysControl;
import com.dradenix.mjweather.weather.control.FrontPageAdControl;
import com.dradenix.mjweather.weather.control.IndexControl;
import com.dradenix.mjweather.weather.control.TwoDaysControl;
import com.dradenix.mjweather.weather.control.WeatherAdControl;
import com.dradenix.mjweather.weather.control.WeatherCardControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.IndexWeatherAdCard;
import com.dradenix.mjweather.weather.holder.AdCardAltHolder;
import com.dradenix.mjweather.weather.holder.AdCardHolder;
import com.dradenix.mjweather.weather.holder.CardHolder;
import com.dradenix.mjweather.weather.holder.FooterHolder;
import com.dradenix.mjweather.weather.holder.ForecastDaysHolder;
import com.dradenix.mjweather.weather.holder.IndexHolder;
import com.dradenix.mjweather.weather.holder.MainWeatherHolder;
import com.dradenix.mjweather.weather.holder.TwoDaysHolder;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import android.support.v7.widget.RecyclerView;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherCardAdapter extends BaseAdapter {
    private static final String TAG = WeatherCardAdapter.class.getSimpleName();
    /**
     * These values are compared with BaseCard.card_type and also serve as ListView view types and
     * viewHolderCache keys.
     */
    private static final int CARD_TYPE_TIME = 501;
    private static final int CARD_TYPE_TIME_2 = 502;
    private static final int CARD_TYPE_FORECAST = 503;
    private static final int CARD_TYPE_LIFEINDEX = 504;
    private static final int CARD_TYPE_FOOTER = 505;
    private static final int CARD_TYPE_MIDDLE_AD = 508;
    private static final int CARD_TYPE_BOTTOM_AD = 509;
    /**
     * Holds the last size passed to updateSize, or the item range passed to updateAdVisibility;
     * holders created later use it as their range.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Starts at 0, so the first non-swipe refreshCards call always passes the 60-second gate.
     */
    private long lastRefreshTime;
    private VisibilityCallback listener;
    private List<BaseCard> cards = new ArrayList<>();
    /**
     * Keeps one holder per view type; creating another holder of the same type replaces the entry.
     */
    private HashMap<Integer, RecyclerView.ViewHolder> viewHolderCache = new HashMap<>();
    private FooterCard footerCard;
    /**
     * Turned on by setCards when the list is empty and never turned off in this class.
     */
    private boolean hasFooter = false;
    private Context context;
    private int cityId;

    public WeatherCardAdapter(final Context context, final int cityId) {
        this.footerCard = new FooterCard();
        this.context = context;
        this.cityId = cityId;
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        int size = cards.size();
        size += hasFooter ? 1 : 0;
        return size;
    }

    @Override
    public Object getItem(final int i) {
        return null;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        long time = System.currentTimeMillis();
        int viewType = getItemViewType(position);
        RecyclerView.ViewHolder viewHolder;
        View v = view;
        // A new view is built only when the ListView has none to recycle; recycled views carry
        // their holder in the tag.
        if (v == null) {
            if (viewType == CARD_TYPE_TIME) {
                viewHolder = createShortInfoHolder(null);
            } else if (viewType == CARD_TYPE_TIME_2) {
                viewHolder = createTwoDaysHolder();
            } else if (viewType == CARD_TYPE_FORECAST) {
                viewHolder = createForecastHolder();
            } else if (viewType == CARD_TYPE_LIFEINDEX) {
                viewHolder = createIndexHolder();
            } else if (viewType == CARD_TYPE_MIDDLE_AD) {
                viewHolder = createMiddleAdHolder();
            } else if (viewType == CARD_TYPE_BOTTOM_AD) {
                viewHolder = createBottomAdHolder();
            } else if (viewType == CARD_TYPE_FOOTER) {
                viewHolder = createFooterHolder();
            } else {
                // Unknown types, including -1 for out-of-range positions, get a blank view with a
                // bare holder.
                viewHolder = new RecyclerView.ViewHolder(new View(context)) {
                };
            }
            if (viewHolder != null) {
                viewHolderCache.put(viewType, viewHolder);
                v = viewHolder.itemView;
                v.setTag(viewHolder);
            }
        } else {
            viewHolder = (RecyclerView.ViewHolder) v.getTag();
        }
        // Runs for both fresh and recycled views, but bindViewHolder rebinds a card only when its
        // update flag is set.
        bindViewHolder(position, viewHolder);
        Logger.debug(TAG, "getView: " + viewType + ", time = " + (System.currentTimeMillis() - time));
        return v;
    }

    private void bindViewHolder(int position, RecyclerView.ViewHolder viewHolder) {
        // The footer is bound on every call. A card is bound only when update is true, and the
        // flag is cleared first, so repeated getView calls for an unchanged card skip binding.
        if (viewHolder instanceof FooterHolder) {
            ((FooterHolder) viewHolder).bind(footerCard, position);
        } else if (viewHolder instanceof CardHolder) {
            CardHolder cardHolder = (CardHolder) viewHolder;
            if (cards.get(position).update) {
                cards.get(position).update = false;
                cardHolder.bind(cards.get(position), position);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every type getItemViewType returns; the largest is 509. The -1 from
        // getItemViewType matches AdapterView's ignore type, so those views are not recycled.
        return 510;
    }

    @Override
    public int getItemViewType(final int position) {
        // With 5 cards and a footer, position 5 yields the footer type, while position 6 or any
        // negative position yields -1.
        if (position < 0 || position >= cards.size()) {
            if (position == cards.size()) {
                return CARD_TYPE_FOOTER;
            }
            return -1;
        }
        return cards.get(position).card_type;
    }

    private RecyclerView.ViewHolder createFooterHolder() {
        FooterCardControl control = (FooterCardControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.FooterView);
        return new FooterHolder(control);
    }

    private RecyclerView.ViewHolder createBottomAdHolder() {
        BottomAdControl control = (BottomAdControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.BottomADView);
        // The range comes from the size known at creation; updateSize resets it later.
        control.setRange(viewWidth, viewHeight);
        Logger.info(TAG, "广告 card BOTTOM_AD");
        control.setAdCloseListener(new WeatherAdControl.AdCloseListener() {
            @Override
            public void onAdClosed(final int index) {
                // Removes the first bottom-ad card and drops its cached holder, so the next
                // bottom-ad row builds a new one.
                removeCardOfType(CARD_TYPE_BOTTOM_AD);
                Logger.info(TAG, "广告被关闭了 需要 remove BOTTOM_AD " + index);
            }
        });
        return new AdCardHolder(control);
    }

    private RecyclerView.ViewHolder createMiddleAdHolder() {
        FrontPageAdControl control = (FrontPageAdControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.MiddleADView);
        control.setRange(viewWidth, viewHeight);
        Logger.info(TAG, "广告 card MIDDLE_AD");
        control.setAdCloseListener(new WeatherAdControl.AdCloseListener() {
            @Override
            public void onAdClosed(final int index) {
                removeCardOfType(CARD_TYPE_MIDDLE_AD);
                Logger.info(TAG, "广告被关闭了 需要 remove MIDDLE_AD " + index);
            }
        });
        return new AdCardAltHolder(control);
    }

    private RecyclerView.ViewHolder createIndexHolder() {
        IndexControl control = (IndexControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.IndexView);
        control.setRange(viewWidth, viewHeight);
        return new IndexHolder(control);
    }

    private RecyclerView.ViewHolder createForecastHolder() {
        Forecast15DaysControl forecast15DaysControl = (Forecast15DaysControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.ForecastView);
        ForecastDaysHolder forecastDaysHolder = new ForecastDaysHolder(forecast15DaysControl);
        // The listener may still be null here; setListener pushes it to controls that are already
        // cached.
        forecast15DaysControl.setCardListener(listener);
        return forecastDaysHolder;
    }

    private RecyclerView.ViewHolder createTwoDaysHolder() {
        TwoDaysControl control = (TwoDaysControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.TwoDaysView);
        return new TwoDaysHolder(control);
    }

    private RecyclerView.ViewHolder createShortInfoHolder(RecyclerView.ViewHolder viewHolder) {
        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) CacheViewControlManager.getInstance().getViewControl(context, cityId, CacheViewControlManager.ControlType.ShortInfoView);
        // onStart runs each time a short-info holder is created, before its range is set.
        control.onStart();
        if (viewWidth <= 0 && viewHeight <= 0) {
            // Used only when both dimensions are zero or negative; if either one is positive, the
            // pair is passed as it is.
            control.setRange(0, 1);
        } else {
            control.setRange(viewWidth, viewHeight);
        }
        control.setCardListener(listener);
        if (control != null) {
            viewHolder = new MainWeatherHolder(control);
        }
        return viewHolder;
    }

    public void setCards(final List<BaseCard> cards) {
        // Whenever the current list is empty, the footer is enabled and its type reset to 0.
        if (this.cards.size() == 0) {
            hasFooter = true;
            this.footerCard.type = 0;
        }
        // Copies the contents into this adapter's own list, so the caller's list object is not
        // kept.
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first card of the type. Dropping the cached holder makes getControl return
     * null for that type until getView creates it again.
     */
    private void removeCardOfType(int cardType) {
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == cardType) {
                viewHolderCache.remove(cardType);
                cards.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public WeatherShorterAndInfoViewControl getShortInfoControl() {
        return (WeatherShorterAndInfoViewControl) getControl(CARD_TYPE_TIME);
    }

    /**
     * Returns null when no holder of this type has been created yet or when the cached holder is
     * not a CardHolder.
     */
    public WeatherCardControl getControl(int viewType) {
        RecyclerView.ViewHolder viewHolder = viewHolderCache.get(viewType);
        if (viewHolder == null) {
            return null;
        }
        if (viewHolder instanceof CardHolder) {
            CardHolder cardHolder = (CardHolder) viewHolder;
            return cardHolder.getControl();
        }
        return null;
    }

    /**
     * Sums the measured height of the cached holder for each earlier position's type. Since only
     * one holder exists per type, a repeated type adds that same holder's height again, and a type
     * without a cached holder adds 0.
     */
    public int getHeightBefore(int position) {
        int height = 0;
        for (int i = 0; i < position; i++) {
            int viewType = getItemViewType(i);
            RecyclerView.ViewHolder holder = viewHolderCache.get(viewType);
            if (holder != null) {
                height += holder.itemView.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * Lets the time and forecast controls run onRefresh, drops the listener and leaves EventBus;
     * no more events reach this adapter after that.
     */
    public void onDestroy() {
        if (getControl(CARD_TYPE_TIME) != null) {
            getControl(CARD_TYPE_TIME).onRefresh();
        }
        if (getControl(CARD_TYPE_FORECAST) != null) {
            getControl(CARD_TYPE_FORECAST).onRefresh();
        }
        listener = null;
        EventBus.getDefault().unregister(this);
    }

    public void setShortInfoVisible(boolean visible) {
        if (getControl(CARD_TYPE_TIME) != null) {
            getControl(CARD_TYPE_TIME).onVisibleChanged(visible);
        }
    }

    public void setForecastSelected(boolean selected) {
        if (getControl(CARD_TYPE_FORECAST) != null) {
            getControl(CARD_TYPE_FORECAST).onHiddenChanged(selected);
        }
    }

    /**
     * Slices come in a fixed order: the short-info control's items, then the two-days drawing
     * cache, then the forecast drawing cache with extra arguments of 10dp in pixels and 0.
     */
    public List<ShareImageUtils.ImageSlice> getShareItems() {
        List<ShareImageUtils.ImageSlice> images = new ArrayList<>();
        if (getControl(CARD_TYPE_TIME) != null) {
            images.addAll(getControl(CARD_TYPE_TIME).getShareItems());
        }
        if (getControl(CARD_TYPE_TIME_2) != null) {
            images.add(ShareImageUtils.ImageSlice.of(getControl(CARD_TYPE_TIME_2).getDrawingCache()));
        }
        if (getControl(CARD_TYPE_FORECAST) != null) {
            images.add(ShareImageUtils.ImageSlice.of(getControl(CARD_TYPE_FORECAST).getDrawingCache(), DeviceUtil.dpToPx(10.0F), 0));
        }
        return images;
    }

    public void refreshControls() {
        // Clears the drawing caches that getShareItems reads, so the next share captures fresh
        // images.
        if (getControl(CARD_TYPE_TIME) != null) {
            getControl(CARD_TYPE_TIME).clearDrawingCache();
        }
        if (getControl(CARD_TYPE_TIME_2) != null) {
            getControl(CARD_TYPE_TIME_2).clearDrawingCache();
        }
        if (getControl(CARD_TYPE_FORECAST) != null) {
            getControl(CARD_TYPE_FORECAST).clearDrawingCache();
        }
    }

    public void refreshCards(boolean isSwipe) {
        // ad cards are refreshed at most once a minute
        if (!isSwipe && (System.currentTimeMillis() - lastRefreshTime > 60000)) {
            lastRefreshTime = System.currentTimeMillis();
            boolean exsitMiddle = false;
            boolean exsitBottom = false;
            int forecastIndex = -1;
            int indexIndex = -1;
            // Records the position just after the last forecast card and the last life-index card,
            // and marks existing ad cards for rebinding on the next getView.
            for (int i = 0, size = cards.size(); i < size; i++) {
                BaseCard card = cards.get(i);
                if (card.card_type == CARD_TYPE_FORECAST) {
                    forecastIndex = i + 1;
                }
                if (card.card_type == CARD_TYPE_LIFEINDEX) {
                    indexIndex = i + 1;
                }
                if (card.card_type == CARD_TYPE_MIDDLE_AD) {
                    card.update = true;
                    notifyDataSetChanged();
                    exsitMiddle = true;
                }
                if (card.card_type == CARD_TYPE_BOTTOM_AD) {
                    card.update = true;
                    notifyDataSetChanged();
                    exsitBottom = true;
                }
            }
            // With cards [501, 502, 503, 504], forecastIndex is 3 and indexIndex is 4. The middle
            // ad goes in at 3, giving [501, 502, 503, 508, 504], and indexIndex moves to 5; since
            // 5 is not below the size of 5, no bottom ad is added when the life-index card is
            // last.
            if (!exsitMiddle && forecastIndex != -1 && forecastIndex < cards.size()) {
                IndexWeatherAdCard adCard = new IndexWeatherAdCard();
                adCard.card_type = CARD_TYPE_MIDDLE_AD;
                cards.add(forecastIndex, adCard);
                if (indexIndex != -1 && forecastIndex < indexIndex) {
                    indexIndex++;
                }
                notifyDataSetChanged();
            }
            // indexIndex was taken before the middle ad insert and is moved along when that insert
            // shifts the card it pointed after.
            if (!exsitBottom && indexIndex != -1 && indexIndex < cards.size()) {
                // An ad is only inserted before an existing card, never appended after the last
                // one.
                IndexWeatherAdCard adCard = new IndexWeatherAdCard();
                adCard.card_type = CARD_TYPE_BOTTOM_AD;
                cards.add(indexIndex, adCard);
                notifyDataSetChanged();
            }
            // Runs only inside the once-a-minute gate, after any ad insertion.
            WeatherCardControl cardControl = getControl(CARD_TYPE_LIFEINDEX);
            if (cardControl != null && cardControl instanceof IndexControl) {
                ((IndexControl) cardControl).onRefresh2();
            }
        }
        // Runs on every call, swipe or not, outside the time gate.
        WeatherCardControl control = getControl(CARD_TYPE_TIME);
        if (control != null && control instanceof WeatherShorterAndInfoViewControl) {
            ((WeatherShorterAndInfoViewControl) control).loadAds(isSwipe);
        }
    }

    public void setSize(final int width, final int height) {
        // Uses adRefresh false, so the ad controls get the new size without a refresh request.
        updateSize(width, height, false);
    }

    public void onPageSelected() {
        WeatherCardControl control = getControl(CARD_TYPE_TIME);
        if (control != null && control instanceof WeatherShorterAndInfoViewControl) {
            ((WeatherShorterAndInfoViewControl) control).statisticBannerShow();
        }
    }

    /**
     * Stores the size for holders created later, then forwards it to each cached control. The
     * short-info control also disables its ads, the two ad controls update visibility with
     * adRefresh, and the index control records an ad exposure.
     */
    public void updateSize(final int width, final int height, boolean adRefresh) {
        viewWidth = width;
        viewHeight = height;
        WeatherCardControl control = getControl(CARD_TYPE_TIME);
        if (control != null && control instanceof WeatherShorterAndInfoViewControl) {
            control.setRange(width, height);
            ((WeatherShorterAndInfoViewControl) control).disableAds();
        }
        WeatherCardControl controlMiddle = getControl(CARD_TYPE_MIDDLE_AD);
        if (controlMiddle != null && controlMiddle instanceof FrontPageAdControl) {
            controlMiddle.setRange(width, height);
            ((FrontPageAdControl) controlMiddle).updateVisibility(adRefresh);
        }
        WeatherCardControl controlBottom = getControl(CARD_TYPE_BOTTOM_AD);
        if (controlBottom != null && controlBottom instanceof BottomAdControl) {
            controlBottom.setRange(width, height);
            ((BottomAdControl) controlBottom).updateVisibility(adRefresh);
        }
        WeatherCardControl cardControl = getControl(CARD_TYPE_LIFEINDEX);
        if (cardControl != null && cardControl instanceof IndexControl) {
            cardControl.setRange(width, height);
            ((IndexControl) cardControl).recordAdExposure();
        }
    }

    public void updateAdVisibility(boolean adRefresh, final int currentItem, final int position) {
        // Overwrites the stored size with the visible item range, so holders created afterwards
        // get these values as their range.
        viewWidth = currentItem;
        viewHeight = position;
        WeatherCardControl controlMiddle = getControl(CARD_TYPE_MIDDLE_AD);
        if (controlMiddle != null && controlMiddle instanceof FrontPageAdControl) {

            // Refreshes with true only when adRefresh is set and the control's index lies in
            // [currentItem, position], both ends included. With currentItem 2 and position 6,
            // index 4 gets true and index 7 gets false.
            if (adRefresh && controlMiddle.getIndex() >= currentItem && controlMiddle.getIndex() <= position) {
                ((FrontPageAdControl) controlMiddle).refreshAd(true);
            } else {
                ((FrontPageAdControl) controlMiddle).refreshAd(false);
            }
        }
        WeatherCardControl controlBottom = getControl(CARD_TYPE_BOTTOM_AD);
        if (controlBottom != null && controlBottom instanceof BottomAdControl) {

            if (adRefresh && controlBottom.getIndex() >= currentItem && controlBottom.getIndex() <= position) {
                ((BottomAdControl) controlBottom).refreshAd(true);
            } else {
                ((BottomAdControl) controlBottom).refreshAd(false);
            }
        }
    }

    public void setListener(final VisibilityCallback listener) {
        // Stored for holders created later and pushed now to the time and forecast controls that
        // are already cached.
        this.listener = listener;
        if (getControl(CARD_TYPE_TIME) != null) {
            getControl(CARD_TYPE_TIME).setCardListener(this.listener);
        }
        if (getControl(CARD_TYPE_FORECAST) != null) {
            getControl(CARD_TYPE_FORECAST).setCardListener(this.listener);
        }
    }

    public void replaceBottomAd(final BaseCard card) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        // Replaces only the first bottom-ad card; nothing changes when there is none.
        for (int i = 0; i < cards.size(); i++) {
            BaseCard tmpCard = cards.get(i);
            if (tmpCard != null && tmpCard.card_type == CARD_TYPE_BOTTOM_AD) {
                cards.set(i, card);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus while the adapter is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(FeedRecord feedRecord) {
        if (feedRecord != null) {
            Log.i("StreamViewHolder", "updateCommentCount");
            for (BaseCard baseCard : cards) {
                if (baseCard instanceof FeedBean) {
                    FeedBean feedBean = (FeedBean) baseCard;
                    // Matches a feed whose feed_id equals the record's timestamp, or whose
                    // native_param contains that timestamp as decimal text. Only the first match
                    // takes the record's type as its comment count.
                    if ((feedBean.feed_id - feedRecord.timestamp == 0) || (!TextUtils.isEmpty(feedBean.native_param) && feedBean.native_param.contains("" + feedRecord.timestamp))) {
                        feedBean.comment_count = feedRecord.type;
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
