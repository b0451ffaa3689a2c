/*
 * Shows two activity-feed pages, hottest and newest, in a ViewPager with a two-button tab group
 * and a sliding indicator, and fades the shared title bar image while the user pages between them.
 * initWindow reads the intent extras and builds both fragments, initView binds the views and gives
 * each fragment the title bar, and initListener wires the clicks and the pager. Tab clicks set the
 * pager item, and page selection checks the matching radio button, so both stay in sync. The
 * camera button opens a dialog whose choices start EmptyActivity with a picture source. The
 * resume-to-stop time is logged, and back resets SharedConfig state.
 */
package com.dradenix.mjliewview.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FragmentListAdapter;
import com.dradenix.mjliewview.fragment.liveview.ActivityNewestFragment;
import com.dradenix.mjliewview.fragment.liveview.EventActivityFragment;
import com.dradenix.mjliewview.view.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.SharedConfig;

import java.util.ArrayList;

public class EventIntroduceActivity extends BaseLiveViewActivity {

  /**
   * Intent extra key under which callers pass the activity ID that initWindow reads.
   */
  public static String ACTIVITY_ID = "activity_id";
  //活动ID
  private String activityId;

  /**
   * Pager page 0. Its public scrollY, together with newestFragment's, drives the title alpha while
   * swiping.
   */
  private EventActivityFragment hottestFragment;
  /**
   * Pager page 1.
   */
  private ActivityNewestFragment newestFragment;
  //活动标签
  private RadioGroup tabGroup;
  //标题栏
  private TitleBarLayout titleBar;

  private ImageView backBtn;
  private ImageView searchBtn;
  private ImageView takePhotoBtn;
  private RadioButton liveTab;
  private RadioButton hotTab;
  private ViewPager viewPager;

  /**
   * The list order is the pager order, so index 0 is hottest and index 1 is newest. onPageSelected
   * and onClick rely on these indexes.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();

  private ScrollerControl tabScrollerControl;

  private String fromPage;
  private Dialog photoDialog;

  /**
   * Set in onResume. It stays 0 until the first resume, and onStop checks for that to skip
   * logging.
   */
  private long startTime;

  /**
   * positionOffsetPixels from the previous onPageScrolled call. It is compared with the new value
   * to tell which way the swipe is moving.
   */
  int lastPosition = 0;

  /**
   * Fragments are created here because initView hands them the title bar, so they must exist
   * before it runs.
   */
  @Override protected void initWindow() {
    setContentView(R.layout.activity_event_introduce);

    activityId = getIntent().getStringExtra(ACTIVITY_ID);
    // Same "where_from" key that onClick writes when it launches EmptyActivity for the album.
    fromPage = getIntent().getStringExtra("where_from");

    hottestFragment = new EventActivityFragment();
    newestFragment = new ActivityNewestFragment();

    fragments.add(hottestFragment);
    fragments.add(newestFragment);
  }

  @Override protected void initView() {
    // 标题栏
    titleBar = (TitleBarLayout) findViewById(R.id.tb_titleBar);
    titleBar.setImage(R.drawable.liveview_title);
    // Starts fully transparent; updateTitleAlpha raises it as the fragments report scrolling.
    titleBar.setImageAlpha(0);

    viewPager = (ViewPager) findViewById(R.id.vp_main_liveview);
    takePhotoBtn = (ImageView) findViewById(R.id.iv_take_photo);
    // The iv_city_btn view is reused as a back button by swapping its image, and onClick sends it
    // to onBackPressed.
    backBtn = (ImageView) findViewById(R.id.iv_city_btn);
    backBtn.setImageResource(R.drawable.title_bar_back_selector);
    searchBtn = (ImageView) findViewById(R.id.iv_go_search);
    searchBtn.setVisibility(View.GONE);

    tabScrollerControl = (ScrollerControl) findViewById(R.id.tab_scroller_control);
    // Two pages, matching the two fragments in the list.
    tabScrollerControl.setNumPages(2);

    tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
    liveTab = (RadioButton) findViewById(R.id.rb_live);
    liveTab.setText(R.string.hottest_activity);
    hotTab = (RadioButton) findViewById(R.id.rb_hot);
    hotTab.setText(R.string.newest_activity);

    hottestFragment.setTitleBar(titleBar);
    newestFragment.setTitleBar(titleBar);

    // The isEmpty check keeps a missing extra from reaching equals on null. The camera button is
    // hidden only for this exact where_from value.
    if(!TextUtils.isEmpty(fromPage) && fromPage.equals("MsgMoDetailAdapter")){
      takePhotoBtn.setVisibility(View.GONE);
    }
  }

