/*
 * Shows one topic's page in a web view header above a list, with a praise button and a praise
 * count. On start, initData runs onPullRefresh, which fetches the topic detail, loads its h5_url
 * into the web view and then calls onRefreshData to set the heart and count from topicDetail. A
 * praise tap sends a request only when the user is logged in, the detail is loaded, it is not yet
 * praised and no request is pending; otherwise, if the user is not logged in, the login screen
 * opens. On success it updates topicDetail locally, plays the animation and posts a
 * TopicPraiseEvent on the bus.
 */
package com.dradenix.mjweather.weather.index.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.idx.TopicDetailRequest;
import com.dradenix.http.idx.TopicPraiseRequest;
import com.dradenix.http.idx.entity.IndexTopicDetail;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.LoginByUsernameActivity;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Response;

/**
 * 生活指数文章详情
 */
public class IndexTopicActivity extends TopicDetailActivity {

    private TextView praiseCountView;
    private ImageView praiseHeart;
    private IndexTopicDetail topicDetail;
    private PraiseImageView praiseAnimation;
    private InputMethodManager inputMethodManager;
    /**
     * Set while a praise request is pending, so repeated taps send no second request; both
     * callbacks clear it.
     */
    private boolean praiseInFlight;

    @Override
    protected void initWindow() {
        super.initWindow();
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }


    @Override
    void initListAdapter() {
        // Listview Header
        RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.layout_index_normal_header, mListView, false);
        // The count view, heart and animation found here are the views that onRefreshData and the
        // praise callbacks update.
        praiseCountView = (TextView) layout.findViewById(R.id.tv_praise_total_count);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar_webView);
        mLlNewsPriase = (LinearLayout) layout.findViewById(R.id.ll_normal_praise);
        praiseHeart = (ImageView) layout.findViewById(R.id.iv_normal_praise_heart);
        praiseAnimation = (PraiseImageView) layout.findViewById(R.id.praiseAnimation);
        initWebView(layout);

        // Add listview Header
        mListView.addHeaderView(layout);
    }


    @Override
    protected void initData() {
        super.initData();
        onPullRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the view back to its stopped frame ends the redraw loop of the praise animation
        // when the screen is hidden.
        if (praiseAnimation != null) {
            praiseAnimation.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ProcessPrefer processPrefer = new ProcessPrefer();
        switch (v.getId()) {
            case R.id.iv_title_back:
                showPhotoDialog();
                break;
            case R.id.ll_normal_praise:
                if (processPrefer.isLoggedIn()) {
                    // A null topicDetail means the detail request has not succeeded yet, so taps
                    // are ignored until it has.
                    if (topicDetail != null && !topicDetail.is_praised && !praiseInFlight) {
                        praise();
                    }
                } else {
                    Intent intent = new Intent(IndexTopicActivity.this, LoginByUsernameActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void praise() {
        praiseInFlight = true;
        TopicPraiseRequest request = new TopicPraiseRequest(mTopicId);
        request.enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response httpResponse) throws IOException {
                return httpResponse.body().string();
            }

            @Override
            public void onSuccess(Object mjData) {
                praiseInFlight = false;
                praiseAnimation.restartAnimation();
                praiseHeart.setImageResource(R.drawable.feed_normal_praise_heart_pressed);
                if (topicDetail != null) {
                    topicDetail.is_praised = true;
                    // The count is raised locally rather than fetched again; for example, 9999
                    // becomes 10000 and is shown as 1 followed by the feed_detail_praise_total_wan
                    // string.
                    topicDetail.praise_count += 1;
                    String totalStr = formatPraiseCount(topicDetail.praise_count);
                    BusManager.getInstance().post(new TopicPraiseEvent(mTopicId));
                    praiseCountView.setText(totalStr + getResources().getString(R.string.feed_detail_praise_total));
                }
            }

            @Override
            public void onFailed(Exception e) {
                praiseInFlight = false;
                // Only the flag is reset, so the heart and count stay as they were and the user
                // can tap again.
                Logger.error("indextopic", "\u70b9\u8d5e\u5931\u8d25");
            }
        });
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        mLlNewsPriase.setOnClickListener(this);
    }

    protected void showPhotoDialog() {
        //Close the soft keyboard.
        if (inputMethodManager != null && mEditContent != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    mEditContent.getWindowToken(), 0);
        }

        // finish runs 400 ms after the request to hide the keyboard instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }


    @Override
    protected void onListScrolled(AbsListView view, int scrollState) {

    }


    @Override
    void onPullRefresh() {
        // mTopicId must parse as a long, or Long.valueOf throws NumberFormatException before any
        // request is sent.
        TopicDetailRequest request = new TopicDetailRequest(Long.valueOf(mTopicId));
        request.enqueueWithCallback(new MJHttpCallback<IndexTopicDetail>() {
            @Override
            public void onSuccess(IndexTopicDetail mjData) {
                if (mjData.OK()) {
                    topicDetail = mjData;
                    if (topicDetail.h5_url != null) {
                        mTopicUrl = topicDetail.h5_url;
                        loadWebUrl(mTopicUrl);
                    }
                }
                // The praise bar is shown after any successful response, even when OK() is false
                // and topicDetail was not replaced.
                if (mLlNewsPriase != null) {
                    mLlNewsPriase.setVisibility(View.VISIBLE);
                }
                onRefreshData();
                mContainer.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e) {
                // On failure only the pull-refresh spinner is stopped; the previous topicDetail
                // and the views stay as they are.
                mContainer.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadWebUrl(String mTopicUrl) {
        super.loadWebUrl(mTopicUrl);
        mProgressBar.setVisibility(View.VISIBLE);
    }


    @Override
    void onRefreshData() {
        // Without a loaded detail the heart shows the unpressed image and the count text is left
        // as it was.
        if (topicDetail != null && topicDetail.is_praised) {
            praiseHeart.setImageResource(R.drawable.feed_normal_praise_heart_pressed);
        } else {
            praiseHeart.setImageResource(R.drawable.feed_normal_praise_heart);
        }

        if (topicDetail != null) {
            String totalStr = formatPraiseCount(topicDetail.praise_count);
            praiseCountView.setText(totalStr + getResources().getString(R.string.feed_detail_praise_total));
        }
    }

    /**
     * Counts up to 9999 are shown as they are. Larger exact multiples of 10000 show the quotient,
     * so 30000 gives 3. Other counts are divided by 10000 and rounded half-up to one decimal, so
     * 12345 gives 1.2, 15500 gives 1.6 and 99999 gives 10.0. Both larger cases append the
     * feed_detail_praise_total_wan string.
     */
    private String formatPraiseCount(int count) {
        String praiseNum;
        if (count <= 9999) {
            praiseNum = String.valueOf(count);
        } else if (count % 10000 == 0) {
            praiseNum = String.valueOf(count / 10000) + getResources().getString(R.string.feed_detail_praise_total_wan);
        } else {
            BigDecimal floatTotal = new BigDecimal(count).movePointLeft(4);
            float resultFormat = floatTotal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            praiseNum = String.valueOf(resultFormat) + getResources().getString(R.string.feed_detail_praise_total_wan);
        }
        return praiseNum;
    }

    @Override
    boolean handleBackKey(int keyCode) {
        // Only the back key is consumed, by closing the screen; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

}
