/*
 * Shows one store app's details, a related-apps strip and a paged comment list inside a single
 * ListView. It also lets a logged-in user rate and comment, and download, open, update or install
 * the app. After the intent extras are read, three independent requests fill the list header, the
 * related strip and the comments. The install state held in softState (1 open, 2 download, 3
 * update, 4 downloading, 5 install) drives both the download button and whether commenting is
 * allowed. Package-change callbacks and onResume recompute it. Comments are paged by commentToken,
 * which goes back to FIRSTTOKEN on refresh or after a successful post, and the next page loads
 * when scrolling stops at the list end.
 */
package com.dradenix.mjappstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.AppDetailRequest;
import com.dradenix.http.appstore.CommentSubmitRequest;
import com.dradenix.http.appstore.CommentsRequest;
import com.dradenix.http.appstore.RelatedAppsRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.data.AppDetailImage;
import com.dradenix.mjappstore.data.AppDetailInfo;
import com.dradenix.mjappstore.data.AppDetailInfoResult;
import com.dradenix.mjappstore.data.AppInfo;
import com.dradenix.mjappstore.data.AppInfoResult;
import com.dradenix.mjappstore.data.CommentInfo;
import com.dradenix.mjappstore.data.CommentResult;
import com.dradenix.mjappstore.data.NewComment;
import com.dradenix.mjappstore.engine.AppDownloadManager;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjappstore.engine.CommentList2;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.mjappstore.view.AppStoreHorizontalListView;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for everything. onClick dispatches by comparing the clicked view with
 * each field, onTextChanged enables or disables the send button, the scroll callbacks drive
 * comment paging, and the package callbacks re-read the install state and redraw the download
 * button.
 */
public class AppStoreDetailActivity extends BaseFragmentActivity implements TextWatcher, OnClickListener, OnScrollListener, AppStorePackageReceiver.PackageChangeListener {
	private static final String TAG = AppStoreDetailActivity.class.getSimpleName();

	/**
	 * Cached install state copied from appDetail after the detail loads and in onResume. Only 1 or
	 * 3 lets the user rate and comment. It stays 0 until a detail response arrives, so a value of
	 * 1 or 3 also implies appDetail is set.
	 */
	private int softState;
	/**
	 * Paging cursor sent with every comments request. After each non-empty page it becomes the
	 * token of that page's last comment, and while it equals FIRSTTOKEN the next response replaces
	 * the list instead of extending it.
	 */
	protected String commentToken = FIRSTTOKEN;
	/**
	 * Points at the most recently created detail screen. onDestroy clears it only if it still
	 * points at this activity, so destroying an older screen does not null a newer one opened from
	 * the related apps.
	 */
	public static AppStoreDetailActivity instance;

	/**
	 * Read from the intent with -1 as default and passed unchanged to the download manager.
	 */
	private int downloadCategory;// 应用下载类型
	private Button sendButton;
	private ImageButton emoticonButton;
	private LinearLayout bottomLayout;
	private String appId;
	private LayoutInflater inflater;
	private RelativeLayout replyBar;
	private TextView replyText;
	private ImageButton cancelReplyButton;
	private String appName;
	private RelativeLayout ratingLayout;
	private RatingBar appRatingBar;
	private ImageButton cancelRatingButton;
	private EditText commentEdit;
	private TextView appNameView;
	private TextView commentsNumView;
	private Button downloadButton;
	private TextView versionView;
	private TextView sizeView;
	private TextView downNumView;
	private RemoteImageView firstIcon;
	private TextView firstNameView;
	private RemoteImageView secondIcon;
	private TextView secondNameView;
	private RemoteImageView thirdIcon;
	private TextView thirdNameView;
	private TextView describeView;
	public ListView mListView;
	private LinearLayout headView;
	private CommentList2 commentController;
	private CommentList2.CommentAdapter commentAdapter;
	/**
	 * The comment list owned by commentController. Appending here and then calling
	 * notifyDataSetChanged on commentAdapter is how new pages reach the screen.
	 */
	private ArrayList<CommentInfo> comments;
	private EmotionFragment emotionFragment;
	private boolean emotionVisible = false;// 当前表情组件是否显示
	private InputMethodManager inputMethodManager;
	private LinearLayout footerBlank;
	private ImageView loginButton;
	private FrameLayout loginBar;
	private RemoteImageView appIcon;
	private RatingBar ratingBar;
	private LinearLayout refreshLayout;
	/**
	 * Becomes true once the last list row has been visible and is never reset. Until then,
	 * onScrollStateChanged does not load more comments.
	 */
	private boolean scrolled = false;
	private RelativeLayout loadingFooter;
	private LinearLayout loadLayout;
	private RelativeLayout relatedPart;
	/**
	 * True only after the related-apps request returned a non-empty list.
	 */
	private boolean relatedLoaded = false;
	/**
	 * Set once the loaded count reaches the server total, which stops further page loads. Refresh
	 * and a successful post reset it.
	 */
	private boolean noMoreComments = false;
	private LinearLayout loadingLayout;
	/**
	 * Total reported by the latest comments response. -1 means unknown, which skips both the count
	 * label update and the footer removal.
	 */
	private int totalComments;
	private boolean loadingDetail;
	/**
	 * Guards against a second page request while one is still in flight.
	 */
	private boolean loadingComments;
	private AppDetailInfo appDetail;
	private AppStoreHorizontalListView imageList;
	/**
	 * Id of the screen that opened this one, forwarded to the download manager.
	 */
	private String fromAppId;
	/**
	 * Filled by submitComment just before sendComment reads it, together with commentRating.
	 */
	private String commentContent;
	private int commentRating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the intent extras. appId must be set before the three
		// requests below are built.
		initData();
		// Runs after initData, so the intent values are available to anything the base class does
		// during creation.
		super.onCreate(savedInstanceState);

