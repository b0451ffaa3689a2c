/*
 * Shows one-time first-use guide overlays one at a time on top of an attached fragment's parent
 * view, and separately runs a pulsing avatar hint. A step goes in through enqueue, which inflates
 * a view only if its preference flag is unset and marks it shown at once. showNextGuide then puts
 * the queue head on screen, and a tap or the timed task fades it out, after which
 * removeCurrentGuide drops it and shows the next. The queue head, currentView, currentContainer,
 * currentGuide and queueIdle are shared state that these calls must keep in step, and
 * attachFragment has to run before enqueue because it supplies the inflater, container and
 * preference store. The avatar hint is refused while a queued overlay is up, and instead arms two
 * events that are posted once the queue drains.
 */
package com.dradenix.novice.guide;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.novice.R;
import com.dradenix.novice.data.GuideViewHolder;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.result.GuideQueueFinishedEvent;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as the click listener of each overlay it shows, so a tap anywhere on the overlay
 * dismisses it.
 */
public class NoviceGuideManager implements View.OnClickListener {

    /**
     * Pending overlays in display order; the entry at index 0 is the one on screen while queueIdle
     * is false, and it is only removed after its fade-out ends.
     */
    private ArrayList<GuideViewHolder> guideQueue = new ArrayList<GuideViewHolder>();
    private View currentView;
    /**
     * True when no overlay is on screen; showNextGuide only starts one and removeCurrentGuide only
     * removes one when this has the expected value, which stops a second fade-out callback from
     * removing two entries.
     */
    private boolean queueIdle = true;
    /**
     * Parent of the attached fragment's root view; it is copied into each holder at enqueue time,
     * so a later attachFragment only affects steps queued after it.
     */
    private ViewGroup parentContainer;
    private ViewGroup currentContainer;
    private GuideStep currentGuide;

    private LayoutInflater layoutInflater;

    /**
     * Created lazily for the first timed overlay on the looper of the thread that shows it; the
     * single AutoDismissTask is reused so removeCallbacks can cancel it.
     */
    private Handler handler;
    private AutoDismissTask autoDismissTask;

    private NoviceGuideManager() {
    }

    private static class SingletonHolder {
        private static final NoviceGuideManager instance = new NoviceGuideManager();
    }

    /**
     * Tags the crash report scene on every call, then returns the one instance, which the holder
     * class creates on first access.
     */
    public static NoviceGuideManager getInstance() {
        CrashReport.setUserSceneTag(AppContext.getContext(), 3702);
        return SingletonHolder.instance;
    }

    public void attachFragment(Fragment fragment, LayoutInflater layoutInflater) {
        // fragment.getView() must already exist, so this has to run after the fragment's view is
        // created; overlays are added to its parent so they cover the fragment.
        parentContainer = (ViewGroup) fragment.getView().getParent();
        this.layoutInflater = layoutInflater;
        // createGuideView reads prefs without a null check, so enqueue depends on this having run.
        if (prefs == null) {
            prefs = new UserGuidePrefence();
        }
    }

    public synchronized void enqueue(GuideStep guide) {
        // Null when the step's flag says it was already shown; then nothing is queued and
        // showNextGuide is not reached, so pending reset events are not flushed here.
        View view = createGuideView(guide);
        if (view != null) {
            GuideViewHolder holder = new GuideViewHolder();
            holder.setView(view);
            holder.setContainer(parentContainer);
            holder.setGuide(guide);
            guideQueue.add(holder);
            // Does nothing while an overlay is on screen; the new holder just waits in the queue.
            showNextGuide();
        }
    }

    private UserGuidePrefence prefs;

