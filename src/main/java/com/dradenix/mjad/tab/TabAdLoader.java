/*
 * Loads tab ad data and passes the results to a TabAdListener. A parser-side request fetches an
 * AdBlockingGroup, and the raw data goes to the listener first. Self-priority tab ads then get
 * their icon set and top and bottom images loaded. Otherwise, the separate live and me blocking
 * ads may each get a tab icon. Blocking images are then loaded through BlockingImageTask, and the
 * flag passed depends on whether BlockingDao already knows the ad id. Results from background
 * tasks go to the listener field as it stands when each task finishes.
 */
package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdBlockingGroup;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.db.BlockingDao;
import com.dradenix.mjad.tab.db.TabDbManager;
import com.dradenix.mjad.tab.parser.AdTabResponseHandler;
import com.dradenix.mjad.tab.parser.BlockingImageTask;
import com.dradenix.mjad.tab.parser.BlockingSelectorTask;
import com.dradenix.mjad.tab.parser.TabIconLoadTask;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.List;

public class TabAdLoader {

	private Context context;
	private TabAdListener listener;

	public TabAdLoader(Context context) {
		this.context = context;
	}

	/**
	 * Reads the stored tab on an IO thread and passes the top image URL to the callback only when
	 * the tab top is valid, otherwise null.
	 */
	public void loadTabTopImage(final ImageUrlCallback callback) {
		new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
			@Override
			protected String doInBackground(Void... params) {
				String topUrl = null;
				TabDbManager dbManager = new TabDbManager();
				AdTab root = dbManager.getTab();
				if (root != null && root.isTabTopValid()) {
					topUrl = root.tabTop.imageUrl;
				}
				return topUrl;
			}

			@Override
			protected void onPostExecute(String url) {
				super.onPostExecute(url);
				if (callback != null) {
					callback.onImageUrlLoaded(url);
				}
			}
		}.execute(ThreadType.IO_THREAD);
	}

	/**
	 * The listener is stored before the request starts, because every asynchronous result below
	 * reads it from the field. With a null context nothing is requested and nothing is called.
	 */
	public void loadTabs(TabAdListener listener) {
		this.listener = listener;
		if (context != null) {
			// The parser-package loader of the same simple name performs the actual fetch.
			com.dradenix.mjad.tab.parser.TabAdLoader request = new com.dradenix.mjad.tab.parser.TabAdLoader(context);
			request.loadWithCallback(new AdTabResponseHandler() {
				// Errors are ignored, so on failure the listener receives no call at all.
				@Override
				public void onError(ERROR_CODE errorCode, String message) {
				}

				@Override
				public void onSuccess(AdBlockingGroup data, String message) {
					// Raw data goes out before any icon or image work starts, even when data is
					// null.
					if (TabAdLoader.this.listener != null) {
						TabAdLoader.this.listener.onTabDataReady(data);
					}

					// A self-priority tab ad takes over the whole icon set, so the per-blocking
					// icons below are skipped in that case.
					if (data != null && data.adTab != null && data.adTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
						loadTabIcons(data.adTab);
					} else {

						// Without a self-priority tab ad, the live and me blocking ads are each
						// checked for a valid tab icon and loaded on their own.
						if (data != null && data.liveTabAd != null && data.liveTabAd.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && data.liveTabAd.isTabIconValid()) {
							loadBlockingIcon(data.liveTabAd);
						}
						if (data != null && data.meTabAd != null && data.meTabAd.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && data.meTabAd.isTabIconValid()) {
							loadBlockingIcon(data.meTabAd);
						}

						// The tabs are refreshed and the top and bottom images hidden right away,
						// before any blocking icon task finishes.
						if (TabAdLoader.this.listener != null) {
							TabAdLoader.this.listener.refreshTabs();
							TabAdLoader.this.listener.hideTopImage();
							TabAdLoader.this.listener.hideBottomImage();
						}
					}

					// Created lazily, at most once, and shared by the live and me checks.
					BlockingDao blockingDao = null;

					if (data != null && data.liveTabAd != null && data.liveTabAd.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && data.liveTabAd.isIconValid() && data.liveTabAd.isBlockingValid()) {
						blockingDao = new BlockingDao(context);
						// An id not yet recorded for the live view runs the image task with false;
						// a recorded id runs it with true.
						if (!blockingDao.isLiveView(data.liveTabAd.adId)) {
							prepareBlockingAd(data.liveTabAd);
						} else {
							showBlockingAd(data.liveTabAd);
						}
					}

					if (data != null && data.meTabAd != null && data.meTabAd.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && data.meTabAd.isIconValid() && data.meTabAd.isBlockingValid()) {
						if (blockingDao == null) {
							blockingDao = new BlockingDao(context);
						}
						if (!blockingDao.isMe(data.meTabAd.adId)) {
							prepareBlockingAd(data.meTabAd);
						} else {
							showBlockingAd(data.meTabAd);
						}
					}
				}
			});
		}
	}

	/**
	 * Both helpers run the same BlockingImageTask on an IO thread and differ only in the boolean
	 * passed.
	 */
	private void showBlockingAd(AdBlocking adBlocking) {
		BlockingImageTask task = new BlockingImageTask(context, adBlocking, true);
		task.execute(ThreadType.IO_THREAD);
	}

	private void prepareBlockingAd(AdBlocking adBlocking) {
		BlockingImageTask task = new BlockingImageTask(context, adBlocking, false);
		task.execute(ThreadType.IO_THREAD);
	}

	/**
	 * Loads one blocking ad's tab icon. On success it records a show and sets the icon on the page
	 * that matches the ad's position; on failure it hides that icon.
	 */
	private void loadBlockingIcon(final AdBlocking blocking) {
		BlockingSelectorTask task = new BlockingSelectorTask(context, blocking) {
			@Override
			protected void onPostExecute(StateListDrawable drawable) {
				super.onPostExecute(drawable);
				if (drawable != null) {
					blocking.mBlockingTabControl.recordShow();
					blocking.tabIconShow = true;
					// Only POS_BLOCKING_TAB_TIME_PAGE goes to the time page. Every other position
					// uses the other-page icon.
					if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
						listener.setTimePageIcon(drawable);
					} else {
						listener.setOtherPageIcon(drawable);
					}

				} else {
					// tabIconShow records whether the icon is currently shown, so it is reset to
					// false on failure.
					blocking.tabIconShow = false;
					if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
						listener.hideTimePageIcon();
					} else {
						listener.hideOtherIcon();
					}

				}
			}
		};
		task.execute(ThreadType.IO_THREAD);
	}

	/**
	 * Loads the tab's icon set in the background, while the top and bottom images are set or
	 * hidden straight away.
	 */
	private void loadTabIcons(final AdTab tab) {
		if (tab != null && tab.isTabIconValid()) {
			TabIconLoadTask task = new TabIconLoadTask(context, tab, null) {
				@Override
				protected void onPostExecute(List<StateListDrawable> drawables) {
					super.onPostExecute(drawables);
					// At least three drawables are needed to build a TabAdControl. Fewer, or null,
					// reports that the tab ads are empty.
					if (drawables != null && drawables.size() >= 3) {
						TabAdControl control = new TabAdControl(context);
						control.setAdInfo(tab);
						control.drawables = drawables;
						if (listener != null) {
							listener.onTabAdReady(control);
						}
					} else {
						if (listener != null) {
							listener.onTabAdsEmpty();
						}
					}
				}
			};
			task.execute(ThreadType.IO_THREAD);
		} else {
			if (listener != null) {
				listener.onTabAdsEmpty();
			}
		}
		// These URLs are passed on before the icon task above completes.
		if (tab != null && tab.isTabTopValid()) {
			if (listener != null) {
				listener.setTopImage(tab.tabTop.imageUrl);
			}
		} else {
			if (listener != null) {
				listener.hideTopImage();
			}
		}

		if (tab != null && tab.isTabBottomValid()) {
			if (listener != null) {
				listener.setBottomImage(tab.tabBottom.imageUrl);
			}
		} else {
			if (listener != null) {
				listener.hideBottomImage();
			}
		}
	}

}
