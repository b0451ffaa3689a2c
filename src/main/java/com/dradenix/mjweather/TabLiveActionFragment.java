/*
 * Runs a two-page live view tab: a ViewPager holding a city page and a hot page, kept in step with
 * a radio group and a sliding indicator, under a title bar whose image fades in as the current
 * page scrolls. Clicks open a camera or album chooser, the area manager or search, or switch
 * pages, and most of them log statistics events. Stay time runs from onVisible or onResume to
 * onInvisible or onPause and is logged as a duration. It can also show a full-screen blocking ad
 * dialog; closing it animates the ad toward the search button, then reveals a small icon and
 * replays the camera button's entrance animation. The title image can be replaced by a URL from
 * TabAdLoader or from an EventBus UrlHolder event.
 */
package com.dradenix.mjweather;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.mjad.tab.BlockingDialogFactory;
import com.dradenix.mjad.tab.ImageUrlCallback;
import com.dradenix.mjad.tab.TabAdLoader;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDao;
import com.dradenix.mjad.tab.model.UrlHolder;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.EmptyActivity;
import com.dradenix.mjliewview.adapter.FragmentListAdapter;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.mjliewview.view.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.garvenia.area.AreaManageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabLiveActionFragment extends VisibilityAwareFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView takePhotoButton;
    private RadioGroup tabGroup;
    private RadioButton liveRadio;
    private RadioButton hotRadio;
    private ImageView cityButton;
    private ImageView searchButton;
    private ImageView blockingIcon;
    private ScrollerControl scrollerControl;
    /**
     * Order matters: index 0 is the city page and index 1 the hot page, matching the pager
     * positions handled in onPageSelected and onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    private CityLiveViewFragment liveFragment;
    private HotLiveViewFragment hotFragment;
    private int topOffset;
    private View rootView;
    private Context context;

    /**
     * Stays 0 until a visibility or resume event sets it; the logging paths skip when it is still
     * 0, so no bogus duration is sent.
     */
    private long showStartTime;

    /**
     * Set only from outside through setFragmentVisible and read only by onResume and onPause, so
     * those lifecycle calls time the tab only while it is marked visible.
     */
    private boolean fragmentVisible;
    /**
     * Lets the very first onResume start the timer even though fragmentVisible begins false.
     */
    private boolean firstResume = true;

    /**
     * Built once in initShowAnimation and reused by every playShowAnimation call.
     */
    private AnimationSet showAnimation;

    private TitleBarLayout titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the activity in the NoWindowBackground theme, and the cloned inflater makes every
        // inflated view pick up that theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.NoWindowBackground);
        inflater = inflater.cloneInContext(context);
        rootView = inflater.inflate(R.layout.fragment_liveview_tab, container, false);
        topOffset = CommonUtils.getCurrentAreaId(getActivity());

        liveFragment = new CityLiveViewFragment();
        hotFragment = new HotLiveViewFragment();
        // The list is a field that outlives the view, so it is cleared to keep a re-created view
        // from adding a second pair of pages.
        fragments.clear();
        fragments.add(liveFragment);
        fragments.add(hotFragment);
        this.context = getActivity();
        // initViews must run before initListeners, which attaches listeners to the views found
        // there and builds the adapter from the already filled fragments list.
        initViews();
        initListeners();

        // titleBar is assigned in initViews; both pages get the same bar so either one can drive
        // its alpha.
        if (titleBar != null) {
            liveFragment.setTitleBar(titleBar);
            hotFragment.setTitleBar(titleBar);
        }

        initShowAnimation();
        return rootView;
    }

    private void initViews() {
        titleBar = (TitleBarLayout) (rootView.findViewById(R.id.tb_titleBar));
        titleBar.setImage(R.drawable.liveview_title);
        titleBar.setImageAlpha(0);
        blockingIcon = (ImageView) rootView.findViewById(R.id.iv_blocking_icon);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_main_liveview);
        takePhotoButton = (ImageView) rootView.findViewById(R.id.iv_take_photo);
        cityButton = (ImageView) rootView.findViewById(R.id.iv_city_btn);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_go_search);
        scrollerControl = (ScrollerControl) rootView.findViewById(R.id.tab_scroller_control);
        // Two pages, so the indicator moves in half-width steps, matching the two fragments in the
        // pager.
        scrollerControl.setNumPages(2);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab_group);
        liveRadio = (RadioButton) rootView.findViewById(R.id.rb_live);
        hotRadio = (RadioButton) rootView.findViewById(R.id.rb_hot);

        // Runs after titleBar is assigned, because the loader callback writes into titleBar.
        loadTopAd();
    }

    private void initListeners() {
        takePhotoButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveRadio.setOnClickListener(this);
        hotRadio.setOnClickListener(this);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentListAdapter mAdapter1 = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Indicator x is width*position/2 (integer division) plus width*offset/2; with
                // width 400, position 0 and offset 0.5 it is 0 + 100 = 100, and on page 1 at rest
                // it is 200.
                scrollerControl.setPosition((int) (scrollerControl.getWidth() * position / 2 + scrollerControl.getWidth() * positionOffset / 2.f));
                // The title alpha is interpolated between the two pages' scroll values, always
                // starting from the city page's. With city 300, hot 100 and offset 0.25, dis is
                // 200 and the alpha input is 300 - 50 = 250; with city 100 and hot 300 it is 100 +
                // 50 = 150. Equal scrolls leave the alpha unchanged.
                int dis = liveFragment.scrollY - hotFragment.scrollY;
                // positionOffsetPixels is the pixel offset. It is 0 when a page is settled, so the alpha only
                // moves during an actual swipe.
                if (positionOffsetPixels > 0) {
                    if (dis > 0) {
                        updateTitleAlpha(liveFragment.scrollY - Math.abs((int) (dis * positionOffset)));
                    } else if (dis < 0) {
                        updateTitleAlpha(liveFragment.scrollY + Math.abs((int) (dis * positionOffset)));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in sync with swipes; only selecting the hot page logs
                // events, two show events at a time.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_live);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_hot);
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOT_PICTURE_SHOW);
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SUBJECT_SHOW);
                        break;
                }
            }
        });
    }

    /**
     * Maps scrollY linearly onto 0..255 over half the screen height; with a 1920 px screen, half
     * is 960, so scrollY 480 gives 255*0.5 = 127.5, cast to 127. Negative input gives 0 and
     * anything from 960 up gives 255.
     */
    protected void updateTitleAlpha(int scrollY) {
        if (titleBar != null) {
            if (scrollY >= 0) {
                if (scrollY < DeviceUtil.getScreenHeight() / 2) {
                    titleBar.setImageAlpha((int) (255 * Math.abs((float) scrollY / (DeviceUtil.getScreenHeight() / 2))));
                } else {
                    titleBar.setImageAlpha(255);
                }
            } else {
                titleBar.setImageAlpha(0);
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next onResume or onPause.
     */
    public void setFragmentVisible(boolean fragmentVisible) {
        this.fragmentVisible = fragmentVisible;
    }

    /**
     * The first option launches EmptyActivity to take a photo, the second to pick from the album;
     * both pass the same where_from extra. Each choice and a dismissal log the same event with
     * values 1, 2 and 3 to tell them apart.
     */
    public void showCameraDialog() {
        new RadioTwoDialog.RadioTwoBuilder(getActivity())
                .setTextRes(new int[]{R.string.image_select_from_take_photo, R.string.image_select_from_album})
                .setColorRes(new int[]{R.color.take_photo_by_camera, R.color.take_photo_by_local})
                .setBackgroundRes(new int[]{R.drawable.icon_select_image_from_take_photo, R.drawable.icon_select_image_from_album})
                .setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog dialog, ETypeRadio radio) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "1");
                        Intent intent = new Intent(getActivity(), EmptyActivity.class);
                        intent.putExtra("get_pic_type", "take_photo");
                        intent.putExtra("where_from", "TabLiveActionFragment");
                        startActivity(intent);
                    }
                })
                .setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog dialog, ETypeRadio radio) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "2");
                        Intent intent = new Intent(getActivity(), EmptyActivity.class);
                        intent.putExtra("get_pic_type", "photo_album");
                        intent.putExtra("where_from", "TabLiveActionFragment");
                        startActivity(intent);
                    }
                })
                .setDismissListener(new ConfirmDialogBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss(MJDialog dialog) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "3");
                    }
                })
                .setTitle(R.string.live_photo).show();
    }


    @Override
    protected void onVisible() {
        // Passes the current area id to the city page every time the tab becomes visible, so an
        // area picked elsewhere reaches it.
        int areaId = CommonUtils.getCurrentAreaId(getActivity());
        if (liveFragment != null) {
            liveFragment.onAreaChanged(areaId);
        }

        // Starts the stay timer; onInvisible reads it.
        showStartTime = System.currentTimeMillis();
        Logger.e("aaa", "----------------onShow------------------" + showStartTime);
    }

    @Override
    protected void onInvisible() {
        long endTime = System.currentTimeMillis();
        Logger.e("aaa", "----------------onHide------------------" + endTime);
        // Duration is in milliseconds from System.currentTimeMillis, and the same value goes to
        // both stay-time events.
        if (showStartTime > 0) {
            long stayTime = endTime - showStartTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", stayTime);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_STAY_TIME, "", stayTime);
            Logger.e("aaa", "----------------onHide------------------stayTime:" + stayTime);
        }
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils rejects the click, none of the actions below run.
        if (!CommonUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_take_photo:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_CLICK, "1");
                showCameraDialog();
                break;
            case R.id.iv_city_btn:
                // Passes the live view caller ordinal and request code 10000, then swaps in the
                // slide-in transition right after the start call.
                AreaManageActivity.startMe(getActivity(), AreaManageActivity.CALLER.LIVE_VIEW.ordinal(), 10000);
                getActivity().overridePendingTransition(R.anim.activity_open_left_in, R.anim.empty_instead);
                break;
            case R.id.iv_go_search:
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_CLICK);
                Intent intent = new Intent(context, com.dradenix.mjliewview.activity.SearchActivity.class);
                startActivity(intent);
                break;
            // Only moves the pager; onPageSelected then checks the matching radio button.
            case R.id.rb_live:
                viewPager.setCurrentItem(0);
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BAR_CLICK, "1");
                break;
            case R.id.rb_hot:
                viewPager.setCurrentItem(1);
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOT_PIC_CLICK);
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BAR_CLICK, "2");
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread, so the Picasso and view calls run on the UI
     * thread. A non-empty URL loads into the title's mask view with the default title drawable on
     * error; a null or empty URL restores the default image, and a null holder is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UrlHolder urlHolder) {
        if (urlHolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(urlHolder.url)) {

            if (titleBar != null && titleBar.maskView != null) {
                Picasso.with(getContext()).load(urlHolder.url).error(R.drawable.liveview_title).into(titleBar.maskView);
            }
        } else {
            if (titleBar != null) {
                titleBar.setImage(R.drawable.liveview_title);
            }
        }
    }

    /**
     * Same image rule as UpdateTopTitleBg, but fed by the TabAdLoader callback; the null checks
     * guard the title bar when the callback arrives.
     */
    private void loadTopAd() {
        TabAdLoader TabAdLoader = new TabAdLoader(getContext());
        TabAdLoader.loadTabTopImage(new ImageUrlCallback() {
            @Override
            public void onImageUrlLoaded(String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (titleBar != null && titleBar.maskView != null) {
                        Picasso.with(getContext()).load(url).error(R.drawable.liveview_title).into(titleBar.maskView);
                    }
                } else {
                    if (titleBar != null) {
                        titleBar.setImage(R.drawable.liveview_title);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer on the first resume or whenever the tab is marked visible; other
        // resumes are ignored so a hidden tab is not timed.
        if (fragmentVisible || firstResume) {
            firstResume = false;
            showStartTime = System.currentTimeMillis();
            Logger.e("aaa", "----------------onResume------------------" + showStartTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the pause is timed and logged only while the tab is marked visible.
        if (fragmentVisible) {
            long endTime = System.currentTimeMillis();
            Logger.e("aaa", "----------------onStop------------------" + endTime);
            if (showStartTime > 0) {
                long stayTime = endTime - showStartTime;
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", stayTime);
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_STAY_TIME, "", stayTime);
                Logger.e("aaa", "----------------onStop------------------stayTime:" + stayTime);
            }
        }
    }

    /**
     * Builds a 200 ms entrance: slide up from 80 dp below with overshoot, scale from 80% around
     * the center, fade from 0.3 to full. AnimationSet(false) lets each child keep its own
     * interpolator, so only the slide overshoots.
     */
    private void initShowAnimation() {
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, DeviceUtil.dpToPx(80), 0.f);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.f);
        showAnimation = new AnimationSet(false);
        showAnimation.addAnimation(translateAnimation);
        showAnimation.addAnimation(scaleAnimation);
        showAnimation.addAnimation(alphaAnimation);
        showAnimation.setFillAfter(false);
        showAnimation.setDuration(200);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // showAdBlocking hides the camera button, so the entrance animation is what makes
                // it visible again.
                if (takePhotoButton != null) {
                    takePhotoButton.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    // 动画出现的同时显示照相机按钮
    public void playShowAnimation() {
        // Both are null until onCreateView has run, and then nothing is played.
        if (takePhotoButton != null && showAnimation != null) {
            takePhotoButton.startAnimation(showAnimation);
        }
    }

    /**
     * Returns early before the views exist. Otherwise it hides the camera button, shows a
     * full-screen dialog with the ad, records the show and stores the ad id through BlockingDao.
     * The dialog leaves by the close button or the back key, which run an animation, or by a tap
     * on the image, which dismisses it at once.
     */
    public void showAdBlocking(final AdBlocking adBlocking) {
        if (getContext() == null || searchButton == null || blockingIcon == null) {
            return;
        }
        if (takePhotoButton != null) {
            takePhotoButton.setVisibility(View.INVISIBLE);
        }
        final BlockingDialogFactory.BlockingViews blockingViews = BlockingDialogFactory.createBlockingView(getContext(), adBlocking);

        if (blockingViews == null) {
            return;
        }
        blockingIcon.setImageDrawable(adBlocking.icon);
        // The icon gets its image now but stays hidden until the dialog has gone.
        blockingIcon.setVisibility(View.INVISIBLE);

        final Dialog dialog = new Dialog(getContext(), R.style.Theme_alarm_alert);
        Window dialogWindow = dialog.getWindow();
        // Zero padding plus MATCH_PARENT width and height make the ad container fill the whole
        // dialog window.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(blockingViews.container);

        // Outside taps cannot dismiss it, so the only ways out are the close paths set up below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Recording happens once the dialog is shown, before any user action.
        adBlocking.mBlockingControl.recordShow();
        new BlockingDao(getContext()).setLiveView(adBlocking.adId);


        // A one-element array gives the anonymous listeners a mutable flag; the back key and the
        // close button share it, so the close animation starts at most once.
        final boolean[] closing = {false};
        // 监听返回键事件
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP keeps one press from firing twice. Returning true
                // consumes the back key so the dialog does not close without its animation; other
                // keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (closing[0]) {
                        return true;
                    }
                    closing[0] = true;
                    // Without a closeAnimation drawable the ad shrinks toward the search button;
                    // with one it plays the exit animator and then flies.
                    if (adBlocking.closeAnimation == null) {
                        shrinkToIcon(blockingViews, adBlocking, (Dialog) dialog1);
                    } else {
                        flyToIcon(blockingViews, adBlocking, (Dialog) dialog1);
                    }
                    return true;
                }
                return false;
            }
        });

        blockingViews.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closing[0]) {
                    return;
                }
                closing[0] = true;
                if (adBlocking.closeAnimation == null) {
                    shrinkToIcon(blockingViews, adBlocking, dialog);
                } else {
                    flyToIcon(blockingViews, adBlocking, dialog);
                }
            }
        });

        blockingViews.blockingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image records a click, shows the icon and the camera button, and
                // dismisses the dialog without any close animation.
                adBlocking.mBlockingControl.setClick();
                playShowAnimation();
                blockingIcon.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });

        blockingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icon taps record a click on the icon control only.
                adBlocking.mBlockingIconControl.setClick();
            }
        });
    }

    // Plays the exit animation, then moves the blocking image toward the search button
    private void flyToIcon(final BlockingDialogFactory.BlockingViews blockingViews, final AdBlocking adBlocking, final Dialog dialog) {
        // The close button is hidden for the rest of the exit.
        blockingViews.closeButton.setVisibility(View.GONE);
        final int[] target = new int[2];
        final int[] center = new int[2];
        // Fills target with the search button's on-screen position now; it is turned into the
        // landing point only after the exit animator ends.
        searchButton.getLocationOnScreen(target);
        // The resource animator runs on the whole container first, and the fly distance is
        // measured after it finishes.
        final Animator animator = AnimatorInflater.loadAnimator(this.context, R.animator.blocking_out);
        animator.setTarget(blockingViews.container);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Aims at the button's center moved left by 48 dp; a button at x 900 and 96 px
                // wide, with 48 dp = 144 px, gives 900 + 48 - 144 = 804. The compound assignment
                // casts the float sum back to int.
                target[0] += searchButton.getWidth() / 2.f - DeviceUtil.dpToPx(48);
                target[1] += searchButton.getHeight() / 2.f;

                // The image's center is taken in its parent's coordinates from getX/getY plus half
                // its size.
                center[0] = (int) (blockingViews.blockingImage.getX() + blockingViews.blockingImage.getWidth() / 2.f);
                center[1] = (int) (blockingViews.blockingImage.getY() + blockingViews.blockingImage.getHeight() / 2.f);
                final int dx = target[0] - center[0];
                final int dy = target[1] - center[1];


                // Only x is animated, linearly from 0 to dx; y is derived each frame below.
                PropertyValuesHolder vlobe = PropertyValuesHolder.ofFloat("translationX", 0.f, dx);
                // A quadratic path through control point (0,1) bends the route: at a quarter of
                // the horizontal distance (t = 0.5) it has covered three quarters of the vertical.
                final Interpolator interpolator = PathInterpolatorCompat.create(0, 1);
                ObjectAnimator flyAnimator = ObjectAnimator.ofPropertyValuesHolder(blockingViews.container, vlobe);
                flyAnimator.setDuration(700);

                flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // y follows the x fraction through the path interpolator, so the container
                        // traces a curve, not a straight line.
                        blockingViews.container.setTranslationY(dy * interpolator.getInterpolation((Float) animation.getAnimatedValue() / dx));
                    }
                });

                flyAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Ends the exit: hides the ad image, shows the icon, dismisses the dialog,
                        // records the icon show and replays the camera button entrance.
                        blockingViews.blockingImage.setVisibility(View.GONE);
                        blockingIcon.setVisibility(View.VISIBLE);

                        dialog.dismiss();
                        adBlocking.mBlockingIconControl.recordShow();
                        playShowAnimation();
                    }
                });

                // Sets the close drawable as the image and waits 300 ms before flying; the else
                // branch starts the flight at once.
                if (adBlocking.closeAnimation != null) {
                    blockingViews.blockingImage.setImageDrawable(adBlocking.closeAnimation);
                    flyAnimator.setStartDelay(300);
                    flyAnimator.start();
                } else {
                    flyAnimator.start();
                }
            }
        });
        // The close is recorded when the exit starts, before any animation has run.
        adBlocking.mBlockingControl.recordClose();
        animator.start();
    }

    // Shrinks the blocking image while scrolling it toward the search button
    private void shrinkToIcon(final BlockingDialogFactory.BlockingViews blockingViews, final AdBlocking adBlocking,
                              final Dialog dialog) {
        blockingViews.closeButton.setVisibility(View.GONE);
        int[] target = new int[2];
        int[] center = new int[2];
        searchButton.getLocationOnScreen(target);
        // Same landing point as flyToIcon, computed at once because no exit animator runs first.
        target[0] += searchButton.getWidth() / 2.f - DeviceUtil.dpToPx(48);
        target[1] += searchButton.getHeight() / 2.f;

        center[0] = (int) (blockingViews.blockingImage.getX() + blockingViews.blockingImage.getWidth() / 2.f);
        center[1] = (int) (blockingViews.blockingImage.getY() + blockingViews.blockingImage.getHeight() / 2.f);

        final int[] delta = new int[2];
        delta[0] = target[0] - center[0];
        delta[1] = target[1] - center[1];

        // Runs ratio from 0 to 1 over 400 ms, slowing toward the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float ratio = (Float) animation.getAnimatedValue();
                // Negative scroll offsets move the content by +delta; with ratio 0.5 and delta
                // (-200, 300), scrollTo(100, -150) shifts it 100 left and 150 down.
                blockingViews.container.scrollTo(-(int) (ratio * delta[0]), -(int) (ratio * delta[1]));

                // Shrinks linearly to zero; at ratio 0.25 a 600 px width becomes 450. The layout
                // params are edited in place, so requestLayout is needed for the new size to
                // apply.
                blockingViews.blockingImage.getLayoutParams().width = (int) (AdBlocking.BLOCKING_WIDTH * (1 - ratio));
                blockingViews.blockingImage.getLayoutParams().height = (int) (AdBlocking.BLOCKING_HEIGHT * (1 - ratio));
                blockingViews.blockingImage.requestLayout();

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same ending as the fly path: the image goes, the icon shows, the dialog closes,
                // the icon show is recorded and the camera button animates in.
                blockingViews.blockingImage.setVisibility(View.GONE);
                blockingIcon.setVisibility(View.VISIBLE);
                dialog.dismiss();
                adBlocking.mBlockingIconControl.recordShow();
                playShowAnimation();
            }
        });
        adBlocking.mBlockingControl.recordClose();
        animator.start();
    }

    /**
     * Shows the icon straight away with no dialog and records its show. blockingIcon is not
     * null-checked, so this must only run after onCreateView.
     */
    public void showBlockingIcon(final AdBlocking adBlocking) {
        blockingIcon.setVisibility(View.VISIBLE);
        blockingIcon.setImageDrawable(adBlocking.icon);
        adBlocking.mBlockingIconControl.recordShow();
        blockingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adBlocking.mBlockingIconControl.setClick();
            }
        });
    }
}
