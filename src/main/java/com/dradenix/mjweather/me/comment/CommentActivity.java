/*
 * Lets the user rate a product from 1 to 5, write a title and body with optional emotions, attach
 * photos, and send it all as a product comment. Photos arrive through onActivityResult. A gallery
 * or camera image is resolved to a file path, sent to the system crop screen and written to
 * mTempCropFile, whose path is then appended to photoPaths. On send, photos are uploaded one by
 * one in list order, each returned URL is appended to uploadedUrls, and after the last one
 * submitComment sends the URLs joined by commas. uploadedUrls.size() is the resume point, so a
 * failed send retried later uploads only the remaining photos.
 */
package com.dradenix.mjweather.me.comment;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.mall.AddCommentRequest;
import com.dradenix.http.share.ShareImageUploadRequest;
import com.dradenix.mjweather.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Clicks on stars, the emotion button and the content field go through onClick, which is
 * rate-limited by shouldHandleClick.
 */
public class CommentActivity extends MJActivity implements View.OnClickListener, View.OnFocusChangeListener {

    // 拍照回来的requestcode
    public static final int CAMERA_REQUEST_BACK_CODE = 200;
    // 图库选取回来的requestcode
    public static final int IMAGE_REQUEST_BACK_CODE = 100;
    // 图片完成剪切回来的requestcode
    public static final int RESULT_REQUEST_BACK_CODE = 300;
    // 选图与照相的结果需要一个临时存放地
    public static File mTempPhotoFile;
    /**
     * Its result carries "tolnum" and "photo0".."photoN-1" extras that replace the whole photo
     * list.
     */
    public static final int REQUEST_VIEW_PHOTOS_BACK_CODE = 400;
    // 商品ID
    private int goodId;
    // 评论分数（1-5）
    private int score;
    // 选择好的图片路径
    private List<String> photoPaths;
    // 选择的图片数量
    private int photoCount;
    // 选择的图片最大数量
    private int maxPhotos;
    /**
     * Shown when sending starts and closed through dismissLoading on success or any failure.
     */
    private MJDialog loadingDialog;
    private MJTitleBar titleBar;
    private String logTag = "CommentActivity";
    private RelativeLayout addEmotionLayout;
    private ImageView score1View;
    private ImageView score2View;
    private ImageView score3View;
    private ImageView score4View;
    private ImageView score5View;
    private ShopPhotoGridView photoGrid;
    private EditText contentEdit;
    private EditText titleEdit;
    // 表情布局
    private LinearLayout emotionLayout;
    // 表情按钮
    private ImageView emotionFaceButton;
    /* 自定义表情包 */
    private EmotionFragment emotionFragment;
    private InputMethodManager inputMethodManager;
    private boolean isKeyBoardShow = false;
    /**
     * true while the emotion panel is hidden; showEmotionPanel keeps it in step with the panel.
     */
    private boolean isEmotionHide = true;
    /**
     * Time of the last accepted click, in milliseconds; starts at 0, so the first click is always
     * accepted.
     */
    private long lastClickTime;
    /**
     * Entry i is the server URL of photoPaths entry i; its size tells the send action where to
     * resume uploading.
     */
    private List<String> uploadedUrls;
    /**
     * Set to a fresh file before each crop starts; the crop screen writes its output here and the
     * crop result reads its path back.
     */
    public File mTempCropFile;
    private PhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initView looks up every view, so it must run before initListeners and initTitleBar.
        // initData creates loadingDialog and the lists that the send action needs.
        initView();
        initListeners();
        initTitleBar();
        initData();
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.comment_title);
        titleEdit = (EditText) findViewById(R.id.et_mall_comment_title);
        photoGrid = (ShopPhotoGridView) findViewById(R.id.gb_shop_comment_photos);
        contentEdit = (EditText) findViewById(R.id.et_mall_comment_content);
        score1View = (ImageView) findViewById(R.id.iv_mall_comment_score1);
        score2View = (ImageView) findViewById(R.id.iv_mall_comment_score2);
        score3View = (ImageView) findViewById(R.id.iv_mall_comment_score3);
        score4View = (ImageView) findViewById(R.id.iv_mall_comment_score4);
        score5View = (ImageView) findViewById(R.id.iv_mall_comment_score5);
        // The default score is 5, so all five stars start filled, matching the score-5 click case.
        score = 5;
        score1View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
        score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
        score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
        score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
        score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));

        emotionFaceButton = (ImageView) findViewById(R.id.emotion_face);
        addEmotionLayout = (RelativeLayout) findViewById(R.id.rl_add_emotion);
        emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment_comment);
        // Emotions picked in the fragment are bound to the content field, not the title.
        emotionFragment.bindEditText(contentEdit);
        emotionFragment.setEmotionVisibility(View.GONE);
        emotionLayout = (LinearLayout) findViewById(R.id.emotion_comment);
        emotionLayout.setVisibility(View.GONE);

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        addEmotionLayout.setVisibility(View.GONE);
        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height taken from the window by the soft keyboard and similar insets: root view
                // height minus the activity root height.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (isKeyBoardShow) {
                    // Acts only while isKeyBoardShow is true. The bar hides when the difference is
                    // under 40% of screen height and the emotion panel is hidden; otherwise it
                    // shows. For example, on a 2000 px screen a 700 px difference (below 800) with
                    // the panel hidden hides the bar.
                    if (heightDiff < DeviceUtil.getScreenHeight() * 0.4 && isEmotionHide) {
                        addEmotionLayout.setVisibility(View.GONE);
                    } else {
                        addEmotionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar.setTitleText(R.string.sp_comment_titlebar);
        titleBar.addAction(new MJTitleBar.TextAction(R.string.send_topic) {
            @Override
            public String getText() {
                return CommentActivity.this.getResources().getString(R.string.send_topic);
            }

            @Override
            public void onActionClick(View v) {
                // The title is checked before the content, so an empty title is reported even when
                // the content is also empty.
                if (CommentActivity.this.titleEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast("评价标题不能为空", Toast.LENGTH_SHORT);
                } else if (CommentActivity.this.contentEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast("评价内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    loadingDialog.show();
                    // Resumes the upload chain at the first photo without a URL. With 3 photos and
                    // 1 already uploaded by an earlier failed send, this calls uploadPhoto(1).
                    // With no photos, or all uploaded, it submits at once.
                    if (uploadedUrls.size() < photoCount) {
                        uploadPhoto(uploadedUrls.size());
                    } else {
                        submitComment();
                    }
                }
            }
        });
    }

    private void initListeners() {
        score1View.setOnClickListener(this);
        score2View.setOnClickListener(this);
        score3View.setOnClickListener(this);
        score4View.setOnClickListener(this);
        score5View.setOnClickListener(this);
        // The watchers are given 40 for the title and 2000 for the content.
        titleEdit.addTextChangedListener(new MaxLengthWatcher(titleEdit, 40));
        contentEdit.addTextChangedListener(new MaxLengthWatcher(contentEdit, 2000));
        emotionFaceButton.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        // onFocusChange has an empty body, so focus changes on the content field do nothing.
        contentEdit.setOnFocusChangeListener(this);
    }

    private void initData() {
        // The loading dialog is fixed at 100 by 100 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.dp2px(100.0F),
                DeviceUtil.dp2px(100.0F));
        loadingDialog = new LoadingDialog.LoadingBuilder(this).setMessage("请稍后...").setLayoutParams(params).create();
        maxPhotos = 5;
        photoCount = 0;
        // The "good_id" extra is a string that must hold a decimal integer; otherwise parseInt
        // throws and creation fails.
        goodId = Integer.parseInt(getIntent().getExtras().getString("good_id"));
        photoPaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        // The adapter gets the same photoPaths list and the start count; later changes are pushed
        // through updateData.
        photoAdapter = new PhotoGridAdapter(this, maxPhotos, photoCount, photoPaths);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 500 ms after the last accepted one are dropped, for stars and emotion
        // toggles alike.
        if (!shouldHandleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_mall_comment_score1:
                // score1View is never changed because one star is always filled; each case
                // repaints stars 2 to 5 only.
                score = 1;
                score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                break;
            case R.id.iv_mall_comment_score2:
                score = 2;
                score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                break;
            case R.id.iv_mall_comment_score3:
                score = 3;
                score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                break;
            case R.id.iv_mall_comment_score4:
                score = 4;
                score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_blank));
                break;
            case R.id.iv_mall_comment_score5:
                score = 5;
                score2View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score3View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score4View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                score5View.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_comment_score_has));
                break;
            case R.id.et_mall_comment_content:
                // Passing isEmotionHide flips the panel, so tapping the content field toggles the
                // same way as the emotion button.
                showEmotionPanel(isEmotionHide);
                break;
            case R.id.emotion_face:
                toggleEmotion();
                break;
        }
    }

    private void uploadPhoto(final int index) {
        final File file = new File(photoPaths.get(index));
        // Every photo is uploaded under the same file name "aan.jpg".
        new ShareImageUploadRequest(file, "aan.jpg").enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                // The response body is read to a string here and handed to onSuccess as data.
                return convertResponse(response);
            }

            @Override
            public void onSuccess(Object data) {
                handleUploadResult((String) data);
            }

            public String convertResponse(final Response response) throws IOException {
                final String responseUrl = response.body().string();
                return responseUrl;
            }

            public void handleUploadResult(final String data) {
                // Re-decodes the string's bytes, encoded in the platform default charset, as UTF-8
                // before storing the URL.
                String responseUrl = new String(data.getBytes(), Charset.forName("UTF-8"));
                uploadedUrls.add(responseUrl);
                // Chains the next upload only after this one succeeds. With photoCount 3 the chain
                // goes 0, 1, 2, and at index 2 the test 3 >= 3 submits the comment.
                if (index + 1 >= photoCount) {
                    submitComment();
                } else {
                    uploadPhoto(index + 1);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // URLs uploaded before the failure stay in uploadedUrls, so the next send
                // continues from the failed photo.
                dismissLoading();
                ToastUtils.showToast("上传图片失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void submitComment() {
        // Joins the URLs with commas. For ["u1","u2"] this gives "u1,u2"; with no photos an empty
        // string is sent.
        StringBuffer imagesIds = new StringBuffer("");
        if (uploadedUrls.size() > 0) {
            imagesIds = new StringBuffer(uploadedUrls.get(0));
            for (int index = 1; index < uploadedUrls.size(); index++) {
                imagesIds.append("," + uploadedUrls.get(index));
            }
        }
        AddCommentRequest addCommentRequest = new AddCommentRequest<>(goodId, titleEdit.getText().toString(), contentEdit.getText().toString(), score, imagesIds.toString());
        addCommentRequest.enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return convertResponse(response);
            }

            @Override
            public void onSuccess(Object data) {
                handleSubmitResult((String) data);
            }

            public String convertResponse(final Response response) throws IOException {
                final String responseUrl = response.body().string();
                return responseUrl;
            }

            public void handleSubmitResult(final String data) {
                // The response body is not inspected; any success closes the screen with
                // RESULT_OK.
                dismissLoading();
                ToastUtils.showToast("发表成功", Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                // A failed submit only closes the dialog, with no message; sending again skips
                // uploads because uploadedUrls is already full.
                dismissLoading();
            }
        });
    }

    private void toggleEmotion() {
        if (isEmotionHide) {
            showEmotionPanel(true);
        } else {
            showEmotionPanel(false);
        }
    }

    /**
     * Showing the panel hides the keyboard and swaps the button icon. Hiding it focuses the
     * content field and asks for the keyboard. The add-emotion bar is made visible in both cases.
     */
    private void showEmotionPanel(boolean show) {
        /* 自定义表情包 */
        if (show) {
            emotionLayout.setVisibility(View.VISIBLE);
            addEmotionLayout.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
            emotionFaceButton.setImageResource(R.drawable.add_words);
            isEmotionHide = false;
        } else {
            emotionLayout.setVisibility(View.GONE);
            addEmotionLayout.setVisibility(View.VISIBLE);
            contentEdit.requestFocus();
            inputMethodManager.showSoftInput(contentEdit, 0);
            emotionFaceButton.setImageResource(R.drawable.add_emotion_comment_sel);
            isEmotionHide = true;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(logTag, "onActivityResult");
        // Cancelled results are ignored, and super.onActivityResult runs for every result.
        if (RESULT_CANCELED != resultCode) {
            switch (requestCode) {
                case IMAGE_REQUEST_BACK_CODE:
                    if (isSdCardMounted()) {
                        // A new timestamp-named file is made before each crop, so every cropped
                        // photo gets its own path.
                        mTempCropFile = createTempCropFile();
                        startPhotoZoom(data.getData());
                    } else {
                        ToastUtils.showShortToastRes(R.string.No_s_card);
                    }
                    break;
                case CAMERA_REQUEST_BACK_CODE:
                    if (isSdCardMounted()) {
                        mTempCropFile = createTempCropFile();
                        // The camera result is taken from mTempPhotoFile; the intent data is not
                        // read.
                        startPhotoZoom(Uri.fromFile(mTempPhotoFile));
                    } else {
                        ToastUtils.showToastRes(R.string.No_s_card, Toast.LENGTH_LONG);
                    }
                    break;
                case RESULT_REQUEST_BACK_CODE:
                    if (data != null) {
                        try {
                            // The crop was asked not to return data, so the image is taken from
                            // mTempCropFile, not from the intent.
                            photoPaths.add(mTempCropFile.getAbsolutePath());
                            photoCount++;
                            photoAdapter.updateData(photoPaths, photoCount);
                            photoAdapter.notifyDataSetChanged();
                            photoGrid.invalidate();
                        } catch (Exception e) {
                            Logger.e(logTag, e);
                        }
                    }
                    break;
                case REQUEST_VIEW_PHOTOS_BACK_CODE:
                    if (data != null) {
                        Bundle bundleBack = data.getExtras();
                        if (bundleBack != null) {
                            // The preview returns the full remaining set. Paths are rebuilt from
                            // "photo"+index, and uploadedUrls is cleared, so every photo is
                            // uploaded again on the next send.
                            photoCount = bundleBack.getInt("tolnum");
                            photoPaths.clear();
                            uploadedUrls.clear();
                            for (int index = 0; index < photoCount; index++) {
                                Logger.d(logTag, "预览回来：" + bundleBack.getString("photo"
                                        + index));
                                photoPaths.add(bundleBack.getString("photo" + index));
                            }
                            photoAdapter.updateData(photoPaths, photoCount);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建一个临时保存地址
     */
    private File createTempCropFile() {
        // The temp file is named by the current time in milliseconds plus ".jpg" under
        // StoragePaths' temp directory.
        return new File(StoragePaths.getTempDir(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 打开裁剪界面
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        try {

            // When no path is found, path is null, new File throws, and the catch below shows the
            // "no local picture" toast.
            String path = getRealPathFromUri(uri, this);
            Uri cropUri = Uri.fromFile(new File(path));

            // Asks the system crop screen for a 1:1 crop scaled to 720 by 720. It writes the
            // result as JPEG into mTempCropFile instead of returning a bitmap.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(cropUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 720);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", false);
            //设置缓存文件地址
            Uri tempCropUri = getTempCropUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The crop's result comes back as RESULT_REQUEST_BACK_CODE in onActivityResult.
            startActivityForResult(intent, RESULT_REQUEST_BACK_CODE);
        } catch (Exception e) {
            // Also reached when no activity handles the crop action.
            ToastUtils.showToastRes(R.string.no_local_pic_back, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取裁剪的临时文件
     *
     * @return
     */
    private Uri getTempCropUri() {
        return Uri.fromFile(mTempCropFile);
    }

    /**
     * 根据uri获取图片的绝对路径
     *
     * @param uri     图片的Uri
     * @param context 上下文对象
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @SuppressLint("NewApi")
    public String getRealPathFromUri(Uri uri, Context context) {
        Uri mediaContentUri = null;
        String filePath = null;
        // Document URIs are handled only on KitKat and later. Other content URIs are queried
        // directly, file URIs give their path, and any other scheme returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            if (isExternalStorageDocument(uri)) { // 判断是否是外部存储文件，文档提供
                String[] idArr = DocumentsContract.getDocumentId(uri).split(":");
                // An id such as "primary:DCIM/a.jpg" maps to the external storage directory plus
                // "/DCIM/a.jpg"; a non-primary volume leaves the result null.
                if ("primary".equalsIgnoreCase(idArr[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + idArr[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // 判断是否是下载文件，文档提供
                String documentId = DocumentsContract.getDocumentId(uri);
                // The document id must be numeric; Long.valueOf throws otherwise.
                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, downloadUri, null, null);
            } else if (isMediaDocument(uri)) {
                //文件来自媒体库
                String[] idArr = DocumentsContract.getDocumentId(uri).split(":");
                String type = idArr[0];
                // An id such as "image:42" selects the images table and looks up row 42. An
                // unknown type leaves mediaContentUri null for the query.
                if ("image".equals(type)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // _ID is the column "_id" in the image, video and audio tables alike, so the same
                // clause fits each.
                String whereClause = MediaStore.Images.Media._ID + "=?";
                String[] whereClauseArgs = new String[]{idArr[1]};
                filePath = getDataColumn(context, mediaContentUri, whereClause, whereClauseArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //判断是否是content类型的Uri
            if (isGooglePhotosUri(uri)) //当时google photos时的获得路径
            {
                // For this authority the last path segment is used as the path, with no query.
                filePath = uri.getLastPathSegment();
            } else {
                filePath = getDataColumn(context, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //判断是否是file类型的Uri
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        //根据com.android.externalstorage.documents提供源来进行查询
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        //根据com.android.providers.downloads.documents提供源来进行查询
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider.
     */
    private boolean isMediaDocument(Uri uri) {
        //根据com.android.providers.media.documents提供源来进行查询
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is Google Photos.
     */
    private boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 获取Uri表示文件的路径
     *
     * @param context       上下文对象
     * @param uri           Uri
     * @param selection     条件字句
     * @param selectionArgs 条件字句参数数组
     * @return 如果Uri对应的文件存在的话，返回文件路径，不存在的话，返回null
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Reads the "_data" column, which holds the file path in media store tables.
        String columnName = MediaStore.Images.Media.DATA;
        String[] projection = new String[]{
                columnName
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null cursor or one with no rows gives null; the finally block closes any cursor
            // opened.
            if (cursor == null) return null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private boolean shouldHandleClick() {
        // Accepts a click only when more than 500 ms have passed; abs also lets clicks through if
        // the clock moved backwards. With clicks at 1000, 1300 and 1600 ms, the 1300 click is
        // dropped and the 1600 one is accepted.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private void dismissLoading() {
        // Network callbacks can arrive after the activity has started finishing; the dialog is
        // left alone then, and a null dialog is skipped.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
