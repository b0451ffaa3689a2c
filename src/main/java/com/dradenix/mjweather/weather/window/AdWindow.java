/*
 * Builds one avatar-card ad bubble from an AvatarCard and drives its visibility for the popup
 * scheduler through the IWindow methods. bindCard runs a fixed chain: it passes the card to
 * AvatarCardAdControl, inflates the layout for card.adStyle, derives the show type, then fills the
 * background, button, words and icon and wires the click; every later step reads the view fields
 * that inflation assigns. The view starts GONE, load makes it VISIBLE and records a show, and
 * onShown or onClosed hide it again. Queue limits are read from the card, while the two start-time
 * fields are mutable copies that resetQueueTimes reloads from it.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.AvatarCardAdControl;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

public class AdWindow implements View.OnClickListener, IWindow {
    protected RelativeLayout rootLayout;
    protected TextView titleView;
    protected TextView wordsView;
    protected PicassoButton actionButton;
    protected PicassoLinearLayout wordsContainer;
    protected ImageView iconView;
    protected SHOW_TYPE showType;
    /**
     * The bound card; it stays null only when the constructor got null and bindCard was never
     * called, and then the view fields are still null too.
     */
    protected AvatarCard card;
    protected AvatarCardAdControl adControl;
    protected Context context;
    protected ViewGroup container;
    /**
     * Kept only for callers through setSelected and isSelected; nothing in this class reads it.
     */
    private boolean selected;

    /**
     * 出队/入队计时器
     */
    private long manualQueueStartTime;
    private long popQueueStartTime;

    /**
     * resetQueueTimes runs after bindCard so the timers pick up the new card's values; with a null
     * card nothing is inflated, so view methods such as showView or getView need a bindCard call
     * first.
     */
    public AdWindow(Context context, ViewGroup container, AvatarCard card) {
        this.container = container;
        this.context = context;
        adControl = new AvatarCardAdControl(context);
        if (card != null) {
            bindCard(card);
        }
        resetQueueTimes();
    }

    /**
     * Each call inflates a fresh root view, so a view returned earlier by getView is not the live
     * one any more; inflateLayout must come first because the later steps use the fields it sets,
     * and updateShowType must follow it because inflation resets showType to AUTO.
     */
    public void bindCard(AvatarCard card) {
        this.card = card;
        this.adControl.setAdInfo(this.card);
        inflateLayout();
        updateShowType();
        bindWordsBackground();
        bindButton();
        bindWords();
        bindIcon();
        bindClick();
    }



    protected void inflateLayout() {
        // Style 2 has no icon view and style 3 has no action button; those fields are cleared to
        // null. Unknown styles use the style one layout.
        switch (card.adStyle) {
            case 1:
                this.rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_ad_window_style_one, this.container, false);
                this.actionButton = (PicassoButton) this.rootLayout.findViewById(R.id.big_window_button);
                this.iconView = (ImageView) this.rootLayout.findViewById(R.id.iv_big_window_icon);
                break;
            case 2:
                this.rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_ad_window_style_two, this.container, false);
                this.actionButton = (PicassoButton) this.rootLayout.findViewById(R.id.big_window_button);
                this.iconView = null;
                break;
            case 3:
                this.rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_ad_window_style_three, this.container, false);
                this.iconView = (ImageView) this.rootLayout.findViewById(R.id.iv_big_window_icon);
                this.actionButton = null;
                break;
            default:
                this.rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_ad_window_style_one, this.container, false);
                this.actionButton = (PicassoButton) this.rootLayout.findViewById(R.id.big_window_button);
                this.iconView = (ImageView) this.rootLayout.findViewById(R.id.iv_big_window_icon);
                break;
        }
        // The text, title and text container are looked up the same way after the switch, whatever
        // the style.
        this.wordsView = (TextView) this.rootLayout.findViewById(R.id.big_window_text);
        // 默认一开始都是隐藏的，当有广告需要展示的时候才显示出来
        this.rootLayout.setVisibility(View.GONE);
        this.titleView = (TextView) this.rootLayout.findViewById(R.id.big_window_title);
        this.wordsContainer = (PicassoLinearLayout) this.rootLayout.findViewById(R.id.ll_big_window_text);
        // AUTO is only a starting value; bindCard replaces it through updateShowType straight
        // after.
        this.showType = SHOW_TYPE.AUTO;
    }

    public void showView() {
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * PopupPlayer calls this on the outgoing window just before it loads the next one, so here it
     * hides the view.
     */
    @Override
    public void onShown() {
        this.rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClosed() {
        this.rootLayout.setVisibility(View.GONE);
    }

    @Override
    public SHOW_TYPE getShowType() {
        return this.showType;
    }

    @Override
    public View getView() {
        return this.rootLayout;
    }

    /**
     * Ready means the root view has been added to some parent; its visibility plays no part.
     */
    @Override
    public boolean isReady() {
        return this.rootLayout.getParent() != null;
    }

    /**
     * Both flags are ignored here; each call makes the view visible and records another show
     * through the ad control.
     */
    @Override
    public void load(boolean fromUser, boolean pendingShow) {
        showView();
        if (adControl!=null) {
            adControl.recordShow();
        }
    }

    /**
     * cardShowTime is taken as seconds and turned into milliseconds, e.g. 5 gives 5000; zero,
     * negative or no card gives 0, which PopupPlayer replaces with its default delay.
     */
    @Override
    public long getShowTime() {
        if (card != null && card.cardShowTime > 0) {
            return card.cardShowTime * 1000L;
        }
        return 0;
    }

    /**
     * MANUAL only when a card exists and it is neither eject nor carousel, so a null card yields
     * AUTO.
     */
    protected void updateShowType() {
        if (card != null && !card.isEject && !card.isCarousel) {
            this.showType = SHOW_TYPE.MANUAL;
        } else {
            // 有轮播时间或者是立即弹出的业务，气泡不需要手动显示
            this.showType = SHOW_TYPE.AUTO;
        }
    }


    /**
     * 设置Icon显示或隐藏时，重新调整背景文字偏移量
     *
     */
    private void setIconVisibility(int visibility) {
        // iconView must be non-null here; bindIcon, the only caller, checks it first.
        iconView.setVisibility(visibility);
        // Only style 1 and style 0, which inflates the style one layout, move the text box: a
        // shown icon gives it 30.5dp top padding and a 20.5dp top margin, a hidden icon 10dp
        // padding and no margin.
        if (this.card != null && (this.card.adStyle == 1 || this.card.adStyle == 0)) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) wordsContainer.getLayoutParams();
            if (visibility == View.VISIBLE) {
                wordsContainer.setPadding(DeviceUtil.dp2px(0.f), DeviceUtil.dp2px(30.5f), DeviceUtil.dp2px(6.f),
                        DeviceUtil.dp2px(10.0f));
                relativeLayoutParams.setMargins(0, DeviceUtil.dp2px(20.5f), 0, 0);
            } else {
                wordsContainer.setPadding(DeviceUtil.dp2px(0.f), DeviceUtil.dp2px(10.f), DeviceUtil.dp2px(6.f),
                        DeviceUtil.dp2px(10.0f));
                relativeLayoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * A remote image URL is loaded into the text container; without one, style 3 gets the label
     * selector and every other style the default window drawable. The image-start statistic and ad
     * info are set only when the card has a position.
     */
    private void bindWordsBackground() {
        if (card != null && card.wordsImg != null && !TextUtils.isEmpty(card.wordsImg.imageUrl)) {
            if (null != card.position) {
                AdStatistics.getInstance().recordImgStart(card.sessionId, card.position.value, System.currentTimeMillis());
                wordsContainer.setAdInfo(card.sessionId, card.position.value);
            }
            Picasso.with(context).load(card.wordsImg.imageUrl).into(wordsContainer);
        } else if (card != null && card.adStyle == 3) {
            wordsContainer.setBackgroundResource(R.drawable.big_label_selector);
        } else {
            wordsContainer.setBackgroundResource(R.drawable.big_window);
        }
    }

    /**
     * Does nothing for style 3, which has no button. Empty buttonContent hides it; the text color
     * is applied only for values starting with "#", and a malformed value makes Color.parseColor
     * throw, which is caught so the layout's color stays.
     */
    public void bindButton() {
        if (actionButton != null) {
            if (card != null && !TextUtils.isEmpty(card.buttonContent)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(card.buttonContent);
                if (!TextUtils.isEmpty(card.buttonColor) && card.buttonColor.startsWith("#")) {
                    try {
                        actionButton.setTextColor(Color.parseColor(card.buttonColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A remote button image replaces the background; without one the default selector
                // drawable is set.
                if (card.buttonImg != null && !TextUtils.isEmpty(card.buttonImg.imageUrl)) {
                    if (null != card.position) {
                        AdStatistics.getInstance().recordImgStart(card.sessionId, card.position.value, System.currentTimeMillis());
                        actionButton.setAdInfo(card.sessionId, card.position.value);
                    }
                    Picasso.with(context).load(card.buttonImg.imageUrl).into(actionButton);
                } else {
                    actionButton.setBackgroundResource(R.drawable.big_window_button_selector);
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }


        }
    }


    /**
     * 判断是否需要显示图标
     */
    public void bindIcon() {
        // Style 2 has no icon view, so nothing happens there. With an icon URL the icon is shown
        // and loaded, recording the start statistic before the load and the end or error statistic
        // from Picasso's callback.
        if (null != iconView) {
            if (card != null && card.iconInfo != null && !TextUtils.isEmpty(card.iconInfo.iconUrl)) {
                setIconVisibility(View.VISIBLE);
                if (null != card.position) {
                    AdStatistics.getInstance().recordImgStart(card.sessionId, card.position.value, System.currentTimeMillis());
                }
                // The callback reads the card field when it fires, not the card that was bound
                // when loading began.
                Picasso.with(context).load(card.iconInfo.iconUrl).into(iconView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (null != card.position) {
                            AdStatistics.getInstance().recordImgEnd(card.sessionId, card.position.value, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError() {
                        if (card != null && null != card.position) {
                            AdStatistics.getInstance().recordErrorState(card.sessionId, card.position.value);
                        }
                    }
                });
            } else {
                // Hiding the icon also restores the text box's smaller offsets for styles 0 and 1.
                setIconVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty wordsContent hides the text; color uses the same "#" check and caught parse failure as
     * the button.
     */
    public void bindWords() {
        if (card != null && !TextUtils.isEmpty(card.wordsContent)) {
            wordsView.setVisibility(View.VISIBLE);
            wordsView.setText(card.wordsContent);
            if (!TextUtils.isEmpty(card.wordsColor) && card.wordsColor.startsWith("#")) {
                try {
                    wordsView.setTextColor(Color.parseColor(card.wordsColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            wordsView.setVisibility(View.GONE);
        }
    }

    /**
     * A listener is set only when the card has a click URL: the button takes the click when the
     * layout has one, otherwise the whole root view does, as for style 3.
     */
    public void bindClick() {
        if (card != null && !TextUtils.isEmpty(card.clickUrl)) {
            if (actionButton != null) {
                actionButton.setOnClickListener(this);
            } else if (rootLayout != null) {
                rootLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * Hands the clicked view to AvatarCardAdControl, which handles the click.
     */
    @Override
    public void onClick(View view) {
        if (adControl!=null){
            adControl.setClick(view);
        }

    }

    /**
     * 以下是获取队列相关的时间点
     */
    public long getPopQueueStart() {
        // This and the next three getters return the card's configured values, or 0 without a
        // card; unlike the timer fields below they cannot be changed here.
        return card != null ? card.popQueueStart : 0;
    }

    public long getPopQueueLimit() {
        return card != null ? card.popQueueLimit : 0;
    }

    public long getManualQueueStart() {
        return card != null ? card.manualQueueStart : 0;
    }

    public long getManualQueueLimit() {
        return card != null ? card.manualQueueLimit : 0;
    }

    /**
     * 以下为内部使用的时限计时器
     */
    public long getManualQueueStartTime() {
        return manualQueueStartTime;
    }

    public void setManualQueueStartTime(long manualQueueStartTime) {
        this.manualQueueStartTime = manualQueueStartTime;
    }

    public long getPopQueueStartTime() {
        return popQueueStartTime;
    }

    public void setPopQueueStartTime(long popQueueStartTime) {
        this.popQueueStartTime = popQueueStartTime;
    }

    /**
     * Copies the card's configured starts back into the timers, undoing any values set through the
     * setters; both become 0 without a card.
     */
    public void resetQueueTimes() {
        if (card != null) {
            manualQueueStartTime = card.manualQueueStart;
            popQueueStartTime = card.popQueueStart;
        } else {
            manualQueueStartTime = 0;
            popQueueStartTime = 0;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
