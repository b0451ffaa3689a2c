package com.dradenix.mjad.common.view.factory;

import android.content.Context;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style2.IconAdView;
import com.dradenix.mjad.common.view.style2.StyleFiveAdView;
import com.dradenix.mjad.common.view.style2.StyleFiveBgAdView;
import com.dradenix.mjad.common.view.style2.StyleFourAdView;
import com.dradenix.mjad.common.view.style2.StyleFourBgAdView;
import com.dradenix.mjad.common.view.style2.StyleOneAdView;
import com.dradenix.mjad.common.view.style2.StyleSixAdView;
import com.dradenix.mjad.common.view.style2.StyleThreeAdView;
import com.dradenix.mjad.common.view.style2.StyleTwoAdView;
import com.dradenix.mjad.common.view.style2.VideoAdView;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * Picks the view of a weather page ad (and the banners built like it) by the ad's style: 1 to 6 the
 * styles of the same number, 7 an icon, 8 a video. An Intowow (iclick) ad of style 4 or 5 shows the
 * SDK's own view in that style's frame. Other styles have no view (null).
 */
public class WeatherAdView {
    protected final Context context;

    public WeatherAdView(Context context) {
        this.context = context;
    }

    public AdView2 create(ThirdAdPartener partener, int adStyle) {
        boolean crystal = partener == ThirdAdPartener.PARTENER_ICLICK;
        switch (adStyle) {
            case 1:
                return new StyleOneAdView(context);
            case 2:
                return new StyleTwoAdView(context);
            case 3:
                return new StyleThreeAdView(context);
            case 4:
                return crystal ? new StyleFourAdView(context) : new StyleFourBgAdView(context);
            case 5:
                return crystal ? new StyleFiveAdView(context) : new StyleFiveBgAdView(context);
            case 6:
                return new StyleSixAdView(context);
            case 7:
                return new IconAdView(context);
            case 8:
                return new VideoAdView(context);
            default:
                return null;
        }
    }
}
