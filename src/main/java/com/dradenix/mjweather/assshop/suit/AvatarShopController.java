/*
 * Runs the suit dialog over the weather page. show starts a SuitListRequest and passes the result
 * or failure to the SuitListener. showSuits merges a cached ad avatar into a response and opens a
 * full-screen dialog with a snapshot of the page avatar, a horizontal suit list and a voice
 * button; showLoadError and dismissOnError end a failed attempt. The requesting flag blocks new
 * requests until one of those paths, an empty list or the dialog's dismissal clears it. While the
 * dialog is open, AssistDataManager is in change mode and the page avatar is hidden. Dismissal
 * restores the views, lets the page take touches again, and has AssistDataManager apply the change
 * and release its player.
 */
package com.dradenix.mjweather.assshop.suit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.dialog.MJDialog;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.SuitListRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.AvatarSuitResp;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.suit.adapter.AvatarSuitAdapter;
import com.dradenix.mjweather.assshop.suit.listener.SuitListener;
import com.dradenix.mjweather.assshop.suit.state.AvatarStateHolder;
import com.dradenix.mjweather.assshop.voice.modle.VoicePrefHelper;
import com.dradenix.mjweather.weather.avatar.AdRect;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class AvatarShopController {
    public Context context;
    public AvatarView avatarView;
    /**
     * Created on the first showDialog and reused afterwards; its content is replaced each time.
     */
    private Dialog dialog;
    /**
     * After mergeAdAvatar this holds the merged list that the adapter shows.
     */
    private AvatarSuitResp suitResp;
    private final LinearLayout container;
    /**
     * onSuitSelected(false) is sent when a request starts, and onSuitSelected(true) on every path
     * that ends it.
     */
    private final SuitListener voiceSwitch;
    /**
     * Set by show, and cleared by dismissOnError, an empty response, onDialogDismissed or the
     * early-end branch in showDialog.
     */
    private boolean requesting;
    /**
     * true makes the lower voice ad INVISIBLE, which keeps its layout space; false makes it GONE.
     */
    private boolean hideUnderAd;
    private final int avatarType;
    private MJDialog loadingDialog;


    /**
     * Each construction also tags Bugly crash reports with a fixed scene id.
     */
    public AvatarShopController(Context context, AvatarView avatarView,
                                LinearLayout container, int avatarType, SuitListener voiceSwitch) {
        this.avatarView = avatarView;
        this.context = context;
        this.container = container;
        this.avatarType = avatarType;
        this.voiceSwitch = voiceSwitch;
        CrashReport.setUserSceneTag(AppContext.getContext(), 3702);
    }

    public void setVoiceAdVisible(boolean hideUnderAd) {
        this.hideUnderAd = hideUnderAd;
    }

    /**
     * Two quick taps send only one request: the second returns here while the first is still
     * unresolved.
     */
    public void show() {
        if (requesting) {
            return;
        } else {
            requesting = true;
        }
        voiceSwitch.onSuitSelected(false);
        new SuitListRequest().enqueueWithCallback(new MJHttpCallback<AvatarSuitResp>() {
            @Override
            public void onSuccess(AvatarSuitResp value) {
                voiceSwitch.onSuitLoaded(value);
            }

            @Override
            public void onFailed(Exception e) {
                voiceSwitch.onRefresh2();
            }
        });
    }

    /** The list failed to load while the weather tab shows: the page is given back with a toast. */
    public void showLoadError() {
        dismissOnError();
        ToastUtils.showShortToastRes(R.string.weather_avatar_request_failed);
    }

    /** The list failed to load: the request ends and the page takes touches again. */
    public void dismissOnError() {
        requesting = false;
        voiceSwitch.onSuitSelected(true);
        dismissLoading();
    }

    /**
     * A null response, a missing list or an empty list ends the request the same way an error
     * does: the flag is cleared, the page is re-enabled and a toast is shown, with no dialog. The
     * response is stored even in that case.
     */
    public void showSuits(AvatarSuitResp suitResp) {
        this.suitResp = suitResp;
        if (this.suitResp == null || this.suitResp.xls == null || this.suitResp.xls.isEmpty()) {
            requesting = false;
            voiceSwitch.onSuitSelected(true);
            ToastUtils.showShortToastRes(R.string.weather_avatar_request_failed);
            return;
        }
        mergeAdAvatar();
        showDialog();
    }

    /**
     * Replaces each server entry whose id matches the cached ad avatar with the ad's object and
     * keeps the list order. An ad avatar whose id is not in the list is not added. Entries with an
     * empty prefix get their id as prefix, e.g. id 12 gives "12". Status is refreshed on the
     * server entry even when the ad entry takes its place in the list.
     */
    private void mergeAdAvatar() {
        if (suitResp == null || suitResp.xls == null) {
            return;
        }
        AvatarAdCache cache = new AvatarAdCache(AppContext.getContext());
        AvatarSuitAdInfo adSuitInfo = cache.getSuitAdInfo();
        AvatarInfo adAvatarInfo = null;
        if (adSuitInfo != null) {
            adAvatarInfo = adSuitInfo.avatarInfo;
        }
        List<AvatarInfo> stripedList = new ArrayList<>();
        for (AvatarInfo info : suitResp.xls) {
            if (TextUtils.isEmpty(info.prefix)) {
                info.prefix = String.valueOf(info.id);
            }
            info.name = info.avatarName;
            info.durl = info.avatarDownUrl;
            if (adAvatarInfo != null && adAvatarInfo.id == info.id) {
                stripedList.add(adAvatarInfo);
            } else {
                stripedList.add(info);
            }
            AvatarStateHolder holder = new AvatarStateHolder(info, avatarType);
            holder.refreshStatus();
        }

        suitResp.xls = stripedList;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The window is made full screen with no decor padding, so the inflated layout covers the
     * whole page.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AvatarChangeDialog);
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_avatar_change, null);
        AvatarView dialogAvatar = (AvatarView) layout.findViewById(R.id.avatar_view);
        CommonAdView adVoiceBroadcastAbove = (CommonAdView) layout.findViewById(R.id.ad_voice_broadcast_above);
        CommonAdView adVoiceBroadcastUnder = (CommonAdView) layout.findViewById(R.id.ad_voice_broadcast_under);
        ImageView voiceIv = (ImageView) layout.findViewById(R.id.iv_voice);
        LinearLayout avatarLayout = (LinearLayout) layout.findViewById(R.id.ll_avatar);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();

        // Sum of two dimension resources plus 10dp. Example: 150px and 300px at 3× density give
        // 150 + 30 + 300 = 480px.
        rl.bottomMargin = (int) DeviceUtil.getDimension(R.dimen.main_fragment_tab_height) +
                DeviceUtil.dpToPx(10.0F) +
                (int) DeviceUtil.getDimension(R.dimen.homepage_bottom_two_day_height);
        avatarLayout.setLayoutParams(rl);

        // The pressed state is cleared before the snapshot so the preview shows the avatar
        // unpressed. A PressEvent is posted afterwards to restore it on the page.
        boolean hasPress = avatarView.getPressedState();
        if (hasPress) {
            avatarView.setPressedClear(new AvatarView.ClearEvent());
        }
        AdRect rect = avatarView.getPressRect();
        dialogAvatar.showBitmap(AssistDataManager.getInstance().captureView(avatarView)
                , avatarType, rect);
        if (hasPress) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarView.PressEvent());
        }
        RecyclerView rv = (RecyclerView) layout.findViewById(R.id.rv_avatar);
        // Span count 1 with orientation 0 (horizontal) lays the suits out in a single scrolling
        // row.
        rv.setLayoutManager(new GridLayoutManager(context, 1, 0, false));
        rv.setAdapter(new AvatarSuitAdapter(context, suitResp, dialogAvatar, voiceIv, avatarType));
        // Only logs a slide and always returns false, so the RecyclerView still handles the
        // scroll. moveX is the change between the last two events, not the total drag: a final
        // move from x=100 to x=108 gives 8, which is more than 5, so it logs.
        rv.setOnTouchListener(new View.OnTouchListener() {
            int lastX = 0;
            int lastY = 0;
            int moveX = 0;
            int moveY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                int eX = (int) motionEvent.getX();
                int eY = (int) motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveX = 0;
                        moveY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = eX - lastX;
                        moveY = eY - lastY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(moveX) > 5) {
                            EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_LIST_SLIDE);
                            Log.d("avatar_debug", "isMOved:" + moveX + ":" + moveY);
                        }
                        break;
                    default:
                        break;
                }
                lastX = eX;
                lastY = eY;
                return false;
            }
        });
        avatarView.setChangeMode(true);
        dialog.setContentView(layout);
        // onDialogDismissed clears change mode and the request state before the change is applied,
        // and the player is released last, which ends any preview still playing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
                AssistDataManager.getInstance().applySuitChange();
                AssistDataManager.getInstance().releaseMediaPlayer();
            }
        });
        dialogAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击虚形象，关闭
                // restoreViews runs again in onDialogDismissed; the second call only changes views
                // that are still hidden.
                restoreViews();
                dialog.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreViews();
                dialog.dismiss();
            }
        });
        voiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//试听虚形象的声音
                EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_VOICE_CLICK);
                AssistDataManager.getInstance().resetState();
                // Plays the voice id stored in voice preferences, with an empty avatar name.
                AssistDataManager.getInstance().playVoice(new VoicePrefHelper(MJApplication.sContext).getVoiceId(), voiceIv,"");
            }
        });

        if (hideUnderAd) {
            adVoiceBroadcastUnder.setVisibility(View.INVISIBLE);
        } else {
            adVoiceBroadcastUnder.setVisibility(View.GONE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                hideAvatarForList();
            }
        });

        // When the reused dialog is already showing, the new content replaces the old in place. If
        // a request is pending, onDialogDismissed ends it and re-enables the page while the dialog
        // stays open.
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            if (requesting) {
                onDialogDismissed();
            }
        }

    }

    public void onDialogDismissed() {
        AssistDataManager.getInstance().setInChangeMode(false);
        restoreViews();
        avatarView.setChangeMode(false);
        requesting = false;
        voiceSwitch.onSuitSelected(true);
    }

    /**
     * dismiss only acts on a showing dialog; dismissDialog below calls dismiss whenever a dialog
     * exists.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs from the dialog's show listener. The page avatar is hidden 300 ms later, and only if
     * the dialog is still showing, so a dialog closed within that time does not leave the avatar
     * hidden.
     */
    public void hideAvatarForList() {
        EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_LIST_SHOW);
        AssistDataManager.getInstance().setInChangeMode(true);
        dismissLoading();
        AvatarWindowManager.getInstance().clearAll();//隐藏东西
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }
        }, 300);
    }


    /**
     * The avatar becomes visible again only when the avatar switch is on; the container is always
     * shown.
     */
    private void restoreViews() {
        if (avatarView.getVisibility() == View.GONE || avatarView.getVisibility() == View.INVISIBLE) {
            if (new DefaultPrefer().isAvatarSwitchOn()) {
                avatarView.setVisibility(View.VISIBLE);
            }
        }
        if (container.getVisibility() == View.GONE || container.getVisibility() == View.INVISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
