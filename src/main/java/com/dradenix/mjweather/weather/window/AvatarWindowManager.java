/*
 * Single shared entry point in front of three collaborators: a controller for banner data, a
 * per-area queue of avatar windows and the PopupPlayer that shows them. Window lookups and changes
 * go to the queue and popup timing to the player, while PopupPlayer itself calls back here for the
 * next or replacement window for the current area.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 管理类
 */
public class AvatarWindowManager {
	private AvatarWindowController bannerQueue;
	private AvatarWindowQueue avatarQueue;
	private PopupPlayer popupPlayer;

	private AvatarWindowManager() {
		popupPlayer = new PopupPlayer();
		bannerQueue = new AvatarWindowController();
		avatarQueue = new AvatarWindowQueue();
	}

	/**
	 * The holder class defers creation until getInstance is first called, and class initialization
	 * makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private static AvatarWindowManager instance = new AvatarWindowManager();
	}

	public static AvatarWindowManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The banner controller and the window queue are both updated for the same area and layout, in
	 * that order.
	 */
	public void initWindows(Context context, Integer areaId, ViewGroup avatarLayout) {
		bannerQueue.updateWindowData(context, areaId, avatarLayout);
		avatarQueue.renderAdWindow(context, areaId, avatarLayout);
	}

	public void clearBanner() {
		bannerQueue.clearCache();
	}

	public void clearAvatarWindows() {
		avatarQueue.clearWindows();
	}

	public AvatarWindowQueue.AvatarWindow getAvatarWindow(int areaId) {
		return avatarQueue.getWindow(areaId);
	}

	public void putAvatarWindow(int areaId, AvatarWindowQueue.AvatarWindow window) {
		avatarQueue.putWindow(areaId, window);
	}

	public IWindow getWindow(int areaId, boolean fromUser) {
	    return avatarQueue.nextWindow(areaId,fromUser);
	}

	public void enqueuePopup(boolean fromUser) {
		popupPlayer.show(fromUser);
	}

	public IWindow getWindowForReplace(int areaId, boolean fromUser) {
		return avatarQueue.bootWindow(areaId, fromUser);
	}

	/**
	 * The shown popup is closed and its pending steps removed before the window queue is
	 * refreshed.
	 */
	public void clearAll() {
		popupPlayer.dismissCurrent();
		avatarQueue.refreshWindows();
	}

	public void setPopupDelay(long delay) {
		popupPlayer.setDelay(delay);
	}

	public void cancelPopup() {
		popupPlayer.cancelPending();
	}

	public boolean hasPendingPopup() {
		return popupPlayer.hasPending();
	}

    public void showNextPopup() {
        popupPlayer.showNext();
    }
}
