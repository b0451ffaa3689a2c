/*
 * Shows a weather avatar for a city and picks how to draw it from ad clothes, a cached suit, a
 * network avatar or a normal avatar. showAvatar reads preferences and weather and may first load
 * dress-assistant ads. refreshAvatar then picks a renderer and, on a worker thread, either reuses
 * a saved PNG with its stored rect or draws and saves a new one. The results reach AvatarHandler
 * on the main looper, which sets the image and attaches prop layer views. Children are placed by
 * the AdRect in their tags, and touches toggle press overlays, forward prop clicks and post
 * EventBus press events.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.bus.BusManager;
import com.dradenix.mjad.avatar.AvatarAdControlHolder;
import com.dradenix.mjad.avatar.control.AvatarBaseAdControl;
import com.dradenix.mjad.avatar.data.AvatarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarChangedEvent;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.RT_EVENT_TYPE;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Touches reach this class only through avatarImage, where initViews installs it as the touch
 * listener.
 */
public class AvatarView extends ViewGroup implements View.OnTouchListener {
    /**
     * Static, so it is shared by every instance. getAvatar sets it on each call, and it is
     * non-null only when a cached suit matching the saved avatar id is chosen; recordStaticShow
     * does nothing while it is null.
     */
    public static AvatarClothInfo currentClothInfo;
    /**
     * getAvatarFilePath appends file names directly to this prefix without adding a separator.
     */
    public static final String avatarDir = StoragePaths.getUgcImgCacheDir();
    private final Context context;
    private AdRequestManager adLoader;
    private AvatarAdControlHolder adData;
    /**
     * True while the whole-avatar pressed overlay is shown; in change mode it is also the only
     * state in which onTouch handles touches.
     */
    private boolean pressed;
    /**
     * When set, refreshAvatar leaves visibility alone, and onTouch consumes touches unless pressed
     * is true.
     */
    private boolean changeMode;
    /**
     * Reloaded from preferences on every showAvatar; it is part of each cache file name and is
     * compared with the weather's network avatar id.
     */
    private int avatarId;
    private int lastAvatarId = -1;
    /**
     * Overlay that shows the pressed highlight; it is laid out at the renderer's scaled rect.
     */
    private ImageView clickImage;
    private ImageView avatarImage;
    /**
     * Prop layer views added by handler message 1; captureAvatar hides them and restoreHiddenViews
     * shows them again.
     */
    private List<View> hiddenViews;
    private AvatarHandler avatarHandler;
    private BaseAvatar avatarRenderer;
    private BaseAvatar shareRenderer;
    /**
     * Cache key of the last finished render, prop URL included; refreshAvatar returns early when
     * the new key matches it.
     */
    private String lastAvatarKey;
    /**
     * Once showBitmap has been called, a ClearEvent also removes clickImage from the view.
     */
    private boolean hasBitmap;
    private int avatarType;
    /**
     * Last ad-visibility flag given to updateShowState; it is reused when the ad load succeeds
     * later.
     */
    private boolean adVisible = true;
    /**
     * Stores each cached PNG's content rect by key; a PNG is reused only when its rect is found as
     * well.
     */
    private AvatarRectStore avatarCache;
    private Weather weather;
    /**
     * Marks a press that started inside the prop ad rect, so that moving outside it can clear the
     * highlight.
     */
    private boolean touchDown;
    /**
     * These three one-shot flags stop stats being recorded twice while the view stays visible;
     * hiding it resets them.
     */
    private boolean exposureSent;
    private boolean clothShown;
    private boolean propertyShown;

