/*
 * Full-screen viewer that pages through a list of picture ids and lets the user praise, comment
 * on, share, save, report or delete the picture on screen. initWindow reads the intent extras and
 * fills picIds, initView builds the pager adapter over that list, and initListener wires the views
 * that initView found, so the three must run in that order. currentFragment is the shared handle
 * on the visible PictureFragment, and most actions do nothing or show a toast while it or its
 * picture is null. Praises made here collect in mPraiseIds and praisedChanged, which finish()
 * turns into the result Intent. The bottom bar switches between the praise row and a comment input
 * row with an emoticon panel, tracked by isEmotion.
 */
package com.dradenix.mjliewview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.ResizeRelativeLayout;
import com.dradenix.transform.DepthPageTransformer;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.CustomDialog.CustomDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.content.ListDialog.ListDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.DeletePictureRequest;
import com.dradenix.http.ugc.LikePictureRequest;
import com.dradenix.http.ugc.ReportPictureRequest;
import com.dradenix.http.ugc.bean.NewLikeResp;
import com.dradenix.mjad.AdSdkInitializer;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.Common.ShareUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.PhotoPagerAdapter;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.event.DeletePictureEvent;
import com.dradenix.mjliewview.fragment.FriendLiveViewFragment;
import com.dradenix.mjliewview.fragment.PersonalPhotoFragment;
import com.dradenix.mjliewview.fragment.PictureFragment;
import com.dradenix.mjliewview.fragment.liveview.ActivityNewestFragment;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.EventActivityFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.mjliewview.view.RadioGroupExtend;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureActivity extends BaseLiveViewActivity {
	private TitleBarLayout titleBarLayout;
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * Fragment of the visible page. It is set only in onPageSelected and setTitleBarColor, so it
	 * stays null until one of them runs; the first page selected in initView does not fire the
	 * listener, which is added later.
	 */
	private PictureFragment currentFragment;
	private TextView saveView, reportView, deleteView, cancelView;
	private Dialog moreDialog;
	private RelativeLayout loginPraiseLayout;
	private ImageButton emoticonButton;
	private Button sendButton;
	private TextView praiseText;
	private ImageView shareButton, praiseIcon;

	private ResizeRelativeLayout resizeLayout;

	/**
	 * Action keys passed to performAction and matched with equals; CLICK_TYPE_DELETE is declared
	 * further down with the same role.
	 */
	public static final String CLICK_TYPE_PRAISE = "praise";
	public static final String CLICK_TYPE_COMMENT = "comment";

	/**
	 * Intent extra keys read in initWindow; PIC_ID is also the key for the picture id that
	 * finish() returns in single-picture mode.
	 */
	public static final String PIC_FROM = "picFrom";
	public static final String PIC_ID = "picID";
	public static final String PIC_PRAISED = "picPraised";

	/**
	 * Character limit for the comment box, applied as a LengthFilter in initListener.
	 */
	public static final int INPUT_TEXT_MAX = 100;

	private LinearLayout commentLayout, praiseLayout;
	private ImageView moreButton, backButton;
	private ViewPager pager;

	/**
	 * Ids shown by the pager, in page order; filled in initWindow before the adapter is built from
	 * it in initView.
	 */
	private ArrayList<String> picIds = new ArrayList<String>();
	/**
	 * picId is read once from the intent and is not updated when the page changes; it only picks
	 * the start page and feeds the single-picture result.
	 */
	private String picFrom, picId;// picId为当前显示的大图id
	/**
	 * Set on each resume; onStop logs the time since then in milliseconds, and the value stays 0
	 * until the first resume.
	 */
	private long startTime;
	public EmotionFragment emoticonFragment;
	public EditText mEditComment;
	/**
	 * Copy of the editor text, refreshed after every change and sent when the send button is
	 * clicked.
	 */
	private String commentText;
	public InputMethodManager inputMethodManager;
	/**
	 * True while the emoticon panel is closed, so the next emoticon click opens it; false while
	 * the panel is open.
	 */
	public boolean isEmotion = true;
	/**
	 * 是否点击赞
	 */
	private boolean isPraised;

	/**
	 * Ids praised in this session, newest first, because each new id goes in at index 0; finish()
	 * joins them into the "ids" extra.
	 */
	public final ArrayList<String> mPraiseIds = new ArrayList<String>();

	/**
	 * 是否点击了赞
	 */
	private boolean praisedChanged = false;

	/**
	 * 是否只显示单张图片
	 */
	private boolean isSinglePic = false;

	/**
	 * Sets the layout, chooses the soft-input handling, and builds picIds from the intent before
	 * any view is created.
	 */
	@Override
	protected void initWindow() {
		setContentView(R.layout.layout_sns_picture);
		if (DeviceUtil.needsSoftInputWorkaround()) {
			// Only on Android 4.4.4 with a navigation bar is the window put in pan mode; any other
			// device that DeviceUtil flags gets a SoftKeyboardResizer.
			if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceUtil.hasNavigationBar(this)) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			} else {
				new SoftKeyboardResizer(this);
			}
		}
		picId = getIntent().getStringExtra(PIC_ID);
		picFrom = getIntent().getStringExtra(PIC_FROM);
		isPraised = getIntent().getBooleanExtra(PIC_PRAISED, false);
		// A list stored under the source key picFrom supplies every id to page through; a null
		// result leaves picIds empty.
		ArrayList<String> ids = EmotionManager.getInstance().getListByKey(picFrom);
		if (ids != null) {
			picIds.addAll(ids);
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no stored list, the viewer shows only the starting picture, and isSinglePic makes
		// finish() use the 3001 result instead of RESULT_OK. Example: an empty list for picFrom
		// gives picIds = [picId].
		if (picIds.size() == 0) {
			isSinglePic = true;
			picIds.add(picId);
		}
	}

	/**
	 * Finds the views, builds the pager over picIds and shows the initial praise state before any
	 * fragment has loaded.
	 */
	@Override
	protected void initView() {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tb_titleBar);
		titleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		backButton = (ImageView) findViewById(R.id.iv_city_btn);
		shareButton = (ImageView) findViewById(R.id.iv_go_search);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.common_share_selector);
		TextView titleTextView = (TextView) findViewById(R.id.tv_titleBar_name);
		titleTextView.setVisibility(View.GONE);
		resizeLayout = (ResizeRelativeLayout) findViewById(R.id.rrl_rize_layout);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		pager = (ViewPager) findViewById(R.id.pager);
		// Page transformers need API 11 or later, so older devices page without the depth effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pager.setPageTransformer(true, new DepthPageTransformer());
		}
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), picIds);

		pager.setAdapter(pagerAdapter);
		// indexOfPicId gives -1 when picId is empty or missing from the list; ViewPager clamps a
		// negative index to the first page.
		pager.setCurrentItem(indexOfPicId(picId));
		praiseText = (TextView) findViewById(R.id.tv_praise);
		praiseIcon = (ImageView) findViewById(R.id.iv_praise);
		mEditComment = (EditText) findViewById(R.id.edit_comment);
		loginPraiseLayout = (RelativeLayout) findViewById(R.id.ll_login_praise);
		emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);
		sendButton = (Button) findViewById(R.id.sendBtn);
		// Send starts disabled and gray; the text watcher in initListener enables it once the box
		// has text.
		sendButton.setClickable(false);
		sendButton.setEnabled(false);
		sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
		// Uses the praise flag from the intent until a page selection replaces it with the
		// fragment's own is_praise value.
		setPraiseState(isPraised);
		// The emoticon fragment comes from the layout and is bound to the comment box, so the
		// emoticons it inserts land in that editor.
		emoticonFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
		emoticonFragment.bindEditText(mEditComment);
	}

	/**
	 * Routes each button click to onClick and adds the pager, text and resize listeners that keep
	 * the bar in step with the page and keyboard.
	 */
	@Override
	protected void initListener() {
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set when a page is selected and cleared when a drag starts, so an ad load runs only
			// when a drag settles on a newly selected page, not when it snaps back to the same
			// one.
			boolean pageSelected;

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				pageSelected = true;
				if (pagerAdapter != null) {
					// The adapter may not have created the fragment yet, so currentFragment can be
					// null here and the praise state is then left unchanged.
					currentFragment = pagerAdapter.getFragment(i);
					if (currentFragment != null && currentFragment.picture != null) {
						setPraiseState(currentFragment.picture.is_praise);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				switch (i) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					pageSelected = false;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					//滑动结束以后，如果选中了某一个page。就加载广告位信息
					if (pageSelected && currentFragment != null) {
						currentFragment.loadCommentAd(true);
					}
					break;
				default:
					break;
				}
			}
		});
		mEditComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(INPUT_TEXT_MAX) });
		mEditComment.setOnClickListener(PictureActivity.this);
		mEditComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled for any non-empty text, whitespace included; deleting the last
				// character disables it again.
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

			@Override
			public void afterTextChanged(Editable s) {
				// Caches the text so the send click can pass it without reading the editor.
				commentText = mEditComment.getText().toString();
			}
		});
		resizeLayout.setOnResizeListener(new ResizeRelativeLayout.ResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				Log.d("chao", "onResi555ze:");
				// A height gain of more than one pixel means the keyboard closed; if the emoticon
				// panel is not open, the bar falls back to the praise row. Example: 900 to 1500
				// collapses the bar, 900 to 901 does not.
				if (h > oldh + 1) {
					if (isEmotion) {
						setEmoticonState();
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returns the page position of picId, or -1 for an empty id or one not in picIds.
	 */
	private int indexOfPicId(String picId) {
		if (TextUtils.isEmpty(picId)) {
			return -1;
		}
		return picIds.indexOf(picId);
	}

	public void setTitleBarColor(int color) {
		titleBarLayout.setBackgroundColor(color);
		// Besides recoloring, this refreshes currentFragment from the pager's current page, which
		// can set it before any swipe happens.
		currentFragment = pagerAdapter.getFragment(pager.getCurrentItem());
	}

	public void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
	}

	/**
	 * Offers a list built from the owner or non-owner array: item 0 saves the picture, and item 1
	 * deletes it for the owner or reports it for anyone else.
	 */
	private void showMoreDialog() {
		if (currentFragment != null && currentFragment.picture != null) {
			final boolean isOwner = isOwnerComment();
			int listID = isOwner ? R.array.array_comment_list_owner_mode : R.array.array_comment_list_other_mode;
			new ListDialogBuilder(PictureActivity.this).setItems(listID, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// Saving needs both a drawable and a fully loaded big picture; otherwise
						// only a toast shows.
						if (currentFragment != null && currentFragment.pictureView.getDrawable() != null && currentFragment.bigPictureReady) {
							pictureStatistical(3);
							EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE, "1");
							CommonUtils.saveImageToGallery(PictureActivity.this, currentFragment.pictureView.getDrawable());
						} else {
							Toast.makeText(PictureActivity.this, R.string.sns_picture_info_uncomplete, Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						if (isOwner) {
							performAction(CLICK_TYPE_DELETE);
						} else {
							// Reporting requires a login; without one, CommonUtils.logout is
							// called with this activity.
							if (CommonUtils.isLoggedIn()) {
								showReportDialog();
							} else {
								CommonUtils.logout(PictureActivity.this);
							}
						}
						break;
					}
				}
			}).hideRadio().show();
		} else {
			Toast.makeText(PictureActivity.this, R.string.sns_picture_info_uncomplete, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 是否为图片自己的评论
	 */
	public boolean isOwnerComment() {
		// Ownership means the logged-in account id equals the picture's sns_id; false while no
		// picture is loaded.
		return currentFragment != null && currentFragment.picture != null && CommonUtils.getAccountId().equals(currentFragment.picture.sns_id);
	}

	/**
	 * 删除图片
	 */
	public void deletePictrue() {
		// Asks for confirmation, then sends the delete request for the picture shown when the user
		// confirms. On success it posts a DeletePictureEvent carrying that id and finishes; on
		// failure it only shows a toast.
		new ConfirmDialogBuilder.BasicBuilder(PictureActivity.this).setTitle(R.string.point_info).setContent(R.string.delete_pic_whether).setPositiveText(R.string.ok)
				.setNegativeText(R.string.cancel).setPositiveListener(new OnButtonClickListener() {

					@Override
					public void onClick(MJDialog dialog, ETypeAction which) {
						if (currentFragment != null && currentFragment.picture != null) {
							new DeletePictureRequest(currentFragment.getPictureId()).enqueueWithCallback2(new MJHttpCallback2<Response>() {

								@Override
								public Response onConvertNotUI(Response response) throws IOException {
									return response;
								}

								@Override
								public void onSuccess(Response mjResponseEntity) {
									Toast.makeText(PictureActivity.this, R.string.delete_pic_success, Toast.LENGTH_SHORT).show();
									// 发送事件，通知其他页面图片已删除
									BusManager.getInstance().post(new DeletePictureEvent(currentFragment.getPictureId()));
									PictureActivity.this.finish();
								}

								@Override
								public void onFailed(Exception e) {
									Toast.makeText(PictureActivity.this, R.string.delete_pic_failed, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).show();
	}

	/**
	 * 显示举报窗口
	 */
	public void showReportDialog() {
		// Returns silently when offline, so no dialog appears.
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		final LinearLayout dialogView = (LinearLayout) View.inflate(PictureActivity.this, R.layout.pictrue_report_dialog, null);
		final RadioGroupExtend radioGroup = (RadioGroupExtend) dialogView.findViewById(R.id.radioGroup);
		// The first reason is preselected; the positive handler still checks for -1, RadioGroup's
		// value when nothing is checked, and for a missing view.
		radioGroup.check(R.id.radio1);

		new CustomDialogBuilder(PictureActivity.this).setCustomView(dialogView).setTitle(R.string.sns_report_pictrue).setPositiveText(R.string.ok)
				.setNegativeText(R.string.cancel).setPositiveListener(new OnButtonClickListener() {

					@Override
					public void onClick(MJDialog dialog, ETypeAction which) {
						int id = radioGroup.getCheckedRadioButtonId();
						View v = dialogView.findViewById(id);
						if (v == null || id == -1) {
							Toast.makeText(PictureActivity.this, R.string.sns_report_pictrue_reason, Toast.LENGTH_SHORT).show();
							return;
						}
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE, "2");
						// The report type is the checked radio's tag as a string, and
						// String.valueOf turns a null tag into "null".
						String type = String.valueOf(v.getTag());
						exportPic(1, type, currentFragment.getPictureId());
					}
				}).setNegativeListener(new OnButtonClickListener() {

					@Override
					public void onClick(MJDialog dialog, ETypeAction which) {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE, "3");
					}
				}).show();
	}

	/**
	 * 提交图片举报
	 */
	public void exportPic(int typeNormal, String type, String pictureId) {
		// Sends a report with the given category and reason; success shows a toast, and failure is
		// silent.
		ReportPictureRequest exportRequest = new ReportPictureRequest(pictureId, typeNormal, type);
		exportRequest.enqueueWithCallback2(new MJHttpCallback2<Response>() {
			@Override
			public Response onConvertNotUI(Response response) throws IOException {
				return response;
			}

			@Override
			public void onSuccess(Response response) {
				Toast.makeText(PictureActivity.this, R.string.sns_report_pictrue_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailed(Exception e) {

			}
		});

	}

	/**
	 * Runs a praise, comment or delete action on the visible picture. It does nothing when offline
	 * or when no picture is loaded, and calls logout when the user is not logged in. Any exception
	 * is logged rather than thrown.
	 */
	private void performAction(String type) {
		if (!DeviceUtil.isNetworkConnected() || currentFragment == null || currentFragment.picture == null) {
			return;
		}
		try {
			if (!CommonUtils.isLoggedIn()) {
				CommonUtils.logout(this);
			} else if (type.equals(CLICK_TYPE_PRAISE)) {
				// A picture already praised only gets a toast; the request is sent only for an
				// unpraised one.
				if (!currentFragment.picture.is_praise) {
					pictureStatistical(4);// 上传统计信息
					new LikePictureRequest(currentFragment.getPictureId(), "1").enqueueWithCallback(new MJHttpCallback<NewLikeResp>() {
						@Override
						public void onSuccess(NewLikeResp entity) {
							// The callback arrives later, so the fragment is checked again before
							// the UI and model are updated.
							if (currentFragment == null || currentFragment.picture == null) {
								return;
							}
							praisedChanged = true;
							setPraiseState(true);
							currentFragment.picture.is_praise = true;
							currentFragment.onPraiseAdded();
							// Example: praising A then B leaves [B, A], which finish() returns as
							// "B;A;".
							mPraiseIds.add(0, currentFragment.getPictureId());
						}

						@Override
						public void onFailed(Exception e) {
						}
					});
				} else {
					Toast.makeText(this, R.string.sns_praised, Toast.LENGTH_SHORT).show();
				}
			} else if (type.equals(CLICK_TYPE_COMMENT)) {
				// Swaps to the input row, focuses the editor and asks for the keyboard.
				setCommentVisible();
				mEditComment.requestFocus();
				inputMethodManager.showSoftInput(mEditComment, 0);
				pictureStatistical(1);
			} else if (type.equals(CLICK_TYPE_DELETE)) {
				deletePictrue();
			}
		} catch (Exception e) {
			Logger.logException("chuan", e);
		}
	}

	/**
	 * Shows the comment input row in place of the praise row; setEmoticonState does the reverse.
	 */
	public void setCommentVisible() {
		loginPraiseLayout.setVisibility(View.GONE);
		emoticonButton.setVisibility(View.VISIBLE);
		mEditComment.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes only the label and icon; the picture's is_praise flag is set separately by the
	 * caller.
	 */
	public void setPraiseState(boolean isPraised) {
		if (isPraised) {
			praiseText.setText(R.string.liveview_one_pictrue_praised);
			praiseIcon.setImageResource(R.drawable.liveview_praised_btn_selector);
		} else {
			praiseText.setText(R.string.liveview_one_pictrue_praise);
			praiseIcon.setImageResource(R.drawable.liveview_praise_btn_selector);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back while the emoticon panel is open closes the panel and the input row and consumes
		// the key; any other key goes to the default dispatch.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && emoticonFragment.getPanelVisibility() == View.VISIBLE) {
			emoticonFragment.setPanelVisibility(View.GONE);
			emoticonButton.setBackgroundResource(R.drawable.add_emotion);
			setEmoticonState();
			isEmotion = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && moreDialog != null && moreDialog.isShowing()) {
			moreDialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示表情面板，或隐藏表情面板并弹出软键盘
	 */
	public void setEmotionVisibility(boolean showEmotion) {
		// true shows the panel, hides the keyboard and marks isEmotion false. false hides the
		// panel, focuses the editor, shows the keyboard and marks isEmotion true, and it returns
		// early if any of the needed views is still null.
		if (showEmotion) {
			emoticonFragment.setPanelVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
			emoticonButton.setBackgroundResource(R.drawable.add_words);
			isEmotion = false;
		} else {
			if (emoticonFragment == null || mEditComment == null || inputMethodManager == null || emoticonButton == null) {
				return;
			}
			emoticonFragment.setPanelVisibility(View.GONE);
			mEditComment.requestFocus();
			mEditComment.setFocusableInTouchMode(true);
			mEditComment.setFocusable(true);
			inputMethodManager.showSoftInput(mEditComment, 0);
			emoticonButton.setBackgroundResource(R.drawable.add_emotion);
			isEmotion = true;
		}

	}

	/**
	 * Collapses the input row back to the praise row and tells the fragment to hide its reply bar.
	 * setEmotionVisibility(false) is reused to close the panel and reset isEmotion, and the
	 * keyboard it asks for is hidden again by the next line. Exceptions are printed, not thrown.
	 */
	public void setEmoticonState() {
		try {
			setEmotionVisibility(false);
			inputMethodManager.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
			loginPraiseLayout.setVisibility(View.VISIBLE);
			emoticonButton.setVisibility(View.GONE);
			mEditComment.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			if (currentFragment != null) {
				currentFragment.hideReplyBar();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs share statistic 2 and hands share data built from the current picture to ShareManager;
	 * both result callbacks ignore the outcome.
	 */
	private void sharePicture() {
		if (currentFragment != null && currentFragment.picture != null) {
			pictureStatistical(2);
			new ShareManager(PictureActivity.this, new ShareResultListener() {
				@Override
				public void onShareResult(boolean isSucess, String message) {
				}

				@Override
				public void onShareResultWithType(boolean isSucess, String message, ShareManager.ShareType type) {
				}
			}).share(ShareUtils.createShareData(PictureActivity.this, currentFragment.picture));
		} else {
			ToastUtils.showShortToastRes(R.string.sns_picture_info_uncomplete);
		}
	}

	/**
	 * When offline, only the back button works and every other click shows a network toast. When
	 * online, clicks pass the CommonUtils.isClickAllowed throttle and are then dispatched by view.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!DeviceUtil.isNetworkConnected()) {
			if (v == backButton) {
				finish();
			} else {
				ToastUtils.showShortToastRes(R.string.network_exception);
			}
			return;
		}
		if (!CommonUtils.isClickAllowed()) {
			return;
		}
		if (v == backButton) {
			finish();
		} else if (v == shareButton) {
			sharePicture();
		} else if (v == commentLayout) {
			performAction(CLICK_TYPE_COMMENT);
		} else if (v == praiseLayout) {
			performAction(CLICK_TYPE_PRAISE);
		} else if (v == moreButton) {
			showMoreDialog();
		} else if (v == saveView) {
			if (moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
			if (currentFragment != null || currentFragment.pictureView.getDrawable() != null || currentFragment.bigPictureReady) {
				pictureStatistical(3);
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE, "1");
				CommonUtils.saveImageToGallery(PictureActivity.this, currentFragment.pictureView.getDrawable());
			} else {
				Toast.makeText(PictureActivity.this, R.string.sns_picture_info_uncomplete, Toast.LENGTH_SHORT).show();
			}
		} else if (v == reportView) {
			if (moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
			if (CommonUtils.isLoggedIn()) {
				showReportDialog();
			} else {
				CommonUtils.logout(PictureActivity.this);
			}

		} else if (v == deleteView) {
			if (moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
			performAction(CLICK_TYPE_DELETE);
		} else if (v == cancelView) {
			if (moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
		} else if (v == sendButton) {
			// Sends the cached commentText through the visible fragment, which posts the comment.
			currentFragment.sendComment(commentText);
		} else if (v == emoticonButton) {
			if (CommonUtils.isLoggedIn()) {
				// The emoticon toggle needs a login; isEmotion decides whether this click opens or
				// closes the panel.
				if (isEmotion) {
					setEmotionVisibility(true);
				} else {
					setEmotionVisibility(false);
				}
			}
		} else if (v == mEditComment) {
			// Tapping the editor closes the emoticon panel and brings the keyboard back.
			setEmotionVisibility(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置开始时间
		startTime = System.currentTimeMillis();
		// The ad SDK and the adapter are told the screen is visible here and hidden again in
		// onPause.
		new AdSdkInitializer().onActivityStateChanged(true, this);
		if (pagerAdapter != null) {
			pagerAdapter.setCurrentVisible(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		long endTime = System.currentTimeMillis();
		// The guard skips logging until a resume has set startTime. Example: resume at 10,000 ms
		// and stop at 25,000 ms logs 15,000 ms to both stay-time events.
		if (startTime > 0) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", endTime - startTime);
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SINGLE_PICTURE_STAY_TIME, "", endTime - startTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		new AdSdkInitializer().onActivityStateChanged(false, this);
		if (pagerAdapter != null) {
			pagerAdapter.setCurrentVisible(false);
		}
	}

	@Override
	protected void onDestroy() {
		// 清除viewPager里面放着的fragment
		if (pagerAdapter != null) {
			pagerAdapter.clearFragments();
		}
		super.onDestroy();
	}

	/**
	 * Each id is followed by ";" including the last, so [B, A] gives "B;A;" and an empty list
	 * gives "".
	 */
	private String joinPraiseIds() {
		StringBuilder sb = new StringBuilder();
		for (String id : mPraiseIds) {
			sb.append(id).append(";");
		}
		return sb.toString();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		if (isSinglePic) {
			if (praisedChanged) {
				data.putExtra(PIC_ID, picId);// put picId
				if (currentFragment != null) {
					data.putExtra("comment_count", currentFragment.commentCount);
				}
				setResult(3001, data);
			}
		} else {
			String ids = joinPraiseIds();
			if (!TextUtils.isEmpty(ids)) {
				data.putExtra("ids", ids);
			}
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * 点击进入大图
	 */
	public void clickLiveViewBigPic() {
		// Logs the big-picture click with a code chosen by picFrom; an empty or unmatched source,
		// including the subject and event pages, logs "6".
		if (TextUtils.isEmpty(picFrom)) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "6");
		} else if (picFrom.equals(CityLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "2");
		} else if (picFrom.equals("HOME_NEAR_NOW")) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "1");
		} else if (picFrom.equals(HotLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "3");

		} else if (picFrom.equals(FriendLiveViewFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "4");

		} else if (picFrom.equals(PersonalPhotoFragment.class.getSimpleName())) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "5");
		} else {

			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_BIGPIC_CLICK, "6");
		}
	}

	public static final String CLICK_TYPE_DELETE = "delete";
	/**
	 * type is 1 for comment, 2 for share, 3 for save and 4 for praise, as the call sites show. The
	 * source code logged depends on picFrom. An empty or unmatched picFrom logs nothing, and
	 * PersonalPhotoFragment has no praise case.
	 */
	public void pictureStatistical(int type) {
		JSONObject job = new JSONObject();
		try {
			// Needs a non-null currentFragment; performAction, sharePicture and showMoreDialog
			// check it before calling. The picture id goes in property3, and praise also sets
			// property2 to 2.
			job.put("property3", currentFragment.getPictureId());
			if (type == 4) {
				job.put("property2", 2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(picFrom)) {
			if (picFrom.equals(CityLiveViewFragment.class.getSimpleName())) {
				switch (type) {
				case 1:
					// Comment clicks are logged without the JSON payload, unlike the other three
					// types.
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "2");
					break;
				case 2://分享
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "2", job);
					break;
				case 3://保存
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "2", job);
					break;
				case 4://点赞
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "2", job);
					break;
				}
			} else if (picFrom.equals("HOME_NEAR_NOW")) {
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "1");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "1", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "1", job);
					break;
				case 4:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "1", job);
					break;
				}
			} else if (picFrom.equals(HotLiveViewFragment.class.getSimpleName())) {// 热门页
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "3");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "3", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "3", job);
					break;
				case 4:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "3", job);
					break;
				}

			} else if (picFrom.equals(FriendLiveViewFragment.class.getSimpleName())) {// 好友页
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "4");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "4", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "4", job);
					break;
				case 4:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "4", job);
					break;
				}
			} else if (picFrom.equals(PersonalPhotoFragment.class.getSimpleName())) {
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "5");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "5", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "5", job);
					break;
				}
			} else if (picFrom.equals(SubjectActivity.class.getSimpleName())) {//主体
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "7");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "7", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "7", job);
					break;
				case 4:
					// For the subject page, praise logs "6" while comment, share and save log "7".
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "6", job);
					break;
				}
			} else if (picFrom.equals(EventActivityFragment.class.getSimpleName()) || picFrom.equals(ActivityNewestFragment.class.getSimpleName())) {// 活动
				switch (type) {
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_IVEVIEW_PIC_COMMENT_CLICK, "6");
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_SHARE, "6", job);
					break;
				case 3:
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PIC_MORE_SAVE, "6", job);
					break;
				case 4:
					// For the two event pages, praise logs "5" while the other types log "6".
					EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PRAISE_CLICK, "5", job);
					break;
				}
			}
		}
	}
}
