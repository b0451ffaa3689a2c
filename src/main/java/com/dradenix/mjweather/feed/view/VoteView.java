/*
 * Shows a two-option poll for one subject and animates the result once a vote exists. The host
 * feeds in the subject id, option texts, icons, counts and voted type through setters, then calls
 * setVoteSate. A tap on either option layout sends a vote request; a successful reply bumps the
 * local count and starts the same reveal as an already-voted view. The reveal slides both options
 * apart, then repositions the progress row, fills the count texts and grows two bars sized from
 * the counts. hasVoted and isVoting gate repeat taps.
 */
package com.dradenix.mjweather.feed.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.fdsapi.SubjectVoteRequest;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.util.ClickThrottle;
import com.dradenix.mjweather.feed.util.ImageLoader;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

/**
 * Subject vote view
 */
public class VoteView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by setVoteSate or after a successful request; once true, taps only show the
     * already-voted toast.
     */
    private boolean hasVoted;
    /**
     * True while a vote request is in flight, so a second tap before the reply sends nothing more.
     */
    private boolean isVoting;
    private int votedType; //1：选项1 2：选项2

    private long subjectId;

    /**
     * Local vote counts; they drive both the count texts and the bar widths, so they must be set
     * before the reveal animation ends.
     */
    private int agreeRedNum;
    private int agreeBlueNum;

    private TextView voteTitle;
    private LinearLayout redLayout;
    private LinearLayout blueLayout;
    private RelativeLayout progressLayout;

    private TextView redScale;
    private TextView blueScale;
    private TextView optionOne;
    private TextView optionTwo;
    private View redProgress;
    private View blueProgress;
    private ImageView redIcon;
    private ImageView blueIcon;

    public VoteView(Context context) {
        super(context);
        initView(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_subject_vote, this);
        voteTitle = (TextView) findViewById(R.id.tv_vote_title);
        redLayout = (LinearLayout) findViewById(R.id.ll_red);
        blueLayout = (LinearLayout) findViewById(R.id.ll_blue);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);

        redScale = (TextView) findViewById(R.id.tv_red_scale);
        blueScale = (TextView) findViewById(R.id.tv_bule_scale);
        optionOne = (TextView) findViewById(R.id.tv_option_one);
        optionTwo = (TextView) findViewById(R.id.tv_option_two);
        redProgress = findViewById(R.id.red_progress);
        blueProgress = findViewById(R.id.blue_progress);
        redIcon = (ImageView) findViewById(R.id.iv_circle1);
        blueIcon = (ImageView) findViewById(R.id.iv_circle2);

        setClickListeners();
    }

    private void setClickListeners() {
        redLayout.setOnClickListener(this);
        blueLayout.setOnClickListener(this);
    }

    /**
     * votedType and both counts should be set before calling this with true, because the colour is
     * chosen and the reveal started right away from the current field values.
     */
    public void setVoteSate(boolean hasVoted) {
        this.hasVoted = hasVoted;
        if (this.hasVoted){
            updateOptionTextColor(votedType);
            slideOptionsApart();
        }
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setVotedType(int votedType) {
        this.votedType = votedType;
    }

    public void setVoteTitle(String title) {
        voteTitle.setText(title);
    }

    public void setOptionOneName(String optionOneName) {
        optionOne.setText(optionOneName);
    }

    public void setOptionTwoName(String optionTwoName) {
        optionTwo.setText(optionTwoName);
    }

    public void setAgreeRedNum(int agreeRedNum) {
        this.agreeRedNum = agreeRedNum;
    }

    public void setAgreeBlueNum(int agreeBlueNum) {
        this.agreeBlueNum = agreeBlueNum;
    }

    /**
     * An empty or null URL leaves the icon as laid out in XML instead of loading anything.
     */
    public void setOneIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(getContext(), url, redIcon, R.drawable.red_icon);
        }
    }

    public void setTwoIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(getContext(), url, blueIcon, R.drawable.bule_icon);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: no network shows a toast, then a throttled click is dropped
        // silently, and only then is the voted state checked. The event is logged before
        // submitVote, so it is still logged when submitVote returns early because a request is
        // pending.
        if (!DeviceUtil.hasNetwork()) {
            ToastUtils.showShortToastRes(R.string.network_connect_fail);
            return;
        }

        if(!ClickThrottle.allowClick()){
            return;
        }

        if (v == redLayout) {
            if (!hasVoted) {
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_VOTE, "" + subjectId);
                submitVote(subjectId, 1);
            } else {
                ToastUtils.showShortToastRes(R.string.feed_subject_voted);
            }
        } else if (v == blueLayout) {
            if (!hasVoted) {
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_TOPIC_VOTE, "" + subjectId);
                submitVote(subjectId, 2);
            } else {
                ToastUtils.showShortToastRes(R.string.feed_subject_voted);
            }
        }
    }

    /**
     * Moves the red option 19 dp left and the blue one 19 dp right over 300 ms. Only the red
     * animator's end triggers the layout and bar steps, since both share the same duration.
     */
    private void slideOptionsApart() {
        ObjectAnimator redAnimator = ObjectAnimator.ofFloat(redLayout, "translationX",
                new float[]{0f, -DeviceUtil.dpToPx(19)});
        redAnimator.setDuration(300);
        ObjectAnimator blueAnimator = ObjectAnimator.ofFloat(blueLayout, "translationX",
                new float[]{0f, DeviceUtil.dpToPx(19)});
        blueAnimator.setDuration(300);

        redAnimator.start();
        blueAnimator.start();

        redAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                adjustProgressLayout();
                updateScaleTexts();
                progressLayout.setVisibility(View.VISIBLE);
                animateProgressBars();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Replaces the layout params outright, so any rules the XML gave these two views are dropped.
     * The margin pulls each view left by 20 dp plus half of how much the option exceeds 50 dp: a
     * 90 dp option gives -20 - 20 = -40 dp. It reads getWidth, which is zero before layout; that
     * would give -20 + 25 = +5 dp.
     */
    public void adjustProgressLayout() {
        LayoutParams lp = new LayoutParams(DeviceUtil.dpToPx(165), DeviceUtil.dpToPx(50));
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.ll_red);
        lp.leftMargin = -DeviceUtil.dpToPx(20) - (redLayout.getWidth() - DeviceUtil.dpToPx(50)) / 2;
        progressLayout.setLayoutParams(lp);

        // The blue option is re-anchored to the right of the progress row, so it follows the row's
        // new position.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -DeviceUtil.dpToPx(20) - (blueLayout.getWidth() - DeviceUtil.dpToPx(50)) / 2;
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_progress);
        blueLayout.setLayoutParams(lp);
    }


    /**
     * Two 500 ms animators grow the red bar from the left and the blue bar aligned to the right
     * edge. Each update converts the animated value as dp, so the target widths are dp within the
     * 165 dp row.
     */
    public void animateProgressBars() {
        ValueAnimator anim = ValueAnimator.ofInt(0, calcBarWidth(1));
        anim.setDuration(500);

        anim.start();

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                LayoutParams lp = new LayoutParams(DeviceUtil.dpToPx(val), DeviceUtil.dpToPx(10));
                redProgress.setLayoutParams(lp);
            }
        });

        anim = ValueAnimator.ofInt(0, calcBarWidth(2));
        anim.setDuration(500);

        anim.start();

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                LayoutParams lp = new LayoutParams(DeviceUtil.dpToPx(val), DeviceUtil.dpToPx(10));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                blueProgress.setLayoutParams(lp);
            }
        });
    }

    /**
     * With no votes at all the count texts are left untouched.
     */
    private void updateScaleTexts() {
        int totalVotes = agreeRedNum + agreeBlueNum;
        if (totalVotes == 0) {
            return;
        }
        int redPercent = 100 - agreeRedNum * 100 / totalVotes;
        redScale.setText(formatCount(agreeRedNum) + "人");
        blueScale.setText(formatCount(agreeBlueNum) + "人");
    }

    /**
     * Zero and negative counts give an empty string; anything above 999999 is capped as "999999+".
     */
    private String formatCount(int count) {
        if (count == 0) {
            return "";
        } else if (count > 0 && count <= 999999) {
            return count + "";
        } else if (count > 999999) {
            return "999999+";
        }
        return  "";
    }

    /**
     * Returns a width in dp out of 165 for option 1 (red) or any other value (blue). Both sides
     * add 0.005 before truncation. Example: red 3, blue 1 gives divider 0.75, so red is
     * (int)(0.755 * 165) = 124 and blue is (int)(0.255 * 165) = 42. Together they come to 166,
     * just over the row width, so the bars meet.
     */
    private int calcBarWidth(int option) {
        int totalVotes = agreeRedNum + agreeBlueNum;
        if (totalVotes == 0) {
            return 0;
        }

        double wrap = 0.005;

        float divider = (float) agreeRedNum / totalVotes;
        if (option == 1) {
            return (int) ((divider + wrap) * 165);
        } else {
            return (int) ((1 - divider + wrap) * 165);
        }
    }

    /**
     * type is 1 for the red option and 2 for the blue one, matching votedType.
     */
    private void submitVote(long subjectId, final int type) {
        if (isVoting) {
            return;
        }
        isVoting = true;
        SubjectVoteRequest request = new SubjectVoteRequest(subjectId, type);
        request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

            @Override
            public void onFailed(Exception e) {
                // Clearing the flag lets the user tap again after a failure.
                isVoting = false;
                ToastUtils.showShortToastRes(R.string.network_connect_fail);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                isVoting = false;
                // Only an OK reply counts the vote locally. A non-OK reply shows the server's
                // message, and a null reply just clears isVoting with no feedback.
                if (baseResponse != null && baseResponse.OK()) {
                    if (type == 1) {
                        agreeRedNum++;
                    } else {
                        agreeBlueNum++;
                    }
                    updateOptionTextColor(type);

                    // The slide is asynchronous, so its end callback reads the already incremented
                    // count.
                    slideOptionsApart();

                    hasVoted = true;
                } else if(baseResponse != null){
                    ToastUtils.showShortToast(baseResponse.rc.p);
                }
            }
        });
    }

    /**
     * Only value 1 colours option one; every other value, including the default 0, colours option
     * two.
     */
    public void updateOptionTextColor(int votedType) {
        if (votedType == 1) {
            optionOne.setTextColor(DeviceUtil.getColor(R.color.red_progress));
        } else {
            optionTwo.setTextColor(DeviceUtil.getColor(R.color.blue_progress));
        }
    }
}