    /**
     * The rect store is built before initViews because refreshAvatar's worker reads it.
     */
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        avatarCache = new AvatarRectStore(context);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The view always takes the fixed avatar size, whatever the parent's measure specs are.
        setMeasuredDimension(BaseAvatar.avatarWidth, BaseAvatar.avatarHeight);
    }

    public ImageView getmAvatarIV() {
        return avatarImage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // Each child's tag must be an AdRect or this cast throws; a child with a null tag is
            // not laid out and keeps its previous bounds.
            AdRect adRect = (AdRect) child.getTag();
            if (adRect != null) {
                child.layout(adRect.left, adRect.top, adRect.right, adRect.bottom);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("AvatarView", "onDetachedFromWindow: ");
        // onAttachedToWindow registers again, so a view that is reattached keeps receiving events.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // EventBus throws if a subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hiddenViews = new ArrayList<>(1);
        adLoader = new AdRequestManager(context);
        avatarId = new DefaultPrefer().getAvatarId();
        avatarImage = new ImageView(context);
        // clickImage is only created here; showBitmap and refreshAvatar add it to the view after
        // avatarImage, so it draws on top.
        avatarImage.setOnTouchListener(this);
        avatarImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        avatarImage.setAdjustViewBounds(true);
        addView(avatarImage);
        clickImage = new ImageView(context);
        clickImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clickImage.setAdjustViewBounds(true);
        // The handler runs on the main looper, so the worker's results are applied on the UI
        // thread.
        avatarHandler = new AvatarHandler(this);
    }

    /**
     * Writes the avatar image's screen x and y into the two-element array; if there is no image,
     * the array is left unchanged.
     */
    public void fillScreenLocation(int[] location) {
        if (avatarImage != null) {
            avatarImage.getLocationOnScreen(location);
        }
    }

    public void showAvatar(int cityId) {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        boolean isOpen = defaultPrefer.isAvatarSwitchOn();
        Logger.debug("AvatarView", "showAvatar: " + isOpen);
        // When the avatar switch is off, the view is hidden and nothing is loaded.
        if (!isOpen) {
            setVisibility(View.GONE);
            return;
        }
        DefaultPrefer prefer = new DefaultPrefer();
        avatarId = prefer.getAvatarId();
        WeatherCache provider = WeatherCache.getInstance();
        weather = provider.getWeather(cityId);
        avatarType = prefer.getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);

        // With no cached weather for the city, nothing is drawn and visibility is unchanged.
        if (weather != null) {
            if (avatarType == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) {
                // Both callbacks redraw, so the avatar appears even when the ad request fails;
                // only a successful load records ad shows.
                adLoader.loadDressAssistantAd(new AvatarBaseAdControl() {

                    @Override
                    public void onSuccess(AvatarAdControlHolder adControlHolder) {
                        adData = adControlHolder;
                        refreshAvatar();
                        // Visibility is read after refreshAvatar, which may just have made the
                        // view visible.
                        updateShowState(adVisible, getVisibility() == View.VISIBLE);
                    }

                    @Override
                    public void onError(ERROR_CODE error_code) {
                        refreshAvatar();
                    }
                });
            } else {
                // Clearing the ads makes both the cloth and the prop checks false for other avatar
                // types.
                adData = null;
                refreshAvatar();
            }
        }
    }

    /**
     * Returns null until refreshAvatar has set a renderer.
     */
    public AdRect getAvatarLayoutRect() {
        return avatarRenderer != null ? avatarRenderer.getScaledRect() : null;
    }

    /**
     * Shows a bitmap the caller has ready instead of rendering one; a null or recycled bitmap
     * falls back to showAvatar for the city.
     */
    public void showBitmap(Bitmap bitmap, int cityId, AdRect holderAdRect) {
        hasBitmap = true;
        if (bitmap == null || bitmap.isRecycled()) {
            showAvatar(cityId);
        } else {
            setVisibility(View.VISIBLE);
            removeAllViews();
            addView(avatarImage);
            addView(clickImage);
            // The avatar sits at the origin at its own pixel size, and the click overlay takes the
            // rect the caller passes.
            AdRect rect = new AdRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            avatarImage.setTag(rect);
            avatarImage.setImageBitmap(bitmap);
            avatarImage.requestLayout();
            clickImage.setTag(holderAdRect);
            clickImage.requestLayout();
        }
    }

    private void refreshAvatar() {
        // This lock is the same monitor the worker uses to write lastAvatarKey; the nested block
        // re-enters it.
        synchronized (this) {
            if (weather == null) {
                return;
            }
            if (!changeMode) {
                setVisibility(View.VISIBLE);
            }
            final BaseAvatar renderer = getAvatar();
            // The prop URL goes into the key, so a new prop forces a redraw even when the base
            // avatar has not changed.
            String url = isPropertyAvailable() ? adData.propsControl.getAdInfo().imageInfo.imageUrl : "";
            String avatarKey = renderer.buildCacheKey(url);
            synchronized (this) {
                // lastAvatarKey is written only when the worker finishes, so a call made while a
                // render is still running is not skipped.
                if (!TextUtils.isEmpty(lastAvatarKey) && lastAvatarKey.equals(avatarKey)) {
                    Logger.debug("AvatarView", "setAvatarData: avatar not change, return");
                    return;
                }
            }
            // Replaced before the worker runs; handler message 0 reads this field when it arrives.
            avatarRenderer = renderer;
            // Rebuilding the children also drops the prop layer views from the last render.
            removeAllViews();
            addView(avatarImage);
            addView(clickImage);
            // Snapshots taken on this thread, so the worker uses the ad state of this call even if
            // adData changes later.
            final AvatarAdControlHolder data = adData;
            final boolean propertyAvailable = isPropertyAvailable();

            ThreadScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    boolean loaded = false;
                    Bitmap avatarBitmap = null;
                    Message msg = avatarHandler.obtainMessage(0);
                    // The file key leaves out the prop URL, so the saved PNG holds only the base
                    // avatar and the prop comes as a separate layer view.
                    String name = renderer.buildCacheKey("");
                    File avatarFile = new File(getAvatarFilePath(name));
                    AdRect rect = avatarCache.loadRect(name);
                    if (avatarFile.exists() && rect != null) {
                        try {
                            // Picasso's get() blocks, which is allowed on this worker; an
                            // IOException leaves the bitmap null, and the avatar is then drawn
                            // afresh.
                            avatarBitmap = Picasso.with(context).load(avatarFile).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                            loaded = true;
                            Logger.debug("AvatarView", "run: catch avatar");
                            msg.obj = avatarBitmap;
                            if (rect == null) {
                                rect = new AdRect(0, 0, avatarBitmap.getWidth(), avatarBitmap.getHeight());
                            }
                            renderer.setContentRect(rect);
                        }
                    }

                    if (!loaded) {
                        Logger.debug("AvatarView", "run: draw avatar");
                        // Render path: the bitmap is drawn, saved at quality 100, and its content
                        // rect is stored for the next cache hit.
                        avatarBitmap = renderer.loadBitmap();
                        FileUtils.saveBitmap(getAvatarFilePath(name), avatarBitmap, 100);
                        msg.obj = avatarBitmap;
                        rect = renderer.getContentRect();
                        avatarCache.saveRect(name, rect);
                    }

                    if (rect != null) {
                        renderer.updateScaledRect(rect);
                    }

                    clickImage.setTag(renderer.getScaledRect());
                    // A null bitmap in message 0 makes the handler fall back to the default
                    // avatar.
                    avatarHandler.sendMessage(msg);
                    // Message 1 is sent after message 0 on the same looper, so the base image is
                    // set before the prop views are attached.
                    if (propertyAvailable) {
                        renderer.updateLayout(data.propsControl.getAdInfo());
                        msg = avatarHandler.obtainMessage(1);
                        msg.obj = renderer.getLayerInfo();
                        avatarHandler.sendMessage(msg);
                    }
                    synchronized (AvatarView.this) {
                        lastAvatarKey = renderer.buildCacheKey(url);
                    }
                }
            });
        }
    }

    /**
     * A synchronous version of the render-or-reuse step that always uses NormalAvatar;
     * shareRenderer is kept so captureAvatar can read its scaled rect.
     */
    private Bitmap getShareBitmap() {
        Bitmap avatarBitmap = null;
        shareRenderer = new NormalAvatar(context, weather);
        String name = shareRenderer.buildCacheKey("");
        File avatarFile = new File(getAvatarFilePath(name));
        AdRect rect = avatarCache.loadRect(name);
        boolean loaded = false;

        if (avatarFile.exists() && rect != null) {
            avatarBitmap = BitmapFactory.decodeFile(getAvatarFilePath(name));
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                loaded = true;
                Logger.debug("AvatarView", "run: catch avatar");
                shareRenderer.setContentRect(rect);
            }
        }
        if (!loaded) {
            Logger.debug("AvatarView", "run: draw avatar");
            avatarBitmap = shareRenderer.loadBitmap();
            FileUtils.saveBitmap(getAvatarFilePath(name), avatarBitmap, 100);
            rect = shareRenderer.getContentRect();
            avatarCache.saveRect(name, rect);
        }

        if (rect != null) {
            shareRenderer.updateScaledRect(rect);
        }

        return avatarBitmap;
    }

    private String getAvatarFilePath(String key) {
        StringBuilder builder = new StringBuilder(avatarDir);
        // With avatarId 3 and key "k", the path is avatarDir + "avatar_a3_k.png".
        builder.append("avatar_a").append(avatarId).append("_").append(key).append(".png");
        return builder.toString();
    }

    public void setDefaultAvatar(String name) {
        String path = AvatarUtils.baseDir + "avatar" + name + File.separator + name + "_default.png";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, to work out the scale before Picasso loads the image
        // at its final size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file gives no positive width, and then nothing changes.
        if (!options.mCancel && options.outWidth > 0) {
            // The image is fitted inside the avatar box and keeps its aspect ratio: for a 400x800
            // image in a 200x300 box, r = min(300/800, 200/400) = 0.375, which gives 150x300.
            float r = Math.min((float) BaseAvatar.avatarHeight / (float) options.outHeight, (float) BaseAvatar.avatarWidth / (float) options.outWidth);
            AdRect rect = new AdRect(0, 0, (int) ((float) options.outWidth * r), (int) ((float) options.outHeight * r));
            Logger.debug("AvatarView", "setDefaultAvatar: " + rect + ", path " + path);
            avatarImage.setTag(rect);
            Picasso.with(context).load(new File(path)).resize((int) ((float) options.outWidth * r), (int) ((float) options.outHeight * r)).into(avatarImage);
            // Clearing the key makes the next refreshAvatar draw again instead of returning early.
            lastAvatarKey = "";
        }
    }

    /**
     * Forwards a prop click to the props ad control; without a props ad it does nothing.
     */
    private void notifyClick(ImageView view) {
        if (adData != null && adData.propsControl != null) {
            adData.propsControl.setClick(view);
        }
    }

    /**
     * onTouch posts this event on release, so every registered AvatarView clears its overlay;
     * after showBitmap the overlay is also removed from the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedClear(AvatarView.ClearEvent event) {
        if (clickImage != null) {
            clickImage.setImageResource(R.drawable.clear);
            pressed = false;
            if (hasBitmap) {
                removeView(clickImage);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedPress(AvatarView.PressEvent event) {
        if (clickImage != null) {
            pressed = true;
            clickImage.setImageResource(R.drawable.avatar_click_pressed);
        }
    }

    public boolean getPressedState() {
        return pressed;
    }

    public void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    /**
     * refreshAvatar must have set avatarRenderer first; it is read here without a null check.
     */
    public AdRect getPressRect() {
        return avatarRenderer.getScaledRect();
    }

    /**
     * Official type: AdAvatar2 with the clothes ad, or NormalAvatar. Other types: a cached suit
     * whose id matches the saved id gives LayerAvatar; otherwise a usable network avatar gives
     * AdAvatar; otherwise NormalAvatar.
     */
    private BaseAvatar getAvatar() {
        Logger.debug("tonglei", "getAvatar: " + getMeasuredWidth());
        BaseAvatar renderer;
        if (avatarType == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) {
            if (isClothAvailable()) {
                currentClothInfo = null;
                renderer = new AdAvatar2(context, weather, adData.clothesControl.getAdInfo());
            } else {
                //default avatar
                currentClothInfo = null;

                renderer = new NormalAvatar(context, weather);
            }
        } else {
            int savedAvatarId = AvatarUtils.getSavedAvatarId();
            if (savedAvatarId != -1) {
                // This local AvatarAdCache hides the avatarCache field, the rect store, within
                // this block.
                AvatarAdCache avatarCache = new AvatarAdCache(AppContext.getContext());
                final AvatarSuitAdInfo cache = avatarCache.getSuitAdInfo();
                if (cache != null && cache.avatarInfo != null && savedAvatarId == cache.avatarInfo.id) {
                    currentClothInfo = cache.avatar;
                    renderer = new LayerAvatar(context, weather, cache.avatar);
                } else if (isNetworkAvatarAvailable()) {
                    currentClothInfo = null;
                    renderer = new AdAvatar(context, weather);
                } else {
                    currentClothInfo = null;

                    renderer = new NormalAvatar(context, weather);
                }
            } else {
                if (isNetworkAvatarAvailable()) {
                    currentClothInfo = null;

                    renderer = new AdAvatar(context, weather);
                } else {
                    currentClothInfo = null;

                    renderer = new NormalAvatar(context, weather);
                }
            }
        }
        return renderer;
    }

    private boolean isNetworkAvatarAvailable() {
        // weather and its detail, advertisement and avatar chain must be non-null; this is true
        // only when the ids match and the first layer code is an http URL.
        return avatarId == weather.mDetail.mAdvertisement.mAvatar.mAvatarId && !weather.mDetail.mAdvertisement.mAvatar.mLayer.isEmpty() && weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0).mCode.startsWith("http");
    }

    private boolean isClothAvailable() {
        // Checks each step of the clothes ad chain for null and needs a non-empty image URL.
        return adData != null && adData.clothesControl != null && adData.clothesControl.getAdInfo() != null && adData.clothesControl.getAdInfo().imageInfo != null && !TextUtils.isEmpty(adData.clothesControl.getAdInfo().imageInfo.imageUrl);
    }

    private boolean isPropertyAvailable() {
        // The same chain check as for clothes, here for the props ad.
        return adData != null && adData.propsControl != null && adData.propsControl.getAdInfo() != null && adData.propsControl.getAdInfo().imageInfo != null && !TextUtils.isEmpty(adData.propsControl.getAdInfo().imageInfo.imageUrl);
    }

    /**
     * Logs a show for the current cloth; isNewAd also sends its show URL and show params.
     */
    public static void recordStaticShow(EVENT_TAG eventTag, boolean isNewAd) {
        if (currentClothInfo != null) {
            Log.d("chao", "staticAvatarSHow" + isNewAd);
            if (isNewAd) {
                EventManager.getInstance().logEvent(eventTag, String.valueOf(currentClothInfo.mId), new EventParams().setParams(EVENT_RECEIVER.MIAOZHEN, currentClothInfo.showUrl).setNewAdParams(currentClothInfo.showParams));
            } else {
                EventManager.getInstance().logEvent(eventTag, String.valueOf(currentClothInfo.mId));
            }
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // In change mode, touches are consumed unless the avatar is pressed.
        if (changeMode && !pressed) {
            return true;
        } else {
            AdRect touchRect;
            AvatarHolder layerHodler = null;
            boolean adTouched = false;
            if (avatarRenderer != null && avatarRenderer.getLayerInfo() != null) {
                layerHodler = avatarRenderer.getLayerInfo();
            }

            if (layerHodler != null) {
                touchRect = layerHodler.adRect;
                if (touchRect != null) {
                    // The listener sits on avatarImage, so the event coordinates, and thus the
                    // layer's adRect, are in that image's local space.
                    adTouched = touchRect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
                    if (adTouched) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchDown = true;
                                if (layerHodler.adView != null) {
                                    layerHodler.adView.setImageResource(R.drawable.avatar_click_pressed);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                touchDown = false;
                                if (layerHodler.adView != null) {
                                    layerHodler.adView.setImageResource(R.drawable.clear);
                                }
                                if (layerHodler.avatarView != null) {
                                    // A release inside the prop rect counts as a click on the
                                    // prop.
                                    notifyClick(layerHodler.avatarView);
                                }

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                touchDown = false;
                                if (layerHodler.adView != null) {
                                    layerHodler.adView.setImageResource(R.drawable.clear);
                                }

                                break;
                        }
                        // Touches inside the prop rect are consumed, so they never reach the
                        // whole-avatar press handling.
                        return true;
                    }
                }


                // The finger left the prop rect after pressing it: the highlight is cleared once
                // and the event is consumed.
                if (touchDown) {
                    touchDown = false;
                    if (layerHodler.adView != null) {
                        layerHodler.adView.setImageResource(R.drawable.clear);
                    }
                    return true;
                }
            }


            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!adTouched) {
                        pressed = true;
                        clickImage.setImageResource(R.drawable.avatar_click_pressed);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    clickImage.setImageResource(R.drawable.clear);
                    pressed = false;
                    // Tells every AvatarView, this one included, to clear its press overlay.
                    EventBus.getDefault().post(new AvatarView.ClearEvent());
                    break;
            }

            // Returning false lets the image view's own touch handling run as well.
            return false;
        }
    }

    /**
     * Flushes the stats for codes 208 and 207 (the codes handler uses with recordShowState for
     * props and clothes) once per visible period; a hidden call re-arms it.
     */
    private void recordExposure(boolean exposed) {
        if (exposed) {
            if (!exposureSent) {
                exposureSent = true;
                AdStatistics.getInstance().flushStats(208);
                AdStatistics.getInstance().flushStats(207);
            }
        } else {
            exposureSent = false;
        }
    }

    /**
     * Records a cloth show and a prop show at most once per period in which both the ad and the
     * view are visible; any other call resets both flags.
     */
    public void updateShowState(boolean adVisible, boolean visible) {
        this.adVisible = adVisible;
        if (adVisible && visible) {
            if (adData != null) {
                if (!clothShown) {
                    if (adData.clothesControl != null && isClothAvailable()) {
                        clothShown = true;
                        adData.clothesControl.recordShow();
                    }
                }
                if (!propertyShown) {
                    if (adData.propsControl != null && isPropertyAvailable()) {
                        propertyShown = true;
                        adData.propsControl.recordShow();
                    }
                }
            }
        } else {
            clothShown = false;
            propertyShown = false;
        }

        recordExposure(adVisible);
    }

    /**
     * Hides the prop layers and makes this view fully transparent, then returns the share bitmap
     * with its screen rect; restoring the layers and the alpha is up to the caller.
     */
    public AvatarBitmap captureAvatar() {
        try {
            if (hiddenViews != null && !hiddenViews.isEmpty()) {
                for (View view : hiddenViews) {
                    view.setVisibility(INVISIBLE);
                }
            }
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            boolean isOpen = defaultPrefer.isAvatarSwitchOn();

            // The hidden views stay invisible when this returns null, so restoreHiddenViews is
            // still needed.
            if ((!isOpen || !isNetworkAvatarAvailable()) && !isClothAvailable()) {
                return null;
            } else {
                setAlpha(0);

                int[] location = new int[2];
                getLocationOnScreen(location);

                Bitmap avatarBitmap = getShareBitmap();
                AdRect rect = shareRenderer.getScaledRect();
                Rect bitmapRect = new Rect();
                bitmapRect.left = location[0];
                bitmapRect.bottom = location[1] + getHeight();
                // The rect is aligned to the view's bottom-left: with the view at (50, 100),
                // height 300 and a scaled rect of 0,20,150,280, the result is left 50, bottom 400,
                // top 140, right 200.
                bitmapRect.top = bitmapRect.bottom - (rect.bottom - rect.top);
                bitmapRect.right = bitmapRect.left + (rect.right - rect.left);

                return new AvatarBitmap(avatarBitmap, bitmapRect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void restoreHiddenViews() {
        if (hiddenViews != null && !hiddenViews.isEmpty()) {
            for (View hiddenView : hiddenViews) {
                hiddenView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static class PressEvent {
        public PressEvent() {
        }
    }

    public static class ClearEvent {
        public ClearEvent() {
        }
    }

    /**
     * Holds the view weakly, so queued results don't keep it alive; messages for a collected view
     * are ignored.
     */
    private static class AvatarHandler extends Handler {
        WeakReference<AvatarView> viewRef = null;

        protected AvatarHandler(AvatarView avatarView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(avatarView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null) {
                AvatarView view = viewRef.get();
                AvatarHolder holder;
                switch (msg.what) {
                    case 0:
                        if (view != null) {
                            // An avatar show is logged every time a base image message is handled.
                            EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_SHOW, view.avatarId + "", new EventParams().setRTParams(10, view.avatarId, RT_EVENT_TYPE.SHOW, 1));
                            AvatarView.recordStaticShow(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_SHOW, false);

                            Bitmap bitmap = (Bitmap) msg.obj;
                            Logger.debug("AvatarView", "handleMessage: bitmap " + (bitmap == null ? "is null" : "is not null"));
                            // The tag gives onLayout the bounds for the image; it is taken from
                            // whichever renderer is current when the message runs.
                            view.avatarImage.setTag(view.avatarRenderer.getScaledRect());
                            if (bitmap == null) {
                                // With no bitmap, the default avatar for the saved avatar name is
                                // loaded instead.
                                view.setDefaultAvatar(new DefaultPrefer().getAvatarName());
                            } else {
                                view.avatarImage.setImageBitmap(bitmap);
                                if (view.isClothAvailable()) {
                                    AdStatistics.getInstance().recordShowState(view.adData.clothesControl.getAdInfo().sessionId, 207);
                                }
                            }
                            view.avatarImage.requestLayout();

                            BusManager.getInstance().post(new AvatarChangedEvent());
                        }
                        break;
                    case 1:
                        holder = (AvatarHolder) msg.obj;
                        if (holder != null) {
                            if (holder.avatarView != null) {
                                if (holder.avatarView.getParent() != null) {
                                    ((ViewGroup) holder.avatarView.getParent()).removeView(holder.avatarView);
                                    if (view.hiddenViews != null && view.hiddenViews.contains(holder.avatarView)) {
                                        view.hiddenViews.remove(holder.avatarView);
                                    }
                                }
                                // When holder.avatarRect.up is 0, the prop goes in at index 0 and
                                // draws behind the base image; otherwise it is added on top.
                                if (holder.avatarRect != null && holder.avatarRect.up == 0) {
                                    view.addView(holder.avatarView, 0);
                                } else {
                                    view.addView(holder.avatarView);
                                }

                                // The prop is recorded so captureAvatar hides it; the check stops
                                // duplicates.
                                if (view.hiddenViews != null && !view.hiddenViews.contains(holder.avatarView)) {
                                    view.hiddenViews.add(holder.avatarView);
                                }

                                if (view.isPropertyAvailable()) {
                                    AdStatistics.getInstance().recordShowState(view.adData.propsControl.getAdInfo().sessionId, 208);
                                }
                            }
                            if (holder.adView != null) {
                                if (holder.adView.getParent() != null) {
                                    ((ViewGroup) holder.adView.getParent()).removeView(holder.adView);
                                }

                                // The ad highlight view is added last so it draws above the prop
                                // and the base image.
                                view.addView(holder.adView);
                            }
                            view.requestLayout();
                        }
                        break;
                }
            }

        }
    }

    /**
     * Result of captureAvatar: the share bitmap and its rect in screen coordinates.
     */
    public static class AvatarBitmap {
        public Bitmap bitmap;
        public Rect rect;

        public AvatarBitmap(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }

        @Override
        public String toString() {
            return "AvatarBitmap{" +
                    "mBitmap w =" + bitmap.getWidth() + "mBitmap h =" + bitmap.getHeight() +
                    ", mRect=" + rect +
                    '}';
        }
    }
}
