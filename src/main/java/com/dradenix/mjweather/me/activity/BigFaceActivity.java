/*
 * Shows one image enlarged inside a square frame as wide as the screen. onCreate reads an image
 * path from the launching intent, then initView sizes the frame and loads the image only when the
 * path is non-empty.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;

/**
 * 放大用户头像
 *
 */
public class BigFaceActivity extends MJActivity {

    public static final String FACE_URL = "face_url";
    public static final String IS_OTHER_PEOPLE = "is_other_people";
    private ImageView faceImage;
    private FrameLayout faceFrame;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_face);
        Intent intent = getIntent();
        // Without an intent, imagePath stays null, which TextUtils.isEmpty treats as empty, so
        // initView skips loading.
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
        }
        initView();
    }

    private void initView() {
        faceFrame = (FrameLayout) findViewById(R.id.fl_face);
        // The cast requires the frame's parent to be a LinearLayout. Both sides take the screen
        // width, for example 1080 by 1080 on a screen 1080 pixels wide, and requestLayout applies
        // the new size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) faceFrame.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth();
        params.height = DeviceUtil.getScreenWidth();
        faceFrame.requestLayout();
        faceImage = (ImageView) findViewById(R.id.iv_face);

        if (!TextUtils.isEmpty(imagePath)) {
            CommonUtils.loadImage(BigFaceActivity.this, faceImage, imagePath);
        }
    }
}
