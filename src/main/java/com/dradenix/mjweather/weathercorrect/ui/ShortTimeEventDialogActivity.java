/*
 * Shows a ShortEvent from the launching intent as a dialog-style picture, which may link to a web
 * page or an in-app jump. A successful image load can record the show in OperationEventStore and
 * log a banner-show event. The close button, the back key and a handled picture click finish with
 * RESULT_OK. A FinishEvent posted on EventBus closes the dialog without setting a result.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.EventJumpTool;
import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.mjweather.event.OperationEventManager;
import com.dradenix.mjweather.event.model.OperationEventInfo;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.mjweather.event.operation.OperationEventStore;
import com.dradenix.mjweather.weathercorrect.model.ShortEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortTimeEventDialogActivity extends Activity implements View.OnClickListener {

  /**
   * Intent extra key under which callers put the ShortEvent.
   */
  public static final String EVENT_EXTRA = "eventExtra";

  private RoundCornerImageView pictureView;
  private ImageView closeView;
  private TextView failedView;
  private ShortEvent event;
  /**
   * Set only after a successful image load with the show conditions met. Click logging then adds
   * its eventId.
   */
  private OperationEventInfo operationEvent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The check keeps a repeated onCreate from registering this instance twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Touching outside does not close the dialog.
    setFinishOnTouchOutside(false);
    setContentView(R.layout.layout_short_time_event);
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra(EVENT_EXTRA)) {
      Serializable serializableExtra = intent.getSerializableExtra(EVENT_EXTRA);
      // Only a ShortEvent under EVENT_EXTRA is taken; any other extra type is ignored.
      if (serializableExtra instanceof ShortEvent) {
        event = (ShortEvent) serializableExtra;
      }
    }
    // Views must be bound before listeners are set and the picture starts loading into
    // pictureView.
    bindViews();
    setClickListeners();
    loadPicture();
  }

  private void bindViews() {
    pictureView = (RoundCornerImageView) findViewById(R.id.iv_short_time_event_pic);
    closeView = (ImageView) findViewById(R.id.iv_event_close);
    failedView = (TextView) findViewById(R.id.tv_event_load_failed);
  }

  private void setClickListeners() {
    closeView.setOnClickListener(this);
    pictureView.setOnClickListener(this);
  }

  private void loadPicture() {
    Picasso.with(this)
        .load(event.img)
        .placeholder(R.drawable.clear)
        .into(
            pictureView,
            new Callback() {
              @Override
              public void onSuccess() {
                failedView.setVisibility(View.GONE);
                // Example: timeStart 1234 with caller 2 stores event id 1234, increments the show
                // count and logs a show tagged "2". A caller of 0 skips all of this.
                if (event.timeStart < 50000L && event.caller > 0) {
                  // The store key is the location city plus the correction page and blocking
                  // region.
                  int cityId = AreaManager.getWeatherLocationCityId(ShortTimeEventDialogActivity.this);
                  OperationEventKey key =
                      new OperationEventKey(
                          cityId,
                          OperationEventPage.P_WEATHER_CORRECT,
                          OperationEventRegion.R_WEATHER_CORRECT_BLOCKING);
                  operationEvent =
                      OperationEventManager.getInstance().findEntry(key);

                  OperationEventStore store =
                      OperationEventStore.getInstance(ShortTimeEventDialogActivity.this);
                  store.setEventId(key, (int) event.timeStart);
                  store.incrementShowCount(key);

                  // A matching operation entry adds its eventId as a property; otherwise only the
                  // caller is logged.
                  if (operationEvent != null) {
                    EventManager.getInstance()
                        .logEvent(
                            EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_BANNER_SHOW,
                            String.valueOf(event.caller),
                            EventParams.getProperty(operationEvent.eventId));
                  } else {
                    EventManager.getInstance()
                        .logEvent(
                            EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_BANNER_SHOW,
                            String.valueOf(event.caller));
                  }
                }
              }

              @Override
              public void onError() {
                // A failed load only shows the failure text; nothing is recorded or logged.
                failedView.setVisibility(View.VISIBLE);
              }
            });
  }

  @Override
  public void onClick(View v) {
    // The close button always finishes with RESULT_OK.
    if (closeView == v) {
      setResult(RESULT_OK);
      finish();
    } else if (pictureView == v && (event.linkType != 0 || !TextUtils.isEmpty(event.url))) {
      // Link type 0 opens the URL in BrowserActivity with content as the title, and this path logs
      // no click event.
      if (event.linkType == 0) {
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("target_url", event.url);
        bundle.putString("title", event.content);
        intent.putExtras(bundle);
        startActivity(intent);
      } else {
        // Other link types go to EventJumpTool, and the click is logged with the same property
        // rule as the show event.
        EventJumpTool.handleJump(event.linkType, event.linkSubType, event.url);
        if (operationEvent != null) {
          EventManager.getInstance()
              .logEvent(
                  EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_BANNER_CLICK,
                  String.valueOf(event.caller),
                  EventParams.getProperty(operationEvent.eventId));
        } else {
          EventManager.getInstance()
              .logEvent(
                  EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_BANNER_CLICK, String.valueOf(event.caller));
        }
      }
      // Both link paths close the dialog with RESULT_OK.
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // The back key returns the same RESULT_OK as the other user exits.
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void finishActivity(FinishEvent event) {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate so the bus drops this activity.
    EventBus.getDefault().unregister(this);
  }

  public static class FinishEvent {
    /**
     * The private constructor means create() is the only way to make an instance.
     */
    private FinishEvent() {}

    public static FinishEvent create() {
      return new FinishEvent();
    }
  }
}
