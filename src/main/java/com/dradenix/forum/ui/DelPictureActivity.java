/*
 * Shows local images full screen in a ViewPager and lets the user delete them one at a time.
 * initData reads an ImageInfo list from the intent, drops entries of type 1 and creates a
 * TouchImageView for each type-0 entry; the adapter looks up both imageInfos and imageViews by the
 * same position. A delete removes the current entry from both lists and rebinds the adapter. Back
 * press, the title back button and deleting the last image all go through finishWithResult, which
 * returns the remaining list only after a deletion.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.imageview.TouchImageView;

import java.util.ArrayList;

public class DelPictureActivity extends ForumBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key used both for the incoming image list and for the list returned to the
     * caller.
     */
    public static final String TOTAL_IMAGE_ID = "total_iamge_id";
    public static final String CURRENT_POS = "current_pos";
    private ViewPager viewPager;
    private CityIndexControlView indexControl;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>(); // 要删除的图片key
    /**
     * Page on screen, updated by the page listener and by deletions.
     */
    private int currentPos;
    /**
     * One view per page; its size is the adapter's page count.
     */
    private ArrayList<TouchImageView> imageViews = new ArrayList<TouchImageView>();
    private PictureAdapter pagerAdapter;
    /**
     * Set by a deletion; without it finishWithResult returns no data.
     */
    private boolean changed = false;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_del_picture);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        View titleBarView = LayoutInflater.from(this).inflate(R.layout.del_picture_menu, null);
        FrameLayout delFlover = (FrameLayout) titleBarView.findViewById(R.id.fl_del_pic);
        delFlover.setOnClickListener(this);
        addTitleBarView(titleBarView);
        viewPager = (ViewPager) findViewById(R.id.imagePager);
        indexControl = (CityIndexControlView) findViewById(R.id.image_index_control);
    }

    @Override
    protected void initEvent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                indexControl.selectIndicator(imageViews.size(), position);
                // Title shows the 1-based page over the total, e.g. position 0 of 3 images shows
                // "1/3".
                titleNameView.setText((currentPos + 1) + "/" + imageViews.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent() != null && getIntent().getSerializableExtra(TOTAL_IMAGE_ID) != null) {
            try {
                // Any failure in the cast or the reads is swallowed, leaving the empty list and
                // page 0.
                imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(TOTAL_IMAGE_ID);// 要显示的是图片key的列表
                currentPos = getIntent().getIntExtra(CURRENT_POS, 0);
            } catch (Exception e) {

            }
        }
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i).type == 1) {
                // The decrement makes the loop re-check slot i, which now holds the next element;
                // for types [1, 1, 0] both type-1 entries are removed and one view is made for the
                // remaining entry.
                imageInfos.remove(i--);
            } else if (imageInfos.get(i).type == 0) {
                TouchImageView tmpImage = new TouchImageView(this);
                tmpImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(tmpImage);
            }
        }
        pagerAdapter = new PictureAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the position passed in the intent.
        viewPager.setCurrentItem(currentPos);

        indexControl.initIndicator(imageViews.size(), currentPos);
        titleNameView.setText((currentPos + 1) + "/" + imageViews.size());
    }

    /**
     * 当删除图片返回之后，需要返回给编辑器在状态栏上更新照片个数信息
     */
    private void finishWithResult() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra(TOTAL_IMAGE_ID, imageInfos);
            // The shortened list comes back under TOTAL_IMAGE_ID with RESULT_CANCELED as the
            // result code.
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        // The click is handled only when ForumUtil.isClickTooFast() returns true.
        if (ForumUtil.isClickTooFast()) {
            int vId = view.getId();
            if (vId == R.id.fl_del_pic) {
                // Removing the same index from both lists keeps the info and the view for each
                // page together.
                imageInfos.remove(currentPos);
                imageViews.remove(currentPos);
                // Moves to the previous page, or stays at 0; e.g. deleting position 2 of 3 shows
                // position 1 as "2/2", and deleting position 0 shows what was the second image.
                currentPos = (currentPos - 1) >= 0 ? currentPos - 1 : 0;
                indexControl.initIndicator(imageViews.size(), currentPos);
                // With no images left the title is not updated, because the activity finishes
                // below.
                if (imageViews.size() != 0) {
                    titleNameView.setText((currentPos + 1) + "/" + imageViews.size());
                }
                // Setting the adapter again makes the pager rebuild its pages from the shortened
                // lists.
                viewPager.setAdapter(pagerAdapter);// 这里注意下，还需要更新下，否则删除后pagerAdapter就与viewPager不相关了,这里认为不相关，自己认为这是个getItemposition的bug
                viewPager.setCurrentItem(currentPos);
                changed = true;
                // Deleting the last image ends the screen and returns an empty list.
                if (imageInfos.size() == 0) {
                    finishWithResult();
                }
            } else if (vId == R.id.iv_title_back) {
                finishWithResult();
            }
        }
    }

    /**
     * Each page object is the TouchImageView itself, which is why isViewFromObject compares by
     * identity.
     */
    public class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // After a deletion the position can be past the end of the list, and the view may
                // already be detached; either case skips the removal.
                if (position < imageViews.size() && imageViews.get(position).getParent() != null) {
                    container.removeView(imageViews.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            loadImage(imageViews.get(position), "file://" + imageInfos.get(position).filePath);
            return imageViews.get(position);
        }
    }
}
