/*
 * Shows one picture, read from the "big_pic_path" extra, in a zoomable TouchImageView loaded by
 * Picasso, and offers a button to save it to the gallery. The Picasso callback hides the loading
 * overlay whether loading succeeds or fails, and it sets imageLoaded only on success. The save
 * button checks imageLoaded before saving. onResume and onStop log the stay time.
 */
package com.dradenix.mjliewview.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.imageview.TouchImageView;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PictureShowActivity extends BaseLiveViewActivity {
    private TextView titleText;
    private ImageView backButton;
    private Button saveButton;
    private LinearLayout imageContainer;
    private FrameLayout loadingLayout;
    private TouchImageView touchImageView;
    private String picturePath;
    /**
     * Set only from Picasso's success callback, and the save button checks it.
     */
    private boolean imageLoaded = false;
    private long resumeTime;

    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_big_picture_show);
        picturePath = getIntent().getStringExtra("big_pic_path");
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_city_btn);
        titleText = (TextView) findViewById(R.id.tv_titleBar_name);
        titleText.setText(R.string.see_big_picture);
        saveButton = (Button) findViewById(R.id.btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save_pic);
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
        imageContainer = (LinearLayout) findViewById(R.id.ll_container);
        loadingLayout = (FrameLayout)findViewById(R.id.fl_loading);

        // With no path, no image view is created and touchImageView stays null, so saving shows
        // the incomplete-picture toast.
        if(picturePath != null){
            touchImageView = new TouchImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(touchImageView, params);
            Picasso.with(this).load(picturePath).into(touchImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // 加载成功，隐藏加载中布局
                    imageLoaded = true;
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // On error the overlay is hidden but imageLoaded stays false, so saving is
                    // refused.
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When CommonUtils.isClickAllowed returns false the click is dropped. This happens after
        // super.onClick has already run.
        if(!CommonUtils.isClickAllowed()){
            return;
        }

        if(v == backButton){
            finish();
        }else if(v == saveButton){
            Drawable pictureDrawable = touchImageView != null ? touchImageView.getDrawable() : null;
            // Saving needs both a completed load and a drawable on the view. Otherwise a toast
            // explains that the picture is incomplete.
            if(imageLoaded && pictureDrawable != null){
                CommonUtils.saveImageToGallery(this, pictureDrawable);
            }else{
                Toast.makeText(this, R.string.sns_picture_info_uncomplete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long killTime = System.currentTimeMillis();
        // resumeTime stays 0 if onResume never ran, and then nothing is logged.
        if(resumeTime > 0){
            long t = killTime - resumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", t);
        }
    }

}
