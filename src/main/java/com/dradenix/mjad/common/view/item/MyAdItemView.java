/*
 * Ad item for the "me" page. buildMyAdView inflates its layout, looks up the icon, title, small
 * image, click hint and description views plus two badge views, caps the icon to a square, then
 * binds. bind picks a placeholder, lets the base class bind, then sets which parts are visible.
 * The small image or a red dot is shown depending on the ad source and whether the image loads.
 * For the ad's position it then writes a red dot show type and badge number through
 * BadgePreference and BadgeHelper, rather than keeping that state in fields.
 */
package com.dradenix.mjad.common.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.badge.BadgePreference;
import com.dradenix.badge.BadgeView;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.IconAdView;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class MyAdItemView extends IconAdView {
    /**
     * Click hint, shown only for third-party ads from the GDT partner and hidden in every other
     * case by updateDescriptionVisibility.
     */
    private ImageView clickIconView;
    /**
     * Red dot area. It is shown when the small image is absent, not self-sourced or fails to load,
     * and hidden when the image loads.
     */
    private RelativeLayout redDotContainer;
    /**
     * Wraps the small image; it is shown and hidden together with imageView.
     */
    private LinearLayout imageContainer;
    /**
     * Badge inside the red dot area. It is bound to a badge type on the paths that show the red
     * dot.
     */
    private BadgeView redDotBadge;
    /**
     * Badge drawn on the small image. It is created in bindView only when appContext is set, and
     * bound only after a successful image load.
     */
    private BadgeView iconBadge;
    /**
     * Candidate placeholder icons. bind picks one at random while placeholderResId is still -1.
     */
    private int[]  adIconIds = {
            R.drawable.ad_me_icon_one,
            R.drawable.ad_me_icon_two,
            R.drawable.ad_me_icon_three,
            R.drawable.ad_me_icon_four,
    };

    public MyAdItemView(Context context) {
        super(context);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        return buildMyAdView(adCommon);
    }

    // views are looked up in the inflated root view, not in the passed one
    @Override
    protected void bindView(View view) {
        redDotContainer = (RelativeLayout) rootView.findViewById(R.id.rl_red_dot);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.ll_image);
        redDotBadge = (BadgeView) rootView.findViewById(R.id.bv_red_dot);
        redDotBadge.setPosition(0);
        iconView = (ImageView) rootView.findViewById(R.id.gf_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_my_ad_title);
        imageView = (ImageView) rootView.findViewById(R.id.iv_adert_small_icon);
        clickIconView = (ImageView) rootView.findViewById(R.id.iv_adert_click);
        descView = (TextView) rootView.findViewById(R.id.tv_adert_des);
        // Without appContext no icon badge is made, so iconBadge stays null and the success
        // callback skips its badge binding.
        if (appContext != null) {
            iconBadge = new BadgeView(appContext)
                    .setMargin(0)
                    .setPosition(2)
                    .attachTo(imageView);
        }
    }

    //构建我的页面广告样式
    public View buildMyAdView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.layout_my_ad_item);
        bindView(rootView);
        // The icon is capped to a square of the my-page ad dimension, both on the ImageView and
        // through setMaxSize, before binding.
        int adaptWidth = (int) DeviceUtil.getDimension(R.dimen.ad_my_width);
        iconView.setMaxWidth(adaptWidth);
        iconView.setMaxHeight(adaptWidth);
        setMaxSize(adaptWidth, adaptWidth);
        bind(adCommon);
        return rootView;
    }


    @Override
    public void bind(AdCommon adCommon) {
        // The placeholder is chosen before super.bind so it is set when the base binding runs.
        // Because it is only replaced while it is -1, a preset value such as FindAppAdView's is
        // kept, and a second bind on the same instance keeps its first pick.
        Random random = new Random();
        if (placeholderResId == -1) {
            // nextInt(4) returns 0 to 3, the indexes of the four ids in adIconIds.
            placeholderResId = adIconIds[random.nextInt(4)];
        }
        super.bind(adCommon);
        // The image load and description visibility run after super.bind, so their visibility
        // changes come after the base binding's.
        loadAdImage(adCommon);
        updateDescriptionVisibility(adCommon);
    }

    @Override
    public void showIcon(AdCommon adCommon) {
        // For third-party SDK or API ads, the icon shows the local placeholder drawable instead of
        // going through the base showIcon, and the listener is told the view is visible. Other
        // ads, and a null adCommon, fall through to the base version.
        if (adCommon != null
                && (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)) {
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(placeholderResId);
                if (viewListener != null) {
                    viewListener.onAdViewVisible(this);
                }
            }
            // This returns even when iconView is null, so third-party ads never reach the base
            // showIcon.
            return;
        }

        super.showIcon(adCommon);
    }

    /**
     * Third-party SDK or API ads always hide the description and show the click hint only for the
     * GDT partner. Other ads show the description only when its text is non-empty, and always hide
     * the click hint. A null ad changes nothing.
     */
    private void updateDescriptionVisibility(AdCommon adCommon) {
        if (adCommon == null) {
            return;
        }
        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
            if (descView != null) {
                descView.setVisibility(View.GONE);
            }
            if (clickIconView != null && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
                clickIconView.setVisibility(View.VISIBLE);
            } else if (clickIconView != null) {
                clickIconView.setVisibility(View.GONE);
            }
        } else {
            if (descView != null) {
                if (!TextUtils.isEmpty(adCommon.description)) {
                    descView.setVisibility(View.VISIBLE);
                } else {
                    descView.setVisibility(View.GONE);
                }
            }
            if (clickIconView != null) {
                clickIconView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only self-sourced ads with an image URL, an appContext and an imageView load the small
     * image, using Picasso. On success the image and its container are shown, the red dot is
     * hidden and the icon badge is bound. On failure, a missing URL, or an ad that is not
     * self-sourced, the image and container are hidden, the red dot is shown and the red dot badge
     * is bound. If imageView is null, nothing here runs.
     */
    private void loadAdImage(final AdCommon adCommon) {
        if (imageView != null && adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
            if (adCommon.imageInfo != null && !TextUtils.isEmpty(adCommon.imageInfo.imageUrl) && appContext != null) {
                Picasso.with(appContext)
                        .load(adCommon.imageInfo.imageUrl)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The callback may run after bind has returned, so the view fields
                                // are checked again before use.
                                if (MyAdItemView.this.imageView != null) {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                if (MyAdItemView.this.imageContainer != null) {
                                    imageContainer.setVisibility(View.VISIBLE);
                                }
                                if (MyAdItemView.this.redDotContainer != null) {
                                    redDotContainer.setVisibility(View.GONE);
                                }
                                if (adCommon != null) {
                                    BadgeEvent.TYPE badgeType = badgeTypeFor(adCommon);
                                    if (badgeType != null && MyAdItemView.this.iconBadge != null) {
                                        // On success the show type is stored as -65535. A stored
                                        // badge number of -65534, as the failure paths write, is
                                        // switched to -65535 before the icon badge binds.
                                        new BadgePreference(appContext).saveRedDotShowType(badgeType, -65535);
                                        int badgeNum = BadgeHelper.getBadgeNum(appContext, badgeType);
                                        if(badgeNum == -65534) {
                                            BadgeHelper.saveBadgeNum(appContext, badgeType, -65535);
                                        }
                                        iconBadge.bindType(badgeType);
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                imageView.setVisibility(View.GONE);
                                if (MyAdItemView.this.imageContainer != null) {
                                    MyAdItemView.this.imageContainer.setVisibility(View.GONE);
                                }
                                if (MyAdItemView.this.redDotContainer != null) {
                                    redDotContainer.setVisibility(View.VISIBLE);
                                }
                                if (adCommon != null) {
                                    BadgeEvent.TYPE badgeType = badgeTypeFor(adCommon);
                                    if (badgeType != null && MyAdItemView.this.redDotBadge != null) {
                                        // Failure mirrors success with the two values swapped. The
                                        // show type becomes -65534, and a stored badge number of
                                        // -65535, as the success path writes, is replaced by
                                        // -65534 before the red dot badge binds.
                                        new BadgePreference(appContext).saveRedDotShowType(badgeType, -65534);
                                        int badgeNum = BadgeHelper.getBadgeNum(appContext, badgeType);
                                        if(badgeNum == -65535) {
                                            BadgeHelper.saveBadgeNum(appContext, badgeType, -65534);
                                        }
                                        redDotBadge.bindType(badgeType);
                                    }
                                }
                            }
                        });
            } else {
                // With no usable URL or no appContext, the state is the same as after a failed
                // load, and Picasso is never called. Badge updates also need appContext here.
                imageView.setVisibility(View.GONE);
                if (MyAdItemView.this.imageContainer != null) {
                    MyAdItemView.this.imageContainer.setVisibility(View.GONE);
                }
                if (redDotContainer != null) {
                    redDotContainer.setVisibility(View.VISIBLE);
                }
                if (adCommon != null && appContext != null) {
                    BadgeEvent.TYPE badgeType = badgeTypeFor(adCommon);
                    if (badgeType != null && MyAdItemView.this.redDotBadge != null) {
                        new BadgePreference(appContext).saveRedDotShowType(badgeType, -65534);
                        int badgeNum = BadgeHelper.getBadgeNum(appContext, badgeType);
                        if(badgeNum == -65535) {
                            BadgeHelper.saveBadgeNum(appContext, badgeType, -65534);
                        }
                        redDotBadge.bindType(badgeType);
                    }
                }
            }
        } else if (imageView != null){
            // Ads that are not self-sourced get the same red dot state as a failed load.
            imageView.setVisibility(View.GONE);
            if (MyAdItemView.this.imageContainer != null) {
                MyAdItemView.this.imageContainer.setVisibility(View.GONE);
            }
            if (redDotContainer != null) {
                redDotContainer.setVisibility(View.VISIBLE);
            }
            if (adCommon != null && appContext != null) {
                BadgeEvent.TYPE badgeType = badgeTypeFor(adCommon);
                if (badgeType != null && MyAdItemView.this.redDotBadge != null) {
                    new BadgePreference(appContext).saveRedDotShowType(badgeType, -65534);
                    int badgeNum = BadgeHelper.getBadgeNum(appContext, badgeType);
                    if(badgeNum == -65535) {
                        BadgeHelper.saveBadgeNum(appContext, badgeType, -65534);
                    }
                    redDotBadge.bindType(badgeType);
                }
            }
        }
    }

    /**
     * Maps the three my-page ad positions to badge types. Any other position, or a null ad, gives
     * null, and every caller then skips its badge update.
     */
    private BadgeEvent.TYPE badgeTypeFor(AdCommon adCommon) {
        BadgeEvent.TYPE badgeType = null;
        if (adCommon != null) {
            switch (adCommon.position) {
                case POS_MY_PAGE_DYNAMIC_MENU:
                    badgeType = BadgeEvent.TYPE.MESSAGE_NUM_AD;
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                    badgeType = BadgeEvent.TYPE.MESSAGE_NUM_AD_TWO;
                    break;
                case POS_MY_PAGE_FIND_APP:
                    badgeType = BadgeEvent.TYPE.MESSAGE_NEW_APPS;
                    break;
            }
        }
        return badgeType;
    }
}
