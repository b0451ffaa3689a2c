/*
 * Style-four variant of AdWindow: it always inflates the same banner layout whatever adStyle says
 * and loads the card's icon URL into a banner container rather than an icon view. Its bindCard
 * runs from the AdWindow constructor like the base chain but leaves out the words background and
 * icon steps. Its button uses the card color as a generated rounded background instead of a text
 * color. Showing, hiding, timing, queue values and click handling are inherited unchanged.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

public class BannerAdWindow extends AdWindow {
    /**
     * Assigned by inflateLayout, which runs inside the AdWindow constructor before this class's
     * constructor body.
     */
    private PicassoLinearLayout bannerView;

    public BannerAdWindow(Context context, ViewGroup container, AvatarCard card) {
        super(context, container, card);
    }

    @Override
    public void bindCard(AvatarCard card) {
        this.card = card;
        this.adControl.setAdInfo(this.card);
        inflateLayout();
        updateShowType();
        bindButton();
        bindWords();
        bindBanner();
        bindClick();
    }


    /**
     * No statistics are recorded for the banner image, and nothing is loaded without an icon URL.
     */
    private void bindBanner() {
        if (card != null && card.iconInfo != null && !TextUtils.isEmpty(card.iconInfo.iconUrl)) {
            Picasso.with(context).load(this.card.iconInfo.iconUrl).into(bannerView);
        }
    }

    @Override
    protected void inflateLayout() {
        this.rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_ad_window_style_four, this.container, false);
        this.actionButton = (PicassoButton) this.rootLayout.findViewById(R.id.big_window_button);
        this.bannerView = (PicassoLinearLayout) this.rootLayout.findViewById(R.id.ll_ad_banner);
        this.wordsView = (TextView) this.rootLayout.findViewById(R.id.big_window_text);
        // 默认一开始都是隐藏的，当有广告需要展示的时候才显示出来
        this.rootLayout.setVisibility(View.GONE);
        this.wordsContainer = (PicassoLinearLayout) this.rootLayout.findViewById(R.id.ll_big_window_text);
        this.showType = SHOW_TYPE.AUTO;
    }

    @Override
    public void bindButton() {
        if (actionButton != null) {
            if (card != null && !TextUtils.isEmpty(card.buttonContent)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(card.buttonContent);
                if (!TextUtils.isEmpty(card.buttonColor) && card.buttonColor.startsWith("#")) {
                    try {
                        Logger.d("devtag", "setButton: " + card.buttonColor);
                        int backgroundColor = Color.parseColor(card.buttonColor);
                        GradientDrawable drawNormal = new GradientDrawable();// 创建drawable
                        drawNormal.setColor(backgroundColor);
                        drawNormal.setCornerRadius(DeviceUtil.dp2px(4.0f));
                        GradientDrawable drawPressed = new GradientDrawable();// 创建drawable
                        // The pressed color darkens each channel by 50 with a floor of 0 and full
                        // alpha: #FF8040 (255,128,64) becomes (205,78,14), and any channel of 50
                        // or less becomes 0.
                        int pressedColor = Color.argb(255, Color.red(backgroundColor) - 50 > 0 ? Color.red(backgroundColor) - 50 : 0, Color.green(backgroundColor) - 50 > 0 ? Color.green(backgroundColor) - 50 : 0, Color.blue(backgroundColor) - 50 > 0 ? Color.blue(backgroundColor) - 50 : 0);
                        drawPressed.setColor(pressedColor);
                        drawPressed.setCornerRadius(DeviceUtil.dp2px(4.0f));
                        StateListDrawable bg = new StateListDrawable();// 样式
                        bg.addState(new int[]{android.R.attr.state_pressed}, drawPressed);// 按下，操作
                        bg.addState(new int[]{}, drawNormal);// 默认
                        // setBackground exists only from API 16 on, so older devices use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            actionButton.setBackgroundDrawable(bg);
                        } else {
                            actionButton.setBackground(bg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }
}