    private void showNextGuide() {
        if (queueIdle) {
            if (guideQueue.isEmpty()) {
                // Armed by showAvatarGuide when it was refused; the flag is cleared before posting
                // so the two events go out only once per refusal.
                if (resetPending.get()) {
                    resetPending.set(false);
                    EventBus.getDefault().post(GuideQueueEmptyEvent.create());
                    EventBus.getDefault().post(new GuideQueueFinishedEvent());
                }
            } else {
                // 重置队列状态
                queueIdle = false;
                // 获取第一个浮层
                GuideViewHolder holder = guideQueue.get(0);
                // The head stays in the list while shown; removeCurrentGuide later removes it by
                // index 0.
                currentView = holder.getView();
                currentContainer = holder.getContainer();
                currentGuide = holder.getGuide();
                // 绑定点击事件
                currentView.setOnClickListener(this);
                currentContainer.addView(currentView);

                // 根据浮层类型决定是否显示渐显动画
                if (currentGuide.getType() != NOVICEGUIDETYPE.ADD_CITY) {
                    fadeGuide(currentView, true);
                }
                // 判断是否处理自动隐藏
                if (currentGuide.isTimed()) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (autoDismissTask == null) {
                        autoDismissTask = new AutoDismissTask();
                    }
                    handler.postDelayed(autoDismissTask, currentGuide.getDelay());
                }
            }
        }
    }

    /**
     * 三个浮层中是否有任一已经显示过
     */
    public boolean hasShownAnyGuide() {
        // Creates the store lazily so this works even before attachFragment.
        if (prefs == null) {
            prefs = new UserGuidePrefence();
        }
        // Only these three flags count; the weather forecast, switch weather and owner forum flags
        // are not checked.
        if (prefs.isNowForecastingShown()
                || prefs.isAddCityShown()
                || prefs.isWeatherForecastNoRainShown()){
            return true;
        }
        return false;
    }

    /**
     * 根据浮层类型返回不同的浮层view
     */
    private View createGuideView(GuideStep guide) {
        // Each case inflates its layout only when its flag is unset and writes the flag before
        // returning, so the step counts as shown even if clear() runs before it reaches the
        // screen; an already shown step yields null.
        switch (guide.getType()) {
            case ADD_CITY:
                if (!prefs.isAddCityShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_add_city, null);
                    // Top padding of the status bar height keeps the content below the status bar.
                    view.setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0);
                    prefs.setAddCityShown(true);
                    return view;
                }
                break;
            case NOW_FORECASTING:
                if (!prefs.isNowForecastingShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_nowcasting, null);
                    // Top padding is the status bar height plus 54 dp and right padding 10 dp, the
                    // same offsets as the no-rain variant.
                    view.setPadding(0, DeviceUtil.getStatusBarHeight() + DeviceUtil.dp2px(54f), DeviceUtil.dp2px(10f), 0);
                    prefs.setNowForecastingShown(true);
                    return view;
                }
                break;

            case NOW_FORECASTING_NO_RAIN :
                if (!prefs.isWeatherForecastNoRainShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_nowcasting_norain, null);
                    view.setPadding(0, DeviceUtil.getStatusBarHeight() + DeviceUtil.dp2px(54f), DeviceUtil.dp2px(10f), 0);
                    prefs.setWeatherForecastNoRainShown(true);
                    return view;
                }
                break;
            case WEATHER_FORECAST:
                if (!prefs.isWeatherForecastShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_weather_forecast, null);
                    prefs.setWeatherForecastShown(true);
                    return view;
                }
                break;
            case SWITCH_WEATHER:
                if (!prefs.isSwitchWeatherShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_switch_weather, null);
                    prefs.setSwitchWeatherShown(true);
                    return view;
                }
                break;
            case OWNER_HOME_PAGE_FORUM:
                if (!prefs.isOwnerHomeForumShown()) {
                    View view = layoutInflater.inflate(R.layout.layout_owner_home_forum, null);
                    prefs.setOwnerHomeForumShown(true);
                    return view;
                }
                break;
        }
        return null;
    }

    private void removeCurrentGuide(View view) {
        // Only the first fade-out end for the current overlay gets past this; after clear() the
        // flag is already true and nothing happens.
        if (!queueIdle) {
            currentContainer.removeView(view);
            guideQueue.remove(0);
            currentView = null;
            currentContainer = null;
            currentGuide = null;
            queueIdle = true;
            // Chains to the next queued overlay, or to the deferred reset events if the queue is
            // now empty.
            showNextGuide();
        }
    }

    /**
     * Drops all queued and visible overlays without fading them and returns to idle; resetPending
     * and the avatar hint state are left untouched.
     */
    public void clear() {
        if (handler != null && autoDismissTask != null) {
            handler.removeCallbacks(autoDismissTask);
        }
        if (guideQueue != null) {
            guideQueue.clear();
        }
        if (currentView != null) {
            // Detaching the listener stops a running fade-out from calling removeCurrentGuide
            // after the state below has been reset.
            Animation animation = currentView.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(null);
            }
            currentView.clearAnimation();
            if (currentContainer != null) {
                currentContainer.removeView(currentView);
            }
            currentView = null;
        }
        if (currentContainer != null) {
            currentContainer = null;
        }
        if (currentGuide != null) {
            currentGuide = null;
        }
        queueIdle = true;
    }


    @Override
    public void onClick(View v) {
        dismissGuide();
    }

    /**
     * Cancels the pending auto-dismiss first so a tapped timed overlay does not fade twice; with
     * nothing on screen currentView is null and fadeGuide does nothing.
     */
    public void dismissGuide() {
        if (handler != null && autoDismissTask != null) {
            handler.removeCallbacks(autoDismissTask);
        }
        fadeGuide(currentView, false);
    }

    /**
     * 浮层进行动画更新
     * @param fadeIn 是否显示渐显动画
     */
    private void fadeGuide(final View view, final boolean fadeIn) {
        // A null view makes this a no-op.
        if (view != null) {
            float start, end;
            if (fadeIn) {
                start = 0;
                end = 1;
            } else {
                start = 1;
                end = 0;
            }
            AlphaAnimation ap = new AlphaAnimation(start, end);
            ap.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.debug("NoviceGuideManager", "onAnimationEnd: *****" + fadeIn);
                    if (!fadeIn) {
                        // Passes the currentView field as it is when the animation ends, not the
                        // view argument.
                        removeCurrentGuide(currentView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ap.setDuration(800);
            view.startAnimation(ap);
        }
    }

    /**
     * Same 800 ms fade-out as a tap that always removes on end; the animation only starts for a
     * non-null view, so with nothing on screen the listener never runs.
     */
    private void autoDismiss(View view) {
        AlphaAnimation ap = new AlphaAnimation(1, 0);
        ap.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeCurrentGuide(currentView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ap.setDuration(800);
        if (view != null) {
            view.startAnimation(ap);
        }
    }

    /**
     * Reads currentView when it runs rather than when it was posted, so it fades whatever overlay
     * is current at that moment.
     */
    private class AutoDismissTask implements Runnable {

        @Override
        public void run() {
            autoDismiss(currentView);
        }
    }

    /**
     * Reports not shown while prefs is still null, that is before attachFragment or
     * hasShownAnyGuide has created it.
     */
    private boolean isAvatarGuideShown() {
        return prefs != null && prefs.isTutorialAvatarGuideShown();
    }

    /**
     * Does nothing while prefs is null, so in that case the shown flag is not persisted.
     */
    public void markAvatarGuideShown() {
        if (prefs != null) {
            prefs.setTutorialAvatarGuideShown(true);
        }
    }

    private ScaleAnimation pulseAnimation;

    private void initPulseAnimation() {
        if (pulseAnimation == null) {
            // Scales the avatar from 60% to full size around its centre over 2 s and reverses
            // forever, giving a pulse; built once and shared by every show.
            pulseAnimation = new ScaleAnimation(
                    0.6f, 1f, 0.6f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

            pulseAnimation.setDuration(2000);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
        }
    }

    /**
     * True while the avatar hint's fade-in or fade-out runs; show and hide requests arriving
     * meanwhile are ignored.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Guards avatarGuideVisible and avatarGuideRequested; being public static, code outside this
     * class can lock the same object.
     */
    public static final Object LOCK = new Object();

    /**
     * Stored as popWidth:popHeight, for example 200:80, when the hint is shown.
     */
    private String avatarGuideKey;
    private int avatarGuideType;
    /**
     * True from the start of the fade-in until hiding begins; hideAvatarGuide only acts while it
     * is set.
     */
    private boolean avatarGuideVisible = false;
    /**
     * Set by every showAvatarGuide call that gets past the busy checks, whether or not the hint is
     * then actually shown.
     */
    private boolean avatarGuideRequested = false;

    /**
     * Posted when the hint finishes hiding, or when a show request finds it already shown and
     * refreshData is true.
     */
    public static class AvatarGuideEvent {
        private AvatarGuideEvent() {

        }

        public static AvatarGuideEvent create() {
            return new AvatarGuideEvent();
        }
    }

    /**
     * Armed when the avatar hint is refused because an overlay is on screen; consumed by
     * showNextGuide once the queue is empty.
     */
    private AtomicBoolean resetPending = new AtomicBoolean(false);

    /**
     * Posted together with GuideQueueFinishedEvent when the queue drains after a deferred avatar
     * request.
     */
    public static class GuideQueueEmptyEvent {
        private GuideQueueEmptyEvent() {

        }

        public static GuideQueueEmptyEvent create() {
            return new GuideQueueEmptyEvent();
        }
    }

    /**
     * position[0] is the x of the pop and popWidth and popHeight its size; container must carry
     * RelativeLayout.LayoutParams, otherwise the cast below throws.
     */
    public synchronized void showAvatarGuide(final int[] position, int popWidth, int popHeight, boolean refreshData, final LinearLayout container, final ImageView avatar, int type) {
        // A queued overlay is on screen, so the request is deferred by arming resetPending instead
        // of showing anything.
        if (!queueIdle) {
            resetPending.set(true);
        } else if (!animating.get()) {
            final String guideKey;
            synchronized (NoviceGuideManager.LOCK) {
                final boolean isShow = isAvatarGuideShown();
                guideKey = popWidth + ":" + popHeight;

                avatarGuideRequested = true;
                // Already shown in an earlier run: report the hint as not visible and, when
                // refreshData is set, post AvatarGuideEvent at once as if it had been hidden.
                if (isShow) {
                    avatarGuideVisible = false;
                    if (refreshData) {
                        EventBus.getDefault().post(AvatarGuideEvent.create());
                    }
                    return;
                }
            }
            // 修改位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (popWidth > 0 && popHeight > 0) {
                initPulseAnimation();
                // The container is made 32 dp taller than the pop and at least 120 dp wide.
                int offset = DeviceUtil.dp2px(32.0f);
                int min_width = Math.max(DeviceUtil.dp2px(120f), popWidth);
                params.height = offset + popHeight;
                params.width = min_width;

                // Centres the wider container over the pop: with popWidth 200 and a 120 dp minimum
                // of 360 px, leftMargin is position[0] - 80; a pop wider than the minimum keeps
                // position[0] unchanged.
                int leftMargin = position[0] - (min_width - popWidth) / 2;
                // An x of zero or less shows nothing and leaves the hint marked invisible.
                if (position[0] <= 0) {
                    avatarGuideVisible = false;
                } else {
                    // Set before the animation starts so overlapping show or hide calls are
                    // rejected until onAnimationEnd clears it.
                    animating.set(true);
                    synchronized (LOCK) {
                        avatarGuideVisible = true;
                    }
                    params.leftMargin = leftMargin;
                    container.setLayoutParams(params);
                    container.setVisibility(View.VISIBLE);
                    container.setAlpha(1f);
                    AlphaAnimation showAnimation = new AlphaAnimation(0f, 1f);
                    showAnimation.setDuration(800);
                    showAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The pulse only starts once the fade-in has completed.
                            avatar.startAnimation(pulseAnimation);
                            container.clearAnimation();
                            container.setVisibility(View.VISIBLE);
                            animating.set(false);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    container.startAnimation(showAnimation);
                    avatarGuideKey = guideKey;
                    avatarGuideType = type;
                    // Persists the shown flag at display time, so later runs take the
                    // already-shown branch above.
                    markAvatarGuideShown();
                    //8.8秒之后自动收起新手引导
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAvatarGuide(avatar, container);
                        }
                    }, 8800);
                }
            } else {
                avatarGuideVisible = false;
            }
        }
    }

    public synchronized void hideAvatarGuide(final ImageView avatar, final LinearLayout container) {
        // Ignored while a show or hide animation runs, or when either view is null.
        if ((!animating.get()) && (avatar != null && container != null)) {
            synchronized (LOCK) {
                if (avatarGuideVisible) {
                    animating.set(true);
                    markAvatarGuideShown();
                    // Stops the endless pulse before the container fades out.
                    avatar.clearAnimation();
                    AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
                    hideAnimation.setDuration(800);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            container.clearAnimation();
                            container.setVisibility(View.GONE);
                            animating.set(false);
                            EventBus.getDefault().post(AvatarGuideEvent.create());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    container.startAnimation(hideAnimation);
                    // Cleared right away rather than at the end of the fade, so
                    // isAvatarGuideVisible already reports false during the fade-out.
                    avatarGuideVisible = false;
                }
            }
        }
    }

    /**
     * Takes this instance's monitor and then LOCK, the same order that showAvatarGuide and
     * hideAvatarGuide use.
     */
    public synchronized boolean isAvatarGuideVisible() {
        synchronized (LOCK) {
            return avatarGuideVisible;
        }
    }

    public synchronized boolean isAvatarGuideRequested() {
        synchronized (LOCK) {
            return avatarGuideRequested;
        }
    }
}
