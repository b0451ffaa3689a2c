/*
 * Controls the splash screen: it waits for permissions and a splash ad, shows a network,
 * third-party or locally cached ad, and then hands the permission result to the main screen. The
 * constructor posts nothing itself. sendDelayedShowMessage schedules SHOW_AD 1050 ms ahead.
 * setSplashAd, setLocalAd and the third-party load callbacks can cancel that timer and fire it
 * early, or replace it with CHECK_CLICK when there is no ad. SplashHandler decides what to show.
 * Every path ends in handlePermissionCallback, which clears pending messages, reports startup time
 * once, delivers a PermissionEvent and releases the ad view. Lifecycle and permission callbacks
 * are forwarded to HomeDelegate.
 */
package com.dradenix.mjweather;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dradenix.PermissionManager;
import com.dradenix.base.BaseFragment;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.Logger;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.event.PermissionEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SplashFragment extends BaseFragment implements PermissionManager.PermissionCallback, SplashAdView.SplashFinishListener {
	private HomeDelegate presenter;
	private PermissionManager permissionHelper;
	/**
	 * Read from the fragment arguments in readArguments and also settable by setFirstRun.
	 */
	private boolean isFirstRun;
	/**
	 * Read from the "haveAllPermission" argument. Every ad path checks it before showing anything.
	 */
	private boolean hasAllPermission;
	/**
	 * Becomes true as soon as setSplashAd is called, even with a null or invalid ad. It marks that
	 * the network answer arrived, not that an ad is usable.
	 */
	private boolean hasAdData;
	private AdMojiSplash adData;
	private AdMojiSplash localAd;
	private SplashAdView splashAdView;
	private boolean isThirdAdLoaded;
	private Handler handler;
	private String adKey;
	/**
	 * Set when a third-party request starts and never reset here, so at most one request is made
	 * per fragment.
	 */
	private boolean isAdLoading;
	/**
	 * Whether the ad that just finished was clicked. CHECK_CLICK reads it to choose between fading
	 * out and finishing at once.
	 */
	private boolean isSplashClicked;
    private boolean adFlagUnused = false;

	public SplashFragment() {
		presenter = new HomeDelegate(this);
		permissionHelper = new PermissionManager(this);
		handler = new SplashHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Curve animations stay off for the whole splash; handlePermissionCallback turns them back
		// on.
		ShortTimeCurveView.sAnimationEnabled.set(false);
		super.onCreate(savedInstanceState);
		presenter.init(savedInstanceState);
	}

	void readArguments(Bundle savedInstanceState) {
		EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_SHOW_TYPE, "3");//启动方式
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Missing keys read as false, so without arguments the fragment treats permissions as
			// not granted.
			hasAllPermission = arguments.getBoolean("haveAllPermission");
			isFirstRun = arguments.getBoolean("is_first_run");
		}
	}

	boolean isFirstRun() {
		return isFirstRun;
	}

	void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

	boolean hasAllPermission() {
		return hasAllPermission;
	}

	void sendDelayedShowMessage() {
		// This 1050 ms timer is the longest the splash waits for ad data before SplashHandler
		// decides what to show.
		handler.sendEmptyMessageDelayed(SplashHandler.SHOW_AD, 1050);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return presenter.createView(inflater, container, savedInstanceState);
	}

	View createSplashView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View splashView = inflater.inflate(R.layout.fragment_tablescreen, container, false);
		splashView.setBackgroundResource(R.drawable.splash);
		splashAdView = (SplashAdView) (splashView.findViewById(R.id.sav_splash_ad));
		splashAdView.setActivity(getActivity());
		splashAdView.setOnFinishListener(this);
		// Covers a third-party full-screen ad that arrived through setSplashAd before this view
		// existed; setSplashAd skips loading while splashAdView is null.
		if (hasAdData && adData != null && adData.isValid() && hasAllPermission && adData.isThirdGdtFullScreenAd()) {
			loadThirdPartyAd();
		}
		return splashView;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		presenter.onVoiceListLoaded(requestCode, perms);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		presenter.onVoiceListUpdated(requestCode, perms);
	}

	/**
	 * The single exit point of the splash. It cancels all pending SHOW_AD and CHECK_CLICK messages
	 * so no later ad decision runs. It delivers the result straight to MainActivity when that is
	 * the host, and through EventBus otherwise. It then re-enables the curve animation and
	 * releases the ad view. Calling it again releases nothing, because splashAdView is already
	 * null.
	 */
	private void handlePermissionCallback(boolean hasAllPermission) {
		AdStatistics.getInstance().recordAppOver(adKey);
		Logger.debug("dddddd", "doPermissionCallback granted:" + hasAllPermission);

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		reportStartupTime(false);
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			Logger.debug("dddddd", "doPermissionCallback using instance --》  ((MainActivity)getActivity()).processPermission  granted = "+hasAllPermission);
			((MainActivity) getActivity()).processPermission(new PermissionEvent(hasAllPermission, permissionHelper.getPermissionStatus()));
		} else {
			Logger.debug("dddddd", "doPermissionCallback using using eventbus  granted = "+hasAllPermission);
			EventBus.getDefault().post(new PermissionEvent(hasAllPermission, permissionHelper.getPermissionStatus()));
		}
		ShortTimeCurveView.sAnimationEnabled.set(true);
		EventBus.getDefault().post(ShortTimeCurveView.AnimationEvent.create(false));
		if (splashAdView != null) {
			splashAdView.release();
			splashAdView = null;
		}

	}

	@Override
	public void onSplashFinish(boolean isClick, boolean isLocalAd) {
		presenter.updateState(isClick, isLocalAd);
	}

	void onSplashFinished(boolean isClick, boolean isLocalAd) {
		Logger.debug("dddddd", "handleMessage mSplashAdView finish " + "isClick:" + isClick);
		this.isSplashClicked = isClick;
		//将splash view背景设置为空，在看广告过程中不释放imageview持有的bitmap
		if (getView() != null) {
			getView().setBackgroundDrawable(null);
		}

		// A click waits 100 ms in CHECK_CLICK before finishing. A non-local ad that ends without a
		// click fades out. Any other case, such as a local ad that was not clicked, finishes at
		// once.
		if (isClick && handler != null) {
			handler.sendEmptyMessageDelayed(SplashHandler.CHECK_CLICK, 100);
		} else if (!isLocalAd && !isClick) {
			fadeOutAndFinish();
		} else {
			handlePermissionCallback(hasAllPermission);
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.refreshView();
	}

	void forceFinishSplash() {
		// Acts only while the post-click CHECK_CLICK is still pending: it cancels it and finishes
		// immediately.
		if (handler != null && handler.hasMessages(SplashHandler.CHECK_CLICK)) {
			handler.removeMessages(SplashHandler.CHECK_CLICK);
			handlePermissionCallback(hasAllPermission);
		}
	}

	@Override
	public void onDoPermissionCallback(boolean hasAllPermission) {
		handlePermissionCallback(hasAllPermission);
	}

	@Override
	public void onCheckPermission() {
		presenter.dispatchStartup();
	}

	void handlePermissionsGranted(int requestCode, List<String> list) {
		permissionHelper.onPermissionsGranted(requestCode, list, this);
	}

	void handlePermissionsDenied(int requestCode, List<String> list) {
		permissionHelper.onPermissionsDenied(requestCode, list, this);
	}

	public void startPermissionCheck() {
		permissionHelper.showFirstPermissionDialog(this);
		initAreaManage();

	}

	private void initAreaManage(){
		// Marks the first-run permission dialog as not to be shown again, using the value 1.
		AreaManagePrefer.getInstance().setHideFirstRunPermissionDialogForever(1);
	}

	public boolean hasPermission(){
		return permissionHelper.checkStoragePermission(this);
	}

	public void checkPermissionState(){
		permissionHelper.showFirstRunAgreement(this);
	}


	private void reportStartupTime(boolean bShowAd) {
		// Without all permissions the measurement is dropped, so nothing is logged.
		if (!hasAllPermission) {
			MJApplication.sStartTimeSplash = -1;
		}
		if (MJApplication.sStartTimeSplash != -1) {
			// Elapsed time since MainActivity.onCreate plus the time recorded before it. For
			// example, now = 5000, sOnCreateTime = 4200 and sStartTimeSplash = 300 give 1100 ms.
			// Resetting the value to -1 afterwards means it is reported at most once. The property
			// records "1" if an ad was shown and "0" if not.
			long startTime = System.currentTimeMillis() - MainActivity.sOnCreateTime + MJApplication.sStartTimeSplash;
			EventManager.getInstance().logEvent(
					EVENT_TAG.APPLICATION_START_TIME_SPLASH, "",
					startTime,
					EventParams.getProperty(Build.MODEL,
							(bShowAd) ? String.valueOf("1") : String.valueOf("0")));
			Logger.debug("TableScreenFragment", "eventStartUp: start time is " + startTime + ", process start time is " + MJApplication.sStartTimeSplash);
			MJApplication.sStartTimeSplash = -1;

		}
	}

	/**
	 * 收到广告数据后处理第三方的广告逻辑
	 */
	public void setSplashAd(AdMojiSplash splashAd, String adKey) {
		//按新的逻辑，只要是收到广告了，就按AB来收，等到展示的时候再判断是否展示
		adData = splashAd;
		this.adKey = adKey;
		hasAdData = true;
		// With a valid ad and permission there are two cases. A third-party full-screen ad starts
		// loading if the view exists. Any other ad fires the pending SHOW_AD at once instead of
		// waiting out the 1050 ms. An invalid ad, or no permission, replaces a pending SHOW_AD
		// with CHECK_CLICK. Because no click has happened, that fades the splash out.
		if (adData != null && adData.isValid() && hasAllPermission) {
			if (splashAdView != null && adData.isThirdGdtFullScreenAd()) {
				//广告为第三方全屏广告并且权限已通过，则加载第三方广告
				loadThirdPartyAd();
			} else if (!adData.isThirdGdtFullScreenAd() && handler.hasMessages(SplashHandler.SHOW_AD)) {
				handler.removeMessages(SplashHandler.SHOW_AD);
				//如果handler还存在，就提前发送
				Logger.debug("TableScreenFragment", "sea--splash--hander exist--show moji ad");
				handler.sendEmptyMessage(SplashHandler.SHOW_AD);
			}
		} else {
			//从网络拿到的配表为无效，则按没有广告处理
			Logger.debug("TableScreenFragment", "APPLICATION_START not has ad");
			if (handler.hasMessages(SplashHandler.SHOW_AD)) {
				handler.removeMessages(SplashHandler.SHOW_AD);
				Logger.debug("TableScreenFragment", "sea--splash--hander exist--noAd");
				handler.sendEmptyMessage(SplashHandler.CHECK_CLICK);
			}
		}
	}

	/**
	 * The view is set to GONE and the 300 ms fade from 1 to 0 plays on it.
	 * handlePermissionCallback runs when the fade ends, or immediately if there is no view.
	 */
	private void fadeOutAndFinish() {
		if (getView() != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(300);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handlePermissionCallback(hasAllPermission);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			getView().setVisibility(View.GONE);
			getView().startAnimation(alphaAnimation);
		} else {
			handlePermissionCallback(hasAllPermission);
		}
	}

	/**
	 * 收到本地广告的回掉，如果拉活已经结束在执行
	 */
	public void setLocalAd(AdMojiSplash localAd) {
		this.localAd = localAd;
		// Acts only after the network answer has arrived (hasAdData) and neither the network ad
		// nor this local ad is valid. If SHOW_AD is still pending, it is swapped for CHECK_CLICK
		// and a "no splash ad" event is recorded.
		if (hasAdData && ((adData == null || !adData.isValid())
				&& (this.localAd == null || !this.localAd.isValid()))) {
			//既没有网络广告，本地广告也不存在，则不显示
			if (handler.hasMessages(SplashHandler.SHOW_AD)) {
				Logger.debug("TableScreenFragment", "sea--splash--hander exist-no local ad");
				handler.removeMessages(SplashHandler.SHOW_AD);
				handler.sendEmptyMessage(SplashHandler.CHECK_CLICK);
				AdStatistics.getInstance().recordNoSplashAd(adKey);
			}
		}
	}

	private void loadThirdPartyAd() {
		if (!isAdLoading) {
			isAdLoading = true;
			long startTime = System.currentTimeMillis();
			Logger.debug("timing---", "time1 " + startTime);
			// The timing logs around this call measure only how long the request takes to be made,
			// not how long loading takes.
			splashAdView.requestThirdAd(adData, new SplashAdView.SplashViewCallback() {
				@Override
				public void onSplashShow() {
					isThirdAdLoaded = true;
					AdStatistics.getInstance().endThirdSplashRequest(adKey, System.currentTimeMillis());

					Logger.debug("TableScreenFragment", "sea--splash--LoadThirdAdSuccess:");
					// If SHOW_AD is still pending, the third-party ad loaded in time, so it is
					// shown now instead of waiting. If the timer already fired, the earlier
					// SHOW_AD decision stands, and isThirdAdLoaded only matters to later reads.
					if (handler.hasMessages(SplashHandler.SHOW_AD)) {
						//handler在拉活请求广告超时或被替换也就没有广告数据了，所以按没有显示第三方广告逻辑走
						handler.removeMessages(SplashHandler.SHOW_AD);
						if (hasAllPermission && splashAdView != null) {
							AdStatistics.getInstance().recordThirdSplashShown(adKey);
							Logger.debug("TableScreenFragment", "sea--splash--hander exist-show request ad-IsLoadThirdAd:" + isThirdAdLoaded);
							reportStartupTime(true);
							splashAdView.showSplashAd(adData, true);
						} else {
							//没有权限
							handlePermissionCallback(hasAllPermission);
						}
					}
				}

				@Override
				public void onThirdTimeout(int reually_error_code) {
					isThirdAdLoaded = false;
					// An error code of -1 is recorded as a plain failure; any other code is
					// recorded as the failure reason.
					if(reually_error_code == -1){
						AdStatistics.getInstance().recordThirdSplashFailure(adKey);
					}else {
						AdStatistics.getInstance().recordThirdSplashFailWithReason(adKey, String.valueOf(reually_error_code));
					}
					Logger.debug("TableScreenFragment", "sea--splash--LoadThirdAdFailed");
					//第三方广告加载失败
					if (handler.hasMessages(SplashHandler.SHOW_AD)) {
						handler.removeMessages(SplashHandler.SHOW_AD);
						Logger.debug("TableScreenFragment", "sea--splash--hander exist--go to hander show ad");

						handler.sendEmptyMessage(SplashHandler.SHOW_AD);
					}
				}
			});
			Logger.debug("timing---", "time " + (System.currentTimeMillis() - startTime) + "  " + System.currentTimeMillis());
		}
	}

	//handler防止内存泄露
	private static class SplashHandler extends Handler {
		/**
		 * Holds the fragment weakly so a delayed message does not keep a destroyed fragment alive;
		 * a cleared reference makes both cases do nothing.
		 */
		private WeakReference<SplashFragment> activityRef;
		static final int SHOW_AD = 11;
		static final int CHECK_CLICK = 12;

		public SplashHandler(SplashFragment activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SplashFragment activity = activityRef.get();
			switch (msg.what) {
			case SHOW_AD:
				if (activity != null) {
					// Drops any duplicate SHOW_AD queued by the early-fire paths.
					activity.handler.removeMessages(SHOW_AD);
					Logger.debug("TableScreenFragment", "sea--splash--hasAllPermission:" + activity.hasAllPermission + "--hasHandler:" + activity.handler.hasMessages(SHOW_AD));
					// A network ad is shown only if it arrived, is valid, and has a loaded
					// third-party ad, a downloaded file or is a small third-party ad. The local ad
					// is used only when no network answer ever arrived (hasAdData false). So a
					// network answer that is invalid leads to no ad, even if a local ad exists.
					// The no-ad branch passes true because hasAllPermission is already known to be
					// true here.
					if (activity.hasAllPermission && activity.splashAdView != null) {
						//已通过,判断网络下发或本地现有的资源显示并回调
						if (activity.hasAdData && activity.adData != null && activity.adData.isValid() && (activity.isThirdAdLoaded || activity.adData.isHasFile() || activity.adData.isSmallThirdGdtAd())) {
							//网络有数据并且第三方广告也加载成功或者下载网络大图成功时显示
							Logger.debug("TableScreenFragment", "sea--splash--handle over-show request ad--IsLoadThirdAd:" + activity.isThirdAdLoaded + ", " + activity.adData.isSmallThirdGdtAd());
							activity.reportStartupTime(true);
							activity.splashAdView.showSplashAd(activity.adData, activity.isThirdAdLoaded);
							if (activity.isThirdAdLoaded || activity.adData.isSmallThirdGdtAd()) {
								AdStatistics.getInstance().recordThirdSplashShown(activity.adKey);
							} else {
								AdStatistics.getInstance().recordSplashShown(activity.adKey);
							}
						} else if (!activity.hasAdData && activity.localAd != null && activity.localAd.isValid()) {
							//网络没有数据但是本地有数据的时候显示本地数据
							Logger.debug("TableScreenFragment", "sea--splash--handle over-show local ad--IsLoadThirdAd:" + activity.isThirdAdLoaded);
							activity.reportStartupTime(true);
							activity.splashAdView.setData(activity.localAd);
							AdStatistics.getInstance().recordLocalSplashShown(activity.adKey);
						} else {
							Logger.debug("TableScreenFragment", "sea--splash--handle over-no ad data");
							activity.handlePermissionCallback(true);
							AdStatistics.getInstance().recordNoSplashAd(activity.adKey);
						}
					} else {
						Logger.debug("TableScreenFragment", "sea--splash--handle over- no permission");
						activity.handlePermissionCallback(activity.hasAllPermission);
						AdStatistics.getInstance().recordSplashNotShown(activity.adKey);
					}
				}
				break;
				case CHECK_CLICK:
				if (activity != null) {
					activity.handler.removeMessages(CHECK_CLICK);
					// No click means the ad ended or was absent, so the splash fades out. After a
					// click it finishes without the fade.
					if(!activity.isSplashClicked){
						activity.fadeOutAndFinish();
					} else {
						activity.handlePermissionCallback(activity.hasAllPermission);
					}
				}
				break;
			}
		}
	}
}