  @Override protected void initListener() {
    takePhotoBtn.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    searchBtn.setOnClickListener(this);
    liveTab.setOnClickListener(this);
    hotTab.setOnClickListener(this);

    FragmentListAdapter mPagerAdapter =
        new FragmentListAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(mPagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each page takes half the control's width: width*position/2 in integer arithmetic plus
        // width*positionOffset/2. Example: width 400, position 0, offset 0.5 gives 0 + 100 = 100.
        tabScrollerControl.setPosition(
            (int) ((tabScrollerControl.getWidth() * position) / 2 + tabScrollerControl.getWidth()
                * positionOffset / 2f));
        // Gap between the two fragments' scroll offsets. The alpha is interpolated across it so
        // the title does not jump when the page changes.
        float off = hottestFragment.scrollY - newestFragment.scrollY;
        // Zero pixels means the pager has settled, so the alpha is left alone.
        if (positionOffsetPixels > 0) {
          // A growing offset means the swipe is heading toward page 1, so the value moves from
          // hottest's scrollY toward newest's by positionOffset. Example: hottest 600, newest 200,
          // off 400, offset 0.25 gives 600 - 100 = 500.
          if (positionOffsetPixels - lastPosition > 0) {
            if (off > 0) {
              updateTitleAlpha(hottestFragment.scrollY - (int) Math.abs(off * (positionOffset)));
            } else if (off < 0) {
              updateTitleAlpha(hottestFragment.scrollY + (int) Math.abs(off * (positionOffset)));
            }
          } else {
            // A shrinking offset means the swipe is heading back toward page 0, so the value
            // starts from newest's scrollY and moves by 1 - positionOffset. Example with the same
            // values and offset 0.75: 200 + 100 = 300. When off is 0, neither branch updates.
            if (off > 0) {
              updateTitleAlpha(newestFragment.scrollY + (int) Math.abs(off * ((double)1 - positionOffset)));
            } else if (off < 0) {
              updateTitleAlpha(newestFragment.scrollY - (int) Math.abs(off * ((double)1 - positionOffset)));
            }
          }
        }

        // Stored after the comparison, so the next callback compares against this frame.
        lastPosition = positionOffsetPixels;
      }

      @Override public void onPageSelected(int position) {
        switch (position) {
          case 0:
            // Keeps the radio group in step with swipes. The logged extra is "2" for page 0 and
            // "1" for page 1.
            tabGroup.check(R.id.rb_live);
            //日志采集
            EventManager.getInstance()
                .logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_HOT_SHOW, "2");
            break;
          case 1:
            tabGroup.check(R.id.rb_hot);
            //日志采集
            EventManager.getInstance()
                .logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_HOT_SHOW, "1");
            break;
          default:
            break;
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Linear over half the screen height. With height 1920, offset 480 gives 0.5*255 = 127. Negative
   * gives 0; half the height or more gives 255. Does nothing until initView binds the title
   * bar.
   */
  protected void updateTitleAlpha(int offset) {
    if (titleBar == null) {
      return;
    }
    if (offset >= 0) {
      if (offset < DeviceUtil.getScreenHeight() / 2) {
        titleBar.setImageAlpha((int) ((Math.abs((float) offset / (DeviceUtil.getScreenHeight() / 2))) * 255));
      } else {
        titleBar.setImageAlpha(255);
      }
    } else {
      titleBar.setImageAlpha(0);
    }
  }

  public void showPhotoDialog() {
    View view = getLayoutInflater().inflate(R.layout.dialog_liveview_take_photo, null);
    TextView photoBtn = (TextView) view.findViewById(R.id.btn_local_photo);
    // Shadows the field of the same name. These three views belong to the dialog and reach onClick
    // by their ids.
    TextView takePhotoBtn = (TextView) view.findViewById(R.id.btn_take_photo);
    TextView cancelBtn = (TextView) view.findViewById(R.id.tv_btn_cancel);

    photoBtn.setOnClickListener(this);
    takePhotoBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);

    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    // A new dialog is built on every call and replaces the field, which onClick uses to dismiss
    // it.
    photoDialog = new Dialog(this, R.style.Common_dialog_windows);
    photoDialog.setContentView(view);
    photoDialog.setCanceledOnTouchOutside(true);
    WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
    // The width is a fixed fraction of the screen width, for example 1080 px gives about 795 px.
    params.width = (int) (screenWidth * 0.7361111f);
    photoDialog.show();
  }

