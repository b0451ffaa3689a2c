/*
 * Shows the detail page for one skin from the online store and handles buying, downloading,
 * unpacking, installing and applying it, along with a carousel of other skins by the same author.
 * onPreInit reads the skin from the launching intent and initView fills the header. The main
 * button then dispatches on SkinUtils.getSkinState to DownloadSkinTask, ApplySkinTask or the
 * purchase dialog. A finished DownloadSkinTask starts InstallSkinTask, while carousel buttons run
 * PurchaseDownloadTask and then UnzipSkinTask. These tasks, a broadcast receiver for downloads
 * started elsewhere, and the button renderers all share the flags inProgress, downloading and
 * installing and the cached ownedSkinIds list.
 */
package com.dradenix.skinshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.skinstore.SkinListRequest2;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.ValueHolder;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.CryptoUtil;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.skinshop.view.CycleSlipPagerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the main download button, the cancel button and the comment/login button in
 * onClick; the layout views themselves come from SkinDetailBaseActivity.
 */
public class SkinDetailActivity extends SkinDetailBaseActivity implements
		View.OnClickListener {

	/**
	 * Handler消息常量：解压ZIP包成功
	 */
	public static final int MSG_UNZIP_THREAD_UNZIP_OK = 310;
	/**
	 * Handler消息常量：解压ZIP包失败
	 */
	public static final int MSG_UNZIP_THREAD_UNZIP_FAIL = 311;

	/**
	 * Dialog id passed to showDialog by InstallSkinTask and UnzipSkinTask; onCreateDialog builds
	 * the spinner for it and stores it in progressDialog, so that field is only non-null after an
	 * install or unzip has started.
	 */
	private static final int ML_DIALOG_INSTALLING = 0x134;
	/**
	 * 正在安装皮肤对话框
	 */
	private ProgressDialog progressDialog;

	/**
	 * Target file of DownloadSkinTask and the file the cancel paths delete; InstallSkinTask and
	 * PurchaseDownloadTask rebuild the same string from SkinFolders.getBaseDir plus the skin id
	 * and ".zip".
	 */
	private String zipPath;

	final boolean debugMode = false;

	/**
	 * Total byte count from the last progress publish; zero until the first total arrives, and
	 * while it is zero updateProgress skips the percentage so it never divides by zero.
	 */
	private float progressRatio = 0;
	private CycleSlipViewPager authorOthersPager;
	private CycleSlipPagerAdapter authorOthersAdapter;
	private CityIndexControlView cityIndexView;
	/**
	 * Skins parsed from the author-list response; loadAuthorOthers replaces it with a fresh list
	 * on every request, and parseSkinList appends to it.
	 */
	private List<SkinSDInfo> authorSkinList;

	private DownloadSkinTask downloadTask;

	private InstallSkinTask installTask;

	/**
	 * Each carousel button mapped to the skin it stands for, so refreshRecommendBtn can redraw
	 * every button's state after an install or apply.
	 */
	private HashMap<Button, SkinSDInfo> recommendButtons;

	/**
	 * Page views backing the author carousel adapter; the adapter is built over this same list
	 * instance, so clearing and refilling it followed by notifyDataSetChanged updates the pager.
	 */
	private final List<ValueHolder> authorOthersItems = new ArrayList<>();

	/**
	 * Every purchase download started from the carousel; kept only so onDestroy can cancel them
	 * all.
	 */
	private ArrayList<PurchaseDownloadTask> downloadTasks;

	/**
	 * Unzip tasks spawned by PurchaseDownloadTask, likewise kept only for cancellation in
	 * onDestroy.
	 */
	private ArrayList<UnzipSkinTask> unzipTasks;

	/**
	 * Receiver for progress and result broadcasts of a download of this skin that runs outside
	 * this activity; registered in initListeners.
	 */
	private BroadcastReceiver downloadReceiver;

	private String commentCountText;

	/**
	 * True while this activity's own DownloadSkinTask is active; it turns the main button into a
	 * red cancel button and makes both cancel paths delete the partial zip.
	 */
	private boolean inProgress = false;

	/**
	 * Set during the download body; while true, tapping a preview image shows an error toast
	 * instead of opening the image viewer.
	 */
	private boolean previewLoading;

	/**
	 * Installed skin ids used by SkinUtils.getSkinState; reloaded on restart, after installs and
	 * before every carousel button update, and also appended to when a download broadcast reports
	 * done.
	 */
	private List<String> ownedSkinIds = null;

	private ShareManager shareManager;

	/**
	 * Deferred-share handle from ShareManager.setDeferred; ShareImageTask calls onResult(true) on
	 * it once the share image is written, which lets the pending share continue.
	 */
	private AuthListener shareHelper;

	/**
	 * Price zero means free; only free skins get the author carousel in initView.
	 */
	private boolean freeSkin;

	private RelativeLayout authorOthersLayout2;

	private LinearLayout authorOthersTitle;

	private HorizontalScrollView imageScroller;

	/**
	 * True while the external receiver reports progress for this skin, as opposed to inProgress,
	 * which tracks the local task.
	 */
	private boolean downloading;

	/**
	 * Set once the cancel button has unregistered the receiver, so onDestroy does not unregister
	 * it a second time.
	 */
	private boolean receiverUnregistered;

	private ImageView authorOthersDivider;

	/**
	 * True from the start of a carousel purchase download until its unzip finishes; exitPage asks
	 * for confirmation while it is set.
	 */
	private boolean installing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the page is already finishing after base setup, the comment request is skipped.
		if (isFinishing()) {
			return;
		}
		loadComments();
	}

	@Override
	protected void initTitle() {
		View cameraEntries = LayoutInflater.from(this).inflate(
				R.layout.pm_index_menu, null);
		ImageButton mShareBtn = (ImageButton) cameraEntries
				.findViewById(R.id.btn_share);
		mShareBtn.setOnClickListener(this);
		initTitleBar();
		titleBar.setTitleText(R.string.base_skin_detail_title);
		// The share icon in the title bar starts the share flow through shareSkin.
		MJTitleBar.Action mAction = new MJTitleBar.Action() {
			@Override
			public String getText() {
				return null;
			}

			@Override
			public int getIconRes() {
				return R.drawable.common_share_selector;
			}

			@Override
			public void onActionClick(View v) {
				shareSkin();
			}
		};
		titleBar.addAction(mAction);
	}

	/**
	 * Creates a new ShareManager on each tap, switches it to deferred mode and then starts the
	 * share. setDeferred must come before buildShareData because buildShareData launches
	 * ShareImageTask, and that task's completion calls the deferred handle.
	 */
	private void shareSkin() {

		shareManager = new ShareManager(this, new ShareResultListener() {
			@Override
			public void onShareResultWithType(boolean result, String msg,
					ShareManager.ShareType type) {

			}

			@Override
			public void onShareResult(boolean result, String msg) {

			}
		});
		shareHelper = shareManager.setDeferred();
		ShareData mData = buildShareData();
		shareManager.share(mData);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from share targets that open another activity are forwarded to the ShareManager;
		// nothing happens before the first share tap because the manager is only created then.
		if (null != shareManager) {
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		authorOthersTitle = (LinearLayout) headerView
				.findViewById(R.id.skin_author_others_tv);
		authorOthersDivider = (ImageView) headerView
				.findViewById(R.id.tv_author_others_divider);
		authorOthersLayout2 = (RelativeLayout) headerView
				.findViewById(R.id.skin_author_others_layout);
		cityIndexView = (CityIndexControlView) headerView
				.findViewById(R.id.skin_author_others_index_control);
		TextView authorOtherstv = (TextView) headerView
				.findViewById(R.id.tv_author_others);
		// The carousel title is the author's name followed by a localized suffix.
		authorOtherstv.setText(skinInfo.getAuthor() + getResources()
				.getString(R.string.recommend_skin_name));
		bottomLayout.setVisibility(View.VISIBLE);
		setupComments();
		setupBaseInfo();
		setupIntro();
		// Paid skins never load the author carousel, so its views keep their layout visibility.
		if (freeSkin) {
			setupAuthorOthers();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The receiver is registered here and unregistered in onDestroy or by the cancel button,
		// whichever comes first.
		downloadCancel.setOnClickListener(this);
		// 下载接口监听
		registerDownloadReceiver();
	}

	@Override
	protected void onPreInit() {
		// Runs before the views are built, so every field that initView and the listeners read
		// must be set here. A missing "detailInfo" extra ends the activity with a network-error
		// toast before anything else is set.
		fromPage = "onlineDetail";
		// 获取已安装皮肤列表
		ownedSkinIds = SkinUtils.listSkinIds();

		skinInfo = getIntent().getParcelableExtra("detailInfo");
		if (skinInfo == null) {
			Toast.makeText(this, "网络连接错误,请您稍后重试~", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		commentCountText = getIntent().getStringExtra("commentNum");
		// The id with a "skin" prefix is what the download-done broadcast adds to ownedSkinIds.
		skinType = "skin" + skinInfo.getId();
		// Comments are allowed only for an installed skin; the receiver and DownloadSkinTask set
		// this again once a download completes.
		canComment = SkinUtils.isSkinInstalled(skinInfo.getId());
		String baseDir = SkinFolders.getBaseDir(this).getAbsolutePath();
		zipPath = baseDir + skinInfo.getId() + ".zip";
		freeSkin = (skinInfo.getPrice() == 0);
		recommendButtons = new HashMap<>();
		downloadTasks = new ArrayList<>();
		unzipTasks = new ArrayList<>();
	}

	/**
	 * Matches intents by extras, not by action. A matching "skinId" extra means progress, while
	 * "mSkinInfoID" with type "done" or "fail" carries the result. Progress runs on a 0–1000
	 * scale, so a progress of 455 shows as 45%.
	 */
	private void registerDownloadReceiver() {
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (null != intent) {
					// Any intent whose skinId equals this skin switches the page into the
					// downloading look and resets the bar, even if its progress extra is missing,
					// in which case the bar shows 0.
					if (skinInfo.getId().equals(
							intent.getStringExtra("skinId"))) {
						// 当皮肤在下载时，标记位为正在下载
						skinInfo.setIsDownLoading(1);
						downloading = true;
						if (downloadProgressLayout.getVisibility() != View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.VISIBLE);
							downloadButton.setVisibility(View.GONE);
							loginButton.setVisibility(View.GONE);
						}
						float progress = 0;
						if (0 != intent.getFloatExtra("progress", 0)) {
							progress = intent.getFloatExtra("progress", 0);
						}
						progressBar.setMax(1000);
						progressBar.setProgress((int) progress);
						downloadPercent.setText((((int) progress) / 10) + "%");
					}

					// The result branch uses a different extra name than the progress branch, so
					// one intent can update progress and report done or fail together.
					String mSkinInfoID = intent.getStringExtra("mSkinInfoID");
					if (skinInfo.getId().equals(mSkinInfoID)
							&& "done".equals(intent.getStringExtra("type"))) {
						// 下载皮肤成功
						downloading = false;
						// 下载的皮肤成功的话，立即添加到已安装皮肤列表中去
						ownedSkinIds.add(skinType);
						canComment = SkinUtils.isSkinInstalled(skinInfo.getId());
						// 当皮肤下载完成之后，表示没有在下载
						skinInfo.setIsDownLoading(0);
						updateDownloadButton();
						updateReplyHint();
						adjustFooterHeight();
						// The button row comes back only if the progress row was showing, so a
						// done broadcast for a hidden progress view changes no visibility.
						if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.GONE);
							downloadButton.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.VISIBLE);
						}
					} else if (skinInfo.getId().equals(mSkinInfoID)
							&& "fail".equals(intent.getStringExtra("type"))) {
						downloading = false;
						if (progressDialog != null)
							progressDialog.dismiss();
						// Unlike the done branch, the failure branch resets inProgress and the
						// button only when the progress row was visible.
						if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.GONE);
							downloadButton.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.VISIBLE);
							inProgress = false;
							// 当皮肤下载完成之后，表示没有在下载
							skinInfo.setIsDownLoading(0);
							updateDownloadButton();
						}
					}
				}
			}
		};
		// The three actions are only a filter; onReceive decides by the extras described above.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SkinDownLoadDone");
		filter.addAction("SkinDownLoadFail");
		filter.addAction("downProgress");
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * The comment count is shown as received from the launching intent. The loading footer is
	 * added only when that string is not exactly "0", so a null count still gets it.
	 */
	private void setupComments() {
		commentListManager.setCommentCount(commentCountText);
		commentCountView.setText(" (" + commentCountText + "评论)");
		listView.setAdapter(commentAdapter);
		if (!"0".equals(commentCountText)) {
			listView.addFooterView(loadingFooter);
		}
		listView.addFooterView(footerView);
	}

	/**
	 * A skin name that is empty keeps the layout's text; otherwise the engine version is appended
	 * in parentheses after a localized label.
	 */
	private void setupBaseInfo() {
		LinearLayout itemLayout = (LinearLayout) headerView
				.findViewById(R.id.skin_detail_item_baseinfo);
		TextView skinName = (TextView) itemLayout.findViewById(R.id.skinName);
		TextView skinSize = (TextView) headerView.findViewById(R.id.skinSize);
		RatingBar mRatingBar = (RatingBar) itemLayout
				.findViewById(R.id.skinRating);
		LinearLayout widgetTypeLayout = (LinearLayout) headerView
				.findViewById(R.id.widget_type_layout);
		ImageView widgetType1 = (ImageView) headerView
				.findViewById(R.id.widget_type1);
		ImageView widgetType2 = (ImageView) headerView
				.findViewById(R.id.widget_type2);
		ImageView widgetType3 = (ImageView) headerView
				.findViewById(R.id.widget_type3);
		ImageView widgetType4 = (ImageView) headerView
				.findViewById(R.id.widget_type4);
		if (!skinInfo.getName().equals("")) {
			skinName.setText(skinInfo.getName() + "(" + getString(R.string.skin_old)
					+ skinInfo.getSkinEnginVersion() + ")");
		}
		// Float.valueOf throws on a non-numeric rating string, and nothing here catches it.
		mRatingBar.setRating(Float.valueOf(skinInfo.getRating()));
		if (!skinInfo.getSkinSize().equals("")) {
			skinSize.setText(SkinUtils.formatSkinSize(skinInfo.getSkinSize()));
		}
		String showType = skinInfo.getShowType();
		if (null == showType || showType.equals("")) {
			widgetTypeLayout.setVisibility(View.GONE);
		} else {
			// showType is a comma-separated list such as "4X1,5X2", which lights the first and
			// fourth widget icons; other tokens, and case variants like "4x1", light nothing.
			List showTypes = Arrays.asList(showType.split(","));
			if (showTypes.contains("4X1"))
				widgetType1.setImageResource(R.drawable.type_4x1);
			if (showTypes.contains("4X2"))
				widgetType2.setImageResource(R.drawable.type_4x2);
			if (showTypes.contains("5X1"))
				widgetType3.setImageResource(R.drawable.type_5x1);
			if (showTypes.contains("5X2"))
				widgetType4.setImageResource(R.drawable.type_5x2);
		}
		downloadButton.setOnClickListener(this);
		bindSkinInfo(skinInfo);
	}

	/**
	 * Fills the description text and then builds the horizontal preview strip inside
	 * imageScroller, which must be looked up before setupImagePreview runs.
	 */
	private void setupIntro() {
		LinearLayout itemLayout = (LinearLayout) headerView
				.findViewById(R.id.skin_detail_item_introduction);
		TextView describeInfo = (TextView) itemLayout
				.findViewById(R.id.tv_describe);
		imageScroller = (HorizontalScrollView) headerView
				.findViewById(R.id.image_hsv);
		describeInfo.setText(skinInfo.getSkinDetailInfo());
		setupImagePreview();
	}

	/**
	 * The adapter gets the pager and the index view so it can keep both in step. Items arrive
	 * asynchronously through loadAuthorOthers, so the pager starts empty.
	 */
	private void setupAuthorOthers() {
		authorOthersPager = (CycleSlipViewPager) authorOthersLayout2
				.findViewById(R.id.skin_author_others_viewpager);
		cityIndexView.setIndicatorDrawables(R.drawable.liveview_indicator,
				R.drawable.liveview_indicator_focused);
		authorOthersAdapter = new CycleSlipPagerAdapter(authorOthersItems,
				authorOthersPager, cityIndexView);
		authorOthersPager.setAdapter(authorOthersAdapter);
		loadAuthorOthers();

	}

	/**
	 * Reads "authorId" and "authorType" from the top level and stamps them on every skin in
	 * "skinList". Any missing key or bad number ends parsing at that entry, and skins added before
	 * it stay in authorSkinList. Only a bad "skinVersion" is skipped on its own.
	 */
	private void parseSkinList(JSONObject json) {
		try {
			JSONArray skinList = json.getJSONArray("skinList");
			String authorId = json.getString("authorId");
			String authorType = json.getString("authorType");
			for (int i = 0; i < skinList.length(); i++) {
				JSONObject temp = skinList.getJSONObject(i);
				String downNumber = temp.getString("downNumber");
				String publishTime = temp.getString("publishTime");
				String score = temp.getString("score");
				String skinShowType = temp.getString("skinShowType");
				String commentNum = temp.getString("commentNum");
				SkinSDInfo tempInfo = new SkinSDInfo();
				// 作者的id
				tempInfo.setAuthorId(Long.parseLong(authorId));
				// 作者的类型
				tempInfo.setAuthorType(Long.parseLong(authorType));
				// 下载数目
				tempInfo.setDownNumber(downNumber);
				// 发布时间
				tempInfo.setPublishTime(publishTime);
				// 星级
				tempInfo.setRating(score);
				// 显示的类型
				tempInfo.setShowType(skinShowType);
				// 评论数目
				tempInfo.setCommentsNum(commentNum);

				// Price is read in hundredths and divided with integer division, so "12800"
				// becomes 128 and "199" becomes 1.
				JSONObject skin = temp.getJSONObject("skin");
				String description = skin.getString("description");
				String downUrl = skin.getString("downUrl");
				String id = skin.getString("id");
				String name = skin.getString("name");
				String payType = skin.getString("payType");
				String price = skin.getString("price");
				String size = skin.getString("size");
				String skinVersion = skin.getString("skinVersion");
				// 皮肤的简介
				tempInfo.setSkinDetailInfo(description);
				// 下载的地址
				tempInfo.setSkinZipAddress(downUrl);
				// 皮肤的id
				tempInfo.setId(id);
				// 皮肤的名称
				tempInfo.setName(name);
				// 支付类型
				tempInfo.setPayType(payType);
				// 皮肤的价钱
				tempInfo.setPrice(Integer.parseInt(price) / 100);
				// 皮肤的大小
				tempInfo.setSkinSize(size);
				try {
					// 皮肤的版本
					tempInfo.setSkinVerson(Float.parseFloat(skinVersion));
				} catch (Exception e) {

				}
				JSONArray skinImage = temp.getJSONArray("skinImage");
				for (int j = 0; j < skinImage.length(); j++) {
					JSONObject image = skinImage.getJSONObject(j);
					String height = image.getString("height");
					String path = image.getString("path");
					String type = image.getString("type");
					String width = image.getString("width");

					// Image type codes select the slot: 1 is the icon and 21, 22 and 23 are
					// preview images one to three. Any other type is ignored, and a later entry of
					// the same type overwrites an earlier one.
					if (Integer.parseInt(type) == 1) {
						// 如果是1的话，说明加入的是ICON
						// 皮肤icon的地址
						tempInfo.setSkinIconAddress(path);
						// 皮肤icon的高度
						tempInfo.setSkinIconHeight(height);
						// 皮肤icon的宽度
						tempInfo.setSkinIconWidth(width);
						continue;
					} else if (Integer.parseInt(type) == 21) {
						// 如果是21的话，说明skin的第一张图片
						// 皮肤图片1的地址
						tempInfo.setSkinImage1(path);
						// 皮肤图片1的高度
						tempInfo.setSkinImage1_Height(height);
						// 皮肤图片1的宽度
						tempInfo.setSkinImage1_Width(width);
						continue;
					} else if (Integer.parseInt(type) == 22) {
						// 如果是22的话，说明skin的第二张图片
						// 皮肤图片2地址
						tempInfo.setSkinImage2(path);
						// 皮肤图片2高度
						tempInfo.setSkinImage2_Height(height);
						// 皮肤图片2的宽度
						tempInfo.setSkinImage2_Width(width);
						continue;
					} else if (Integer.parseInt(type) == 23) {
						// 如果是23的话，说明skin的第三张图片
						// 皮肤图片3的地址
						tempInfo.setSkinImage3(path);
						// 皮肤图片3的高度
						tempInfo.setSkinImage3_Height(height);
						// 皮肤图片3的宽度
						tempInfo.setSkinImage3_Width(width);
						continue;
					}
				}
				// The skin is appended only after all of its images parse.
				authorSkinList.add(tempInfo);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the author's other skins. The body is read to a string off the UI thread in
	 * onConvertNotUI, then parsed and turned into carousel pages in onSuccess.
	 */
	private void loadAuthorOthers() {
		try {
			authorSkinList = new ArrayList<>();
			SkinListRequest2 request = new SkinListRequest2(
					skinInfo.getAuthorId(), skinInfo.getAuthorType());
			request.enqueueWithCallback2(new MJHttpCallback2() {
				@Override
				public Object onConvertNotUI(final Response response) throws IOException {
					return readBody(response);
				}

				@Override
				public void onSuccess(final Object result) {
					String json = (String) result;
					parseAuthorOthers(json);

				}

				public String readBody(final Response response) throws IOException {
					return response.body().string();
				}

				public void parseAuthorOthers(final String json) {
					try {
						JSONObject object = new JSONObject(json);
						// Pages from an earlier response are dropped before the new list is
						// parsed; recommendButtons is not cleared, so old buttons stay in it.
						authorOthersItems.clear();
						parseSkinList(object);
						for (int i = 0; i < authorSkinList.size(); i++) {
							final SkinSDInfo item = authorSkinList.get(i);
							addAuthorOtherItem(item, i);
						}
						// The indicator count always matches the number of built pages, and index
						// 0 is selected.
						cityIndexView.setIndicatorCount(authorOthersItems.size(), 0);
						authorOthersAdapter.notifyDataSetChanged();
						if (authorOthersItems.size() >= 1) {
							cityIndexView.setVisibility(View.VISIBLE);
							authorOthersTitle.setVisibility(View.VISIBLE);
							authorOthersDivider.setVisibility(View.VISIBLE);
							authorOthersLayout2.setVisibility(View.VISIBLE);
							// Starts at item count × 1000, a multiple of the count; with 3 items
							// that is position 3000.
							authorOthersPager.setCurrentItem(authorOthersItems
									.size() * 1000, false);
						}
						// Auto-slide at 5000 ms starts even when no pages were built.
						authorOthersAdapter.startAutoSlip(5000);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(final Exception exception) {
					// A failed request hides the author section and shows a toast only if no
					// earlier request filled the carousel.
					if (authorOthersItems.size() == 0) {
						authorDivider.setVisibility(View.GONE);
						authorOthersLayout.setVisibility(View.GONE);
						Toast.makeText(SkinDetailActivity.this,
								DeviceUtil.getStringById(R.string.skin_get_error), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception ext) {
		}
	}

	/**
	 * Reloads the installed list on every call, then sets text, color and enabled state per state;
	 * a state with no case here, such as free, leaves the button unchanged.
	 */
	private void updateRecommendButton(Button btn, SkinSDInfo info) {
		ownedSkinIds = SkinUtils.listSkinIds();
		SkinBaseFragment.SkinState state = SkinUtils.getSkinState(info, ownedSkinIds);
		switch (state) {
		case price:
			btn.setText(R.string.skin_order_buy);
			btn.setEnabled(true);
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.common_btn_green_selector);
			break;
		case download:
			btn.setText(R.string.download);
			btn.setEnabled(true);
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.common_btn_green_selector);
			break;
		case useing:
			btn.setText(R.string.skin_is_using);
			btn.setClickable(true);
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.common_btn_gray_selector);
			break;
		case apply:
			btn.setText(R.string.apply_btn);
			btn.setClickable(true);
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.common_btn_blue_selector);
			break;
		case downloading:
			btn.setText(R.string.app_downloading);
			btn.setEnabled(false);
			btn.setClickable(false);
			btn.setBackgroundResource(R.drawable.common_btn_gray_selector);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one carousel page for a skin. The name area, the icon and the price each open a new
	 * detail page for that skin, and the button acts on its current state. The button is recorded
	 * in recommendButtons so it can be redrawn later.
	 */
	private void addAuthorOtherItem(final SkinSDInfo item, final int num) {
		RelativeLayout convertView = (RelativeLayout) layoutInflater.inflate(
				R.layout.skin_author_others_crafts, null);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.skin_author_others_crafts_name);
		TextView sizeTextView = (TextView) convertView
				.findViewById(R.id.skin_author_others_crafts_size);
		TextView priceTv = (TextView) convertView
				.findViewById(R.id.skin_author_others_crafts_price);
		final Button downloadBtn = (Button) convertView
				.findViewById(R.id.skin_author_others_crafts_btn);
		updateRecommendButton(downloadBtn, item);
		RelativeLayout linearLayout = (RelativeLayout) convertView
				.findViewById(R.id.recommend_skin_rl);
		// Price and the localized unit are joined into one string, so a price of 3 shows as "3"
		// plus the unit.
		priceTv.setText(String.valueOf(item.getPrice()
				+ getResources().getString(R.string.pay_mo_bi)));
		priceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (SkinShopUtils.isNotFastClick()) {
					EventManager.getInstance().logEvent(EVENT_TAG.SKIN_RECOMMEND_DETAIL,
							skinInfo.getId());
					if (DeviceUtil.isNetworkAvailable()) {
						Intent intent = new Intent(SkinDetailActivity.this,
								SkinDetailActivity.class);
						intent.putExtra("detailInfo", item);
						intent.putExtra("commentNum", item.getCommentsNum());
						startActivity(intent);
					} else {
						Toast.makeText(SkinDetailActivity.this, R.string
								.network_exception, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (SkinShopUtils.isNotFastClick()) {
					// State is recomputed at click time rather than taken from the button text,
					// since an install may have finished after the button was drawn.
					ownedSkinIds = SkinUtils.listSkinIds();
					SkinBaseFragment.SkinState state = SkinUtils.getSkinState(item,
							ownedSkinIds);
					switch (state) {
						case price:
							// 确认网络是否可用
							if (DeviceUtil.isNetworkAvailable()) {
								if (!SkinShopPref.getInstance().isAccountLogin()) {
									// 未登录
									Toast.makeText(SkinDetailActivity.this,
											R.string.skin_login_download,
											Toast.LENGTH_SHORT).show();
									AccountProvider.getInstance().startLoginActivity(SkinDetailActivity.this);
								} else {
									// 已登录
									startOrderBuyFor(item);
								}
							} else {
								Toast.makeText(SkinDetailActivity.this, R.string
										.network_exception, Toast.LENGTH_SHORT).show();
							}
							break;
						case apply:
							// The flag is true when no widget instance exists; then a tutorial
							// dialog explains how to add a widget and nothing is applied.
							boolean isWidgetExist = MJAppWidgetProvider.getWidgetIds().length <= 0;
							if (isWidgetExist) {
								try {
									String msg = getResources().getString(R.string.dialog_add_widget_tutorial);
									msg = SkinShopUtils.toHalfWidth(msg);
									new ConfirmDialogBuilder.BasicBuilder(SkinDetailActivity.this)
											.setTitle(R.string.point_info)
											.setContent(msg)
											.setPositiveText(R.string.ok)
											.show();
								} catch (Resources.NotFoundException e) {
								}
							} else {
									Toast.makeText(SkinDetailActivity.this,
											getResources().getString(
													R.string.skin_switch),
											Toast.LENGTH_SHORT).show();
									// When a battery-optimization prompt is needed, the skin is
									// applied only after that dialog is dismissed, and the early
									// return stops it from being applied twice.
									if (DozeUtil.shouldRequestIgnoreBattery(SkinDetailActivity.this, item.getDirPathName())) {
										DozeUtil.showDozeDialog(SkinDetailActivity.this, new DozeUtil.DismissCallback() {
											@Override
											public void onDismiss() {
												ApplySkinTask applySkinTask = new ApplySkinTask(1);
												applySkinTask.execute(ThreadType.CPU_THREAD, item);
											}
										});
										return;
									}

								ApplySkinTask applySkinTask = new ApplySkinTask(1);
								applySkinTask.execute(ThreadType.CPU_THREAD, item);
							}
							break;
						case free:
						case download:
							EventManager.getInstance().logEvent(EVENT_TAG.SKIN_RECOMMEND_DOWNLOAD,
									skinInfo.getId());
							// 确认网络是否可用
							if (DeviceUtil.isNetworkAvailable()) {
								// The task is stored before it runs so onDestroy can cancel it;
								// execute is called with null as its argument.
								PurchaseDownloadTask task = new PurchaseDownloadTask(
										item);
								downloadTasks.add(task);
								task.execute(null);
							} else {
								Toast.makeText(SkinDetailActivity.this, R.string
										.network_exception, Toast.LENGTH_LONG).show();
							}
							break;
						default:
							break;
					}
				}
			}
		});
		RemoteImageView iconImageView = (RemoteImageView) convertView
				.findViewById(R.id.skin_author_others_crafts_iv);
		RatingBar ratingBar = (RatingBar) convertView
				.findViewById(R.id.skin_author_others_crafts_rating);
		LinearLayout widgetTypeLayout = (LinearLayout) convertView
				.findViewById(R.id.skin_author_others_crafts_widget_type_layout);
		ImageView widgetType1 = (ImageView) convertView
				.findViewById(R.id.skin_author_others_crafts_widget_type1);
		ImageView widgetType2 = (ImageView) convertView
				.findViewById(R.id.skin_author_others_crafts_widget_type2);
		ImageView widgetType3 = (ImageView) convertView
				.findViewById(R.id.skin_author_others_crafts_widget_type3);
		ImageView widgetType4 = (ImageView) convertView
				.findViewById(R.id.skin_author_others_crafts_widget_type4);
		nameTextView.setText(item.getName());
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (SkinShopUtils.isNotFastClick()) {
					EventManager.getInstance().logEvent(EVENT_TAG.SKIN_RECOMMEND_DETAIL,
							skinInfo.getId());
					if (DeviceUtil.isNetworkAvailable()) {
						Intent intent = new Intent(SkinDetailActivity.this,
								SkinDetailActivity.class);
						intent.putExtra("detailInfo", item);
						intent.putExtra("commentNum", item.getCommentsNum());
						startActivity(intent);
					} else {
						Toast.makeText(SkinDetailActivity.this, R.string
								.network_exception, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		ratingBar.setRating(Float.valueOf(item.getRating()));
		if (!item.getSkinSize().equals("")) {
			// The raw size gets a "K" suffix before formatting here, unlike the main skin in
			// setupBaseInfo.
			sizeTextView.setText(SkinUtils
					.formatSkinSize(item.getSkinSize() + "K"));
		}
		String showType = item.getShowType();
		if (null == showType || showType.equals("")) {
			widgetTypeLayout.setVisibility(View.GONE);
		} else {
			List showTypes = Arrays.asList(showType.split(","));
			if (showTypes.contains("4X1"))
				widgetType1.setImageResource(R.drawable.type_4x1_nowhite);
			if (showTypes.contains("4X2"))
				widgetType2.setImageResource(R.drawable.type_4x2_nowhite);
			if (showTypes.contains("5X1"))
				widgetType3.setImageResource(R.drawable.type_5x1_nowhite);
			if (showTypes.contains("5X2"))
				widgetType4.setImageResource(R.drawable.type_5x2);
		}
		iconImageView.setUrl(item.getSkinIconAddress());
		iconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (SkinShopUtils.isNotFastClick()) {
					EventManager.getInstance().logEvent(EVENT_TAG.SKIN_RECOMMEND_DETAIL,
							skinInfo.getId());
					if (DeviceUtil.isNetworkAvailable()) {
						Intent intent = new Intent(SkinDetailActivity.this,
								SkinDetailActivity.class);
						intent.putExtra("detailInfo", item);
						intent.putExtra("commentNum", item.getCommentsNum());
						startActivity(intent);
					} else {
						Toast.makeText(SkinDetailActivity.this, R.string
								.network_exception, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		iconImageView.load();
		iconImageView.setIsTouchClickable(false);
		iconImageView.setIsloadAnnimation(true);
		iconImageView.setNeedCache(true);
		// Registering the button here is what lets refreshRecommendBtn update it after installs or
		// on resume.
		recommendButtons.put(downloadBtn, item);
		authorOthersItems.add(new ValueHolder(convertView));
	}

	/**
	 * Lays out three remote images in a row, each scaled to a fixed height of 331 dp with its
	 * width from the image's aspect ratio, and each opening the image viewer at its own URL.
	 */
	private void setupImagePreview() {
		if (null != skinInfo) {
			String skinImage1 = skinInfo.getSkinImage1();
			String skinImage1_Width = skinInfo.getSkinImage1_Width();
			String skinImage1_Height = skinInfo.getSkinImage1_Height();

			String skinImage2 = skinInfo.getSkinImage2();
			String skinImage2_Width = skinInfo.getSkinImage2_Width();
			String skinImage2_Height = skinInfo.getSkinImage2_Height();

			String skinImage3 = skinInfo.getSkinImage3();
			String skinImage3_Width = skinInfo.getSkinImage3_Width();
			String skinImage3_Height = skinInfo.getSkinImage3_Height();

			ArrayList<RemoteImageView> previewList = new ArrayList<>();
			RemoteImageView remoteImageView1 = new RemoteImageView(this);
			RemoteImageView remoteImageView2 = new RemoteImageView(this);
			RemoteImageView remoteImageView3 = new RemoteImageView(this);
			previewList.add(remoteImageView1);
			previewList.add(remoteImageView2);
			previewList.add(remoteImageView3);

			// 331 is the target height in dp; 10 is the gap before each image in dp.
			float realityWidth = 331.0f;
			float deltaSpace = 10.0f;
			float ratity = DeviceUtil.getDensity();

			previewList.get(0).setUrl(skinImage1);
			previewList.get(1).setUrl(skinImage2);
			previewList.get(2).setUrl(skinImage3);

			final ArrayList<String> urls = new ArrayList<>();
			urls.add(skinImage1);
			urls.add(skinImage2);
			urls.add(skinImage3);

			Float width1 = 0.0f;
			Float width2 = 0.0f;
			Float width3 = 0.0f;
			// Width = w × 331 × density / h. A 480×800 image at density 2 gives 397.2, rounded up
			// to 398 px. Any parse error or zero height leaves the width at 0, so that image takes
			// no space.
			try {
				width1 = Float.parseFloat(skinImage1_Width) * realityWidth
						* DeviceUtil.getDensity()
						/ Integer.parseInt(skinImage1_Height);
			} catch (Exception e) {
			}
			try {
				width2 = Float.parseFloat(skinImage2_Width) * realityWidth
						* DeviceUtil.getDensity()
						/ Integer.parseInt(skinImage2_Height);
			} catch (Exception e) {
			}
			try {
				width3 = Float.parseFloat(skinImage3_Width) * realityWidth
						* DeviceUtil.getDensity()
						/ Integer.parseInt(skinImage3_Height);
			} catch (Exception e) {
			}
			// Height in px is 331 × density, for example 662 at density 2.
			Float height = realityWidth * DeviceUtil.getDensity();

			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setPadding(0, 0, (int) (10.0f * ratity), 0);
			// The first, second and third views get width1, width2 and width3; each gets a 10 dp
			// left margin, and the container adds 10 dp on the right.
			for (int i = 0; i < previewList.size(); ++i) {
				if (i == 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) Math.ceil(width1), (int) Math.ceil(height));
					params.setMargins((int) (deltaSpace * ratity), 0, 0, 0);
					previewList.get(i).setLayoutParams(params);
				} else {
					if (i == 1) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) Math.ceil(width2), (int) Math.ceil(height));
						params.setMargins((int) (deltaSpace * ratity), 0, 0, 0);
						previewList.get(i).setLayoutParams(params);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) Math.ceil(width3), (int) Math.ceil(height));
						params.setMargins((int) (deltaSpace * ratity), 0, 0, 0);
						previewList.get(i).setLayoutParams(params);
					}
				}
				previewList.get(i).setBackgroundResource(R.drawable.moji_cloud_edging);
				previewList.get(i).setIsloadAnnimation(true);
				previewList.get(i).setIsTouchClickable(false);
				previewList.get(i).setNeedCache(true);
				previewList.get(i).load();
				contentLayout.addView(previewList.get(i));
				final RemoteImageView imageView = previewList.get(i);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// urls always has three entries here, so the emptiness checks never fire;
						// the viewer is refused offline or while a download is in its background
						// phase.
						if (SkinShopUtils.isNotFastClick()) {
							// 判断网络是否可以访问
							if (urls.isEmpty() || urls.size() == 0 || !DeviceUtil
									.isNetworkAvailable() || previewLoading) {
								Toast.makeText(
										SkinDetailActivity.this,
										getResources().getString(
												R.string.preview_skin_error),
										Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent(SkinDetailActivity.this,
									SkinImageShowActivity.class);
							intent.putStringArrayListExtra("urlList", urls);
							intent.putExtra("url", imageView.getUrl());
							startActivity(intent);
						}
					}
				});
			}
			imageScroller.addView(contentLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideInputViews();
		// The progress row being visible while the broadcast flag is false means the local task
		// owns the download, so the button should act as cancel.
		inProgress = downloadProgressLayout.getVisibility() == View.VISIBLE && !downloading;
		updateDownloadButton();
		refreshRecommendBtn();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// The installed list is reloaded because another screen may have installed or removed
		// skins while this one was stopped.
		if (null != ownedSkinIds) {
			ownedSkinIds.clear();
			ownedSkinIds = null;
		}
		ownedSkinIds = SkinUtils.listSkinIds();
		if (null != commentAdapter) {
			commentAdapter.notifyDataSetChanged();
		}
		super.onRestart();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
			// The spinner is not cancelable and shows itself at creation; it closes only through
			// progressDialog.dismiss in the task result handlers, the cancel paths or onDestroy.
			case ML_DIALOG_INSTALLING:
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getResources().getString(R.string.install_skin));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				if (!isFinishing()) {
					progressDialog.show();
				}
				return progressDialog;
			// Offers a list of download methods. Choosing the first entry tries to open the skin's
			// APK address in the store app and closes this page. If that fails, or another entry
			// was picked, the download runs in-app.
			case 315:
				String[] array = getResources().getStringArray(R.array.array_download_method);
				return new AlertDialog.Builder(this).setIcon(R.drawable.notification_icon).setTitle(R.string.download_method_selection).setItems(array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int position) {
						boolean startIntent = false;
						if (position == 0) {
							// 如果是通过GOOGLE PLAY下载，则尝试调用GOOGLE PLAY进行下载，如果失败，则通过URL直接下载。
							try {
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.setPackage("com.android.vending");
								intent.setData(Uri.parse(skinInfo.getSkinApkAddress()));
								startActivity(intent);
								SkinDetailActivity.this.finish();
								startIntent = true;
							} catch (Exception ignored) {
							}
						}
						// The progress row is switched on here, and DownloadSkinTask.onPreExecute
						// does the same only if it is still hidden.
						if (!startIntent) {
							if (downloadProgressLayout.getVisibility() == View.GONE) {
								downloadProgressLayout.setVisibility(View.VISIBLE);
								downloadButton.setVisibility(View.GONE);
								loginButton.setVisibility(View.GONE);
								inProgress = true;
								updateDownloadButton();
							}
							downloadTask = new DownloadSkinTask();
							downloadTask.execute(ThreadType.CPU_THREAD);
						}

					}
				}).show();
			default:
				break;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// The cancelled flag is set before cancel(true) so the task's progress callback also
		// aborts the running transfer.
		if (downloadTask != null) {
			downloadTask.cancelled = true;
			downloadTask.cancel(true);
		}
		if (installTask != null) {
			installTask.markCancelled();
			installTask.cancel(true);
		}
		if (downloadTasks != null && !downloadTasks.isEmpty()) {
			for (PurchaseDownloadTask task : downloadTasks) {
				task.cancel(true);
			}
		}
		if (unzipTasks != null && !unzipTasks.isEmpty()) {
			for (UnzipSkinTask task : unzipTasks) {
				task.cancel(true);
			}
		}
		// The unregister is guarded by try/catch because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (downloadReceiver != null && !receiverUnregistered) {
			try {
				unregisterReceiver(downloadReceiver);
			} catch (Exception e) {
			}
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// The button row is restored so the base class sees a consistent state while it tears
		// down.
		if (downloadProgressLayout != null && downloadProgressLayout.getVisibility() == View.VISIBLE) {
			downloadProgressLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			inProgress = false;
			updateDownloadButton();
		}
		super.onDestroy();
	}

	/**
	 * Request code 4 and "fromWhere" 2 are the same values that ApplySkinTask and the download
	 * tasks use when they open the purchase dialog.
	 */
	private void startOrderBuy() {
		Intent intent = new Intent(this, SkinOrderBuyDialog.class);
		intent.putExtra("skininfo", skinInfo);
		intent.putExtra("fromWhere", 2);
		startActivityForResult(intent, 4);
	}

	private void startOrderBuyFor(final SkinSDInfo skinSDInfo) {
		Intent intent = new Intent(this, SkinOrderBuyDialog.class);
		intent.putExtra("skininfo", skinSDInfo);
		intent.putExtra("fromWhere", 2);
		startActivityForResult(intent, 4);
	}

	/**
	 * Only the positive button acts. It runs confirmExit and then finishes the page, which in turn
	 * lets onDestroy cancel the running tasks.
	 */
	private void confirmExitWhileDownloading() {
		new ConfirmDialogBuilder.BasicBuilder(this).setTitle("贴心提示").setContent
						("您有正在下载的皮肤，退出页面会取消下载，是否要退出？")
						.setPositiveText(R.string.yes)
						.setNegativeText(R.string.no)
						.setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
							@Override
							public void onClick(MJDialog mjDialog,
							                    ETypeAction etypeAction) {
								confirmExit();
								finish();
							}
						})
						.show();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		int id = v.getId();
		// While inProgress is set, the main button acts as cancel: it stops the local task,
		// deletes the partial zip and restores the normal button. Otherwise it acts on the skin's
		// current state.
		if (id == R.id.skin_detail_download) {
			SkinBaseFragment.SkinState state = SkinUtils.getSkinState(skinInfo, ownedSkinIds);
			if (inProgress) {
				if (downloadTask != null) {
					downloadTask.cancelDownload();
				}
				progressBar.setProgress(0);
				downloadPercent.setText("0%");
				try {
					SkinShopUtils.deleteFileByPath(zipPath);
				} catch (Exception ignored) {
				}
				if (progressDialog != null)
					progressDialog.dismiss();
				if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
					downloadProgressLayout.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
					loginButton.setVisibility(View.VISIBLE);
					inProgress = false;
					updateDownloadButton();
				}
			} else {
				// Both download and free start a download; the task starts before the UI switches,
				// and onPreExecute then finds the row already visible.
				switch (state) {
					case download:
					case free:
						EventManager.getInstance().logEvent(EVENT_TAG.SKIN_DETAIL_DOWNLOAD,
								skinInfo.getId());
						// 判断网络是否可以访问
						if (DeviceUtil.isNetworkAvailable()) {
							downloadTask = new DownloadSkinTask();
							downloadTask.execute(ThreadType.CPU_THREAD);
							if (downloadProgressLayout.getVisibility() == View.GONE) {
								downloadProgressLayout.setVisibility(View.VISIBLE);
								downloadButton.setVisibility(View.GONE);
								loginButton.setVisibility(View.GONE);
								inProgress = true;
								updateDownloadButton();
							}
						} else {
							Toast.makeText(SkinDetailActivity.this, R.string
									.network_exception, Toast.LENGTH_LONG).show();
						}
						break;
					case apply:
						// 应用皮肤
						EventManager.getInstance().logEvent(EVENT_TAG.SKIN_APPLY, skinInfo.getId());
						// The flag is true when there are no widgets, and then a tutorial dialog
						// is shown instead of applying.
						boolean isWidgetExist = MJAppWidgetProvider.getWidgetIds().length <= 0;
						if (isWidgetExist) {
							try {
								String msg = getResources().getString(R.string.dialog_add_widget_tutorial);
								msg = SkinShopUtils.toHalfWidth(msg);
								new ConfirmDialogBuilder.BasicBuilder(this)
										.setTitle(R.string.point_info)
										.setContent(msg)
										.setPositiveText(R.string.ok)
										.show();
							} catch (Resources.NotFoundException e) {
							}
						} else {
							Toast.makeText(SkinDetailActivity.this,
									getResources().getString(
											R.string.skin_switch),
									Toast.LENGTH_SHORT).show();
							// Apply mode 0 marks the page's own skin, so a successful apply also
							// clears inProgress.
							if (DozeUtil.shouldRequestIgnoreBattery(SkinDetailActivity.this, skinInfo.getDirPathName())) {
								DozeUtil.showDozeDialog(SkinDetailActivity.this, new DozeUtil.DismissCallback() {
									@Override
									public void onDismiss() {
										ApplySkinTask applySkinTask = new ApplySkinTask(0);
										applySkinTask.execute(ThreadType.CPU_THREAD, skinInfo);
									}
								});
								return;
							}

							ApplySkinTask applySkinTask = new ApplySkinTask(0);
							applySkinTask.execute(ThreadType.CPU_THREAD, skinInfo);
						}
						break;
					case price:
						// 确认网络是否可用
						if (DeviceUtil.isNetworkAvailable()) {
							if (!SkinShopPref.getInstance().isAccountLogin()) {
								// 未登录
								Toast.makeText(this, R.string.skin_login_download, Toast.LENGTH_SHORT)
										.show();
								AccountProvider.getInstance().startLoginActivity(this);
							} else {
								// 已登录
								startOrderBuy();
							}
						} else {
							// 无网络，无法购买
							Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				}
			}
		} else if (id == R.id.skin_detail_download_cancel) {

			// A download reported only through broadcasts is cancelled by unregistering the
			// receiver for good and broadcasting a cancel for this skin id.
			if (downloading) {

				// Forcing inProgress makes the local cleanup below run in the same tap, which
				// resets the bar and deletes the zip.
				inProgress = true;

				if (downloadReceiver != null && !receiverUnregistered) {
					try {
						unregisterReceiver(downloadReceiver);
						receiverUnregistered = true;
					} catch (Exception e) {
					}
				}

				skinInfo.setIsDownLoading(0);
				sendCancelBroadcast();
				downloading = false;
			}

			if (inProgress) {
				if (downloadTask != null) {
					downloadTask.cancelDownload();
				}
				progressBar.setProgress(0);
				downloadPercent.setText("0%");
				try {
					SkinShopUtils.deleteFileByPath(zipPath);
				} catch (Exception ignored) {
				}
				if (progressDialog != null)
					progressDialog.dismiss();
				if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
					downloadProgressLayout.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
					loginButton.setVisibility(View.VISIBLE);
					inProgress = false;
					updateDownloadButton();
				}
			}
		} else if (id == R.id.skin_detail_loginbtn) {
			// 确认用户是否已登录
			if (!SkinShopPref.getInstance().isAccountLogin()) {
				// 未登录，跳转到登录页面
				AccountProvider.getInstance().startLoginActivity(this);
			} else {
				//已登录
				if (canComment) {
					// The comment box opens only for an installed skin; otherwise a hint explains
					// that the skin must be installed first.
					commentType = CmtType.Comment.ordinal();
					restoreInputView();
				} else {
					// 未安装，提示用户安装
					Toast.makeText(this, getResources().getString(R.string
							.skin_prompt_not_comment_hint), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private void exitPage() {
		System.gc();
		// && binds tighter than ||, so the test reads: (local download visible and no broadcast
		// download) or installing. Unsent comment text gets its own confirmation, and otherwise
		// the page simply closes.
		if (downloadProgressLayout.getVisibility() == View.VISIBLE && !downloading
				|| installing) {
			confirmExitWhileDownloading();
		} else if (!SkinShopUtils.isNullOrEmpty(commentInput.getText()
				.toString())) {
			confirmExit();
		} else {
			finish();
		}
	}

	/**
	 * Compares canonical paths so ".." parts and links are resolved first. With base /a/skins/12,
	 * an entry "../x" resolves to /a/skins/x and is rejected. The separator suffix also rejects a
	 * sibling such as /a/skins/123.
	 */
	private static boolean isInsideDir(final File dir, final File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}

	/**
	 * Lets whatever runs the external download stop its transfer for this skin id.
	 */
	private void sendCancelBroadcast() {

		Intent cancelIntent = new Intent();
		cancelIntent.setAction("SkinDownLoadCancel");
		cancelIntent.putExtra("skinId", skinInfo.getId());
		sendBroadcast(cancelIntent);
	}

	/**
	 * The cancel look overrides every state while inProgress is set. The free state is shown
	 * grayed out and disabled when there is no network, and unlike the carousel buttons the price
	 * state shows the actual price.
	 */
	@Override
	protected void updateDownloadButton() {
		// 判断皮肤的状态
		SkinBaseFragment.SkinState state = SkinUtils.getSkinState(skinInfo, ownedSkinIds);

		// 正在下载时，按钮用于取消下载
		if (inProgress) {
			downloadButton.setText(R.string.cancel);
			downloadButton.setClickable(true);
			downloadButton.setEnabled(true);
			downloadButton.setBackgroundResource(R.drawable.common_btn_red_selector);
		} else {
			// 只更新当前皮肤的状态，而不影响其它皮肤的状态
			switch (state) {
				case price:
					downloadButton.setText(skinInfo.getPrice() + getResources().getString(R.string.pay_mo_bi));
					downloadButton.setEnabled(true);
					downloadButton.setClickable(true);
					downloadButton.setBackgroundResource(R.drawable.common_btn_green_selector);
					break;
				case download:
					downloadButton.setText(R.string.download);
					downloadButton.setEnabled(true);
					downloadButton.setClickable(true);
					downloadButton.setBackgroundResource(R.drawable.common_btn_green_selector);
					break;
				case useing:
					downloadButton.setText(R.string.skin_is_using);
					downloadButton.setClickable(true);
					downloadButton.setEnabled(false);
					downloadButton.setBackgroundResource(R.drawable.common_btn_gray_selector);
					break;
				case free:
					downloadButton.setText(R.string.pay_free);
					if (DeviceUtil.isNetworkAvailable()) {
						downloadButton.setEnabled(true);
						downloadButton.setClickable(true);
						downloadButton
								.setBackgroundResource(R.drawable.common_btn_green_selector);
					} else {
						downloadButton.setEnabled(false);
						downloadButton.setClickable(false);
						downloadButton
								.setBackgroundResource(R.drawable.common_btn_gray_selector);
					}
					break;
				case apply:
					downloadButton.setText(R.string.apply_btn);
					downloadButton.setClickable(true);
					downloadButton.setEnabled(true);
					downloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
					break;
				case downloading:
					downloadButton.setText(R.string.app_downloading);
					downloadButton.setEnabled(false);
					downloadButton.setClickable(false);
					downloadButton.setBackgroundResource(R.drawable.common_btn_gray_selector);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 功能：构建分享数据
	 */
	private ShareData buildShareData() {
		// 后台生成分享图片
		new ShareImageTask().execute(ThreadType.IO_THREAD);
		// Starting ShareImageTask first lets the image be written in the background while the
		// share data is assembled; the deferred share handle waits for it.
		String shareContent = getResources().getString(R.string.skin_share);
		String shareTitle = getResources().getString(R.string.skin_share_title);

		ShareData shareData = new ShareData();

		String link = "";
		// The "uv" parameter is this query string, built from the process info and device id with
		// an empty mac value, then encrypted through CryptoUtil and URL-encoded. If encryption
		// fails, the link stays empty and every share field that uses it is blank.
		String otherInformation = "userid=" + SkinShopPref.getInstance().getProcessInfo() + "&imei=" + DeviceUtil
				.getIMEI() + "&mac=";
		otherInformation = otherInformation.trim();
		try {
			link = "http://share.example/skinwap/index.php?skinid="
					+ skinInfo.getId() + "&uv="
					+ URLEncoder.encode(CryptoUtil.encryptWithCertificate(otherInformation,
					this), "UTF-8")
					+ "&version="
					+ SkinShopPref
					.getInstance()
					.getRequestKey();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		shareData.setActionBarTitle(DeviceUtil.getStringById(R.string.skin));
		shareData.setContent(shareContent);
		shareData.setQq_title(shareTitle);
		shareData.setQq_summary(shareContent);
		shareData.setQq_targetUrl(link);// 链接
		shareData.setWx_title(getString(R.string.skin_wx_title));
		shareData.setWx_content(shareContent);
		shareData.setWx_link_url(link);
		shareData.setWx_timeline_only_pic(1);
		shareData.setBlog_content(shareContent);
		shareData.setBlog_link_url(link);
		shareData.setBlog_pic_url(AppContext.getContext().getFilesDir()
				.getPath() + "/picture_to_share_skin.jpg");
		shareData.blog_sina_link = link;
		shareData.setShare_act_type(ShareFromType.SkinDetailAct.ordinal());
		return shareData;
	}

	// 未登录时提示用户登录
	private void promptLogin() {
		Toast.makeText(this, R.string.skin_validate_un_login, Toast.LENGTH_SHORT)
				.show();
		// 直接开启登录页面
		AccountProvider.getInstance().startLoginActivity(SkinDetailActivity.this);
	}

	/**
	 * Redraws every carousel button; each update rereads the installed list, so ten buttons mean
	 * ten directory scans.
	 */
	public void refreshRecommendBtn() {
		if (recommendButtons != null) {
			for (Map.Entry<Button, SkinSDInfo> entry : recommendButtons.entrySet()) {
				updateRecommendButton(entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// Back is taken over only when the base class did not consume it, so open input panels in
		// the base can close first.
		if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return handled;
	}

	@Override
	protected void onSkinDownloaded() {
		super.onSkinDownloaded();
		downloadButton.setText(getResources().getString(R.string.download));
	}

	/**
	 * Applies a skin in the background behind a non-cancelable loading dialog and maps
	 * SkinUtils.loadAndRegisterSkin's code to UI. Codes handled: 900 success, 901 error, 902 out
	 * of memory, 3 not bought, 2 not logged in, 4 device limit, -1 status request failed, -99
	 * network error.
	 */
	protected class ApplySkinTask extends MJAsyncTask<SkinSDInfo, Void, Integer> {

		private Dialog dialog;

		private SkinSDInfo skinInfo;

		/**
		 * 0 for this page's skin, 1 for a carousel skin; only mode 0 clears inProgress on success.
		 */
		private final int applyMode;

		public ApplySkinTask(final int applyMode) {
			super(ThreadPriority.NORMAL);
			this.applyMode = applyMode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(SkinDetailActivity.this, R.style.myDialogTheme);
			dialog.setContentView(View.inflate(SkinDetailActivity.this, R.layout.skin_appaly_loading_view, null));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(SkinSDInfo... params) {
			skinInfo = params[0];
			// The prefixed id is compared with the literal "ORG"; every other id is registered as
			// is.
			if ("ORG".equals("skin" + skinInfo.getId())) {
				return SkinUtils.loadAndRegisterSkin(AppContext.getContext(), "ORG");
			} else {
				return SkinUtils.loadAndRegisterSkin(AppContext.getContext(), skinInfo.getId());
			}
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Auto-unboxing here would throw if doInBackground ever returned null;
			// loadAndRegisterSkin supplies every value seen here.
			switch (result) {
				case 3: {
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(SkinDetailActivity.this, SkinOrderBuyDialog.class);
					intent.putExtra("skininfo", skinInfo);
					intent.putExtra("fromWhere", 2);
					startActivityForResult(intent, 4);
					break;
				}
				case 2:
					// 未登录
					promptLogin();
					break;
				case 4:
					// 超过设备上限
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_max_device, Toast.LENGTH_SHORT)
							.show();
					startOrderBuyFor(skinInfo);
					break;
				case -1:
					// 请求状态失败
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT)
							.show();
					break;
				case -99:
					Toast.makeText(SkinDetailActivity.this, R.string.network_exception, Toast.LENGTH_SHORT)
							.show();
					break;
				// The success toast appears only when at least one widget instance exists; the
				// buttons and the bus event are updated either way.
				case 900:
					if (MJAppWidgetProvider.getWidgetIds().length > 0) {
						Toast.makeText(SkinDetailActivity.this, DeviceUtil.getStringById(R.string.install_skin_ok), Toast
								.LENGTH_SHORT).show();
					}
					if (applyMode == 0) {
						inProgress = false;
					}
					updateDownloadButton();
					refreshRecommendBtn();
					// 应用皮肤成功
					String msg = BusEvent.SKIN_APPLY_SUCCESS.name();
					BusManager.getInstance().postNamed(msg, msg);
					break;
				case 901:
					Toast.makeText(SkinDetailActivity.this, R.string.skin_exception, Toast.LENGTH_SHORT)
							.show();
					break;
				case 902:
					// 应用皮肤 OOM
					Toast.makeText(SkinDetailActivity.this, R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
			}

		}

	}

	/**
	 * Writes the share picture via shareCommentHeader, copies it from the files directory to
	 * "skin.jpg" under shared storage, then releases the deferred share.
	 */
	private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

		public ShareImageTask() {
			super(ThreadPriority.NORMAL);
		}

		@Override
		protected Void doInBackground(Void... params) {
			shareCommentHeader();
			SkinShopUtils.copyFileByPath(getFilesDir() + "/picture_to_share_skin.jpg",
					StoragePaths.getPathInRoot("skin.jpg"));
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// shareHelper is null if the task was started without a deferred share, and then
			// nothing is released.
			if (shareHelper != null) {
				shareHelper.onResult(true);
			}
		}
	}

	/**
	 * Unpacks a carousel skin's zip into its cache folder and refreshes installed ids. Unlike
	 * InstallSkinTask, it writes no info or secret files and does not call installSkinPackage.
	 */
	private class UnzipSkinTask extends MJAsyncTask<Void, Void, Integer> {

		private final String zipPath;
		private final String destDir;
		private final boolean cancelled = false;
		private File parentDir;
		private final SkinSDInfo skinInfo;

		@Override
		protected void onPreExecute() {
			// The installing spinner is not requested for a page that is closing, since showing a
			// dialog on a finishing activity can fail.
			if (!SkinDetailActivity.this.isFinishing()) {
				showDialog(ML_DIALOG_INSTALLING);
			}
			super.onPreExecute();
		}

		public UnzipSkinTask(final String zipPath, final String destDir, final SkinSDInfo skinInfo) {
			super(ThreadPriority.NORMAL);
			this.zipPath = zipPath;
			this.destDir = destDir;
			this.skinInfo = skinInfo;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Only a full unzip with no error returns OK and reloads ownedSkinIds on the worker
			// thread; everything else returns FAIL.
			if (unzip(this.zipPath, this.destDir)) {
				if (!cancelled) {
					ownedSkinIds = SkinUtils.listSkinIds();
					return MSG_UNZIP_THREAD_UNZIP_OK;
				}
			} else {
				if (!cancelled) {
					return MSG_UNZIP_THREAD_UNZIP_FAIL;
				}
			}
			return MSG_UNZIP_THREAD_UNZIP_FAIL;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Success redraws the main and carousel buttons and posts the download-success bus
			// event, but leaves inProgress as it is.
			if (result == MSG_UNZIP_THREAD_UNZIP_OK) {
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(SkinDetailActivity.this,
						getString(R.string.install_skin_package_ok),
						Toast.LENGTH_SHORT).show();
				updateDownloadButton();
				refreshRecommendBtn();
				String msg = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
				BusManager.getInstance().postNamed(msg, msg);
			} else {
				// 解压失败
				if (progressDialog != null)
					progressDialog.dismiss();
				new ConfirmDialogBuilder.BasicBuilder(SkinDetailActivity.this)
						.setTitle(R.string.point_info)
						.setContent(R.string.install_skin_fail)
						.setPositiveText(R.string.ok)
						.show();
				// A failed unpack removes the partly filled skin folder so it is not mistaken for
				// an installed skin.
				try {
					SkinShopUtils.deleteDirectory(destDir);
				} catch (Exception e) {


				}
			}
			// Ends the installing window that PurchaseDownloadTask opened, whether the unpack
			// succeeded or not.
			installing = false;
			super.onPostExecute(result);
		}

		/**
		 * 解压文件
		 * 
		 * @param zipFilePath
		 *            压缩包的完整文件名
		 * @param unzipDir
		 *            释放文件的目录
		 * @return 解压是否成功
		 */
		public boolean unzip(final String zipFilePath, final String unzipDir) {

			ZipFile zipFile = null;
			OutputStream os = null;
			InputStream is = null;
			try {

				// Entries are written in archive order, and failures to create a folder or file
				// are ignored here and surface later as an exception from the stream open.
				File file = new File(zipFilePath);
				File unzipDirectory = new File(unzipDir);
				if (!unzipDirectory.exists() && !unzipDirectory.mkdirs()) {
				}
				ZipEntry zipEntry = null;
				zipFile = new ZipFile(file);
				Enumeration<?> entries = zipFile.entries();
				os = null;
				is = null;
				while (entries.hasMoreElements()) {
					zipEntry = (ZipEntry) entries.nextElement();
					// Each entry reuses the is and os variables, so the previous streams are
					// closed before the next ones are opened; finally closes only the last pair.
					if (is != null) {
						is.close();
					}
					is = zipFile.getInputStream(zipEntry);
					String entryFileName = unzipDir + File.separator + zipEntry.getName();
					File entryFile = new File(entryFileName);
					// An entry that resolves outside the target folder aborts the whole unzip,
					// which returns false through the catch below.
					if (!isInsideDir(unzipDirectory, entryFile)) {
						throw new IOException("Zip entry outside of target dir: " + zipEntry.getName());
					}
					// Directory entries only create the folder; an empty directory in the archive
					// still gets created.
					if (zipEntry.isDirectory()) {
						if (!entryFile.exists() && !entryFile.mkdirs()) {
						}
						continue;
					}
					// Parent folders are created on demand because an archive may list a file
					// before its folder, or without any folder entry.
					if (!entryFile.exists()) {
						parentDir = entryFile.getParentFile();
						if (!parentDir.exists() && !parentDir.mkdirs()) {
						}
						if (!entryFile.createNewFile()) {
						}
					}
					if (os != null) {
						os.close();
					}
					os = new FileOutputStream(entryFile);

					byte[] buffer = new byte[8192];
					int length = 0;

					// Copies in 8 KB chunks until read returns -1 or 0, so a 20 000-byte entry
					// takes three writes: 8192, 8192 and 3616 bytes.
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				}
				return true;
			} catch (Exception e) {
				// Any failure, including a missing zip, a bad archive or the outside-folder check,
				// yields false; files already written stay until the caller deletes the folder.
				return false;
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Unpacks the zip from DownloadSkinTask into the skin's cache folder and registers it as
	 * installed: it writes skininfo.txt, writes the secret file and calls installSkinPackage. On
	 * failure it deletes the folder and shows a dialog.
	 */
	private class InstallSkinTask extends MJAsyncTask<Void, Void, Integer> {

		private final String zipPath;
		private final String skinDir;
		/**
		 * Set by onDestroy through markCancelled; after a successful unzip it skips registration
		 * and returns FAIL.
		 */
		private boolean cancelled;

		@Override
		protected void onPreExecute() {
			if (!SkinDetailActivity.this.isFinishing()) {
				showDialog(ML_DIALOG_INSTALLING);
			}
			super.onPreExecute();
		}

		public InstallSkinTask(final String zipPath, final String skinDir) {
			super(ThreadPriority.NORMAL);
			this.skinDir = skinDir;
			this.zipPath = zipPath;
			this.cancelled = false;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Registration runs on the worker thread using the activity's skinInfo, so this task
			// always installs the page's own skin.
			if (unzip(this.zipPath, this.skinDir)) {
				if (!cancelled) {
					// The info file sits next to the unpacked content, inside the skin folder.
					String skinInfoPath = skinDir + "/skininfo.txt";
					SkinUtils.writeSkinInfoFile(skinInfo, skinInfoPath);
					SkinUtils.writeSecretFile(skinDir, skinInfo);
					SkinUtils.installSkinPackage(SkinDetailActivity.this, skinInfo
							.getId());
					ownedSkinIds = SkinUtils.listSkinIds();
					return MSG_UNZIP_THREAD_UNZIP_OK;
				}
			} else {
				if (!cancelled) {
					return MSG_UNZIP_THREAD_UNZIP_FAIL;
				}
			}
			return MSG_UNZIP_THREAD_UNZIP_FAIL;
		}

		@Override
		protected void onPostExecute(final Integer result) {

			// Success clears inProgress and refreshes the comment list, since installing the skin
			// is what allows commenting.
			if (result == MSG_UNZIP_THREAD_UNZIP_OK) {
				// 安装成功
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(SkinDetailActivity.this,
						SkinDetailActivity.this.getString(R.string
								.install_skin_package_ok),
						Toast.LENGTH_SHORT).show();
				inProgress = false;
				updateDownloadButton();
				commentAdapter.notifyDataSetChanged();
				// 安装完成，发送下载成功事件
				String msg = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
				BusManager.getInstance().postNamed(msg, msg);
			} else {
				// 解压失败
				if (progressDialog != null)
					progressDialog.dismiss();
				new ConfirmDialogBuilder.BasicBuilder(SkinDetailActivity.this)
						.setTitle(R.string.point_info)
						.setContent(R.string.install_skin_fail)
						.setPositiveText(R.string.ok)
						.show();
				// Deletion errors are swallowed; the failure dialog has already been shown.
				try {
					SkinShopUtils.deleteDirectory(skinDir);
				} catch (Exception e) {
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Checked only after the unzip returns, so a running unzip is not stopped partway.
		 */
		public void markCancelled() {
			cancelled = true;
		}

		/**
		 * 解压文件
		 * 
		 * @param zipFilePath
		 *            压缩包的完整文件名
		 * @param unzipDir
		 *            释放文件的目录
		 * @return 解压是否成功
		 */
		public boolean unzip(final String zipFilePath, final String unzipDir) {

			// Same extraction steps and folder check as UnzipSkinTask.unzip, with identical
			// results for the same input.
			ZipFile zipFile = null;
			OutputStream os = null;
			InputStream is = null;
			try {
				File file = new File(zipFilePath);
				File unzipDirectory = new File(unzipDir);
				if (!unzipDirectory.exists() && !unzipDirectory.mkdirs()) {
				}
				ZipEntry zipEntry = null;
				zipFile = new ZipFile(file);
				Enumeration<?> entries = zipFile.entries();
				os = null;
				is = null;
				while (entries.hasMoreElements()) {
					zipEntry = (ZipEntry) entries.nextElement();
					if (is != null) {
						is.close();
					}
					is = zipFile.getInputStream(zipEntry);
					String entryFileName = unzipDir + File.separator + zipEntry.getName();
					File entryFile = new File(entryFileName);
					if (!isInsideDir(unzipDirectory, entryFile)) {
						throw new IOException("Zip entry outside of target dir: " + zipEntry.getName());
					}
					if (zipEntry.isDirectory()) {
						if (!entryFile.exists() && !entryFile.mkdirs()) {
						}
						continue;
					}
					if (!entryFile.exists()) {
						File parentDir = entryFile.getParentFile();
						if (!parentDir.exists() && !parentDir.mkdirs()) {
						}
						if (!entryFile.createNewFile()) {
						}
					}
					if (os != null) {
						os.close();
					}

					os = new FileOutputStream(entryFile);

					byte[] buffer = new byte[8192];
					int length = 0;

					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Downloads the page's own skin to zipPath with live progress. For pay type "1", a server
	 * status check runs first, and any nonzero status is returned without downloading. Result 5
	 * means downloaded and -2 means the transfer failed; on 5, onPostExecute hands the zip to
	 * InstallSkinTask.
	 */
	private class DownloadSkinTask extends MJAsyncTask<Void, Integer, Integer> {
		private boolean cancelled;
		private int percent;
		FileDownloadRequest downloader = null;

		@Override
		protected void onProgressUpdate(final Integer... values) {
			// Progress values arrive as a pair [current, total], with one of the two always zero;
			// see updateProgress.
			updateProgress(values);
		}

		public DownloadSkinTask() {
			super(ThreadPriority.NORMAL);
		}

		// 取消下载任务
		public void cancelDownload() {
			// Besides cancelling the task, the flag makes the next progress callback abort the
			// transfer and makes onPostExecute ignore any result.
			previewLoading = false;
			cancelled = true;
			cancel(true);
		}

		@Override
		protected void onPreExecute() {
			// The layout switch happens only if the caller has not done it already, so inProgress
			// is set exactly when the row becomes visible here.
			previewLoading = false;
			if (downloadProgressLayout.getVisibility() == View.GONE) {
				downloadProgressLayout.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				inProgress = true;
				updateDownloadButton();
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Set on the worker thread and cleared in onPostExecute or cancelDownload; previews
			// are refused in between.
			previewLoading = true;
			String parms = "skin/SkinDownload?SkinID=" + skinInfo.getId();
			int status = 0;
			// Free skins skip the status check and keep status 0, which lets the download go
			// ahead.
			if ("1".equals(skinInfo.getPayType())) {
				status = SkinUtils.requestSkinStatus(skinInfo.getId());
			}
			// A nonzero status such as 3 (not bought), 4 (device limit), -1 or -99 is handed
			// straight to onPostExecute.
			if (status != 0) {
				return status;
			}

			int Status;
			try {
				File zipFile = new File(zipPath);
				downloader = new FileDownloadRequest(zipFile, "http://skinstore.example/" +
						parms, new DownloadProgressListener() {
					@Override
					public void onProgress(final long currentBytes, long totalBytes,
										   final boolean done) {
						// Once cancelled, each further callback asks the downloader to stop
						// instead of publishing progress.
						if (!cancelled) {
							// Two publishes per callback: (0, total) sets the bar maximum and the
							// ratio, then (current, 0) moves the bar. Both byte counts are cast to
							// int.
							publishProgress((int) 0, (int) totalBytes);
							publishProgress((int) currentBytes, (int) 0);
						} else {
							downloader.cancel();
						}
					}
				});
				try {
					downloader.execute();
					// 5 is set only if execute returns without throwing; a throw deletes the
					// partial zip and sets -2.
					Status = 5;
				} catch (Exception ex) {
					ex.printStackTrace();
					SkinShopUtils.deleteFileByPath(zipPath);
					// 失败
					Status = -2;
				}
			} catch (Exception e) {
				SkinShopUtils.deleteFileByPath(zipPath);
				Status = -2;
			}
			return Status;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			previewLoading = false;
			// Results of a cancelled task are dropped entirely, so the cancel paths own the UI
			// reset.
			if (!cancelled && !isCancelled()) {
				switch (result) {
					// Result code 3 is returned to the caller; the success bus event is posted
					// before installation, and the comment box is enabled right away.
					case 5:
						setResult(3);

						// 发送皮肤下载成功事件
						String msg = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
						BusManager.getInstance().postNamed(msg, msg);
						String skinDir = SkinFolders.getSkinCacheDir(SkinDetailActivity.this,
								skinInfo.getId()).getAbsolutePath();
						if (progressDialog != null)
							progressDialog.dismiss();

						if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.GONE);
							downloadButton.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.VISIBLE);
							inProgress = false;
							updateDownloadButton();
						}
						canComment = true;
						// Installing happens in InstallSkinTask, so the download-success bus event
						// above fires before the skin is unpacked.
						applySkinPackage(skinDir);
						break;
					case -2:
						if (progressDialog != null)
							progressDialog.dismiss();
						if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.GONE);
							downloadButton.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.VISIBLE);
							inProgress = false;
							updateDownloadButton();
						}
						Toast.makeText(SkinDetailActivity.this,
								getString(R.string.network_exception_prompt),
								Toast.LENGTH_SHORT).show();
						break;
					case -99:
						Toast.makeText(SkinDetailActivity.this, getString(R.string.network_exception), Toast
								.LENGTH_SHORT)
								.show();
						break;
					case 4:
						if (progressDialog != null)
							progressDialog.dismiss();
						if (downloadProgressLayout.getVisibility() == View.VISIBLE) {
							downloadProgressLayout.setVisibility(View.GONE);
							downloadButton.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.VISIBLE);
							inProgress = false;
							updateDownloadButton();
						}
						Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_max_device, Toast
								.LENGTH_SHORT).show();
						Intent intent = new Intent(SkinDetailActivity.this, SkinOrderBuyDialog.class);
						intent.putExtra("skininfo", skinInfo);
						intent.putExtra("fromWhere", 2);
						startActivityForResult(intent, 4);
						break;
					case 3:
						Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_un_buy, Toast
								.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
				}
			}
		}

		/**
		 * The zip path is built the same way as zipPath, so the installer reads exactly the file
		 * this task wrote.
		 */
		private void applySkinPackage(final String skinDir) {
			installTask = new InstallSkinTask(SkinFolders.getBaseDir(SkinDetailActivity.this)
					.getAbsolutePath() + skinInfo.getId() + ".zip", skinDir);
			installTask.execute(ThreadType.CPU_THREAD);
		}

		/**
		 * Example: a publish of (0, 2048000) sets the max and ratio to 2048000; a later (512000,
		 * 0) gives round(512000 / 2048000 × 100) = 25%, and the bar is set to 512000.
		 */
		protected void updateProgress(final Integer... values) {
			// A nonzero second value is a new total, which resets the max and shows 0% until the
			// next current value comes in.
			if (values[1] != 0) {
				progressBar.setMax(values[1]);
				downloadPercent.setText("0%");
				progressRatio = values[1];
			}
			if (progressRatio != 0) {
				percent = Math
						.round((values[0] / progressRatio)
								* 100);
				downloadPercent.setText(percent + "%");
			}
			progressBar.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Downloads a carousel skin with no progress view, after the same paid-skin status check as
	 * DownloadSkinTask. A result of 5 chains to UnzipSkinTask; other codes show toasts, or the
	 * purchase dialog for code 4.
	 */
	private class PurchaseDownloadTask extends MJAsyncTask<Void, Integer, Integer> {

		private UnzipSkinTask unzipTask;
		private final SkinSDInfo skinInfo;

		public PurchaseDownloadTask(final SkinSDInfo skinInfo) {
			super(ThreadPriority.NORMAL);
			this.skinInfo = skinInfo;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			// The installing window closes here for every result and reopens only on success,
			// until the unzip finishes.
			installing = false;
			switch (result) {
				case 5:
					String skinDir;

					// Result code 3 is returned to the caller, and the success event is posted
					// before unpacking, as in DownloadSkinTask.
					installing = true;
					setResult(3);
					String msg = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
					BusManager.getInstance().postNamed(msg, msg);

					skinDir = SkinFolders.getSkinCacheDir(SkinDetailActivity.this,
							skinInfo.getId()).getAbsolutePath();
					if (progressDialog != null)
						progressDialog.dismiss();
					unzipTask = new UnzipSkinTask(
							SkinFolders.getBaseDir(SkinDetailActivity.this)
									.getAbsolutePath() + skinInfo.getId() + ".zip",
							skinDir, skinInfo);
					// The unzip task is added to unzipTasks before execution so onDestroy can
					// cancel it.
					unzipTasks.add(unzipTask);
					unzipTask.execute(ThreadType.CPU_THREAD);
					break;
				case 4:
					if (progressDialog != null)
						progressDialog.dismiss();
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_max_device, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(SkinDetailActivity.this, SkinOrderBuyDialog.class);
					intent.putExtra("skininfo", skinInfo);
					intent.putExtra("fromWhere", 2);
					startActivityForResult(intent, 4);
					break;
				case 3:
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_un_buy, Toast
							.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(SkinDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT)
							.show();
					break;
				case -99:
					Toast.makeText(SkinDetailActivity.this, SkinDetailActivity.this.getString(R.string
							.network_exception), Toast
							.LENGTH_SHORT).show();
					break;
				case -2:
					if (progressDialog != null)
						progressDialog.dismiss();
					Toast.makeText(SkinDetailActivity.this,
							getString(R.string.network_exception_prompt),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens the installing window that makes exitPage ask before leaving.
			installing = true;
			Toast.makeText(SkinDetailActivity.this, "正在下载,请稍等...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String parms = "skin/SkinDownload?SkinID=" + skinInfo.getId();
			int status = 0;
			if ("1".equals(skinInfo.getPayType())) {
				status = SkinUtils.requestSkinStatus(skinInfo.getId());
			}
			if (status != 0) {
				return status;
			}

			// No file is deleted on failure here; the partial zip stays at the base path until
			// something overwrites or removes it.
			int Status = 5;
			FileDownloadRequest downloader = new FileDownloadRequest(new File(SkinFolders
					.getBaseDir(SkinDetailActivity.this).getAbsolutePath() + skinInfo.getId() + ".zip"),
					"http://skinstore.example/" + parms);
			try {
				downloader.execute();
				Status = 5;
			} catch (Exception ex) {
				ex.printStackTrace();
				// 失败
				Status = -2;
			}

			return Status;
		}

	}

}
