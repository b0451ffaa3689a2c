/*
 * Cycles avatar popup windows through a Handler: message 100 is the timed step, 101 an immediate
 * step and 102 a replacement. A step calls onShown on the current window, asks AvatarWindowManager
 * for the next window of the current area, loads it and posts the next 100 after the window's show
 * time or the default delay. currentWindow, fromUser and pendingShow are shared between the player
 * and its handler, and pendingShow stays true only until the first window of a scheduled run is
 * loaded.
 */
package com.dradenix.mjweather.weather.window;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.lang.ref.WeakReference;

/**
 * 气泡弹出调度
 */
public class PopupPlayer {
	private static final String TAG = PopupPlayer.class.getSimpleName();
	private IWindow currentWindow;
	private boolean fromUser;
	private boolean pendingShow;
	private PopupHandler handler;
	private long delayMillis;

	protected PopupPlayer() {
		// The handler is bound to the looper of the thread that builds the player, so every step
		// runs on that thread.
		this.handler = new PopupHandler(this);
		this.delayMillis = new DefaultPrefer().getWindowInterval();
	}

	public void show(boolean fromUser) {
		schedule(fromUser, 100);
	}

	/**
	 * Does nothing while a timed step is pending, so repeated calls don't start parallel cycles;
	 * otherwise the message is sent at once.
	 */
	public void schedule(boolean fromUser, int what) {
		if (!hasPending()) {
			this.fromUser = fromUser;
			pendingShow = true;
			Message message = handler.obtainMessage(what);
			handler.sendMessage(message);
			Logger.d(TAG, "play: " + this.fromUser);
		}
	}

	/**
	 * Only the timed step counts as pending; 101 and 102 messages are not checked.
	 */
	public boolean hasPending() {
		return handler.hasMessages(100);
	}

	/**
	 * Stops the cycle by removing both step messages, then hides the current window's parent and
	 * closes the window.
	 */
	public void dismissCurrent() {
		handler.removeMessages(100);
		handler.removeMessages(101);
		if (null != currentWindow) {
			if (null != currentWindow.getView() && null != currentWindow.getView().getParent()) {
				((ViewGroup) currentWindow.getView().getParent()).setVisibility(View.GONE);
			}
			currentWindow.onClosed();
			currentWindow = null;
		}
	}

	public void cancelPending() {
		handler.removeMessages(100);
	}

	public void setDelay(long delay) {
		this.delayMillis = delay;
	}

	/**
	 * With a cycle running, the current window is closed and a new step starts at once, keeping
	 * the earlier fromUser; otherwise a new run starts as not user-initiated.
	 */
	public void showNext() {
		if (hasPending()) {
			dismissCurrent();
			Message message = handler.obtainMessage(101);
			handler.sendMessage(message);
		} else {
			schedule(false, 101);
		}
	}

	public static class PopupHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep the player reachable; messages arriving
		 * after it is collected are dropped.
		 */
		private WeakReference<PopupPlayer> owner;

		public PopupHandler(PopupPlayer player) {
			this.owner = new WeakReference<>(player);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PopupPlayer player = owner.get();
			if (null != player) {
				ProcessPrefer processPrefer = new ProcessPrefer();
				switch (msg.what) {
					case 101:
					case 100:
						// While a SimpleBigWindow is current, a timed step is ignored and no new
						// one is posted, so the cycle rests on it until a 101 step or
						// dismissCurrent.
						if (msg.what == 100 && player.currentWindow != null && player.currentWindow instanceof SimpleBigWindow) {
							break;
						}
						if (null != player.currentWindow) {
							player.currentWindow.onShown();
						}
						IWindow window = AvatarWindowManager.getInstance().getWindow(processPrefer.getCurrentAreaId(), player.fromUser);
						if (null != window) {
							showWindow(player, window);
							// A show time of 0 falls back to delayMillis; when no window comes
							// back, nothing is posted and the cycle ends with currentWindow set to
							// null.
							sendMessageDelayed(obtainMessage(100), (window.getShowTime() == 0) ? player.delayMillis : window.getShowTime());
						} else {
							if (null != player.currentWindow && null != player.currentWindow.getView() && null != player.currentWindow.getView().getParent()) {
								((ViewGroup) player.currentWindow.getView().getParent()).setVisibility(View.GONE);
							}
						}
						player.currentWindow = window;
						break;
					case 102:
						// Acts only when the manager returns a window; dismissCurrent also drops
						// pending steps and none is posted here, so the replacement stays until
						// something schedules again.
						IWindow windowForReplace = AvatarWindowManager.getInstance().getWindowForReplace(processPrefer.getCurrentAreaId(), player.fromUser);
						if (windowForReplace != null) {
							player.dismissCurrent();
							showWindow(player, windowForReplace);
							player.currentWindow = windowForReplace;
							EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_SHOW, String.valueOf(AvatarUtils.getSavedAvatarId()));
						}
						break;
				}
			}
		}

		void showWindow(PopupPlayer player, IWindow window) {
			if (window.getView() != null && window.getView().getParent() != null) {
				((ViewGroup) window.getView().getParent()).setVisibility(View.VISIBLE);
			}
			// pendingShow is cleared after loading, so only the first window of a run sees it as
			// true.
			window.load(player.fromUser, player.pendingShow);
			player.pendingShow = false;
		}
	}
}
