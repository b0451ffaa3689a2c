/*
 * Shows photos full-screen in a ViewPager, reading the count, a 1-based start index and each path
 * from the launching intent's extras. The title shows "current/total"; the page listener keeps it
 * in step, and so does delPhoto, which deletes the current file and rebuilds the pages. The title
 * bar's left button returns the remaining paths in the same extra format with RESULT_OK and
 * finishes. onCreate's order matters: layout before views, views before listeners, and loadPhotos
 * last because it fills photoPaths and uses the title bar and adapter.
 */
package com.dradenix.mjweather.me.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点评评论查看大图页面.
 *
 */
public class ShopCommentPhotoActivity extends MJActivity implements View.OnClickListener {
    private ViewPager photoPager;// 图片滑动viewpager
    private ImageView photoImage;// 图片
    private PhotoPagerAdapter adapter;// 图片滑动显示适配器
    private List<String> photoPaths;// 图片路径集合
    private int photoCount;// 当前点评评论照片数量
    /**
     * 1-based; the pager page shown is currentIndex - 1.
     */
    private int currentIndex;// 当前点评评论照片显示角标（从1开始）
    private long lastClickTime;// 上一次点击时间
    private MJTitleBar titleBar;// 上面的标题栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
        afterInitViews();
        initListeners();
        loadPhotos();
    }

    protected void afterInitViews() {
    }

    protected void initWindow() {
        setContentView(R.layout.shop_comment_view_photos_activity);
    }

    protected void initViews() {
        photoPager = (ViewPager) findViewById(R.id.vp_mall_view_photos);
        // The adapter's count reads photoPaths, so it is attached to the pager only in loadPhotos,
        // after the list is filled.
        adapter = new PhotoPagerAdapter(this);
        titleBar = (MJTitleBar) findViewById(R.id.photo_title);
    }

    protected void initListeners() {
        if (photoImage != null) {
            photoImage.setOnClickListener(this);
        }
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends back tolnum and photo0..photoN-1, the same keys PhotoGridAdapter sends, so
                // the caller can rebuild its list after deletions.
                Intent intent = new Intent(ShopCommentPhotoActivity.this, CommentActivity.class);
                intent.putExtra("tolnum", photoCount);
                for (int i = 0; i < photoCount; i++) {
                    intent.putExtra("photo" + i, photoPaths.get(i));
                    Log.i("OUTPUT", "传之前：" + photoPaths.get(i));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /*
     * 删除图片
     */
    public void delPhoto() {
        // With one photo left, returns tolnum 0 to the caller and finishes the activity.
        if (photoCount == 1) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("tolnum", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Deletes the shown file and its path, and steps the index back if the last photo was
        // shown. With 3 photos and photo 3 shown, entry 2 is removed and the title becomes 2/2;
        // with photo 1 shown, entry 0 is removed and the title becomes 1/2.
        File photoFile = new File(photoPaths.get(currentIndex - 1));
        if (!photoFile.delete()) {
            Logger.d("ShopCommentPhotoActivity", "File delete failed");
        }
        photoPaths.remove(currentIndex - 1);
        if (currentIndex == photoCount)
            currentIndex--;
        photoCount--;
        titleBar.setTitleText(currentIndex + "/" + photoCount);
        // getItemPosition returns POSITION_NONE, so every page is rebuilt from the shortened list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载图片
     */
    protected void loadPhotos() {
        photoPaths = new ArrayList<String>();
        // getExtras is read without a null check, so the launching intent has to carry these
        // extras.
        photoCount = getIntent().getExtras().getInt("tolnum");
        currentIndex = getIntent().getExtras().getInt("curnum");
        Log.i("OUTPUT", "" + photoCount);
        for (int i = 0; i < photoCount; i++) {
            photoPaths.add(getIntent().getExtras().getString("photo" + i));
        }

        titleBar.setTitleText(currentIndex + "/" + photoCount);
        photoPager.setAdapter(adapter);
        // Converts the 1-based index to the 0-based page.
        photoPager.setCurrentItem(currentIndex - 1);
        photoPager.setOnPageChangeListener(new PhotoPageListener());
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            v.getId();
        }
    }

    // 距上次点击超过500毫秒时返回true
    private boolean isFastClick() {
        boolean isFastClick = false;
        // Same 500 ms throttle as the grid adapter, with this activity's own lastClickTime.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500L) {
            lastClickTime = System.currentTimeMillis();
            isFastClick = true;
        }
        return isFastClick;
    }

    /**
     * ViewPager滑动监听器
     *
     */
    public class PhotoPageListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int pos) {
            // Pages are 0-based while the title index is 1-based.
            currentIndex = pos + 1;
            ShopCommentPhotoActivity.this.titleBar.setTitleText(currentIndex + "/"
                    + photoCount);
        }

    }

    /**
     * ViewPager适配器
     *
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private final Context context;

        public PhotoPagerAdapter(Context context) {
            // Holds the application context, so the pages keep no reference to the activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * 代码生成ImageView时，大图可能报out of memory
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(context);

            // A failed decode, including OutOfMemoryError, is caught and leaves an empty page.
            try {
                image.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
            container.addView(image, 0);
            return image;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
