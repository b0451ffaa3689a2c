/*
 * Shows forum pictures full screen in a ViewPager of zoomable TouchImageViews, with a title-bar
 * button that saves the current picture to the gallery. initData picks the source: when the intent
 * comes from TopicActivity and the network is up, it requests the topic's image list and jumps to
 * the position the server marks; otherwise it builds a one-item list from the "picUrl" extra.
 * PictureAdapter keeps one view per position in imageViews and reuses it when a page comes back,
 * and loadImage compares each view's tag with the image path so a path already loaded is not
 * fetched again. initData uses viewPager, loadingView and the title view, so initViews must run
 * before it.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.ImageRequest;
import com.dradenix.http.mqn.entity.ImageList;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;

import java.util.HashMap;

/**
 * 查看大图
 */
public class ForumPictureActivity extends ForumBaseActivity {
    /**
     * Starts as an empty list so getCount returns 0 until initData supplies data; it is later
     * replaced as a whole, never merged.
     */
    private ImageList imageList = new ImageList();
    private ViewPager viewPager;
    private Bitmap currentBitmap;
    /**
     * These keys name both the intent extras read in initData and the request parameters, of which
     * at most one is sent.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String IMAGE_ID = "image_id";
    public static final String COMMENT_IMAGE_ID = "comment_image_id";
    //标记数据来源方ForumPictureActivity
    public static final String COME_FROM = "come_from";
    //加载图片中显示的背景层
    private FrameLayout loadingView;
    //图片ID
    private String topicId;
    private String commentId;
    private String imageId;
    private String commentImageId;
    private ForumPictureActivity.PictureAdapter pictureAdapter;
    private String picUrl;
    /**
     * One view per pager position, kept after destroyItem so instantiateItem can reuse it; each
     * view's tag holds the path last loaded into it.
     */
    private SparseArray<TouchImageView> imageViews = new SparseArray<TouchImageView>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtil.recycleBitmap(currentBitmap);
        currentBitmap = null;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.layout_picture);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        View view = LayoutInflater.from(this).inflate(R.layout.picture_show_menu, null);
        Button button = (Button) view.findViewById(R.id.saveBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against saving before data arrives: with an empty list, 0 > 0 is false
                // and nothing is saved.
                if (imageList.image_list.size() > viewPager.getCurrentItem()) {
                    ForumUtil.saveImageToGallery(imageList.image_list.get(viewPager.getCurrentItem()).path);
                }
            }
        });
        addTitleBarView(view);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        loadingView = (FrameLayout) findViewById(R.id.fl_loading);
    }

    @Override
    protected void initEvent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                EventManager.getInstance().logEvent(EVENT_TAG.POST_PIC_SLIDE);
                // The counter is shown only for more than one image, e.g. position 2 of 5 reads
                // "3/5"; a single image keeps the earlier title.
                if (imageList.image_list.size() > 1) {
                    titleNameView.setText(position + 1 + "/" + imageList.image_list.size());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Loads only when the tag is null or holds another path, then records the path as the tag;
     * since destroyItem clears the tag, a destroyed page reloads on return.
     */
    private void loadImage(int position) {
        if (imageViews.get(position).getTag() == null || !imageViews.get(position).getTag().equals(imageList.image_list.get(position).path)) {
            loadImage(imageViews.get(position), imageList.image_list.get(position).path);
            imageViews.get(position).setTag(imageList.image_list.get(position).path);
        }
    }

    @Override
    protected void initData() {
        // Default title stays until a multi-image list replaces it with a counter.
        titleNameView.setText(R.string.see_big_picture);
        pictureAdapter = new ForumPictureActivity.PictureAdapter();
        // The adapter is attached while the list is still empty and is refreshed through
        // notifyDataSetChanged once data exists.
        viewPager.setAdapter(pictureAdapter);
        if (getIntent() != null) {
            final Intent intent = getIntent();
            // Without network the request is skipped and the screen falls back to the single
            // "picUrl" image.
            if (intent.getStringExtra(COME_FROM) != null && intent.getStringExtra(COME_FROM).equals(TopicActivity.class.getSimpleName()) && DeviceUtil.isNetworkAvailable()) {
                topicId = intent.getStringExtra("topic_id");
                commentId = intent.getStringExtra(COMMENT_ID);
                imageId = intent.getStringExtra(IMAGE_ID);
                commentImageId = intent.getStringExtra(COMMENT_IMAGE_ID);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("topic_id", topicId);
                // Priority is comment id, then image id, then comment image id; only the first
                // non-empty one is sent, and if all are empty only topic_id goes out.
                if (!TextUtils.isEmpty(commentId)) {
                    params.put(COMMENT_ID, commentId);
                } else if (!TextUtils.isEmpty(imageId)) {
                    params.put(IMAGE_ID, imageId);
                } else if (!TextUtils.isEmpty(commentImageId)) {
                    params.put(COMMENT_IMAGE_ID, commentImageId);
                }
                ImageRequest imageRequest = new ImageRequest(params);
                imageRequest.enqueueWithCallback(new MJHttpCallback<ImageList>() {
                    @Override
                    public void onSuccess(ImageList imgs) {
                        // The loading layer is hidden on both success and failure.
                        loadingView.setVisibility(View.GONE);
                        if (imgs != null) {
                            imageList = imgs;
                            // Notifying first lets the pager know the new count before
                            // setCurrentItem picks a page in it.
                            pictureAdapter.notifyDataSetChanged();
                            // seat arrives 1-based and is turned 0-based: seat 3 becomes item 2
                            // and the title shows "3/5" for five images.
                            imageList.seat = imageList.seat - 1;
                            viewPager.setCurrentItem(imageList.seat, false);
                            if (imageList.image_list.size() > 1) {
                                titleNameView.setText((imageList.seat + 1) + "/" + imageList.image_list.size());
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        loadingView.setVisibility(View.GONE);
                        // A failed request closes the screen instead of showing an empty pager.
                        finish();
                    }
                });
            } else {
                loadingView.setVisibility(View.GONE);
                // If the extra is absent the single image has a null path.
                picUrl = getIntent().getStringExtra("picUrl");
                imageList = new ImageList();
                ImageList.Image image = imageList.new Image();
                image.path = picUrl;
                imageList.image_list.add(image);
                pictureAdapter.notifyDataSetChanged();
            }
        }
    }

    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.image_list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the TouchImageView itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Frees the bitmap and clears the tag so the next instantiateItem reloads it; the view
            // stays in the container and in imageViews.
            if (imageViews.get(position) != null) {
                imageViews.get(position).setImageBitmap(null);
                imageViews.get(position).setTag(null);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView;
            // Only new views are added to the container, so each view is attached once and reused
            // afterwards.
            if (imageViews.get(position) != null) {
                imageView = imageViews.get(position);
            } else {
                imageView = new TouchImageView(ForumPictureActivity.this);
                imageViews.put(position, imageView);
                ((ViewPager) container).addView(imageView);
            }
            // Runs for both reused and new views; the tag check in loadImage skips paths already
            // shown.
            loadImage(position);
            return imageView;
        }
    }
}
