/*
 * Runs a chat-style feedback screen: it loads the user's feedback thread page by page into a
 * ListView, lets the user send text or one picked image, polls for new replies, and hands the log
 * directory to a log uploader. Three lists work together: feedBackListBackup holds messages loaded
 * from the server, pendingList holds local messages still sending or failed, and feedBackList,
 * which the adapter shows, is rebuilt as the backup followed by the pending ones. Older pages are
 * prepended and new replies and sends are appended, so the thread runs from oldest at the top to
 * newest at the bottom. A ten-second timer polls for replies only once lastFeedId is set and only
 * while no other request is running. On exit the pending messages are saved so the next launch can
 * resend them.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.ui.ChoicePhotosActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.FeedbackListRequest;
import com.dradenix.http.ugc.FeedbackUnreadRequest;
import com.dradenix.http.ugc.NewFeedbackRequest;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.http.ugc.bean.FeedBackList;
import com.dradenix.http.ugc.bean.FeedBackSendMsg;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjliewview.Common.PictureCompressor;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import com.dradenix.mjweather.presenter.GroupPresenterFactory;
import com.dradenix.mjweather.setting.SettingDataPrefer;
import com.dradenix.mjweather.setting.feedback.FeedBackAdapter;
import com.dradenix.mjweather.setting.tools.LogUploader;
import com.dradenix.mjweather.weathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.FileLog;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Acts as its own click, scroll and item-click listener, so one set of handlers serves the banner,
 * photo button, send button and message list; the system back key and the title-bar back both go
 * through handleExit.
 */
public class FeedBackActivity extends MJActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MJTitleBar.OnBackClickListener {