		// The three requests run independently, and their callbacks write to views bound in
		// initView. Those views must exist before any response arrives.
		loadAppDetail();
		loadRelatedApps();
		loadComments();
		// Set only after the requests have been queued, so the static reference never points at a
		// screen whose fields are still unset.
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.appstore_detail_layout);
		// With an immersive status bar a SoftKeyboardResizer is attached. The one exception is
		// Android 4.4.4 with the Google keyboard active, which uses pan mode instead.
		if (DeviceUtil.hasImmersiveStatusBar()) {

			if (Build.VERSION.RELEASE.equals("4.4.4")) {
				if (AppUtils.isGoogleKeyboardActive(this)) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				} else {
					new SoftKeyboardResizer(this);
				}
			} else {
				new SoftKeyboardResizer(this);
			}
		}

	}

	@Override
	protected void initTitle() {
		initTitleBar();
		mTitleName.setText(R.string.appstore_app_detail_title);
	}

	@Override
	protected void initEvent() {
		// Relies on initView having bound every one of these views; any unbound one throws here.
		mListView.setOnScrollListener(this);
		sendButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		commentEdit.addTextChangedListener(this);
		emoticonButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		cancelReplyButton.setOnClickListener(this);
		cancelRatingButton.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		appId = getIntent().getStringExtra("appid");
		appName = getIntent().getStringExtra("appName");
		// Defaults to -1 when the extra is missing.
		downloadCategory = getIntent().getIntExtra("downLoadCategory", -1);// 下载类型
		fromAppId = getIntent().getStringExtra("fromAppId");

	}

	@Override
	protected void setupContent() {
	}

	/**
	 * The header is inflated without a parent and later added to the list. The related section
	 * stays hidden until a non-empty related list arrives, while its loading indicator shows until
	 * that request completes either way.
	 */
	private void initHeadView() {
		headView = (LinearLayout) inflater.inflate(R.layout.appstore_item_listview_head, null);
		appIcon = (RemoteImageView) headView.findViewById(R.id.riv_appstore_title_icon);
		appNameView = (TextView) headView.findViewById(R.id.appName);
		ratingBar = (RatingBar) headView.findViewById(R.id.appRating);
		commentsNumView = (TextView) headView.findViewById(R.id.appCommentsNum);
		downloadButton = (Button) headView.findViewById(R.id.app_detail_download);
		imageList = (AppStoreHorizontalListView) headView.findViewById(R.id.image_hsv);
		versionView = (TextView) headView.findViewById(R.id.tv_version);
		sizeView = (TextView) headView.findViewById(R.id.tv_size);
		downNumView = (TextView) headView.findViewById(R.id.tv_down_num);

		firstIcon = (RemoteImageView) headView.findViewById(R.id.riv_appstore_first_icon);
		firstNameView = (TextView) headView.findViewById(R.id.tv_appstore_first_name);
		secondIcon = (RemoteImageView) headView.findViewById(R.id.riv_appstore_second_icon);
		secondNameView = (TextView) headView.findViewById(R.id.tv_appstore_second_name);
		thirdIcon = (RemoteImageView) headView.findViewById(R.id.riv_appstore_third_icon);
		thirdNameView = (TextView) headView.findViewById(R.id.tv_appstore_third_name);
		describeView = (TextView) headView.findViewById(R.id.tv_describe);
		relatedPart = (RelativeLayout) headView.findViewById(R.id.appBaseInfoPart3);
		relatedPart.setVisibility(View.GONE);
		loadLayout = (LinearLayout) headView.findViewById(R.id.layout_load);
		loadLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * The header goes in before CommentList2 is built on mListView, because on older platforms a
	 * ListView only accepts headers added before an adapter is set. footerBlank is inflated here
	 * but is only attached once the detail loads.
	 */
	private void initListView() {
		mListView.addHeaderView(headView);
		footerBlank = (LinearLayout) inflater.inflate(R.layout.skin_detail_blank_footerview, null);
		// setScrollbarFadingEnabled exists only from API level 5, hence the version check and the
		// helper class.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new ScrollbarHelper().setScrollbarFading(mListView, true);
		}
		commentController = new CommentList2(mListView, this);
		commentAdapter = commentController.getAdapter();
		comments = commentController.getComments();
	}

	/**
	 * Used by refreshAll. It detaches the old adapter and builds a new CommentList2, so comments
	 * and commentAdapter then refer to a fresh, empty list.
	 */
	private void resetListView() {
		mListView.setAdapter(null);
		mListView.addHeaderView(headView);
		footerBlank = (LinearLayout) inflater.inflate(R.layout.skin_detail_blank_footerview, null);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new ScrollbarHelper().setScrollbarFading(mListView, true);
		}
		commentController = new CommentList2(mListView, this);
		commentAdapter = commentController.getAdapter();
		comments = commentController.getComments();
	}

	@Override
	protected void initView() {
		// Must be set before initHeadView and initListView, which both inflate with it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
		bottomLayout.setVisibility(View.VISIBLE);
		replyBar = (RelativeLayout) this.findViewById(R.id.replyBar);
		replyText = (TextView) this.findViewById(R.id.tv_reply_text);
		cancelReplyButton = (ImageButton) this.findViewById(R.id.btn_reply_cancle);
		ratingLayout = (RelativeLayout) this.findViewById(R.id.ratingBar);
		appRatingBar = (RatingBar) this.findViewById(R.id.appstore_icomment_ratingBar);
		cancelRatingButton = (ImageButton) this.findViewById(R.id.btn_rating_cancle);
		emoticonButton = (ImageButton) this.findViewById(R.id.emoticonBtn);
		commentEdit = (EditText) this.findViewById(R.id.appstore_detail_edit_comment);
		sendButton = (Button) this.findViewById(R.id.appstore_detail_send_comment_btn);
		// Send starts disabled; onTextChanged turns it on once the field has text.
		sendButton.setClickable(false);
		sendButton.setEnabled(false);
		sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
		loginBar = (FrameLayout) findViewById(R.id.fl_loginbtn);
		loginButton = (ImageView) findViewById(R.id.appstore_detail_loginbtn);
		emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
		// The fragment may be absent from the layout, so it is bound only when found.
		if (emotionFragment != null) {
			emotionFragment.bindEditText(commentEdit);
		}
		loadingLayout = (LinearLayout) findViewById(R.id.layout_load);
		refreshLayout = (LinearLayout) findViewById(R.id.layout_appstore_refresh);
		loadingLayout.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.app_listview);
		mListView.setDividerHeight(0);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setSelector(R.color.transparent);

		initHeadView();
		initListView();
	}

	private void loadAppDetail() {
		// The flag is cleared by both callbacks.
		loadingDetail = true;
		AppDetailRequest request = new AppDetailRequest(appId, AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<AppDetailInfoResult>() {
			@Override
			public void onSuccess(AppDetailInfoResult result) {
				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				loadingDetail = false;
				AppDetailInfo data = result.data;
				// An empty body is handled like a failure: the retry view is shown and the header
				// is removed, so no detail area remains.
				if (data == null) {
					refreshLayout.setVisibility(View.VISIBLE);
					mListView.removeHeaderView(headView);
				} else {
					bindDetail(data);
					data.refreshState(AppStoreDetailActivity.this);
					appDetail = data;
					refreshDownloadButton();
					// Seeds the controller with the count from the detail. The comments callback
					// later overwrites it with the page total.
					commentController.setTotalCount(appDetail.getCommentcount());
					loadingFooter = (RelativeLayout) inflater.inflate(R.layout.skin_loading_view, null);
					// The loading footer is added only when the count string is not "0". For "12"
					// the list gets two footers (loading plus blank); for "0" it gets just the
					// blank one. That count of two is what the comments callback checks before
					// removing the loading footer.
					if (!"0".equals(appDetail.getCommentcount())) {
						mListView.addFooterView(loadingFooter);
					}
					mListView.addFooterView(footerBlank);
					data.refreshState(AppStoreDetailActivity.this);
					// softState must be updated before updateCommentVisibility, which reads it.
					softState = data.getSoftstate();
					updateCommentVisibility();
				}
				
			}

			@Override
			public void onFailed(Exception e) {
				loadingDetail = false;
				Logger.debug("devlog", "onError:" + e);
				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				mListView.removeHeaderView(headView);
			}
		});
	}

	/**
	 * The spinner is hidden in both callbacks. The section only becomes visible for a non-empty
	 * list, and bindRelatedApps may hide it again after filtering.
	 */
	private void loadRelatedApps() {
		relatedLoaded = false;
		RelatedAppsRequest request = new RelatedAppsRequest(appId, AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<AppInfoResult>() {
			@Override
			public void onSuccess(AppInfoResult result) {
				Logger.debug("devlog", "onSUccess:" + (result.data == null ? 0 : result.data.size()));
				List<AppInfo> data = result.data;
				loadLayout.setVisibility(View.GONE);
				relatedLoaded = false;
				if (data != null && !data.isEmpty()) {
					relatedLoaded = true;
					relatedPart.setVisibility(View.VISIBLE);
					bindRelatedApps(data);
				}

			}

			@Override
			public void onFailed(Exception e) {
				Logger.debug("devlog", "onSUccess:" + e);
				loadLayout.setVisibility(View.GONE);
				relatedLoaded = false;
			}
		});

	}

	/**
	 * Requests pages of 10 starting after commentToken. An empty or null page leaves the cursor,
	 * the list and noMoreComments as they were.
	 */
	private void loadComments() {
		loadingComments = true;
		CommentsRequest request = new CommentsRequest(appId, "10", commentToken,
				AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<CommentResult>() {
			@Override
			public void onSuccess(CommentResult result) {
				List<CommentInfo> data = result.data;
				try {
					totalComments = result.total;
					// -1 marks an unknown total, so the label and the controller count are left
					// alone.
					if (totalComments != -1) {
						commentsNumView.setVisibility(View.VISIBLE);
						commentsNumView.setText(" (" + totalComments + "评论)");
						commentController.setTotalCount(String.valueOf(totalComments));
					}

					// This check runs before the new page is appended, so it compares the count
					// from earlier pages. It catches a list that was already complete, and the
					// second footer view must still be attached. Example: total 15, with 10
					// already loaded and 5 arriving; this test fails (10 < 15) and the one after
					// appending removes the footer (15 >= 15).
					if (mListView != null && comments != null && comments.size() >= totalComments && loadingFooter != null
							&& totalComments != -1 && mListView.getFooterViewsCount() == 2) {
						mListView.removeFooterView(loadingFooter);
						// Resizes the blank footer now that the loading footer is gone.
						setStatusBarTranslucent();
						noMoreComments = true;
					}
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
				loadingComments = false;
				if (data != null && !data.isEmpty()) {
					// The first page replaces whatever was shown, which matters after a refresh or
					// a successful post.
					if (FIRSTTOKEN.equals(commentToken)) {
						comments.clear();
					}
					comments.addAll(data);

					if (mListView != null && comments != null && totalComments != -1 && comments.size() >= totalComments && loadingFooter != null) {
						mListView.removeFooterView(loadingFooter);
						setStatusBarTranslucent();
						noMoreComments = true;
					}
					commentAdapter.notifyDataSetChanged();
					// The next request continues after the last comment received.
					commentToken = data.get(data.size() - 1).getToken();
				}

			}

			@Override
			public void onFailed(Exception e) {
				loadingComments = false;
				Logger.debug("devlog", "onFa3iled:" + e);
			}
		});

	}

	private void sendComment() {
		// appDetail must be non-null here. That holds because the send path requires softState 1
		// or 3, which is only set from a loaded detail.
		CommentSubmitRequest request = new CommentSubmitRequest(appId, commentContent, commentRating, appDetail.getVersion(), AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<NewComment>() {
			
			@Override
			public void onSuccess(NewComment result) {
				Logger.debug(TAG, "result: " + result);
				try {
					// A missing body or missing inner result shows the generic failure toast;
					// otherwise the numeric status decides the message.
					if (result == null || result.result == null) {
						Toast.makeText(AppStoreDetailActivity.this, R.string.toast_send_comment_fail, Toast.LENGTH_SHORT).show();
					} else {
						handleCommentResult(result.result.status);
					}
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}
			
			@Override
			public void onFailed(Exception e) {
				Toast.makeText(AppStoreDetailActivity.this, R.string.toast_send_comment_fail, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 安装、打开、下载应用
	 */
	private void handleDownloadClick() {
		if (appDetail == null) {
			return;
		}
		// Local copy read fresh from the detail, separate from the softState field.
		int softState = appDetail.getSoftstate();
		if (softState == 2) {
			// When the app id has an entry in AppUtils.emojiResIds, no download is started. The
			// same check guards the update branch.
			if (!AppUtils.emojiResIds.containsKey(appDetail.getAppid())) {
				AppDownloadManager.getInstance(AppContext.getContext()).download(true, 0, 1, appDetail.getLinkurl(),
						appDetail.getPkgname(), appDetail.getAppid(), appDetail.getName(), downloadCategory,
						appDetail.getVersioncode(), fromAppId, 2);
			}
		} else if (softState == 1) {
			// open
			String pkgName = appDetail.getPkgname();
			if (!CommonUtils.isEmptyOrNull(pkgName)) {
				AppUtils.launchApp(this, pkgName);
			}
		} else if (softState == 3) {
			// update
			if (!AppUtils.emojiResIds.containsKey(appDetail.getAppid())) {
				AppDownloadManager.getInstance(AppContext.getContext()).download(true, 0, 1, appDetail.getLinkurl(),
						appDetail.getPkgname(), appDetail.getAppid(), appDetail.getName(), downloadCategory,
						appDetail.getVersioncode(), fromAppId, 2);
			}
		} else if (softState == 4) {
			Toast.makeText(AppStoreDetailActivity.this, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
		} else if (softState == 5) {// 下载完成
			// install
			String fileName = appDetail.getPkgname() + appDetail.getAppid() + ".apk";
			if (fileName != null && AppUtils.hasDownloadedApk(this, fileName)) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				// Set on the installer intent before it is started.
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FileUtils.setApkInstallIntent(install, fileName);
				startActivity(install);
			}
		}
	}

	/**
	 * An entry in AppUtils.emojiResIds overrides the detail's own state. The AppInfo variant below
	 * does the same for related apps.
	 */
	private int getDetailButtonState(AppDetailInfo detail) {
		return AppUtils.emojiResIds.containsKey(detail.getAppid()) ? AppUtils.emojiResIds.get(detail.getAppid())
				: detail.getSoftstate();
	}

	private int getAppButtonState(AppInfo app) {
		return AppUtils.emojiResIds.containsKey(app.getAppid()) ? AppUtils.emojiResIds.get(app.getAppid())
				: app.getSoftstate();
	}

	/**
	 * 填充应用详情View
	 * 
	 * @param detail
	 *            应用详情数据
	 */
	private void bindDetail(AppDetailInfo detail) {
		String iconUrl = detail.getIcon();

		// The icon view is tagged with its URL before the load call.
		appIcon.setTag(iconUrl);
		BaseFragmentActivity.loadImage(this, appIcon, iconUrl);
		appIcon.setBorder(true);
		appIcon.setBkgFrameResID(R.drawable.skin_icon_bg);

		appNameView.setText(detail.getName());
		ratingBar.setRating(detail.getStars());
		// Shows the detail's count string first; the comments callback replaces it once a page
		// total is known.
		commentsNumView.setText(" (" + detail.getCommentcount() + "评论)");

		versionView.setText(this.getResources().getString(R.string.appstore_detail_version) + detail.getVersion());
		sizeView.setText(this.getResources().getString(R.string.appstore_detail_size) + detail.getSize() + "M");
		showDownloadNum(detail);

		// A new adapter is built on every bind, so the screenshot strip always reflects this
		// detail's image list.
		DetailImageAdapter imageAdapter = new DetailImageAdapter(detail);
		imageList.setAdapter(imageAdapter);

		describeView.setText(detail.getDescription());

	}

	/**
	 * 更新评论按钮可见性状态
	 */
	private void updateCommentVisibility() {
		// The rating row appears only for a logged-in user whose app is in state 1 or 3. In every
		// other case it is hidden and the hint explains that commenting is unavailable.
		if (AppUtils.isPrefEnabled() && (softState == 1 || softState == 3)) {
			ratingLayout.setVisibility(View.VISIBLE);
			commentEdit.setHint("");
		} else {
			ratingLayout.setVisibility(View.GONE);
			commentEdit.setHint(getString(R.string.skin_prompt_not_comment));
		}
	}

	/**
	 * 填充"相关应用"View
	 * 
	 * @param relatedApps
	 */
	private void bindRelatedApps(List<AppInfo> relatedApps) {
		// Refreshes the state of each entry that has an app id and keeps those whose state is not
		// 1. Only the first three kept apps fill slots. Example: 5 related apps with 2 in state 1
		// leaves 3 shown.
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (AppInfo app : relatedApps) {
			if (!CommonUtils.isEmptyOrNull(app.getAppid())) {
				app.refreshState(this);
			}
			if (getAppButtonState(app) != 1) {
				list.add(app);
			}
		}
		// If every related app was filtered out, the section is hidden again even though the
		// request callback just made it visible.
		if (list.isEmpty() || list.size() == 0) {
			relatedPart.setVisibility(View.GONE);
		} else {
			relatedPart.setVisibility(View.VISIBLE);
		}

		// Each filled icon gets a click listener and carries its AppInfo as tag, which onClick
		// reads to open that app's detail screen.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				BaseFragmentActivity.loadImage(this, firstIcon, list.get(0).getIcon());
				firstIcon.setBorder(true);
				firstIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
				firstNameView.setText(list.get(0).getName());
				firstIcon.setOnClickListener(this);
				firstIcon.setTag(list.get(0));
			} else if (i == 1) {
				BaseFragmentActivity.loadImage(this, secondIcon, list.get(1).getIcon());
				secondIcon.setBorder(true);
				secondIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
				secondNameView.setText(list.get(1).getName());
				secondIcon.setOnClickListener(this);
				secondIcon.setTag(list.get(1));
			} else if (i == 2) {
				BaseFragmentActivity.loadImage(this, thirdIcon, list.get(2).getIcon());
				thirdIcon.setBorder(true);
				thirdIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
				thirdNameView.setText(list.get(2).getName());
				thirdIcon.setOnClickListener(this);
				thirdIcon.setTag(list.get(2));
			}
		}

	}

	/**
	 * Sets the blank footer to 75 dp while the rating row or reply bar is visible, and to 45 dp
	 * otherwise. At density 2 that is 150 or 90 px. The layout and adapter are only touched when
	 * the height actually changes.
	 */
	protected void setStatusBarTranslucent() {
		// Returns quietly if called before the views are bound.
		if (footerBlank == null || ratingLayout == null || replyBar == null) {
			return;
		}
		ViewGroup.LayoutParams params = footerBlank.getLayoutParams();
		if (ratingLayout.getVisibility() == View.VISIBLE || replyBar.getVisibility() == View.VISIBLE) {
			if (params != null && params.height != 75 * getResources().getDisplayMetrics().density) {
				params.height = (int) (75 * getResources().getDisplayMetrics().density);
				footerBlank.setLayoutParams(params);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
			}
		} else {

			if (params != null && params.height != 45 * getResources().getDisplayMetrics().density) {
				params.height = (int) (45 * getResources().getDisplayMetrics().density);
				footerBlank.setLayoutParams(params);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected void submitComment() {
		// Only this trimmed text is sent; whitespace-only input counts as empty.
		String commentStr = AppUtils.trimOrEmpty(commentEdit.getText().toString());

		if (CommonUtils.isEmptyOrNull(commentStr)) {
			Toast.makeText(this, R.string.skin_prompt_no_comment_content, Toast.LENGTH_SHORT).show();
		} else {
			// The 100-character limit is checked on the untrimmed field, so trailing spaces count
			// toward it.
			if (commentEdit.length() > 100) {
				Logger.info(TAG, "评论字数: " + commentEdit + "超过了100字符限制");
				Toast.makeText(this, getResources().getString(R.string.skin_prompt_commentStr_limit), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (DeviceUtil.isNetworkConnected()) {
					// 发布评论
					commentContent = commentStr;
					// The bar's float rating is truncated, e.g. 3.5 stars is sent as 3.
					commentRating = (int)appRatingBar.getRating();
					Logger.debug(TAG, "mSaveRating:" + commentRating);
					sendComment();
				} else {
					Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	protected void login() {
		AccountProvider.getInstance().startLoginActivity(this);
	}

	/**
	 * The list is rebuilt first so the new callbacks write into a fresh controller. The token is
	 * reset before loadComments so that the first page clears the list.
	 */
	private void refreshAll() {
		resetListView();
		commentToken = FIRSTTOKEN;
		noMoreComments = false;
		loadAppDetail();
		loadRelatedApps();
		Logger.debug("devlog", "refreshALl");
		loadComments();
	}

	@Override
	public void onClick(View v) {
		// Every click goes through AppUtils.allowClick first and is dropped when it returns false.
		if (!AppUtils.allowClick()) {
			return;
		}
		// The tag is read before dispatch, but it is used only in the related-icon branch, where
		// bindRelatedApps stored an AppInfo.
		AppInfo info = (AppInfo) v.getTag();
		if (v.equals(sendButton)) {
			if (!AppUtils.isPrefEnabled()) {
				login();
			} else {
				// Only states 1 and 3 may comment. The emotion panel and keyboard are closed
				// before submitting.
				if (softState == 1 || softState == 3) {
					emotionFragment.setPanelVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
					emoticonButton.setBackgroundResource(R.drawable.add_emotion);
					submitComment();
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.skin_prompt_not_comment), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (v.equals(emoticonButton)) {// 表情按钮
			if (AppUtils.isPrefEnabled()) {
				if (emotionVisible) {
					setEmotionVisibility(false);
				} else {
					setEmotionVisibility(true);
				}
			}
		} else if (v.equals(commentEdit)) { // 点击输入框
			if (AppUtils.isPrefEnabled()) {
				setEmotionVisibility(false);
			}
		} else if (v.equals(loginButton)) { // 点击登录
			login();
		} else if (v.equals(cancelReplyButton)) { // 点击取消按钮
			ratingLayout.setVisibility(View.VISIBLE);
			replyBar.setVisibility(View.GONE);
			// Cancelling a reply restores the rating row and clears the controller's reply state.
			commentController.clear();
		} else if (v.equals(cancelRatingButton)) {// 点击取消打分按钮
			ratingLayout.setVisibility(View.GONE);
			setStatusBarTranslucent();
		} else if (v.equals(downloadButton)) {
			handleDownloadClick();
		} else if (v.equals(firstIcon) || v.equals(secondIcon) || v.equals(thirdIcon)) {
			if (info == null) {
				return;
			}
			// Opens another instance of this screen for the related app and passes the current app
			// id as its fromAppId.
			Intent intent = new Intent(this, AppStoreDetailActivity.class);
			intent.putExtra("appid", info.getAppid());
			intent.putExtra("appName", info.getName());
			intent.putExtra("fromAppId", AppStoreDetailActivity.this.appId);
			intent.putExtra("downLoadCategory", -1);// 下载类型
			intent.putExtra("formRelativeApp", true);//是否相关模块点击进来
			startActivity(intent);
		} else if (v.equals(refreshLayout)) { // 点击重新加载
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			refreshAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// The two loading indicators are hidden if still showing when the screen is destroyed.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if(loadLayout.getVisibility() == View.VISIBLE){
			loadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		Logger.info(TAG, " onKeyDown ");
		// With the emotion panel open, Back only closes the panel. super is not called, so the
		// activity's default back handling does not run for this press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && emotionVisible) {
			emotionFragment.setPanelVisibility(View.GONE);
			emoticonButton.setBackgroundResource(R.drawable.add_emotion);
			emotionVisible = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Recomputes the login views and install state, since both can change while another screen
		// (login, installer) is in front.
		super.onResume();
		Logger.debug(TAG, "OnResume");
		updateLoginViews();
		if (appDetail != null) {
			appDetail.refreshState(AppStoreDetailActivity.this);
			softState = appDetail.getSoftstate();
			refreshDownloadButton();
		}
		updateCommentVisibility();
		setStatusBarTranslucent();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last row is on screen; only the first such time matters, because the flag
		// is never cleared.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			scrolled = true;
			Logger.debug("devlog", "OnScroll");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only while more remain, at least one comment is shown, the end has
		// been reached, scrolling has stopped and no request is pending.
		if (!noMoreComments) {
			if (comments == null || comments.isEmpty() || !scrolled) {
				return;
			}
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !loadingComments) {
				loadComments();
				Logger.debug("devlog", "stateChange");
			}
		}
	}

	@Override
	public void onUninstalled() {
		if (appDetail != null) {
			appDetail.refreshState(this);
			refreshDownloadButton();
		}

	}

	public void onReplaced() {
		if (appDetail != null) {
			appDetail.refreshState(this);
			refreshDownloadButton();
		}

	}

	@Override
	public void onDownloadFinish() {
		if (appDetail != null) {
			appDetail.refreshState(this);
			refreshDownloadButton();
		}
		// A finished download can change the state to one that allows commenting, so visibility
		// and footer height are recomputed.
		updateCommentVisibility();
		setStatusBarTranslucent();
	}

	@Override
	public void onDownloading() {
		if (appDetail != null) {
			appDetail.refreshState(this);
			refreshDownloadButton();

		}
	}

	@Override
	public void onInstalled() {
		if (appDetail != null) {
			appDetail.refreshState(this);
			refreshDownloadButton();
		}
	}

	/**
	 * Maps the effective state (emojiResIds entry first, then softstate) to label, enabled flag
	 * and background. Only state 4 disables the button, and any value outside 1–5 leaves it
	 * unchanged. Callers must pass a loaded appDetail.
	 */
	protected void refreshDownloadButton() {
		int st = getDetailButtonState(appDetail);
		if (st == 5) {
			downloadButton.setText(AppUtils.getString(R.string.install));
			downloadButton.setClickable(true);
			downloadButton.setEnabled(true);
			downloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (st == 4) {
			downloadButton.setText(AppUtils.getString(R.string.app_downloading));
			downloadButton.setClickable(false);
			downloadButton.setEnabled(false);
			downloadButton.setBackgroundResource(R.drawable.common_btn_gray);
		} else if (st == 3) {
			downloadButton.setText(AppUtils.getString(R.string.update));
			downloadButton.setClickable(true);
			downloadButton.setEnabled(true);
			downloadButton.setBackgroundResource(R.drawable.common_btn_red_selector);
		} else if (st == 1) {
			downloadButton.setText(AppUtils.getString(R.string.open));
			downloadButton.setClickable(true);
			downloadButton.setEnabled(true);
			downloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (st == 2) {
			downloadButton.setText(AppUtils.getString(R.string.download));
			downloadButton.setClickable(true);
			downloadButton.setEnabled(true);
			downloadButton.setBackgroundResource(R.drawable.common_btn_green_selector);
		}
	}

	/**
	 * 显示下载次数
	 * 
	 * @param mInfo
	 */
	protected void showDownloadNum(AppDetailInfo mInfo) {
		// A null count skips the text but still makes the view visible.
		String numStr = mInfo.getDownload();
		try {
			if (numStr != null) {
				int num = Integer.parseInt(numStr);

				// Float division keeps the fraction. 25000 shows as "2.5万" and 9999 shows as
				// "9999次". A non-numeric value throws before the view is made visible.
				if (num >= 10000) {
					float number = num / 10000f;
					if (downNumView != null) {
						downNumView.setText(this.getResources().getString(R.string.skin_download_num) + number + "万");
					}
				} else {
					if (downNumView != null) {
						downNumView.setText(this.getResources().getString(R.string.skin_download_num) + numStr + "次");
					}
				}
			}
			if (downNumView != null) {
				downNumView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.debug(TAG, e.getMessage());
		}
	}

	protected void updateLoginViews() {
		// Logged-in users get the input row; everyone else sees only the login bar.
		if (AppUtils.isPrefEnabled()) {
			emoticonButton.setVisibility(View.VISIBLE);
			commentEdit.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			loginBar.setVisibility(View.GONE);
		} else {
			// 没有登录
			emoticonButton.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			loginBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置表情是否为显示状态
	 * 
	 * @param isVisibility
	 *            当前表情显示是否为显示状态
	 */
	public void setEmotionVisibility(boolean isVisibility) {
		// The panel and the soft keyboard are kept exclusive: showing one hides the other, and the
		// button icon and emotionVisible follow.
		if (isVisibility) {
			emotionFragment.setPanelVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
			emoticonButton.setBackgroundResource(R.drawable.add_words);
			emotionVisible = true;
		} else {
			emotionFragment.setPanelVisibility(View.GONE);
			commentEdit.requestFocus();
			inputMethodManager.showSoftInput(commentEdit, 0);
			emoticonButton.setBackgroundResource(R.drawable.add_emotion);
			emotionVisible = false;
		}
	}

	// 根据评论反馈结果，做出相应的提示。
	protected void handleCommentResult(int result) {
		String tips;
		switch (result) {
		case 5:
			tips = AppUtils.getString(R.string.appstore_detail_rating_tips);
			break;
		case 0:
			tips = AppUtils.getString(R.string.toast_send_comment_ok);
			ratingLayout.setVisibility(View.GONE);
			commentEdit.setText("");
			// Resetting the cursor and noMoreComments makes the reload replace the list with the
			// newest page, including the new comment.
			commentToken = FIRSTTOKEN;
			noMoreComments = false;
			Logger.debug("devlog", "setValid");
			loadComments(); // 再次加载评论
			break;
		case 2:
			tips = AppUtils.getString(R.string.valid_toast_recomment); // 已评论过
			break;
		case 3:
			tips = AppUtils.getString(R.string.valid_toast_no_app);// 此应用不存在
			break;
		case 30:
			tips = AppUtils.getString(R.string.valid_toast_user_closed); // 此用户已关闭
			break;
		case 40:
			tips = AppUtils.getString(R.string.valid_toast_user_forbid);// 此用户被屏蔽
			break;
		default:
			tips = getString(R.string.toast_send_comment_fail);
			break;
		}
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the raw length, so whitespace-only input enables send; submitComment then rejects
		// it after trimming.
		if (s.length() > 0) {
			sendButton.setClickable(true);
			sendButton.setEnabled(true);
			sendButton.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
		} else {
			sendButton.setClickable(false);
			sendButton.setEnabled(false);
			sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
		}
	}
	/**
	 * Isolates the call to setScrollbarFadingEnabled behind the API-level check in initListView.
	 */
	static class ScrollbarHelper {
		public void setScrollbarFading(ListView listView, Boolean fadeScrollbars) {
			listView.setScrollbarFadingEnabled(fadeScrollbars);
		}
	}
	
	/**
	 * View holder cached in each screenshot row's tag so the image view is looked up only once.
	 */
	public static class ImageHolder {
		public RemoteImageView image;
	}

	/**
	 * Scales each screenshot to 331 dp high, keeping its aspect ratio, with a 10 dp left margin.
	 * Example: width "480", height "800", density 2 gives 662 px high and 480*331*2/800 = 397.2,
	 * rounded up to 398 px wide. A non-numeric width or height throws inside getView.
	 */
	private class DetailImageAdapter extends BaseAdapter {
		private List<AppDetailImage> images = new ArrayList<AppDetailImage>();
		private Float imageHeight;
		private float imageWidth;

		public DetailImageAdapter(AppDetailInfo detail) {
			// Takes the detail's image list as is, replacing the empty list set at declaration.
			images = detail.getImg();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the image.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder = null;
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = inflater.inflate(R.layout.appstore_detail_horizontalview_item, null);
				holder.image = (RemoteImageView) convertView.findViewById(R.id.riv_app_detail_imag);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			String imageurl = images.get(position).url;
			imageHeight = 331 * DeviceUtil.getDensity();
			float newWight = Float.parseFloat(images.get(position).width) * 331;
			imageWidth = newWight * DeviceUtil.getDensity() / Integer.parseInt(images.get(position).height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.ceil(imageWidth), (int) Math.ceil(imageHeight));
			params.setMargins((int) (10 * DeviceUtil.getDensity()), 0, 0, 0);
			holder.image.setLayoutParams(params);

			BaseFragmentActivity.loadImage(AppStoreDetailActivity.this, holder.image, imageurl);
			return convertView;
		}
	}
	/**
	 * Cursor value meaning "first page". It is compared with equals in loadComments, and assigned
	 * on creation, refresh and after a successful post.
	 */
	public static final String FIRSTTOKEN = "0000-00-00";

}
