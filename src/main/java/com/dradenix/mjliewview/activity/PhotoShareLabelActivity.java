/*
 * Lets the user pick category labels for a photo before sharing it. initWindow reads the picture
 * source, the caller, the image path and an optional draft from the intent. initView finds the
 * widgets, shows a loading dialog, sizes the title bar, loads the image and its pixel size, and
 * restores the check boxes from the label string. Five check boxes edit that string through
 * onCheckedChanged, which also enables or disables the next button. Next passes the labels, image
 * data and size to PhotoShareEditActivity, and this screen finishes when that one returns
 * RESULT_OK.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoShareLabelActivity extends BaseLiveViewActivity implements CompoundButton.OnCheckedChangeListener
{
    private RelativeLayout titleBarLayout;
    private ImageView backgroundImage;

    private ImageView backButton;
    private Button nextButton;

    private CheckBox plantCheck;
    private CheckBox peopleCheck;
    private CheckBox weatherCheck;
    private CheckBox architectureCheck;
    private CheckBox animalCheck;
    /**
     * Pixel size read from the image file header in loadPicture; both must be non-zero for next to
     * open the edit screen.
     */
    private int picWidth;
    private int picHeight;
    /**
     * A comma-terminated list of label digits 1 to 5, one per box: plant, people, weather,
     * architecture, animal. It starts as "3," so only weather is selected, unless a draft supplies
     * its own string.
     */
    private String labels = "3,";

    /**
     * Picture source from the intent; onClick compares it with "local_draft" to decide whether to
     * forward the draft.
     */
    private String getPicType;
    private String whereFrom;
    private String imagePath;
    private DraftMsg draft;

    private MJDialog loadingDialog;
    private long lastResumeTime;// ms

    private String logTag = "PhotoShareLabelActivity";

    @Override
    protected void initWindow()
    {
        setContentView(R.layout.activity_photo_share_label);
        Intent intent = getIntent();
        getPicType = intent.getStringExtra("get_pic_type");
        whereFrom = intent.getStringExtra("where_from");
        imagePath = intent.getStringExtra("image_path");
        // A draft's label string replaces the default, even when it is empty.
        draft = (DraftMsg) intent.getSerializableExtra("draft_object");

        if (draft != null)
        {
            labels = this.draft.getLabel();
        }


    }

    @Override
    protected void initView()
    {

        titleBarLayout = (RelativeLayout) findViewById(R.id.ll_title_bar);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        backButton = (ImageView) findViewById(R.id.iv_back);
        nextButton = (Button) findViewById(R.id.btn_next);
        plantCheck = (CheckBox) findViewById(R.id.cb_plant);
        peopleCheck = (CheckBox) findViewById(R.id.cb_people);
        weatherCheck = (CheckBox) findViewById(R.id.cb_weather);
        architectureCheck = (CheckBox) findViewById(R.id.cb_architecture);
        animalCheck = (CheckBox) findViewById(R.id.cb_animal);

        // These setChecked calls only change the boxes; labels is edited by onCheckedChanged,
        // which is registered in initListener.
        weatherCheck.setChecked(true);
        // The dialog is dismissed from the Picasso callbacks in loadPicture. When no image load
        // starts, it stays up until it is cancelled or the activity is destroyed.
        showLoading(DeviceUtil.getString(R.string.loading));
        adjustTitleBarHeight();
        loadPicture();
        // Runs after the default weather check, so a draft label without "3" unchecks weather.
        restoreLabelChecks();

    }

    @Override
    protected void initListener()
    {
        plantCheck.setOnCheckedChangeListener(this);
        animalCheck.setOnCheckedChangeListener(this);
        architectureCheck.setOnCheckedChangeListener(this);
        peopleCheck.setOnCheckedChangeListener(this);
        weatherCheck.setOnCheckedChangeListener(this);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void adjustTitleBarHeight()
    {
        // The title bar is resized only on devices with a translucent status bar; otherwise it
        // keeps its layout size.
        if (DeviceUtil.hasTranslucentStatusBar())
        {
            int statusBarHeight = DeviceUtil.getStatusBarHeight();

            int actionBarLayoutHeight = (int) getResources().getDimension(R.dimen.photo_share_title_bar_height);

        // 获取失败时再取一次
        if (statusBarHeight == -1)
        {
          // A value of -1 is treated as a failed read and fetched once more; the second result is
          // used as is.
          statusBarHeight = DeviceUtil.getStatusBarHeight();
        }

        // The height is the status bar height plus the title bar dimension, e.g. 63 + 144 = 207
        // px, with 16 dp left and 8 dp right margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + actionBarLayoutHeight);

            params.leftMargin = DeviceUtil.dp2px(16);
            params.rightMargin = DeviceUtil.dp2px(8);
            titleBarLayout.setLayoutParams(params);
        }

    }

    private void loadPicture()
    {
        if (imagePath != null)
        {
            File file = new File(imagePath);
            if (file.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read, so outWidth and outHeight are filled without decoding
                // the pixels; both are -1 when the file can't be decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                picWidth = options.outWidth;
                picHeight = options.outHeight;

                // fit() scales to the view's size and centerInside keeps the whole image visible;
                // both callbacks close the loading dialog.
                Picasso.with(this).load(file).fit().centerInside().into(backgroundImage, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        dismissLoading();
                    }

                    @Override
                    public void onError()
                    {
                        dismissLoading();
                        ToastUtils.showShortToastRes(R.string.get_picture_failed);
                    }
                });
            }
            else
            {
				// A missing file shows a toast, and picWidth and picHeight stay 0, so next will
				// not open the edit screen.
				ToastUtils.showShortToastRes(R.string.file_not_exist);
            }
        }
    }

    private void restoreLabelChecks()
    {
        // An empty or null label string leaves every box as it is.
        if (!TextUtils.isEmpty(labels))
        {
            // Each label is a single digit from 1 to 5, so contains matches only that label.
            if (labels.contains("1"))
            {
                plantCheck.setChecked(true);

            }
            else
            {
                plantCheck.setChecked(false);
            }

            if (labels.contains("2"))
            {
                peopleCheck.setChecked(true);

            }
            else
            {
                peopleCheck.setChecked(false);
            }

            if (labels.contains("3"))
            {
                weatherCheck.setChecked(true);

            }
            else
            {
                weatherCheck.setChecked(false);
            }

            if (labels.contains("4"))
            {
                architectureCheck.setChecked(true);

            }
            else
            {
                architectureCheck.setChecked(false);
            }

            if (labels.contains("5"))
            {
                animalCheck.setChecked(true);

            }
            else
            {
                animalCheck.setChecked(false);
            }

        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity;
        // the reference is cleared in either case.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isCheck)
    {
        // Each branch below follows the same pattern. Checking a box logs the label's digit and
        // appends "n," if it is missing; unchecking removes "n,". For example, "3," with plant
        // checked becomes "3,1,", and unchecking weather then leaves "1,".
        if (button.equals(this.plantCheck))
        {
            try
            {
                if (isCheck)
                {
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LABEL_CLICK, "1");

                    if (!labels.contains("1"))
                    {
                        // Appending at the end keeps the labels in the order they were checked.
                        labels = labels + "1,";
                    }
                }
                else
                {
                    if (labels.contains("1"))
                    {
                        labels = labels.replace("1,", "");
                    }
                }
            }
            catch (Exception e)
            {
                // A failure here, such as labels being null, is only logged, and the button state
                // below is still updated.
                Logger.error(logTag, e);
            }
        }
        else
            if (button.equals(this.peopleCheck))
            {
                try
                {
                    if (isCheck)
                    {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LABEL_CLICK, "2");


                        if (!labels.contains("2"))
                        {
                            labels = labels + "2,";
                        }
                    }
                    else
                    {
                        if (labels.contains("2"))
                        {
                            labels = labels.replace("2,", "");
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.error(logTag, e);
                }
            }
            else if (button.equals(this.weatherCheck))
            {
                try
                {
                    if (isCheck)
                    {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LABEL_CLICK, "3");


                        if (!labels.contains("3"))
                        {
                            labels = labels + "3,";
                        }
                    }
                    else
                    {
                        if (labels.contains("3"))
                        {
                            labels = labels.replace("3,", "");
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.error(logTag, e);
                }

            }
            else if (button.equals(this.architectureCheck))
            {
                try
                {
                    if (isCheck)
                    {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LABEL_CLICK, "4");


                        if (!labels.contains("4"))
                        {
                            labels = labels + "4,";
                        }
                    }
                    else
                    {
                        if (labels.contains("4"))
                        {
                            labels = labels.replace("4,", "");
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.error(logTag, e);
                }

            }
            else if (button.equals(this.animalCheck))
            {
                try
                {
                    if (isCheck)
                    {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_LABEL_CLICK, "5");


                        if (!labels.contains("5"))
                        {
                            labels = labels + "5,";
                        }
                    }
                    else
                    {
                        if (labels.contains("5"))
                        {
                            labels = labels.replace("5,", "");
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.error(logTag, e);
                }

            }

        // Runs after every change. With no label left, the next button is disabled and shown with
        // the invalid background.
        if (TextUtils.isEmpty(labels))
        {
            nextButton.setBackgroundResource(R.drawable.photo_share_send_invalid);
            nextButton.setEnabled(false);

        }
        else
        {
            nextButton.setBackgroundResource(R.drawable.photo_share_send_selector);
            nextButton.setEnabled(true);

        }

    }

    @Override
    public void onClick(View v)
    {
        // The base class sees every click before the interval check below.
        super.onClick(v);

        // Clicks are acted on only when CommonUtils.isIntervalElapsed allows them for a 1000 ms
        // interval.
        if (CommonUtils.isIntervalElapsed(1000L))
        {
            if (v.equals(backButton))
            {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_ONEPAGE_BUTTON_CLICK, "2");
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CANCEL_CLICK, "1");
                // Back also reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();

            }
            else
                if (v.equals(nextButton) && nextButton.isEnabled())
                {
                    // This branch runs only while the next button is enabled, and onCheckedChanged
                    // disables it whenever labels becomes empty.
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_NEXT_CLICK, "1");
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_ONEPAGE_BUTTON_CLICK, "1");


                    Intent intent = new Intent(this, PhotoShareEditActivity.class);
                    // Drops the trailing comma, so "3,1," is sent as "3,1".
                    intent.putExtra("label_array", this.labels.substring(0, labels.length() - 1));
                    intent.putExtra("get_pic_type", getPicType);
                    intent.putExtra("where_from", whereFrom);
                    intent.putExtra("image_path", imagePath);

                    // Only the "local_draft" source forwards the draft object.
                    if (getPicType.equals("local_draft"))
                    {
                        intent.putExtra("draft_object", draft);
                    }
                    // When either image dimension is 0, nothing starts, and the click has no
                    // effect beyond the events logged above.
                    if (picWidth != 0 && picHeight != 0)
                    {
                        intent.putExtra("pic_width", picWidth);
                        intent.putExtra("pic_height", picHeight);
                        // Request code 0 is matched in onActivityResult, which finishes this
                        // screen when the edit screen returns RESULT_OK.
                        startActivityForResult(intent, 0);

                    }
                }
        }


    }

    /**
     * 显示加载提示
     */
    private void showLoading(String msg)
    {
        // An existing dialog is reused, so the message passed on later calls is ignored. A new
        // dialog is a 100 dp square and can be cancelled.
        if (loadingDialog == null)
        {
            int height = DeviceUtil.dp2px(100);
            int width = DeviceUtil.dp2px(100);
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(width, height);
            loadingDialog = new LoadingDialog.LoadingBuilder(this).setMessage(msg).setLayoutParams(layoutParams).setCancelable(true).create();
        }
        loadingDialog.show();
    }

    /**
     * dismissLoading dialog
     */
    private void dismissLoading()
    {

        if (loadingDialog != null)
        {
            // While the activity is finishing or destroyed, the dialog is left for onDestroy.
            // Otherwise it is hidden and the reference cleared, so the next showLoading builds a
            // new one.
            if (!isFinishing() && !isDestroyed())
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();

                }
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen as well when the edit screen ends with RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        long currentTime = System.currentTimeMillis();
        if (lastResumeTime > 0)
        {
            // Milliseconds from the last resume, logged only under the overall stay tag with "1";
            // skipped when onResume never ran.
            long duration = currentTime - lastResumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", duration);
        }
    }


}