    /**
     * Request code given to startActivityForResult for the photo picker and matched again in
     * onActivityResult.
     */
    public static final int SELECT_IMAGE = 678;

    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private MJTitleBar titleBar;
    private RelativeLayout reportErrorLayout;
    private ImageView bannerCloseView;
    private LinearLayout noMsgLayout;
    private TextView noMsgText;
    private ImageView selectPhotoView;
    private EditText inputEdit;
    private Button sendButton;
    private ListView listView;
    private LinearLayout loadingView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private InputMethodManager inputMethodManager;
    private boolean isAtBottom;
    private FeedBackAdapter feedBackAdapter;
    /**
     * These are static, so every instance shares them; only a successful location callback fills
     * them and sendNewFeedBackHttp reads them, so a message sent before location resolves carries
     * zero coordinates and a null city id.
     */
    public static double mLongitude;
    public static double mLatitude;
    public static String mLocationAdr;
    public static String mProvince;
    public static String mCity;
    public static String mCityId;
    public static String mDistrict;
    public static String mStreet;
    public static String mStreetNum;
    /**
     * Cursor returned with each page and handed back unchanged in the next page request.
     */
    private String pageCursor;
    /**
     * Set once a page comes back shorter than pageSize or empty; it stops onScroll from loading
     * more until a refresh clears it.
     */
    private boolean isNoMoreData;
    /**
     * Chooses between a refresh and a next-page load in onScroll; each successful page load resets
     * it to false.
     */
    private boolean needRefresh;
    /**
     * Stops onScroll from starting a second page load while one is in flight.
     */
    private boolean isLoadingPage;
    /**
     * Set by every request method and cleared in its callbacks; the poll timer skips a round while
     * it is true.
     */
    private boolean isRequesting;
    private UnreadPollTimer unreadTimer;
    /**
     * Page size sent to the server and also a cut-off: a page shorter than this means no older
     * messages remain, and saveHistory keeps at most this many.
     */
    private final int pageSize = 15;
    /**
     * Sent with every new message through FeedBackSendMsg; nothing in this class changes it.
     */
    private String errorLogPath = "null";
    /**
     * Backing list of the adapter, which keeps this reference, so every update clears or adds in
     * place instead of assigning a new list.
     */
    private List<FeedBackData> feedBackList = new ArrayList<>();
    /**
     * Server messages only, in display order; used to rebuild feedBackList when replies arrive.
     */
    private final List<FeedBackData> feedBackListBackup = new ArrayList<>();
    /**
     * Local messages not yet confirmed: send_status 0 while sending and 1 after a failure. They
     * are always kept at the tail of feedBackList.
     */
    private final List<FeedBackData> pendingList = new ArrayList<>();
    /**
     * Id of the newest server message seen; while it is empty the unread poll stays idle.
     */
    private String lastFeedId = "";
    private SettingDataPrefer settingPrefer;
    private LoadingHelper progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode is set before the layout is inflated; applyInputModeFix may switch it to pan
        // on some devices.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_feed_back);
        // initView must run first because initData notifies feedBackAdapter, which initView
        // creates.
        initView();
        initData();
    }

    /**
     * Keeps the header loading animation on screen for at least one second; when a load ends
     * sooner, handler message 12 stops it after the remaining time.
     */
    private boolean isLoadingAnimating;
    private long loadStartTime;
    private View loadingAnimView;

    /**
     * Finds the views, attaches the loading header and the adapter, and wires the listeners; the
     * text watcher is bound last so the send button follows the input from the start.
     */
    private void initView() {
        applyInputModeFix();
        titleBar = (MJTitleBar) findViewById(R.id.feed_back_title_bar);
        reportErrorLayout = (RelativeLayout) findViewById(R.id.rl_feed_back_report_error_weather);
        bannerCloseView = (ImageView) findViewById(R.id.iv_suggest_banner_close);
        noMsgLayout = (LinearLayout) findViewById(R.id.ll_feed_back_no_msg);
        noMsgText = (TextView) findViewById(R.id.tv_feed_back_no_msg);
        selectPhotoView = (ImageView) findViewById(R.id.iv_feed_back_select_photo);
        inputEdit = (EditText) findViewById(R.id.et_feed_back_input);
        sendButton = (Button) findViewById(R.id.btn_feed_back_send);
        listView = (ListView) findViewById(R.id.lv_feed_back_msg);
        // Inflated without a parent so it can serve as a list header.
        loadingView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feed_back_loading_view, null);
        progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
        loadingText = (TextView) loadingView.findViewById(R.id.loadingtv);
        // The header is added before setAdapter, which older Android versions require; while
        // present it takes list position 0, so every message position is shifted by one.
        listView.addHeaderView(loadingView);
        progressDialog = new GroupPresenterFactory(this);
        // The wrong-weather banner is hidden when no located area exists.
        if (!AreaManager.hasLocationArea()) {
            reportErrorLayout.setVisibility(View.GONE);
        }

        titleBar.setOnClickBackListener(titleBarListener);
        reportErrorLayout.setOnClickListener(this);
        bannerCloseView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        feedBackAdapter = new FeedBackAdapter(getApplicationContext(), feedBackList);
        listView.setAdapter(feedBackAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Adds an icon-only action, since getText returns null, that starts the log upload flow.
        titleBar.addAction(new MJTitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getIconRes() {
                return R.drawable.feed_back_send_error_log_selector;
            }

            @Override
            public void onActionClick(View v) {
                onSendLogClick();
            }
        });
        bindInputWatcher();
    }

    /**
     * Title-bar back goes through the same exit check as the system back key.
     */
    MJTitleBar.OnBackClickListener titleBarListener = new MJTitleBar.OnBackClickListener() {
        @Override
        public void onClick(View v) {
            handleExit();
        }
    };


    /**
     * Loads cached or server data, resends saved messages and starts the poll timer; it needs the
     * adapter that initView creates.
     */
    private void initData() {
        // Location is requested early so coordinates are ready for sends; nothing starts while
        // offline.
        this.requestLocation();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        settingPrefer = new SettingDataPrefer(getApplicationContext());
        List<FeedBackData> feedBackDataList = settingPrefer.getFeedBackList();
        // The cached thread is shown only when offline; when online, the refresh below fills the
        // list instead.
        if (!DeviceUtil.isNetworkAvailable() && feedBackDataList != null && !feedBackDataList.isEmpty()) {
            feedBackList.addAll(feedBackDataList);
            feedBackAdapter.notifyDataSetChanged();

        }
        List<FeedBackData> failedList = settingPrefer.getFailedFeedBackList();
        if (failedList != null && !failedList.isEmpty()) {
            for (FeedBackData feedBackData : failedList) {
                // Only saved entries still at status 0 that are not images (type "1") are resent;
                // images and entries at status 1 are skipped.
                if (feedBackData.send_status == 0 && !"1".equals(feedBackData.type)) {
                    sendNewFeedBackHttp(feedBackData);
                }
            }
        }
        // The first refresh also sets lastFeedId, which the poll timer needs before it will poll.
        getFeedBackHttp(true);
        // Ten-second countdown with one-second ticks; onFinish restarts it, which turns it into a
        // repeating poll.
        unreadTimer = new UnreadPollTimer(10 * 1000, 1000);
        unreadTimer.start();
    }

    /**
     * Acts only when the status bar is immersive: Android 4.4.4 devices with a navigation bar
     * switch to pan mode, and all others get a SoftKeyboardResizer.
     */
    private void applyInputModeFix() {
        if (DeviceUtil.isImmersiveStatusBar()) {
            if ("4.4.4".equals(Build.VERSION.RELEASE) && DeviceUtil.hasNavigationBar(getApplicationContext())) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new SoftKeyboardResizer(this);
            }
        }
    }

    /**
     * Does nothing while offline; on success it fills the static location fields, and on a
     * non-zero error code or a failure it only logs.
     */
    private void requestLocation() {
        if (DeviceUtil.isNetworkAvailable()) {
            MJLocationManager manager = new MJLocationManager();
            manager.locate(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocateSuccess(MJLocation location) {
                    if (location != null && location.getErrorCode() == 0) {
                        mLocationAdr = location.getAddress();
                        mLongitude = location.getLongitude();
                        mLatitude = location.getLatitude();
                        mProvince = location.getProvince();
                        mCity = location.getCity();
                        mDistrict = location.getDistrict();
                        mStreet = location.getStreet();
                        // The location gives no street number here, so it is always cleared.
                        mStreetNum = "";
                        mCityId = location.getCityCode();
                    } else {
                        Logger.e(TAG, "----------location error! reason " + location);
                    }
                }

                @Override
                public void onLocateFailed(MJLocation location) {
                    Logger.e(TAG, "----------location error! reason " + location);
                }
            });
        }
    }

    /**
     * Dispatches the four clickable views by id; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_feed_back_report_error_weather:
                // Opens the weather correction screen with the feedback caller tag and logs the
                // click.
                WeatherCorrectActivity.open(this, WeatherCorrectActivity.CALLER.FEED_BACK);
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "3");
                break;
            case R.id.iv_suggest_banner_close:
                reportErrorLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_feed_back_select_photo:
                Intent intent = new Intent(this, ChoicePhotosActivity.class);
                // Limits the picker to one image; handlePickedImage also reads only the first id.
                intent.putExtra("image_limit", 1);
                startActivityForResult(intent, SELECT_IMAGE);
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDBACK_UPLOAD_PIC_CLICK, "feedback_uploadpic_click");
                break;
            case R.id.btn_feed_back_send:
                sendFeedBack();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a message hides the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (absListView.getId() == listView.getId()) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                // The keyboard is hidden as soon as the user drags the list.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }
    }

    /**
     * Loads older messages when the top of the list (the header) comes into view, and records
     * whether the newest message is on screen.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == listView.getId()) {
            //刷新相关
            if (DeviceUtil.isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText(DeviceUtil.getString(R.string.skin_loading));
                //加载更多
                if (totalItemCount != 0 && firstVisibleItem == 0 && feedBackList != null && !feedBackList.isEmpty()) {
                    if (!isNoMoreData && !isLoadingPage) {
                        if (needRefresh) {
                            // Moving to position 1, placed just below the header's height, keeps
                            // the header out of the top slot while the page loads.
                            listView.setSelectionFromTop(1, loadingView.getHeight());
                            getFeedBackHttp(true);
                        } else {
                            listView.setSelectionFromTop(1, loadingView.getHeight());
                            getFeedBackHttp(false);
                        }
                    }
                }
            } else {
                // When offline the header shows no spinner and no text, and no page is requested.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("");
            }
            // Example: firstVisibleItem 10 and visibleItemCount 6 with totalItemCount 16 gives 16
            // >= 16, so isAtBottom is true; an empty list is never at the bottom.
            isAtBottom = totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
    }

    /**
     * 是否可以发送
     */
    private void bindInputWatcher() {
        // Send is enabled only while the input has non-blank text; whitespace alone keeps the
        // button gray and disabled.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    sendButton.setClickable(true);
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
                } else {
                    sendButton.setClickable(false);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
                }
            }
        });
    }

    /**
     * The result code is not checked; handlePickedImage returns early when data is null or holds
     * no ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE:
                handlePickedImage(data);
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the first selected media id in the external image store and sends that image.
     */
    private void handlePickedImage(Intent data) {
        if (data == null) return;
        // The picker returns the chosen media ids as a serialized list; only the first is used.
        ArrayList<Long> images = (ArrayList<Long>) data.getSerializableExtra("select_image_id");
        if (images == null || images.isEmpty()) return;
        long imgId = images.get(0);
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ChoicePhotosActivity.PROJECTION_IMAGES, "_id=?",
                    new String[]{String.valueOf(imgId)}, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                // Column index 8 of the projection is used as the image file path.
                String path = cursor
                        .getString(8);
                addImageMessage(path);
            }
        } catch (Exception e) {
            // A query error is printed and the image is dropped.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Appends a local image message (type "1", empty content, status 0) to pendingList and to the
     * display, scrolls to it, then starts the upload.
     */
    private void addImageMessage(String path) {
        FeedBackData data = new FeedBackData();
        data.create_time = System.currentTimeMillis();
        data.content = "";
        data.imagePath = path;
        data.send_status = 0;
        data.reply_type = "0";
        data.type = "1";
        pendingList.add(pendingList.size(), data);
        feedBackList.add(feedBackList.size(), data);
        feedBackAdapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
        uploadImage(data);
    }

    /**
     * Uploads on an IO thread and returns the server's response body as the image url, or an empty
     * string on any failure.
     */
    private void uploadImage(final FeedBackData data) {
        MJAsyncTask<Void, Void, String> uploadImageTask = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The same file name is reused for each upload, so any earlier copy is deleted
                    // first.
                    String targetPath = StoragePaths.getPathInRoot("afd.jpg");
                    FileUtils.deleteFile(targetPath);
                    File imageFile = new File(targetPath);
                    FileUtils.copyFile(data.imagePath, targetPath);
                    // The compressor is given both the original path and the target path; the
                    // upload goes ahead only if the target file exists afterwards.
                    PictureCompressor compressor = new PictureCompressor(data.imagePath, imageFile
                            .getAbsolutePath());
                    compressor.compress();
                    if (imageFile.exists()) {
                        FileUploadRequest request = new FileUploadRequest(imageFile, "http://ugcup.example/share/Upload");
                        Response rs = request.execute();
                        try {
                            // Only HTTP 200 yields a url; other codes fall through to the empty
                            // result, and the response is closed either way.
                            if (HttpURLConnection.HTTP_OK == rs.code()) {
                                String resonse = rs.body().string();
                                Logger.debug(TAG, "----------imagePath= " + resonse);
                                return resonse;
                            }
                        } finally {
                            rs.close();
                        }
                    } else {
                        Logger.e(TAG, "--------feed back upload photo failed, file " + data.imagePath + " is not exists!");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e + "");
                }
                return "";
            }

            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                // An empty url marks the message failed (status 1) and it stays in pendingList;
                // otherwise the url is attached and the message is sent, and a successful send
                // moves it out of pendingList.
                if (TextUtils.isEmpty(url)) {
                    data.send_status = 1;
                    feedBackAdapter.notifyDataSetChanged();
                } else {
                    data.img_url = url;
                    sendNewFeedBackHttp(data);
                    EventManager.getInstance().logEvent(EVENT_TAG.FEEDBACK_UPLOAD_PIC, "feedback_uploadpic");
                }
                feedBackAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getCount() - 1);
            }
        };
        uploadImageTask.execute(ThreadType.IO_THREAD);

    }

    /**
     * Exits at once when the input is empty; any text, even spaces alone, asks for confirmation
     * first. Both exit paths cancel the timer and save pendingList.
     */
    private void handleExit() {
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            saveAndCancelTimer();
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Offline shows a toast; the first time shows an explanation dialog; off Wi-Fi asks before
     * using mobile data; on Wi-Fi it uploads directly.
     */
    private void onSendLogClick() {
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.network_exception, 0);
        } else {
            // uploadLog clears this flag, so the first-time dialog appears only until an upload
            // starts.
            if (settingPrefer.isFeedBackFirstSendLog(true)) {
                showFirstSendDialog();
            } else {
                if (!DeviceUtil.isWifi()) {
                    showNetworkDialog();
                } else {
                    uploadLog();
                }
            }
        }
    }

    /**
     * Confirming saves pending messages, stops polling and closes; cancelling keeps the typed
     * text.
     */
    private void showExitDialog() {
        new ConfirmDialogBuilder.BasicBuilder(this).
                setTitle(R.string.feed_send_log_title).
                setContent(R.string.suggestion_cancle_send).
                setPositiveText(R.string.ok).
                setNegativeText(R.string.cancel).
                setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog mjDialog, ETypeAction eTypeAction) {
                        saveAndCancelTimer();
                        finish();
                    }
                }).
                show();
    }

    /**
     * Confirming still goes through the Wi-Fi check before uploading.
     */
    private void showFirstSendDialog() {
        new ConfirmDialogBuilder.BasicBuilder(this).
                setTitle(R.string.feed_send_log_title).
                setContent(R.string.feed_first_send_log_content).
                setPositiveText(R.string.dialog_send).
                setNegativeText(R.string.feed_first_send_log_cancel).
                setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog mjDialog, ETypeAction eTypeAction) {
                        if (!DeviceUtil.isWifi()) {
                            showNetworkDialog();
                        } else {
                            uploadLog();
                        }
                    }
                }).show();
    }

    private void showNetworkDialog() {
        new ConfirmDialogBuilder.BasicBuilder(this).
                setTitle(R.string.feed_send_log_title).
                setContent(R.string.feed_send_log_net_content).
                setPositiveText(R.string.feed_send_log_net_ok).
                setNegativeText(R.string.feed_send_log_net_cancel).
                setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog mjDialog, ETypeAction eTypeAction) {
                        uploadLog();
                    }
                }).show();
    }

    /**
     * Asks for messages after lastFeedId and, when a reply is among them, merges the whole batch
     * into the thread.
     */
    public void getFeedBackUnReadHttp() {
        isRequesting = true;
        FeedbackUnreadRequest request = new FeedbackUnreadRequest(lastFeedId);
        request.enqueueWithCallback(new MJHttpCallback<FeedBackList>() {
            @Override
            public void onSuccess(FeedBackList response) {
                isRequesting = false;
                if (response == null || response.list == null || response.list.isEmpty())
                    return;
                List<FeedBackData> list = response.list;
                int size = list.size();
                // lastFeedId moves to the newest id even when no reply is found below, so the next
                // poll asks only for later messages.
                lastFeedId = list.get(size - 1).id;
                for (int i = 0; i < size; i++) {
                    FeedBackData feedBackData = list.get(i);
                    // The first item with reply_type "1" triggers one rebuild with the whole batch
                    // and ends the loop; a batch with no such item is not shown.
                    if ("1".equals(feedBackData.reply_type)) {
                        // Rebuild order: server messages from the backup, then the new batch,
                        // saved back as the new backup, then pending messages at the tail.
                        feedBackList.clear();
                        feedBackList.addAll(feedBackListBackup);
                        feedBackList.addAll(feedBackList.size(), list);
                        feedBackListBackup.clear();
                        feedBackListBackup.addAll(feedBackList);
                        if (pendingList.size() > 0) {
                            feedBackList.addAll(feedBackList.size(), pendingList);
                        }
                        feedBackAdapter.notifyDataSetChanged();
                        // The toast tells the user about a reply only when the newest message is
                        // off screen.
                        if (!isAtBottom) {
                            ToastUtils.showToastRes(R.string.feed_new_reply, 0);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
                isRequesting = false;
            }
        });
    }

    /**
     * Loads one page: a refresh clears both lists and starts over, while a page load prepends
     * older history and keeps the visible row in place.
     */
    public void getFeedBackHttp(final boolean refresh) {
        isLoadingPage = true;
        isRequesting = true;
        FeedbackListRequest request = new FeedbackListRequest(Integer.toString(pageSize), refresh, this.pageCursor);
        request.enqueueWithCallback(new MJHttpCallback<FeedBackList>() {
            @Override
            public void onSuccess(FeedBackList response) {


                // A null list is replaced with an empty one so the size checks further down can
                // run.
                if (response != null && response.list == null) {
                    response.list = new ArrayList<>();
                }
                needRefresh = false;
                if (refresh) {
                    // A refresh resets paging state and brings back the header if an earlier short
                    // page removed it.
                    lastFeedId = "";
                    isNoMoreData = false;
                    if (feedBackList != null) {
                        feedBackList.clear();
                        feedBackListBackup.clear();


                    }
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(loadingView);
                    }


                }
                if (response != null && response.list != null && !response.list.isEmpty()) {
                    List<FeedBackData> list = response.list;
                    if (refresh) {
                        // After a refresh the last item of the page is the newest, so it seeds the
                        // unread poll.
                        lastFeedId = list.get(list.size() - 1).id;
                    }
                    // A short page means nothing older remains; removing the header also shifts
                    // every message position down by one.
                    if (list.size() < pageSize) {
                        isNoMoreData = true;
                        listView.removeHeaderView(loadingView);
                    }
                    // Both lists get the page at index 0, so older pages land above what is
                    // already shown.
                    if (refresh) {
                        if (feedBackList != null) {
                            feedBackList.addAll(0, list);
                        }
                        feedBackListBackup.addAll(0, list);
                    } else {
                        feedBackList.addAll(0, list);
                        feedBackListBackup.addAll(0, list);
                    }
                    // A refresh cleared feedBackList, so pending messages are appended again at
                    // the tail; a page load leaves them where they are.
                    if (refresh && pendingList.size() != 0) {
                        if (feedBackList != null) {
                            feedBackList.addAll(feedBackList.size(), pendingList);
                        }
                    }
                } else {
                    isNoMoreData = true;
                    listView.removeHeaderView(loadingView);
                }
                if (response != null) {
                    // The cursor is kept from any non-null response, including an empty page.
                    pageCursor = response.page_cursor;
                }

                if (feedBackList != null && feedBackList.size() > 0) {
                    noMsgLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noMsgLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    noMsgText.setText(DeviceUtil.getString(R.string.feed_back_no_msg));
                }
                // A refresh jumps to the newest message; a page load restores the earlier view
                // instead.
                if (refresh) {
                    listView.setSelection(listView.getCount() - 1);
                    feedBackAdapter.notifyDataSetChanged();
                } else {
                    // Example: index 0 and a full page of 15 marks feedBackList item 15 as isFirst
                    // and selects position 16 at the saved top offset; a short page of 7 marks
                    // item 7 and selects position 7, one less because the header was just removed.
                    int index = listView.getFirstVisiblePosition();
                    // Child 1 is the row below the top one; its top offset is reused so the rows
                    // stay where they were on screen.
                    View v = listView.getChildAt(1);
                    int top = (v == null) ? 0 : v.getTop();
                    if (feedBackList != null && response != null) {
                        if (feedBackList.size() > index + response.list.size()) {
                            feedBackList.get(index + response.list.size()).isFirst = true;
                        }
                    }
                    if (response != null) {
                        if (feedBackListBackup.size() > index + response.list.size()) {
                            feedBackListBackup.get(index + response.list.size()).isFirst = true;
                        }
                    }
                    feedBackAdapter.notifyDataSetChanged();
                    if (response != null && response.list.size() < pageSize) {
                        listView.setSelectionFromTop(index + response.list.size(), top);
                    } else if (response != null) {
                        listView.setSelectionFromTop(index + 1 + response.list.size(), top);
                    }
                }
                isLoadingPage = false;
                isRequesting = false;
                // Holds the loading animation for at least one second: a load that took 300 ms
                // schedules message 12 after 700 ms, and a slower one stops the animation now.
                if (isLoadingAnimating) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - loadStartTime < 1000) {
                        Message msg = handler.obtainMessage(12);
                        handler.sendMessageDelayed(msg, 1000 - (curTime - loadStartTime));
                    } else {
                        isLoadingAnimating = false;
                        if (loadingAnimView != null) {
                            loadingAnimView.clearAnimation();
                        }
                    }
                }
            }

            // Clears both busy flags so paging and polling can resume, and shows the network-error
            // empty state only if nothing is on display.
            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
                isRequesting = false;
                isLoadingPage = false;
                if (isLoadingAnimating) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - loadStartTime < 1000) {
                        Message msg = handler.obtainMessage(12);
                        handler.sendMessageDelayed(msg, 1000 - (curTime - loadStartTime));
                    } else {
                        isLoadingAnimating = false;
                        if (loadingAnimView != null) {
                            loadingAnimView.clearAnimation();
                        }
                    }
                }

                if (feedBackList != null && feedBackList.size() > 0) {
                    noMsgLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noMsgLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    noMsgText.setText(DeviceUtil.getString(R.string.feed_back_net_error));
                }

            }
        });
    }

    /**
     * Rejects blank input with a toast and emoji input by clearing the whole field; otherwise it
     * adds a status-0 local message at the tail, clears the input, scrolls down and sends it.
     */
    private void sendFeedBack() {
        String content = inputEdit.getText().toString();
        if (content.trim().length() > 0) {
            if (containsEmoji(content)) {
                ToastUtils.showShortToastRes(R.string.feed_up_no_contains_emoji);
                inputEdit.setText("");
            } else {
                final FeedBackData feedBackData = new FeedBackData();
                feedBackData.create_time = System.currentTimeMillis();
                feedBackData.content = content;
                feedBackData.send_status = 0;
                feedBackData.reply_type = "0";
                pendingList.add(pendingList.size(), feedBackData);
                feedBackList.add(feedBackList.size(), feedBackData);
                feedBackAdapter.notifyDataSetChanged();
                inputEdit.setText("");
                listView.setSelection(listView.getCount() - 1);
                sendNewFeedBackHttp(feedBackData);
            }
        } else {
            ToastUtils.showToastRes(R.string.comment_content_null, 0);
        }
    }

    /**
     * 判断是否包含emoji字符串
     */
    public static boolean containsEmoji(String source) {
        // Checks each UTF-16 unit with isValidChar; an emoji outside the Basic Multilingual Plane
        // is stored as a surrogate pair whose units fall in the 0xD800 to 0xDFFF gap, so it
        // returns true, and so does most other non-BMP text or a stray control character.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true; // 判断到了这里表明，确认有表情字符
            }
        }
        return false;
    }

    /**
     * 是否是非表情的合法字符
     */
    private static boolean isValidChar(char c) {
        // Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
        // surrogates, other control characters, 0xFFFE and 0xFFFF are rejected.
        return (c == 0x0)
                || (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD));
    }

    /**
     * Posts one message with the current coordinates, city id, errorLogPath and an image url if
     * there is one; both callbacks rebuild the tail of feedBackList from pendingList so local
     * messages stay last.
     */
    public void sendNewFeedBackHttp(final FeedBackData data) {
        isRequesting = true;
        FeedBackSendMsg feedBackMsg = new FeedBackSendMsg();
        feedBackMsg.setMsgContent(data.content);
        feedBackMsg.setLongitude(mLongitude);
        feedBackMsg.setLatitude(mLatitude);
        feedBackMsg.setErrorLogPath(errorLogPath);
        feedBackMsg.setCityID(mCityId);
        feedBackMsg.setImageUrl(data.img_url);
        NewFeedbackRequest request = new NewFeedbackRequest(feedBackMsg);
        request.enqueueWithCallback(new MJHttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FEEDBACK_SEND_SUCCEED);
                // On success the message leaves pendingList and is placed, marked sent (2), just
                // before the messages still pending.
                feedBackList.removeAll(pendingList);
                pendingList.remove(data);
                data.send_status = 2;
                feedBackList.add(feedBackList.size(), data);
                feedBackList.addAll(feedBackList.size(), pendingList);
                feedBackAdapter.notifyDataSetChanged();
                isRequesting = false;

                // Zero coordinates with no city mean location never resolved, so it is tried again
                // for later sends.
                if (mLongitude == 0 && mLatitude == 0 && TextUtils.isEmpty(mCity)) {

                    requestLocation();
                }

                if (noMsgLayout.getVisibility() == View.VISIBLE) {
                    noMsgLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // With no server messages loaded yet, a refresh fetches the thread so lastFeedId
                // gets set and polling can start.
                if (feedBackListBackup.size() == 0) {
                    getFeedBackHttp(true);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the message moves to the end of pendingList with status 1, and the
                // display tail is redrawn in that order.
                feedBackList.removeAll(pendingList);
                pendingList.remove(data);
                data.send_status = 1;
                pendingList.add(pendingList.size(), data);
                feedBackList.addAll(feedBackList.size(), pendingList);
                feedBackAdapter.notifyDataSetChanged();
                isRequesting = false;

                if (noMsgLayout.getVisibility() == View.VISIBLE) {
                    noMsgLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Countdown used as a repeating poll: ticks are ignored and each finish restarts the timer
     * before deciding whether to poll.
     */
    class UnreadPollTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p/>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
         *                          <p/>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        UnreadPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // not used
        }

        @Override
        public void onFinish() {
            // Restarting first keeps the cycle going even when this round is skipped; it stops
            // only once the timer is cancelled or the field is set to null.
            if (unreadTimer != null) {
                unreadTimer.start();
            }
            // Skips the round while any feedback request is running, and until lastFeedId has been
            // set.
            if (isRequesting) {
                return;
            }
            if (!TextUtils.isEmpty(lastFeedId)) {
                getFeedBackUnReadHttp();
            }
        }
    }

    /**
     * Stops polling and stores pendingList so initData can resend its unsent text messages on the
     * next launch.
     */
    private void saveAndCancelTimer() {
        if (unreadTimer != null) {
            unreadTimer.cancel();
            unreadTimer = null;
        }
        settingPrefer.saveFailedFeedBackList(pendingList);
    }

    /**
     * Created as a field, so it is bound to the activity's main-thread looper; message 11 prepends
     * a page from msg.obj and restores position from arg1 and arg2, and message 12 ends the
     * loading animation.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    ArrayList<FeedBackData> feedBackDataArrayList = (ArrayList<FeedBackData>) msg.obj;
                    feedBackList.addAll(0, feedBackDataArrayList);
                    feedBackListBackup.addAll(0, feedBackDataArrayList);
                    feedBackAdapter.notifyDataSetChanged();
                    // Example: 15 items with arg1 2 selects position 17; 7 items with arg1 2
                    // selects 2 + 7 - 1 = 8.
                    if (feedBackDataArrayList.size() < pageSize) {
                        listView.setSelectionFromTop(feedBackDataArrayList.size() + msg.arg1 - 1, msg.arg2);
                    } else {
                        listView.setSelectionFromTop(feedBackDataArrayList.size() + msg.arg1, msg.arg2);
                    }
                    break;
                case 12:
                    isLoadingAnimating = false;
                    if (loadingAnimView != null) {
                        loadingAnimView.clearAnimation();
                    }
            }
        }
    };

    /**
     * 系统返回
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Polls once right away when lastFeedId is known, then restarts the timer, or creates a new
     * one if an exit path set it to null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inputEdit.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(lastFeedId)) {
            getFeedBackUnReadHttp();
        }
        if (unreadTimer != null) {
            unreadTimer.start();
        } else {
            unreadTimer = new UnreadPollTimer(10 * 1000, 1000);
            unreadTimer.start();
        }

    }

    /**
     * Polling pauses while the screen is hidden; the timer object is kept for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (unreadTimer != null) {
            unreadTimer.cancel();
        }
    }

    /**
     * Clears the first-send flag, then zips and uploads the log directory, showing the loader from
     * start to finish.
     */
    private void uploadLog() {
        settingPrefer.setFeedBackFirstSendLog(false);
        LogUploader logUploader = new LogUploader();
        logUploader.setListener(new LogUploader.UploadCallback() {
            @Override
            public void onProgress(Integer... values) {
                Logger.info("aotuman", "1--------------");
                Message msg = handler.obtainMessage(10);
                msg.arg1 = values[0];
                handler.sendMessage(msg);
            }

            @Override
            public void onStart() {
                Logger.info("aotuman", "0--------------");
                showUploadLoading();
            }

            @Override
            public Integer onBackground(Void... params) {
                Logger.info("aotuman", "5--------------");
                return null;
            }

            @Override
            public void onFinished(Integer result) {
                hideUploadLoading();
                // Any result other than 1099, null included, shows the failure toast.
                if (result == null || result != 1099) {
                    ToastUtils.showToast(DeviceUtil.getString(R.string.feed_up_load_failed), 0);
                    Logger.info("aotuman", "3--------------");
                } else {
                    ToastUtils.showToast(DeviceUtil.getString(R.string.feed_up_load_succeed), 0);
                }


            }
        });
        logUploader.zipAndUpload(FileLog.logDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shown thread is saved so it can be displayed offline on the next launch.
        saveHistory();
        if (unreadTimer != null) {
            unreadTimer.cancel();
            unreadTimer = null;
        }
    }

    /**
     * Keeps the newest pageSize messages; example: 40 shown saves items 25 to 39, and 10 shown
     * saves all 10. An empty list saves nothing and leaves the earlier cache in place.
     */
    private void saveHistory() {
        if (feedBackList != null && !feedBackList.isEmpty()) {
            if (feedBackList.size() > pageSize) {
                List<FeedBackData> subList = feedBackList.subList(feedBackList.size() - pageSize, feedBackList.size());
                settingPrefer.saveFeedBackList(subList);
            } else {
                settingPrefer.saveFeedBackList(feedBackList);
            }
        }
    }

    private void showUploadLoading() {
        if (progressDialog != null) {
            progressDialog.showLoading("正在上传");
        }
    }

    private void hideUploadLoading() {
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

}
