/*
 * Supplies the concrete style view for each ad position, as the factory method its parent calls
 * when a new view must be built. Some positions map straight to one view class. Article, weather,
 * details, information and city-selection positions go through factory objects that pick a view
 * from the partner and the ad style. Positions not listed, and a null ad, give null, which the
 * parent reports as a gone ad.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.item.DiscountAdView;
import com.dradenix.mjad.common.view.item.FeedCardLastAdView;
import com.dradenix.mjad.common.view.item.FindAppAdView;
import com.dradenix.mjad.common.view.item.GameAdView;
import com.dradenix.mjad.common.view.item.LiveBannerAdView;
import com.dradenix.mjad.common.view.item.MyAdItemBasicView;
import com.dradenix.mjad.common.view.item.MyAdItemPlainView;
import com.dradenix.mjad.common.view.item.VoiceAdSecondView;
import com.dradenix.mjad.common.view.item.VoiceAdView;
import com.dradenix.mjad.common.view.factory.ArticleAdView;
import com.dradenix.mjad.common.view.factory.CitySelectionAdView;
import com.dradenix.mjad.common.view.factory.DetailsAdView;
import com.dradenix.mjad.common.view.factory.InformationAdView;
import com.dradenix.mjad.common.view.factory.WeatherAdView;

public class CommonAdStyleViewControl extends CommonAdViewControl {
    public CommonAdStyleViewControl(Context context) {
        super(context);
    }

    @Override
    AdView2 getStyleAdView(AdCommon info) {
        AdView2 baseFiveStyleAdView = null;
        if (info != null) {
            switch (info.position) {
                case POS_GAME_GATE:
                    baseFiveStyleAdView = new GameAdView(mContext);
                    break;
                //语音仓
                case POS_VOICE_BROADCAST_ABOVE: {
                    baseFiveStyleAdView = new VoiceAdView(mContext);
                    break;
                }
                case POS_VOICE_BROADCAST_UNDER: {
                    baseFiveStyleAdView = new VoiceAdSecondView(mContext);
                    break;
                }
                case POS_DISCOUNT_ENTRY:
                    baseFiveStyleAdView = new DiscountAdView(mContext);
                    break;
                case POS_OPERATING_ARTICLE_CENTRAL:
                case POS_PUSH_ARTICLE_MIDDLE:
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                    // These three article positions share one factory, so their view depends only
                    // on partener and adStyle, not on which of the three was requested.
                    baseFiveStyleAdView = new ArticleAdView(mContext).create(info.partener, info.adStyle);
                    break;
                case POS_WEATHER_FRONT_PAGE_BOTTOM:
                case POS_WEATHER_FRONT_PAGE_MIDDLE:
                case POS_AIR_INDEX_MIDDLE_BANNER:
                case POS_LOWER_DAILY_DETAILS:
                case POS_FEED_STREAM_CARD_CENTER_ENTRY:
                    // The weather factory is given only the context, partener and adStyle, so
                    // which of these five positions was requested does not enter the choice of
                    // view.
                    baseFiveStyleAdView = new WeatherAdView(mContext).create(info.partener, info.adStyle);
                    break;
                case POS_FEED_STREAM_DETAILS:
                    baseFiveStyleAdView = new DetailsAdView(mContext).create(info.partener, info.adStyle);
                    break;
                case POS_FEED_STREAM_INFORMATION:
                    baseFiveStyleAdView = new InformationAdView(mContext).create(info.partener, info.adStyle);
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU:
                    baseFiveStyleAdView = new MyAdItemPlainView(mContext);
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                    baseFiveStyleAdView = new MyAdItemBasicView(mContext);
                    break;
                case POS_MY_PAGE_FIND_APP:
                    baseFiveStyleAdView = new FindAppAdView(mContext);
                    break;
                case POS_TIME_SCENE_TOP:
                case POS_TIME_SCENE_TOP_TWO:
                case POS_TIME_SCENE_TOP_THREE:
                    // All three time-scene top positions use the same banner view.
                    baseFiveStyleAdView = new LiveBannerAdView(mContext);
                    break;
                case POS_FEED_STREAM_CARD_ENTRY:
                    baseFiveStyleAdView = new FeedCardLastAdView(mContext);
                    break;
                case POS_BELOW_CITY_SELECTION:
                    baseFiveStyleAdView = new CitySelectionAdView(mContext).create(info.partener, info.adStyle);
                    break;
                // Unknown positions leave the result null, and the parent then reports
                // GONE_WITH_NORMAL instead of showing anything.
                default:
                    break;
            }
        }
        return baseFiveStyleAdView;
    }
}