  public String getActivityId() {
    return activityId;
  }

  /**
   * Dispatches by view id for the header buttons, both tabs and the three dialog buttons.
   */
  @Override public void onClick(View v) {
    int itemId = v.getId();
    if (itemId == R.id.iv_take_photo) {
      //日志采集
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_CLICK, "3");
      // 拍照图标
      showPhotoDialog();
    } else if (itemId == R.id.iv_city_btn) {
      onBackPressed();
    } else if (itemId == R.id.rb_live) {
      viewPager.setCurrentItem(0);
      //日志采集
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_HOT_CLICK);
    } else if (itemId == R.id.rb_hot) {
      viewPager.setCurrentItem(1);
      //日志采集
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_NEW_CLICK);
    } else if (itemId == R.id.btn_local_photo) {
      // The album path dismisses the dialog before logging and launching. Unlike the take-photo
      // path, it also passes where_from with this class's simple name.
      photoDialog.dismiss();
      //日志采集
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "2");
      Intent intent = new Intent(this, EmptyActivity.class);
      intent.putExtra("get_pic_type", "photo_album");
      intent.putExtra("where_from", getClass().getSimpleName());
      startActivity(intent);
    } else if (itemId == R.id.btn_take_photo) {
      //日志采集
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "1");
      photoDialog.dismiss();
      Intent intent = new Intent(this, EmptyActivity.class);
      intent.putExtra("get_pic_type", "take_photo");
      startActivity(intent);
    } else if (itemId == R.id.tv_btn_cancel) {
      //日志采集
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "3");
      photoDialog.dismiss();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    startTime = System.currentTimeMillis();
  }

  @Override protected void onStop() {
    super.onStop();
    long endTime = System.currentTimeMillis();
    // Skips logging if onResume never recorded a start time.
    if (startTime > 0) {
      long stayTime = endTime - startTime;
      // The same duration is logged twice: under the overall stay tag with extra "1", and under
      // this screen's own tag.
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1",
          stayTime);
      EventManager.getInstance()
          .logEvent(EVENT_TAG.NEW_LIVEVIEW_ACTIVITY_STAY_TIME, "", stayTime);
    }
  }

  @Override public void onBackPressed() {
    // Runs after the normal back handling. It clears SharedConfig's enabled flag, name, index (set
    // to -1) and key.
    super.onBackPressed();
    SharedConfig.getInstance().enabled = false;
    SharedConfig.getInstance().setName(null);
    SharedConfig.getInstance().setIndex(-1);
    SharedConfig.getInstance().setKey(null);
  }
}
