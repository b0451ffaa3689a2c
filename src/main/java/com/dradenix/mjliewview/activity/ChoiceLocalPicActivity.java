/*
 * Lists the device's images in a grid and returns the tapped image's file path to the calling
 * activity as the image_path extra. initView sizes a page from the screen and starts a worker
 * thread. That thread queries MediaStore newest first, keeps only rows whose file carries an EXIF
 * date, copies each row into a MediaInfo and looks up its thumbnail. The worker changes mediaItems
 * and views only through LoadHandler: it posts each addition, sends message 999 for progress and
 * sends 998 when done. Message 998 refreshes the grid, slides the loading banner away and shows an
 * empty layout if nothing was found. Visible time between resume and stop is logged as an event.
 */
package com.dradenix.mjliewview.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.mqn.entity.MediaInfo;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.ImageGridAdapter;
import com.dradenix.mjliewview.view.LinearProgressView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;

/**
 * 本地相册
 */
public class ChoiceLocalPicActivity extends BaseLiveViewActivity {

    /**
     * Column order here is what the index constants below and the hard-coded index 8 in
     * loadLocalPhotos rely on; inserting or reordering a column shifts every read in
     * populateMediaItemFromCursor.
     */
    public static final String[] PROJECTION_IMAGES = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_ID
    };

    /**
     * Content URI prefix ending in a slash; populateMediaItemFromCursor appends the row's _ID to
     * it to form a per-image content URI.
     */
    public static final String BASE_CONTENT_STRING_IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";


    // column indexes in PROJECTION_IMAGES
    public static final int MEDIA_ID_INDEX = 0;
    public static final int MEDIA_CAPTION_INDEX = MEDIA_ID_INDEX + 1;
    public static final int MEDIA_MIME_TYPE_INDEX = MEDIA_CAPTION_INDEX + 1;
    public static final int MEDIA_LATITUDE_INDEX = MEDIA_MIME_TYPE_INDEX + 1;
    public static final int MEDIA_LONGITUDE_INDEX = MEDIA_LATITUDE_INDEX + 1;
    public static final int MEDIA_DATE_TAKEN_INDEX = MEDIA_LONGITUDE_INDEX + 1;
    public static final int MEDIA_DATE_ADDED_INDEX = MEDIA_DATE_TAKEN_INDEX + 1;
    public static final int MEDIA_DATE_MODIFIED_INDEX = MEDIA_DATE_ADDED_INDEX + 1;
    public static final int MEDIA_DATA_INDEX = MEDIA_DATE_MODIFIED_INDEX + 1;
    /**
     * Index 9 is the ORIENTATION column; BUCKET_ID at index 10 is fetched but has no constant and
     * is not read here.
     */
    public static final int MEDIA_ORIENTATION_OR_DURATION_INDEX = MEDIA_DATA_INDEX + 1;

    public static final String IMAGE_LIMIT = "image_limit";
    public static final String SELECT_IMAGE_ID = "select_image_id";

    private GridView gridView;
    /**
     * Number of cells that roughly fill one screen; the grid is refreshed per loaded item only
     * until the list reaches this size.
     */
    private int pageSize;
    private LinearProgressView progressView;

    /**
     * True while the background query runs; written by the worker thread and read by the scroll
     * listener.
     */
    private boolean loading = false;

    private ImageGridAdapter adapter;

    /**
     * Backing list shared with the adapter; the worker appends to it only through runnables posted
     * on loadHandler, so additions run on the handler's thread rather than on the worker.
     */
    private final ArrayList<MediaInfo> mediaItems = new ArrayList<>();

    private RelativeLayout loadingLayout;
    private TextView loadingInfo;
    private LinearLayout noPhotoLayout;
    /**
     * Row count of the image query and rows scanned so far, including rows skipped by the filters;
     * their ratio drives the progress bar.
     */
    private int totalCount;
    private int loadedCount;
    private LoadHandler loadHandler;

    private boolean initialized = true;
    private long lastResumeTime;
    private ImageView cityButton;
    private ImageView searchButton;


    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_choice_photo);
    }

    @Override
    protected void initView() {
        initTitleBar();
        loadHandler = new LoadHandler();
        gridView = (GridView) findViewById(R.id.choice_photo);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        noPhotoLayout = (LinearLayout) findViewById(R.id.no_photo_fl);
        progressView = (LinearProgressView) findViewById(R.id.linear_progress);
        loadingInfo = (TextView) findViewById(R.id.loading_info);
        // Rows visible if each cell is a square one third of the screen width; for a 1080x1920
        // screen 1920 / 360 = 5.33, truncated to 5 rows, so pageSize is 15.
        int rows = (int) (DeviceUtil.getScreenHeight() / (DeviceUtil.getScreenWidth() / 3f));
        pageSize = rows * 3;

        adapter = new ImageGridAdapter(this, mediaItems);
        gridView.setAdapter(adapter);

        // Starts the worker thread, which needs loadHandler, adapter and pageSize, so it runs
        // after they are set.
        loadLocalPhotos();
    }


    @Override
    protected void initListener() {
        // Both buttons are assigned in initTitleBar, called from initView, so this needs initView
        // to have run first.
        cityButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isClickAllowed()) {
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_LOCAL_CLICK, "2");
                    Intent intent_image = new Intent();
                    // thumbPath holds the DATA column, the image file's path, which EmptyActivity
                    // reads back as image_path.
                    intent_image.putExtra("image_path", mediaItems.get(position).thumbPath);
                    setResult(RESULT_OK, intent_image);
                    finish();
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Per-item refreshes stop once the list exceeds pageSize, so starting a drag while
                // loading refreshes the grid to show items appended since.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && loading) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {

            }

        });

    }

    private void initTitleBar() {
        cityButton = (ImageView) findViewById(R.id.iv_city_btn);
        TextView titleTV = (TextView) findViewById(R.id.tv_titleBar_name);
        titleTV.setText(R.string.liveView_pic);

        searchButton = (ImageView) findViewById(R.id.iv_go_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.choice_photo_help);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cityButton) {
            // Back action: finishes without setResult, so the caller gets RESULT_CANCELED and no
            // data.
            finish();
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_LOCAL_CLICK, "1");
        } else if (v == searchButton) {
            showHelpDialog();
        }
    }


    private void loadLocalPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    loading = true;
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Newest rows first by descending _ID.
                    cursor = getContentResolver().query(uri, PROJECTION_IMAGES, null, null, MediaStore.Files.FileColumns._ID + " desc");
                    // With no cursor or no rows the loop is skipped and only the completion
                    // message 998 is sent, which shows the empty layout.
                    if (cursor != null && cursor.moveToFirst()) {
                        totalCount = cursor.getCount();
                        loadedCount = 0;
                        do {
                            // Counted before the EXIF checks so progress advances for skipped rows
                            // too; 50 rows scanned out of 200 gives 0.25 even if only 30 were
                            // listed.
                            loadedCount++;
                            ExifInterface exifInterface;
                            try {
                                // Index 8 is MEDIA_DATA_INDEX, the file path; ExifInterface reads
                                // that file's header.
                                exifInterface = new ExifInterface(cursor.getString(8));
                            } catch (Exception e) {
                                // a row whose file is missing, unreadable or without a path is skipped
                                continue;
                            }
                            String dateTaken = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                            // only images that carry an EXIF date are listed
                            if (!TextUtils.isEmpty(dateTaken)) {
                                final MediaInfo info = new MediaInfo();
                                // Copies the row's columns into info before the thumbnail lookup,
                                // which uses info.size.
                                populateMediaItemFromCursor(info, getContentResolver(), cursor, BASE_CONTENT_STRING_IMAGES);
                                String[] projection = new String[]{
                                        MediaStore.Images.Thumbnails._ID,
                                        MediaStore.Images.Thumbnails.IMAGE_ID,
                                        MediaStore.Images.Thumbnails.DATA,
                                };
                                Cursor thumbCursor = getContentResolver().query(
                                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                        projection,
                                        "image_id=?",
                                        new String[]{info.size + ""},
                                        null);
                                // When no thumbnail row exists info.title stays unset; only the
                                // DATA column of the first match is used.
                                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                                    String path = thumbCursor.getString(thumbCursor
                                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                                    info.title = path;
                                }
                                // Posted before message 999 on the same handler, so by the time
                                // 999 is handled the item is already in mediaItems and the size
                                // check counts it.
                                loadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaItems.add(info);
                                    }
                                });
                                if (thumbCursor != null)
                                    thumbCursor.close();
                                loadHandler.sendEmptyMessage(999);
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } catch (Exception e) {
                    Logger.logException("ChoiceLocalPicActivity", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reached after success, an empty result or an exception, so 998 always ends the
                // loading state.
                loading = false;
                loadHandler.sendEmptyMessage(998);
            }
        }).start();
    }

    /**
     * Fills mediaItem from the current cursor row using the index constants, mapping by column:
     * size gets _ID, description TITLE, duration DATE_TAKEN, modifyTime DATE_ADDED, addTime
     * DATE_MODIFIED and thumbPath DATA.
     */
    public void populateMediaItemFromCursor(MediaInfo mediaItem,
                                            ContentResolver resolver, Cursor cursor, String thumbnailUri) {
        mediaItem.size = cursor.getLong(MEDIA_ID_INDEX);
        mediaItem.description = cursor.getString(MEDIA_CAPTION_INDEX);
        mediaItem.mimeType = cursor.getString(MEDIA_MIME_TYPE_INDEX);
        mediaItem.latitude = cursor.getDouble(MEDIA_LATITUDE_INDEX);
        mediaItem.longitude = cursor.getDouble(MEDIA_LONGITUDE_INDEX);
        mediaItem.duration = cursor.getLong(MEDIA_DATE_TAKEN_INDEX);
        mediaItem.modifyTime = cursor.getLong(MEDIA_DATE_ADDED_INDEX);
        mediaItem.addTime = cursor.getLong(MEDIA_DATE_MODIFIED_INDEX);
        // When the taken and modified values are equal the modified value is multiplied by 1000;
        // both at 1500000000 gives duration 1500000000000.
        if (mediaItem.duration == mediaItem.addTime) {
            mediaItem.duration = mediaItem.addTime * 1000;
        }
        mediaItem.thumbPath = cursor.getString(MEDIA_DATA_INDEX);
        // With a prefix given, localPath becomes that prefix plus the _ID, such as the images
        // content URI followed by /42.
        if (thumbnailUri != null) {
            mediaItem.localPath = thumbnailUri + mediaItem.size;
        }
        // isVideo() decides which field receives column 9: a result of 0 stores it in scale,
        // anything else in orientation.
        int isVideo = mediaItem.isVideo();
        int orientation_or_duration = cursor.getInt(MEDIA_ORIENTATION_OR_DURATION_INDEX);
        if (isVideo == 0) {
            mediaItem.scale = orientation_or_duration;
        } else {
            mediaItem.orientation = orientation_or_duration;
        }
    }


    /**
     * Runs on the Looper of the thread that built it in initView and turns worker messages into UI
     * updates: 999 once per listed image, 998 once at the end.
     */
    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    // Only the first screenful refreshes per item; larger lists rely on the drag
                    // refresh or on 998.
                    if (mediaItems.size() <= pageSize) {
                        adapter.notifyDataSetChanged();
                    }
                    // totalCount is non-zero here because 999 is only sent after moveToFirst
                    // succeeded.
                    progressView.setPercent((float) loadedCount / totalCount);
                    break;
                case 998:
                    adapter.notifyDataSetChanged();
                    loadingInfo.setText(R.string.loading_finish);
                    progressView.setVisibility(View.GONE);
                    // Slides the loading banner down by its own height (Y from 0 to 1 of itself),
                    // starting after 500 ms and lasting 800 ms; fillAfter keeps it in the moved
                    // position.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f
                    );
                    animation.setFillAfter(true);
                    animation.setDuration(800);
                    animation.setStartOffset(500);
                    loadingLayout.startAnimation(animation);
                    // The query was empty or nothing passed the EXIF filter, so the grid is
                    // swapped for the no-photo layout.
                    if (mediaItems.size() == 0) {
                        noPhotoLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Shows a full-screen help dialog; tapping its content or outside it closes it.
     */
    private void showHelpDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_choice_photo_help, null);
        final Dialog dialog = new Dialog(this, R.style.Common_dialog_windows);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().width = DeviceUtil.getScreenWidth();
        dialog.getWindow().getAttributes().height = DeviceUtil.getScreenHeight();
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visible-time measurement reported in onStop.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long endTime = System.currentTimeMillis();
        // Skips reporting when onResume has never set a start time.
        if (lastResumeTime > 0) {
            final long time = endTime - lastResumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", time);
        }
    }
}
