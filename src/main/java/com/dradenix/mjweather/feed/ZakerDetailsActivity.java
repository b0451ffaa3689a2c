/*
 * Shows one feed article's detail page. retryLoad fetches the card details, decodes the nested
 * feed_expand data off the UI thread, then stores the title, description, icon and URL in fields,
 * fills the adapter and hands the chosen URL to handleUrl. A successful details reply also starts
 * the similar-article request, whose items go to the adapter. Comment, praise, reply and delete
 * requests are built from the inherited feedId and use callbacks from the create*Callback methods.
 * shareFeed reads the fields the details reply stored, so it does nothing until that reply has
 * arrived.
 */
package com.dradenix.mjweather.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.fdsapi.AddCardCommentRequest;
import com.dradenix.http.fdsapi.AddCardPraiseRequest;
import com.dradenix.http.fdsapi.ArticleRecommendRequest;
import com.dradenix.http.fdsapi.CardCommentListRequest;
import com.dradenix.http.fdsapi.CardDetailRequest;
import com.dradenix.http.fdsapi.DeleteCardCommentRequest;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedDetails;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.mjweather.feed.adapter.FeedDetailAdapter;
import com.dradenix.mjweather.feed.adapter.FeedDetailsAdapter;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import com.dradenix.praise.PraiseView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZakerDetailsActivity extends AbsDetailsActivity {

	/**
	 * Fixed file name inside the feed share directory, so each share that has no icon URL
	 * overwrites the same file.
	 */
	public static final String SCREEN_SHOT_TEMP_FILE_NAME = "screen_shot_to_share.jpg";

	private final int initialFlag = 0;

	/**
	 * Set from full_feed_url, or replaced by thirdUrl for captured articles; shareFeed treats null
	 * as "details not loaded".
	 */
	private String feedUrl;
	private String feedDesc;
	private String feedTitle;
	/**
	 * Stays 0 until a complete details reply arrives, and is then sent with the recommendation
	 * request.
	 */
	private int feedCategory;
	private String feedIconUrl;

	@Override
	protected void initData() {
		// 加载详情数据
		retryLoad();
		// Similar recommendations are requested once the details reply has set feedCategory.
		// mark for TJ
		EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL, "" + feedId);
	}

	@Override
	protected void initView() {
		// Sharing is turned off in the adapter.
		super.initView();
		((FeedDetailAdapter) adapter).setShareEnabled(false);
	}

	@Override
	protected void bindListeners() {
		// The adapter reports a ready ShareJS through this listener, and it is forwarded to this
		// activity's onShareJsReady.
		super.bindListeners();
		((FeedDetailAdapter) adapter).setShareListener(new FeedDetailAdapter.ShareJsListener() {
			@Override
			public void onShareJsReady(final ShareJS shareJS) {
				ZakerDetailsActivity.this.onShareJsReady(shareJS);
			}
		});
	}

	@Override
	void retryLoad() {
		// With no network the request is never sent and the error layout is shown at once.
		if (DeviceUtil.isNetworkConnected()) {
			netErrorLayout.setVisibility(View.GONE);
			CardDetailRequest request = new CardDetailRequest(feedId, recJson, fromType);
			// Toasts are off, so a failed load shows up only through the error layout.
			request.setToastEnabled(false);
			request.enqueueWithCallback2(new MJHttpCallback2<FeedDetails>() {

				@Override
				public FeedDetails onConvertNotUI(Response response) throws IOException {
					String result = response.body().string();
					Gson gson = new Gson();
					FeedDetails feedDetails = gson.fromJson(result, FeedDetails.class);
					// parse extra feed info
					feedDetails.feedResBean.feedExpand = gson.fromJson(feedDetails.feedResBean.feed_expand, FeedExpand.class);
					return feedDetails;
				}

				@Override
				public void onSuccess(FeedDetails feedDetails) {
					// All three levels must be present; a reply without feedExpand is handled
					// exactly like a failed request.
					if (feedDetails != null && feedDetails.feedResBean != null && feedDetails.feedResBean.feedExpand != null) {

						feedCategory = feedDetails.feedResBean.feed_category;
						// feedCategory is assigned on the line above because loadSimilarRecommend
						// reads it when it builds its request.
						loadSimilarRecommend();
						feedDesc = feedDetails.feedResBean.feed_desc;
						feedTitle = feedDetails.feedResBean.feed_title;
						feedIconUrl = feedDetails.feedResBean.full_icon_url;
						feedUrl = feedDetails.feedResBean.full_feed_url;

						String ht_url = feedDetails.feedResBean.feedExpand.thirdUrl;
						originalUrl = feedDetails.feedResBean.feedExpand.sourceUrl;
						// 判断是否能快速跳转到相同频道
						if (feedDetails.feedResBean.bottom_channel_flag == 1 && fromType != 0 && fromType != 3) {
							adapter.setShowHeader(true);
							adapter.setCategoryName(feedDetails.feedResBean.category_name);
							adapter.setCategoryId(feedDetails.feedResBean.category_id);
						}
						// 设置个数据
						commentNumView.setCommentNum(feedDetails.feedResBean.comment_number);
						adapter.setPraise(feedDetails.feedResBean.praise_number, feedDetails.feedResBean.is_praise);
						adapter.setCommentCount(feedDetails.feedResBean.comment_number);
						adapter.setLogoUrl(feedDetails.feedResBean.feedExpand.logo);
						adapter.setOriginalUrl(originalUrl);
						// 由后台来决定是否加载第三页
						boolean isCaptured = feedDetails.feedResBean.feedExpand.isCaputer == 1;
						int wapType = feedDetails.feedResBean.feedExpand.wapType;
						// 抓取的文章在有第三方 url 时加载第三方 url
						if ((isCaptured) && !TextUtils.isEmpty(ht_url)) {
							feedUrl = ht_url;
						}
						ZakerDetailsActivity.this.handleUrl(feedUrl, wapType, (FeedDetailAdapter) adapter);
					} else {
						// Sends an incomplete reply down the same error path as a network failure.
						onFailed(new Exception());
					}
				}

				@Override
				public void onFailed(Exception e) {
					netErrorLayout.setVisibility(View.VISIBLE);
				}

			});
		} else {
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadPageData(int page) {
		// Each page request uses the inherited pageCount and pageCursor, and its reply goes to
		// createCommentCallback.
		new CardCommentListRequest(feedId, page, pageCount, pageCursor, 0).enqueueWithCallback(createCommentCallback());
	}

	@Override
	protected void sendPraise(int voteType, PraiseView v) {
		AddCardPraiseRequest addCardPraiseRequest = new AddCardPraiseRequest(feedId, voteType);
		// Unlike the details request, user actions keep toasts on so the request layer can show
		// its messages.
		addCardPraiseRequest.setToastEnabled(true);
		addCardPraiseRequest.enqueueWithCallback(createPraiseCallback(v));
	}

	private void loadSimilarRecommend() {
		// Called only from the details success handler, after feedCategory has been set.
		new ArticleRecommendRequest(feedId, feedCategory, recJson).enqueueWithCallback2(new MJHttpCallback2<SimilarRecommendList>() {

			@Override
			public SimilarRecommendList onConvertNotUI(Response response) throws IOException {
				String result = response.body().string();
				Gson gson = new Gson();
				SimilarRecommendList similarRecommendList = new SimilarRecommendList();
				// Items are read one at a time so that each item's feed_expand can be decoded into
				// expand; an item with an empty feed_expand keeps expand unset.
				try {
					JSONObject object = new JSONObject(result);
					// A body without "list" yields an empty list rather than a failure.
					if (object.has("list")) {
						JSONArray jsonArray = object.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							SimilarRecommendList.Item item = gson.fromJson(((JSONObject) jsonArray.get(i)).toString(), SimilarRecommendList.Item.class);
							if (!TextUtils.isEmpty(item.feed_expand)) {
								item.expand = gson.fromJson(item.feed_expand, SimilarRecommendList.Item.Expand.class);
							}
							similarRecommendList.list.add(item);
						}
					}
				} catch (JSONException e) {
					// A JSON error ends the loop, but the items already added are still returned.
					e.printStackTrace();
				}
				return similarRecommendList;
			}

			@Override
			public void onSuccess(SimilarRecommendList similarRecommendList) {
				adapter.setSimilarItems(similarRecommendList.list);
			}

			@Override
			public void onFailed(Exception e) {
			}

		});
	}

	@Override
	protected void sendComment(String content, long groupId) {
		// Sends the reply group id, the text, and the current city id and location name; the empty
		// string and the two zeros are fixed arguments.
		AddCardCommentRequest addCardCommentRequest = new AddCardCommentRequest(feedId, groupId, content, "", 0, 0, getCityId(), getLocationName());
		addCardCommentRequest.setToastEnabled(true);
		addCardCommentRequest.enqueueWithCallback(createReplyCallback());
	}

	@Override
	protected void deleteComment(FeedComment.CommentImpl comment) {
		DeleteCardCommentRequest deleteCardCommentRequest = new DeleteCardCommentRequest(comment);
		deleteCardCommentRequest.setToastEnabled(true);
		deleteCardCommentRequest.enqueueWithCallback2(createDeleteCallback());
	}

	@Override
	protected void shareFeed(final ShareManager.ShareType shareType) {
		// Nothing is shared while the error view is visible or before the details have loaded.
		// Otherwise feedTitle, feedDesc and feedUrl would still be null.
		if (netErrorLayout.getVisibility()!=View.VISIBLE && feedUrl != null) {
			// Title, description and URL are copied into the slot each share target reads.
			final ShareData shareData = new ShareData();
			shareData.setOtherInfo(feedId + "");
			shareData.setActionBarTitle("晴空资讯分享");
			shareData.setShare_act_type(ShareFromType.Feed.ordinal());
			shareData.setContent(feedTitle);
			// qq
			shareData.setQq_title(feedTitle);
			shareData.setQq_summary(feedDesc);
			shareData.setQq_targetUrl(feedUrl);
			// wechat
			shareData.setWx_title(feedTitle);
			shareData.setWx_content(feedDesc);
			// url
			shareData.setWx_link_url(feedUrl);
			// wechat_timeline
			shareData.setWx_timeline_content(feedDesc);
			shareData.setWx_timeline_title(feedTitle);

			shareData.isNeedSms = 0;
			// 微博
			shareData.setBlog_content(feedDesc);
			shareData.blog_sina_link = feedUrl;
			shareData.setBlog_link_url(feedUrl);
			shareData.setBlog_is_remote_url(1);
			shareData.setBlog_is_url_to_short(1);
			shareData.setBlog_need_share_pic(true);
			shareData.setHaveQRCode(true);

			// A new ShareManager replaces the field on every share; its result callbacks are
			// empty, so share results are not acted on.
			shareManager = new ShareManager(this, new ShareResultListener() {

				@Override
				public void onShareResult(boolean success, String msg) {
				}

				@Override
				public void onShareResultWithType(boolean success, String shareData, ShareManager.ShareType shareType) {
				}

			});
			// With no icon URL, the bundled share icon is saved as a JPEG at quality 80 under a
			// fixed name and used for all three image slots. A null shareType goes through
			// share(); otherwise the data goes straight to that target with shareTo.
			if (TextUtils.isEmpty(feedIconUrl)) {
				Bitmap bitmap = ResourceUtils.decodeRawResource(this, com.dradenix.mjweather.feed.R.drawable.moji_share_icon, null);
				String targetFilePath = StoragePaths.getFeedShareDir() + SCREEN_SHOT_TEMP_FILE_NAME;
				FileUtils.saveBitmap(targetFilePath, bitmap, 80);
				shareData.setBlog_pic_url(targetFilePath);
				shareData.setQq_imageUrl(targetFilePath);
				shareData.setWx_image_url(targetFilePath);
				if (shareType == null) {
					shareManager.share(shareData);
				} else {
					shareManager.shareTo(shareType, shareData);
				}
			} else {
				String imageUrl = feedIconUrl;
				final String tempImagePath;
				// The directory is created if missing, and every file in it is deleted first,
				// including the fixed JPEG above, so only the newest download remains.
				File tempDir = new File(StoragePaths.getFeedShareDir());
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
				File[] files = tempDir.listFiles();
				if (files != null) {
					// delete此目录下的临时图片
					for (File file : files) {
						file.delete();
					}
				}
				// The name carries the current time in milliseconds, for example
				// sharepic_<millis>.png.
				tempImagePath = tempDir.getAbsolutePath() + File.separator + "sharepic_" + System.currentTimeMillis() + ".png";
				// The blog and Wx slots get the remote icon URL, while the Qq slot gets the local
				// path the download writes to.
				shareData.setBlog_pic_url(imageUrl);
				shareData.setWx_image_url(imageUrl);
				shareData.setQq_imageUrl(tempImagePath);

				new FileDownloadRequest(tempImagePath, imageUrl, new DownloadProgressListener() {

					@Override
					public void onProgress(long bytesRead, long contentLength, boolean done) {
						// Intermediate progress reports are ignored; once done is true, the share
						// is started on the UI thread.
						if (done) {
							shareData.setQq_imageUrl(tempImagePath);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (shareType == null) {
										shareManager.share(shareData);
									} else {
										shareManager.shareTo(shareType, shareData);
									}
								}
							});
						}
					}
				}).enqueueWithCallback2(new MJHttpCallback2<Response>() {

					@Override
					public Response onConvertNotUI(Response response) throws IOException {
						// DO NOTHING
						return response;
					}

					@Override
					public void onSuccess(Response response) {
					}

					@Override
					public void onFailed(Exception e) {
						// A failed download still opens the share, so the share never depends on
						// the icon arriving.
						if (shareType == null) {
							shareManager.share(shareData);
						} else {
							shareManager.shareTo(shareType, shareData);
						}
					}
				});
			}
		}
	}

	@Override
	FeedDetailsAdapter createAdapter() {
		// initView and bindListeners cast this adapter to FeedDetailAdapter, so it must stay that
		// type.
		return new FeedDetailAdapter(this, comments, commonAdView);
	}

}
