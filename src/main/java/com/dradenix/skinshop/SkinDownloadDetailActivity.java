/*
 * Shows the detail screen for a skin already on the device and lets the user apply, delete or
 * share it. After the intent extras give the skin's directory name and info, the screen binds the
 * header, reads a saved rating from a text file and fills three preview images. A skin with an id
 * has its detail fetched and parsed from server XML, which supplies preview URLs and sizes and
 * then starts comment loading. Apply, delete and share-image work runs in background tasks whose
 * numeric result codes pick the toast or next step. The shared fields skinInfo, skinDirPathName,
 * previewUrls and the preference instance tie these paths together.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfoDao;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinstore.SkinDetailRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPathInfo;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.CryptoUtil;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fields such as skinInfo, headerView, titleBar, commentAdapter, canReply and fromPage are not
 * declared here, so they are inherited from SkinDetailBaseActivity. This class only adds the
 * local-skin behaviour on top of them.
 */
public class SkinDownloadDetailActivity extends SkinDetailBaseActivity implements View.OnClickListener {
    /**
     * Resolved once when the activity is constructed. adjustLocalSkinInfo uses it as the publish
     * time for id-less skins whose directory name starts with "ORG".
     */
    private final String defaultDate = AppContext.getContext().getResources()
            .getString(R.string.org3_widget_date);
    /**
     * Taken from the "dirPathName" extra. The code compares it against "ORG" and against "skin"
     * plus the widget skin name, and strips the "skin" prefix to build package and folder names.
     */
    private String skinDirPathName;
    /**
     * Widget skin name from the preferences. onClick and the delete confirmation read it again
     * before each comparison, so it reflects a skin applied since the screen opened.
     */
    private String currentSkinDirName;
    private TextView sizeText;
    private RatingBar skinRatingBar;
    /**
     * Text before the first '|' on the last line of the rating file. loadRatingFromFile parses it
     * as the rating value.
     */
    private String ratingText;
    /**
     * Text after the first '|' on that same line.
     */
    private String extraInfo;
    private ListView skinListView;
    private Button downloadButton2;
    private LinearLayout loadingView;
    private SkinShopPref skinShopPref;
    private FrameLayout deleteButton;
    private FrameLayout deleteContainer;
    /**
     * Kept so onDestroy can flag and cancel a deletion that is still running.
     */
    private DeleteSkinTask deleteTask;
    private ArrayList<RemoteImageView> previewImages;
    private Bitmap previewBitmap;
    private ShareManager shareManager;
    /**
     * Deferred handle returned by ShareManager.setDeferred. ShareImageTask calls onResult(true) on
     * it once the share picture has been copied.
     */
    private AuthListener shareListener;
    /**
     * Shared by DeleteSkinTask, which shows it, confirmDelete, which dismisses any leftover one,
     * and onDestroy.
     */
    private Dialog progressDialog;
    /**
     * Set only by loadSkinDir. It stays null when onPreInit rejects the extras.
     */
    private File skinDir;
    /**
     * Preview URLs in the same order as previewImages, passed whole to the image viewer. While it
     * is empty, tapping a preview shows an error toast instead.
     */
    private final ArrayList<String> previewUrls = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the screen is already finishing, for instance after onPreInit found the extras
        // missing, skinDir and skinInfo can be null. The setup below is skipped so it does not run
        // on them.
        if (isFinishing()) {
            return;
        }
        // Relies on skinDir from onPreInit and skinRatingBar from bindSkinInfoViews already being
        // set. skinShopPref is assigned last, so none of these three calls may use it.
        loadRatingFromFile();
        setupPreviewImages();
        adjustLocalSkinInfo();
        skinShopPref = SkinShopPref.getInstance();
    }

    @Override
    protected void initTitle() {
        // The share and delete views come from this inflated menu layout. deleteButton gets its
        // click listener in initListeners, and updateDownloadButton toggles deleteContainer.
        View menuView = LayoutInflater.from(this).inflate(R.layout.skin_detail_menu, null);
        ImageButton shareButton = (ImageButton) menuView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        deleteButton = (FrameLayout) menuView.findViewById(R.id.skin_detail_delete);
        deleteContainer = (FrameLayout) menuView.findViewById(R.id.ll_skin_detail_delete);
        deleteContainer.setVisibility(View.VISIBLE);
        // titleBar is used right below, so the base title bar must be set up first.
        initTitleBar();
        MJTitleBar.ActionList actions = new MJTitleBar.ActionList();
        actions.add(new MJTitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getIconRes() {
                return R.drawable.skin_delete_selector;
            }

            @Override
            public void onActionClick(View v) {
                // The "ORG" test runs first, so substring("skin".length()) is never reached for
                // "ORG", which has only three characters. For "skinBlue" the package tested is
                // com.mojichina.weather.skinBlue. A skin not in the stored APK list is deleted as
                // files after confirmation; a listed one is an installed package.
                if (skinDirPathName.equals("ORG") || !isListedSkinApk("com.mojichina.weather.skin" + skinDirPathName.substring("skin".length()))) {
                    confirmDelete();

                } else {
                    // The preference stores the name without the prefix. A stored "Blue" therefore
                    // matches "skinBlue", and the in-use message is shown instead of uninstalling.
                    if (("skin" + currentSkinDirName).equals(skinDirPathName)) {
                        showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using));
                    } else {
                        // Hands the package to the system uninstall screen through ACTION_DELETE
                        // with a package: URI.
                        Uri packageUri = Uri.parse("package:com.mojichina.weather.skin" + skinDirPathName.substring("skin".length()));
                        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                        startActivity(intent);
                    }
                }
            }
        });
        // Second title action: share the skin.
        actions.add(new MJTitleBar.Action() {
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
                // This is only a toast; shareSkin still runs for a local skin.
                if ("null".equals(skinInfo.getId())) {
                    Toast.makeText(SkinDownloadDetailActivity.this, R.string.skin_is_local,
                            Toast.LENGTH_LONG).show();
                }
                shareSkin();
            }
        });
        titleBar.setTitleText(R.string.download_skin_detail);
        titleBar.addActions(actions);
    }

    private void shareSkin() {
        // Each share creates a new ShareManager, and onActivityResult forwards only to this latest
        // one. Both result callbacks are empty, so share results are not acted on.
        shareManager = new ShareManager(this, new ShareResultListener() {

            @Override
            public void onShareResultWithType(boolean success, String msg, ShareManager.ShareType type) {

            }

            @Override
            public void onShareResult(boolean success, String msg) {

            }
        });
        // Must be taken before buildShareData, because buildShareData starts ShareImageTask, and
        // that task reads shareListener when it finishes.
        shareListener = shareManager.setDeferred();
        ShareData shareData = buildShareData();
        shareManager.share(shareData);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Null until the first share, so results that arrive before any share go only to the base
        // class.
        if (shareManager != null) shareManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both views are assigned in initView and initTitle, so those must have run before this.
        downloadButton2.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void adjustLocalSkinInfo() {
        // Only skins without an id get these local adjustments. startsWith("ORG") also covers
        // names such as "ORGF…". Any other id-less skin hides the second info row and its divider.
        if (skinInfo.getId() == null && skinDirPathName != null) {
            if (skinDirPathName.startsWith("ORG")) {
                sizeText.setText("1M");
                publishTimeView.setText(defaultDate);
            } else {
                LinearLayout skinBaseInfoPart2Parent = (LinearLayout) headerView.findViewById(R.id.skinBaseInfoPart2Parent);
                ImageView skinDetailDivider2 = (ImageView) headerView.findViewById(R.id.skinDetailDivider2);
                skinBaseInfoPart2Parent.setVisibility(View.GONE);
                skinDetailDivider2.setVisibility(View.GONE);
            }
        }
    }

    private void bindCommentAdapter(LinearLayout layout) {
        // Attaches the inherited comment adapter. The loading and footer views are added to this
        // list later, in the success path of requestSkinInfo.
        skinListView.setAdapter(commentAdapter);
    }

    private void loadSkinDir() {
        // Resolved from the full directory name, prefix included. loadRatingFromFile then looks
        // inside it for the rating file.
        skinDir = SkinFolders.getSkinDir(this, skinDirPathName);
    }

    @Override
    protected void onPreInit() {
        // Set before the extras are checked, so it is set even when the screen finishes right
        // away.
        fromPage = "localDetail";
        skinDirPathName = getIntent().getStringExtra("dirPathName");
        skinInfo = getIntent().getParcelableExtra("skinInfo");
        // Both extras are required. Without them loadSkinDir is skipped and skinDir stays null,
        // which is why onCreate checks isFinishing.
        if (skinDirPathName == null || skinInfo == null) {
            Toast.makeText(this, "皮肤数据错误,请您尝试重新安装~ ", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        loadSkinDir();
    }

    private void loadRatingFromFile() {
        // The file is named after the directory. For "skinBlue" it reads skinDir/skinBlue.txt. A
        // last line of "4.5|x" gives ratingText "4.5", and the bar shows 4.5 stars.
        readRatingFile(skinDir.toString(), skinDirPathName + ".txt");
        if (!SkinShopUtils.isNullOrEmpty(ratingText)) {
            try {
                // Text that is not a number leaves the bar at whatever the base binding set.
                skinRatingBar.setRating(Float.valueOf(ratingText));
            } catch (NumberFormatException ignore) {
            }
        }
    }

    private void bindSkinInfoViews() {
        // skinRatingBar and sizeText are assigned here. onCreate and adjustLocalSkinInfo use them
        // afterwards, so initView must run this before them.
        TextView nameView = (TextView) headerView.findViewById(R.id.skinName);
        sizeText = (TextView) headerView.findViewById(R.id.skinSize);
        skinRatingBar = (RatingBar) headerView.findViewById(R.id.skinRating);
        commentCountView.setVisibility(View.GONE);
        LinearLayout widget_type_layout = (LinearLayout) headerView.findViewById(R.id.widget_type_layout);
        ImageView widget_type1 = (ImageView) headerView.findViewById(R.id.widget_type1);
        ImageView widget_type2 = (ImageView) headerView.findViewById(R.id.widget_type2);
        ImageView widget_type3 = (ImageView) headerView.findViewById(R.id.widget_type3);
        ImageView widget_type4 = (ImageView) headerView.findViewById(R.id.widget_type4);

        if (!skinInfo.getName().equals("")) {
            // Appends the engine version in parentheses after the localized label, for example
            // "Blue(" + label + version + ")". An empty name keeps the layout's default text.
            nameView.setText(skinInfo.getName() + "(" + getString(R.string.skin_old)
                    + skinInfo.getSkinEnginVersion() + ")");
        }
        if (!skinInfo.getSkinSize().equals("")) {
            sizeText.setText(SkinUtils.formatSkinSize(skinInfo.getSkinSize()));
        }

        // An empty or missing show type hides the whole size row. Otherwise each of the four sizes
        // lights its own icon.
        String show_type = skinInfo.getShowType();
        if (show_type == null || show_type.equals("")) {
            widget_type_layout.setVisibility(View.GONE);
        } else {
            // Entries must match exactly. "4X1,5X2" lights the first and fourth icons, while "
            // 4X2" with a space or "4x2" in lower case matches nothing.
            List<String> show_type_list = Arrays.asList(show_type.split(","));
            if (show_type_list.contains("4X1")) {
                widget_type1.setImageResource(R.drawable.type_4x1);
            }
            if (show_type_list.contains("4X2")) {
                widget_type2.setImageResource(R.drawable.type_4x2);

            }
            if (show_type_list.contains("5X1")) {
                widget_type3.setImageResource(R.drawable.type_5x1);
            }
            if (show_type_list.contains("5X2")) {
                widget_type4.setImageResource(R.drawable.type_5x2);
            }
        }
        // The inherited binding runs after the fields set above.
        bindSkinInfo(skinInfo);
    }

    private void setupPreviewImages() {
        HorizontalScrollView image_hsv = (HorizontalScrollView) headerView
                .findViewById(R.id.image_hsv);
        // Always exactly three views. requestSkinInfo and the ORG branch index them 0 to 2
        // directly.
        previewImages = new ArrayList<RemoteImageView>();
        previewImages.add(new RemoteImageView(this));
        previewImages.add(new RemoteImageView(this));
        previewImages.add(new RemoteImageView(this));
        float scale = DeviceUtil.getDensity();
        LinearLayout l = new LinearLayout(this);
        l.setPadding(0, 0, (int) (10 * scale), 0);
        // At density 2 each view starts at 442 by 662 px, with a 20 px left margin. Later branches
        // change the width but keep this height.
        final int image_height = (int) (331 * DeviceUtil.getDensity());
        for (final RemoteImageView image : previewImages) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (221 * scale),
                    image_height);
            lp.setMargins((int) (10 * scale), 0, 0, 0);
            image.setLayoutParams(lp);
            image.setBackgroundResource(R.drawable.moji_cloud_edging);
            image.setIsTouchClickable(false);
            image.setIsloadAnnimation(true);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the whole URL list plus the tapped view's URL, presumably so
                    // it can open at that image.
                    if (SkinShopUtils.isNotFastClick()) {
                        if (previewUrls.isEmpty() || previewUrls.size() == 0) {
                            Toast.makeText(SkinDownloadDetailActivity.this,
                                    DeviceUtil.getString(R.string.preview_skin_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SkinDownloadDetailActivity.this,
                                    SkinImageShowActivity.class);
                            intent.putStringArrayListExtra("urlList", previewUrls);
                            intent.putExtra("url", image.getUrl());
                            startActivity(intent);
                        }
                    }
                }
            });
            l.addView(image);
        }
        image_hsv.addView(l);
        // 添加图片的url
        if (skinInfo != null) {
            String skinId = skinInfo.getId();
            // This tests the directory name carried inside skinInfo, not the intent extra. The
            // built-in skin uses three fixed CDN images and needs no request.
            if ("ORG".equals(skinInfo.getDirPathName())) {
                previewImages.get(0).setUrl("http://download.skincdn.example/skin/images/dt201504071.jpg");
                previewImages.get(1).setUrl("http://download.skincdn.example/skin/images/dt201504072.jpg");
                previewImages.get(2).setUrl("http://download.skincdn.example/skin/images/dt201504073.jpg");
                // Width is the 331 dp height scaled by 480/821. At density 2 that is 662 × 480 /
                // 821 = 387 px after integer division.
                final int image_width = (int) (331 * DeviceUtil.getDensity()) * 480 / 821;
                for (final RemoteImageView image : previewImages) {
                    previewUrls.add(image.getUrl());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(image_width, image_height);
                    lp.setMargins((int) (10 * scale), 0, 0, 0);
                    image.setLayoutParams(lp);
                    image.setIsTouchClickable(false);
                    image.setNeedCache(true);
                    image.load();
                }
            } else if (!SkinShopUtils.isNullOrEmpty(skinId)) {
                // Only skins with a server id can be commented on or have details fetched. Other
                // skins leave previewUrls empty.
                canReply = true;
                requestSkinInfo("", skinId);
            }
        }

    }

    /**
     * type "" shows previews and comments. type "pay" comes from ApplySkinTask result 4, with the
     * skin setting's url passed as skinId, and it leads to the purchase screen instead.
     */
    private void requestSkinInfo(final String type, final String skinId) {
        SkinDetailRequest request = new SkinDetailRequest(skinId);
        request.enqueueWithCallback2(new MJHttpCallback2() {

            @Override
            public Object onConvertNotUI(Response response)
                    throws IOException {
                SkinSDInfo info = null;

                // Runs off the UI thread. Any failure, whether reading the body or parsing it,
                // returns null, and onSuccess then does nothing.
                try {
                    String xml = response.body()
                            .string();
                    info = parseSkinInfo(xml);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                return info;

            }

            @Override
            public void onSuccess(Object arg0) {
                SkinSDInfo info = (SkinSDInfo) arg0;
                if (info != null) {
                    if (!"pay".equals(type)) {
                        float scale = DeviceUtil.getDensity();
                        // URLs are set in fixed order and appended to previewUrls in the same
                        // order. A repeated call adds them again.
                        previewImages.get(0).setUrl(info.getSkinImage1());
                        previewImages.get(1).setUrl(info.getSkinImage2());
                        previewImages.get(2).setUrl(info.getSkinImage3());

                        for (final RemoteImageView image : previewImages) {
                            previewUrls.add(image.getUrl());
                        }

                        int image_width1 = 0;
                        try {
                            // Keeps the server image's aspect ratio at a fixed 331 dp height.
                            // Width 480 and height 800 at density 2 give 480 × 662 / 800 = 397 px.
                            // A missing or non-numeric attribute, or a height of 0, leaves the
                            // width at 0.
                            image_width1 = Integer.parseInt(info.getSkinImage1_Width())
                                    * (int) (331 * DeviceUtil.getDensity())
                                    / Integer.parseInt(info.getSkinImage1_Height());
                        } catch (Exception ignore) {
                        }

                        int image_width2 = 0;
                        try {
                            image_width2 = Integer.parseInt(info.getSkinImage2_Width())
                                    * (int) (331 * DeviceUtil.getDensity())
                                    / Integer.parseInt(info.getSkinImage2_Height());
                        } catch (Exception ignore) {
                        }

                        int image_width3 = 0;
                        try {
                            image_width3 = Integer.parseInt(info.getSkinImage3_Width())
                                    * (int) (331 * DeviceUtil.getDensity())
                                    / Integer.parseInt(info.getSkinImage3_Height());
                        } catch (Exception ignore) {
                        }

                        LinearLayout.LayoutParams lp;
                        int image_height = (int) (331 * DeviceUtil.getDensity());
                        for (int i = 0; i < previewImages.size(); i++) {
                            if (i == 0) {
                                lp = new LinearLayout.LayoutParams(image_width1, image_height);
                            } else if (i == 1) {
                                lp = new LinearLayout.LayoutParams(image_width2, image_height);
                            } else {
                                lp = new LinearLayout.LayoutParams(image_width3, image_height);
                            }
                            lp.setMargins((int) (10 * scale), 0, 0, 0);
                            previewImages.get(i).setLayoutParams(lp);
                            previewImages.get(i).setNeedCache(true);
                            previewImages.get(i).setIsTouchClickable(false);
                            previewImages.get(i).load();
                        }

                        // The footers are added only once details have arrived, and then the
                        // inherited comment loading starts.
                        skinListView.addFooterView(loadingFooter);
                        skinListView.addFooterView(footerView);
                        bottomLayout.setVisibility(View.VISIBLE);
                        loadComments();
                    } else {
                        // The fetched info replaces skinInfo, so the order screen receives the
                        // server data.
                        skinInfo = info;
                        goToOrderBuy();
                    }
                }
            }

            @Override
            public void onFailed(Exception arg0) {
            }
        });
    }

    /**
     * Returns null for empty input, or when no Skin tag appears before the end. Each Skin start
     * tag begins a fresh object, so tags before the first Skin are ignored and a later Skin
     * replaces an earlier one.
     */
    public SkinSDInfo parseSkinInfo(String xml) throws Exception {
        SkinSDInfo info = null;
        if (!TextUtils.isEmpty(xml)) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Skin".equals(xmlPullParser.getName())) {
                            info = new SkinSDInfo();
                        }
                        if (info != null) {
                            // Text tags use nextText, which also moves the parser to the matching
                            // end tag. The next call to next() then continues after that element.
                            if ("SkinId".equals(xmlPullParser.getName())) {
                                info.setId(xmlPullParser.nextText());
                            } else if ("Name".equals(xmlPullParser.getName())) {
                                info.setName(xmlPullParser.nextText());
                            } else if ("Author".equals(xmlPullParser.getName())) {
                                info.setAuthor(xmlPullParser.nextText());
                            } else if ("DownNumber".equals(xmlPullParser.getName())) {
                                info.setDownNumber(xmlPullParser.nextText());
                            } else if ("Rating".equals(xmlPullParser.getName())) {
                                info.setRating(xmlPullParser.nextText());
                            } else if ("PublishTime".equals(xmlPullParser.getName())) {
                                info.setPublishTime(xmlPullParser.nextText());
                            } else if ("SkinSize".equals(xmlPullParser.getName())) {
                                info.setSkinSize(xmlPullParser.nextText());
                            } else if ("SkinIconAddress".equals(xmlPullParser.getName())) {
                                // Image and icon tags carry their data in the url, width and
                                // height attributes, not in text.
                                info.setSkinIconAddress(xmlPullParser.getAttributeValue("", "url"));
                                info.setSkinIconWidth(xmlPullParser.getAttributeValue("", "width"));
                                info.setSkinIconHeight(xmlPullParser.getAttributeValue("", "height"));
                            } else if ("SkinZipAddress".equals(xmlPullParser.getName())) {
                                info.setSkinZipAddress(xmlPullParser.nextText());
                            } else if ("SkinImage1".equals(xmlPullParser.getName())) {
                                info.setSkinImage1(xmlPullParser.getAttributeValue("", "url"));
                                info.setSkinImage1_Width(xmlPullParser.getAttributeValue("", "width"));
                                info.setSkinImage1_Height(xmlPullParser.getAttributeValue("", "height"));
                            } else if ("SkinImage2".equals(xmlPullParser.getName())) {
                                info.setSkinImage2(xmlPullParser.getAttributeValue("", "url"));
                                info.setSkinImage2_Width(xmlPullParser.getAttributeValue("", "width"));
                                info.setSkinImage2_Height(xmlPullParser.getAttributeValue("", "height"));
                            } else if ("SkinImage3".equals(xmlPullParser.getName())) {
                                info.setSkinImage3(xmlPullParser.getAttributeValue("", "url"));
                                info.setSkinImage3_Width(xmlPullParser.getAttributeValue("", "width"));
                                info.setSkinImage3_Height(xmlPullParser.getAttributeValue("", "height"));
                            } else if ("SkinDetailInfo".equals(xmlPullParser.getName())) {
                                info.setSkinDetailInfo(xmlPullParser.nextText());
                            } else if ("PayType".equals(xmlPullParser.getName())) {
                                info.setPayType(xmlPullParser.nextText());
                            } else if ("Price".equals(xmlPullParser.getName())) {
                                String text = xmlPullParser.nextText();
                                if (!TextUtils.isEmpty(text)) {
                                    // The server value is divided by 100 with integer division, so
                                    // "1999" becomes 19. Non-numeric text throws out of this
                                    // method, and requestSkinInfo turns that into a null result.
                                    info.setPrice(Integer.parseInt(text) / 100);
                                }
                            } else if ("SkinEnginVersion".equals(xmlPullParser.getName())) {
                                String text = xmlPullParser.nextText();
                                if (text != null) {
                                    try {
                                        // Unparsable versions, author ids and author types are
                                        // skipped, and the previous value is kept.
                                        info.setSkinEnginVersion(Float.parseFloat(text));
                                    } catch (Exception ignore) {
                                    }
                                }
                            } else if ("DownloadURL".equals(xmlPullParser.getName())) {
                                info.setSkinApkAddress(xmlPullParser.nextText());
                            } else if ("SkinShowType".equals(xmlPullParser.getName())) {
                                String text = xmlPullParser.nextText();
                                if (text != null) {
                                    info.setShowType(text);
                                }
                            } else if ("SkinResolution".equals(xmlPullParser.getName())) {
                                String text = xmlPullParser.nextText();
                                if (text != null) {
                                    info.setSkinResolution(text);
                                }
                            } else if ("AuthorId".equals(xmlPullParser.getName())) {
                                try {
                                    String authorId = xmlPullParser.nextText();
                                    info.setAuthorId(Long.parseLong(authorId));
                                } catch (Exception e) {
                                }
                            } else if ("AuthorType".equals(xmlPullParser.getName())) {
                                try {
                                    String authorType = xmlPullParser.nextText();
                                    info.setAuthorType(Long.parseLong(authorType));
                                } catch (Exception e) {
                                }
                            }

                        }
                        break;
                }

                // Only START_TAG events do any work. Every other event just advances the parser.
                eventType = xmlPullParser.next();
            }
        }
        return info;
    }

    @Override
    protected void initView() {
        super.initView();
        // skinInfo can still be null here, so the description text falls back to an empty string.
        skinListView = (ListView) findViewById(R.id.skin_listview);
        loadingView = (LinearLayout) layoutInflater.inflate(R.layout.loading_view, null);
        publishTimeView.setVisibility(View.VISIBLE);
        // An initial snapshot of the widget skin name. The title delete action reads it before
        // onClick first refreshes it.
        currentSkinDirName = SkinShopPref.getInstance().getWidgetSkinName();

        downloadButton2 = (Button) findViewById(R.id.skin_detail_download);
        //绑定皮肤详情
        LinearLayout skin_introduction = (LinearLayout) headerView.findViewById(R.id.skin_detail_item_introduction);
        TextView tv_describe = (TextView) skin_introduction.findViewById(R.id.tv_describe);
        String skinDetailInfo = skinInfo == null ? "" : skinInfo.getSkinDetailInfo();  //皮肤详情

        if (!TextUtils.isEmpty(skinDetailInfo)) {
            tv_describe.setText(skinDetailInfo);
        }
        // bindSkinInfoViews must run here because onCreate later reads the rating bar it assigns.
        bindCommentAdapter(loadingView);
        bindSkinInfoViews();
    }

    /**
     * skinShopPref must already be set. It is assigned at the end of onCreate, so this is reached
     * only from click handlers.
     */
    private boolean isListedSkinApk(String packageName) {
        String skinApks = skinShopPref.getApks();
        // The stored list is the package names joined with commas (one name alone has none). Each
        // entry must match exactly.
        if (TextUtils.isEmpty(skinApks))
            return false;
        String[] packageNames = skinApks.split(",");
        for (String str : packageNames) {
            if (packageName.equals(str))
                return true;
        }
        return false;
    }

    private boolean readRatingFile(String path, String fileName) {
        boolean success = false;
        try {
            // Only the last line of the file is kept, because each line read overwrites the one
            // before it.
            File f = new File(path + "/" + fileName);
            String TXTString = null;
            if (f.exists()) {
                FileInputStream inputStream = new FileInputStream(f);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                String sCurrentLine = null;
                while ((sCurrentLine = reader.readLine()) != null) {
                    TXTString = sCurrentLine;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
            // "3.5|abc" splits into "3.5" and "abc". A line without '|' makes indexOf return -1,
            // and substring then throws. The exception is swallowed, so the method returns false
            // and leaves both fields as they were. A missing file also returns false.
            if (TXTString != null) {
                int index = TXTString.indexOf("|");
                ratingText = TXTString.substring(0, index);
                extraInfo = TXTString.substring(index + 1);
                success = true;
            }
        } catch (Exception ignore) {
        }
        return success;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read again on every click, so the checks below see a skin that was applied elsewhere.
        currentSkinDirName = skinShopPref.getWidgetSkinName();
        int id = v.getId();
        if (id == R.id.skin_detail_download) { // 应用
            // In this branch the stored name is compared with skinDirPathName exactly as both are
            // held.
            if (currentSkinDirName.equals(skinDirPathName)) {
                Toast.makeText(this, R.string.skin_prompt_using, Toast.LENGTH_SHORT).show();
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.SKIN_APPLY, skinInfo.getId());
                // With no home-screen widget there is nothing to apply to, so a tutorial dialog is
                // shown instead. A missing string resource quietly skips the dialog.
                int[] ids = MJAppWidgetProvider.getWidgetIds();
                if (ids.length <= 0) { //没有添加过桌面
                    try {
                        String tipInfo = SkinShopUtils.toHalfWidth(getResources().getString(R.string.dialog_add_widget_tutorial));
                        new ConfirmDialogBuilder.BasicBuilder(this)
                                .setTitle(R.string.point_info)
                                .setContent(tipInfo)
                                .setPositiveText(R.string.ok)
                                .show();
                    } catch (Resources.NotFoundException e) {
                    }
                } else {
                    Toast.makeText(this, DeviceUtil.getString(R.string.skin_switch), Toast.LENGTH_SHORT).show();
                    // The apply task gets the directory name and reports its outcome as a numeric
                    // result code.
                    new ApplySkinTask().execute(ThreadType.CPU_THREAD, skinDirPathName);
                }
            }
        } else if (id == R.id.skin_detail_delete) {   //点击删除
            // Uses the same routing as the title bar delete action.
            if (skinDirPathName.equals("ORG") || !isListedSkinApk("com.mojichina.weather.skin" + skinDirPathName.substring("skin".length()))) {
                confirmDelete();
            } else {
                if (("skin" + currentSkinDirName).equals(skinDirPathName)) {
                    showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using));
                } else {
                    Uri packageUri = Uri.parse("package:com.mojichina.weather.skin" + skinDirPathName.substring("skin".length()));
                    Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.btn_share) {
            // Removes the previous share picture before shareCommentHeader runs.
            SkinShopUtils.deleteFileByPath(getFilesDir() + "/picture_to_share_skin.jpg");
            shareCommentHeader();
            if ("null".equals(skinInfo.getId())) {
                Toast.makeText(this, "此皮肤是本地皮肤，不能分享！",
                        Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.skin_detail_loginbtn) {
            // Commenting needs a logged-in account and canReply. canReply is set only when the
            // skin has a server id.
            if (!skinShopPref.isAccountLogin()) {
                AccountProvider.getInstance().startLoginActivity(this);
            } else {
                if (canReply) {
                    commentType = CmtType.Comment.ordinal();
                    restoreInputView();
                } else {
                    Toast.makeText(this, DeviceUtil.getString(R.string.skin_prompt_not_comment_hint),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void updateDownloadButton() {
        // "skinBlue" becomes "Blue". replace removes every "skin" in the name. A name without
        // "skin", or no name at all, is checked as "ORG".
        String skinDirName = "ORG";
        if (!TextUtils.isEmpty(skinDirPathName)) {
            if (skinDirPathName.contains("skin"))
                skinDirName = skinDirPathName.replace("skin", "");
        }

        switch (SkinUtils.isCurrentSkin(skinDirName) ? 2 : 1) {
            case 1:
                downloadButton2.setText(R.string.apply_btn);
                downloadButton2.setClickable(true);
                deleteContainer.setVisibility(View.VISIBLE);
                downloadButton2.setBackgroundResource(R.drawable.common_btn_blue_selector);
                break;
            case 2:
                // While the skin is in use, delete is hidden and the button is shown disabled and
                // gray.
                deleteContainer.setVisibility(View.GONE);
                downloadButton2.setText(R.string.skin_is_using);
                downloadButton2.setClickable(true);
                downloadButton2.setEnabled(false);
                downloadButton2.setBackgroundResource(R.drawable.common_btn_gray_selector);
                break;
        }
    }

    /**
     * Used for ApplySkinTask result 2.
     */
    private void showLoginRequired() {
        Toast.makeText(this, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
        AccountProvider.getInstance().startLoginActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputViews();
        // Runs on every return to the screen, such as after the uninstall or order screens, so the
        // button matches the current skin.
        updateDownloadButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // 释放多余内存
        System.gc();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Recycled and cleared before the base teardown.
        SkinShopUtils.recycleBitmap(previewBitmap);
        previewBitmap = null;
        if (deleteTask != null) {
            // Sets the flag that doInBackground reads, so a task still running does not report
            // success and call finish on an activity being destroyed.
            deleteTask.markCancelled();
            deleteTask.cancel(true);
        }
        if (progressDialog != null) {
            // Dismissed here so the dialog does not outlive the window.
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    private ShareData buildShareData() {
        // Starts the picture task before the data is built. blog_pic_url below only names the file
        // path that task produces.
        new ShareImageTask().execute(ThreadType.IO_THREAD);
        String shareContent = getResources().getString(R.string.skin_share);
        String shareTitle = getResources().getString(R.string.skin_share_title);
        ShareData shareData = new ShareData();
        String skinWapUrl = "";
        String mac = "";
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("userid=");
        paramsBuilder.append(SkinShopPref.getInstance().getProcessInfo());
        paramsBuilder.append("&imei=");
        paramsBuilder.append(DeviceUtil.getImei());
        paramsBuilder.append("&mac=");
        paramsBuilder.append(mac);
        String params = paramsBuilder.toString().trim();

        if (SkinShopUtils.isNullOrEmpty(skinInfo.getId())) {
            //本地皮肤分享页为店铺首页
            skinWapUrl = "http://www.skinstore.example/";
        } else {
            try {
                // The parameters are encrypted with the certificate and then URL-encoded into uv.
                // If that fails, skinWapUrl stays "" and the share link is empty.
                skinWapUrl = "http://share.skinstore.example/skinwap/index.php"
                        + "?skinid=" + skinInfo.getId() + "&uv=" + URLEncoder.encode(CryptoUtil.encryptWithCertificate(params, this), "UTF-8") + "&version=" + skinShopPref.getRequestKey();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        shareData.setActionBarTitle(getResources().getString(R.string.skin));
        shareData.setContent(shareContent);
        shareData.setQq_title(shareTitle);
        shareData.setQq_summary(shareContent);
        shareData.setQq_targetUrl(skinWapUrl);

        shareData.setWx_title(getString(R.string.skin_wx_title));
        shareData.setWx_content(shareContent);
        shareData.setWx_link_url(skinWapUrl);

        shareData.setBlog_content(shareContent);
        shareData.setBlog_is_remote_url(1);
        shareData.setBlog_link_url(skinWapUrl);
        // The same file name that btn_share deletes and ShareImageTask copies.
        shareData.setBlog_pic_url(getFilesDir().getPath() + "/picture_to_share_skin" + ".jpg");
        shareData.blog_sina_link = skinWapUrl;
        shareData.setShare_act_type(ShareFromType.SkinDownloadDetailAct.ordinal());
        return shareData;
    }

    /**
     * Prepares the share picture off the UI thread, then releases the deferred share.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        public ShareImageTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            shareCommentHeader();
            // Copies the picture to skin.jpg at the storage root.
            SkinShopUtils.copyFileByPath(getFilesDir() + "/picture_to_share_skin.jpg", StoragePaths.getPathInRoot("skin.jpg"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Signals true whether or not the copy worked. shareListener is null if no share has
            // started.
            if (shareListener != null) {
                shareListener.onResult(true);
            }
        }
    }

    /**
     * Applies a skin off the UI thread behind a dialog the user cannot cancel, and maps the
     * returned code to a toast or a follow-up action.
     */
    private class ApplySkinTask extends MJAsyncTask<String, Void, Integer> {
        private String skinDirName;
        private Dialog loadingDialog;

        public ApplySkinTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new Dialog(SkinDownloadDetailActivity.this, R.style.myDialogTheme);
            loadingDialog.setContentView(View.inflate(SkinDownloadDetailActivity.this,
                    R.layout.skin_appaly_loading_view, null));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int ret;
            // Kept in a field so onPostExecute can use it for result 4.
            skinDirName = params[0];
            // The built-in skin is loaded straight from its directory name. Other skins must first
            // pass the access check, which returns 0 when allowed, and are then loaded by skin id
            // rather than by directory name.
            if ("ORG".equals(skinDirName)) {
                ret = SkinUtils.loadAndRegisterSkin(AppContext.getContext(), skinDirName);
            } else {
                ret = SkinUtils.verifySkinAccess(skinDirName, skinInfo);
                if (ret == 0) {

                    ret = SkinUtils.loadAndRegisterSkin(AppContext.getContext(), skinInfo.getId());
                }
            }
            return ret;
        }

        /**
         * result 是返回的结果集
         */

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Codes not listed here, 0 among them, show nothing.
            switch (result) {
                case -99:
                    Toast.makeText(SkinDownloadDetailActivity.this, R.string.network_exception,
                            Toast.LENGTH_SHORT).show();
                    break;
                case -1: //-1 验证失败
                    Toast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2: //2 未登录
                    showLoginRequired();
                    break;
                case 3://3 未购买
                    Toast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_un_buy,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4://4 达到设备数上限
                    Toast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_max_device,
                            Toast.LENGTH_SHORT).show();
                    // At the device limit, the skin setting's url is used to fetch details in
                    // "pay" mode. That path leads to goToOrderBuy.
                    SkinPathInfo spi = SkinUtils.readSkinSetting(skinDirName, skinInfo.getId());
                    if (spi != null && SkinShopUtils.isNotNullOrEmpty(spi.url)) {
                        requestSkinInfo("pay", spi.url);
                    }
                    break;
                case 900:
                    // The success toast appears only when a widget exists. The button refreshes
                    // either way.
                    int[] ids = MJAppWidgetProvider.getWidgetIds();
                    if (ids.length > 0) {
                        Toast.makeText(SkinDownloadDetailActivity.this,
                                getResources().getString(R.string.install_skin_ok), Toast.LENGTH_SHORT).show();
                    }
                    updateDownloadButton();
                    break;
                case 901:
                    Toast.makeText(SkinDownloadDetailActivity.this,
                            R.string.skin_exception, Toast.LENGTH_SHORT).show();
                    break;
                case 902:
                    Toast.makeText(SkinDownloadDetailActivity.this,
                            R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * Deletes a downloaded skin's files and database record, then closes the screen.
     */
    private class DeleteSkinTask extends MJAsyncTask<Void, Void, Integer> {
        private final String skinDirPath;
        /**
         * Set from the UI thread by markCancelled and read in doInBackground.
         */
        private boolean cancelled;

        public DeleteSkinTask(String skinDirPath) {
            super(ThreadPriority.NORMAL);
            this.skinDirPath = skinDirPath;
            this.cancelled = false;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new Dialog(SkinDownloadDetailActivity.this, R.style.myDialogTheme);
            progressDialog.setContentView(View.inflate(SkinDownloadDetailActivity.this,
                    R.layout.skin_appaly_loading_view, null));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Starts at -99, which onPostExecute ignores. "ORG" or a cancelled task therefore ends
            // with no toast and no finish.
            int result = -99;
            try {
                if (!skinDirPath.equals("ORG")) {
                    if (skinDirPath.contains("skin")) {
                        // "skinBlue" becomes "Blue". Its skin folder, cache folder and database
                        // entry are removed, in that order.
                        String name = skinDirPath.replace("skin", "");
                        final String skinDir = SkinFolders.getSkinDir(SkinDownloadDetailActivity.this,
                                name).getAbsolutePath();
                        SkinShopUtils.deleteDirectory(skinDir);
                        final String skinCacheDir = SkinFolders.getSkinCacheDir(SkinDownloadDetailActivity.this,
                                name).getAbsolutePath();
                        SkinShopUtils.deleteDirectory(skinCacheDir);
                        SkinInfoDao.getInstance().deleteSkin(name);
                    }
                    if (!cancelled) {
                        result = 102;
                    }
                }
            } catch (Exception e) {
                // Any exception during deletion reports 107.
                result = 107;
            }

            return result;
        }

        /**
         * result 是返回的结果集
         */

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (result) {
                case 102:
                    Toast.makeText(SkinDownloadDetailActivity.this,
                            R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
                    // The event name is used both as the bus key and as the payload. After
                    // posting, the screen finishes because the skin no longer exists.
                    String name = BusEvent.SKIN_DELETE_SUCCESS.name();
                    BusManager.getInstance().postNamed(name, name);
                    finish();
                    break;
                case 107:
                    Toast.makeText(SkinDownloadDetailActivity.this,
                            R.string.skin_delete_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.onPostExecute(result);
        }

        public void markCancelled() {
            this.cancelled = true;
        }
    }

    /**
     * A message with one OK button that cannot be dismissed by touching outside it.
     */
    private void showMessageDialog(String tips) {
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.point_info)
                .setContent(tips)
                .setPositiveText(R.string.ok)
                .show();
    }

    private void confirmDelete() {
        // Closes any progress dialog left from an earlier deletion before asking again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setTitle(R.string.point_info)
                .setCancelable(false)
                .setContent(R.string.skin_prompt_delete)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog means, ETypeAction action) {
                        // Re-read at confirm time. The skin in use and the built-in "ORG" or
                        // "ORGF…" skins are refused with a message. Any other skin starts a
                        // deletion, kept in deleteTask for onDestroy.
                        currentSkinDirName = skinShopPref.getWidgetSkinName();
                        if (("skin" + currentSkinDirName).equals(skinDirPathName)) {
                            showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using));
                        } else if (skinDirPathName.equals("ORG") ||
                                skinDirPathName.startsWith("ORGF")) {
                            showMessageDialog(getResources().getString(R.string.skin_prompt_delete_default));
                        } else {
                            deleteTask = new DeleteSkinTask(skinDirPathName);
                            deleteTask.execute(ThreadType.CPU_THREAD);
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen only when the base class did not handle it; other keys go on
        // to the system.
        boolean handled = super.onKeyDown(keyCode, event);
        if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.gc();
            finish();
            return true;
        }
        return handled;

    }

    private void goToOrderBuy() {
        // Request code 4 and fromWhere 2. The result reaches onActivityResult, which passes it to
        // the base class and the share manager.
        Intent intent = new Intent(SkinDownloadDetailActivity.this, SkinOrderBuyDialog.class);
        intent.putExtra("skininfo", skinInfo);
        intent.putExtra("fromWhere", 2);
        startActivityForResult(intent, 4);
    }

}
