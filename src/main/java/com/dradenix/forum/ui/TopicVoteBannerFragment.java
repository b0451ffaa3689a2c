/*
 * Topic list fragment that adds a rotating banner header and a two-sided vote header above the
 * list. A pull-to-refresh reloads the vote and the topics, and it also loads the banner outside
 * city topics when none has loaded yet. Vote and banner requests fill shared fields (topicVote,
 * bannerViews) that the click handlers and view updates read, always from the first vote entry.
 * Casting a vote posts the choice, then reloads the vote with animation, which widens the result
 * panel and slides the vote bar from an even split toward the real one. A BooleanHolder event from
 * EventBus can start a refresh from elsewhere.
 */
package com.dradenix.forum.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.flag.BooleanHolder;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.view.LoopPagerAdapter;
import com.dradenix.forum.view.PageHolder;
import com.dradenix.forum.view.VoteView;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.BannerListRequest;
import com.dradenix.http.community.TopicVoteListRequest;
import com.dradenix.http.community.TopicVoteRequest;
import com.dradenix.http.mqn.entity.TopicBanner;
import com.dradenix.http.mqn.entity.TopicBanner.Banner;
import com.dradenix.http.mqn.entity.TopicVote;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.viewpager.CycleSlipViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicVoteBannerFragment extends TopicListFragment {

    /**
     * Created on first use by getBackgroundDrawable, then shared as the placeholder of every
     * banner image.
     */
    private ColorDrawable placeholderDrawable2;

    //投票模块
    private LinearLayout      voteLayout;
    private VoteView          voteView;
    private TextView          voteTopicText;
    private TextView          agreePercentText;
    private TextView          notAgreePercentText;
    private TextView          agreeText;
    private TextView          notAgreeText;
    private TextView          voteCountText;
    private ImageView         agreeIcon;
    private ImageView         notAgreeIcon;

    private LinearLayout      agreeLayout;
    private LinearLayout      notAgreeLayout;
    private LinearLayout      commonVoteLayout;
    private RelativeLayout    voteResultLayout;

    /**
     * Last vote response, null until loadTopicVote succeeds; every reader uses only list index 0.
     */
    protected TopicVote       topicVote;

    //轮播图
    private LinearLayout      bannerHeader;
    private CycleSlipViewPager   bannerPager;
    private LoopPagerAdapter   bannerAdapter;
    /**
     * Banner pages owned by this fragment and handed to bannerAdapter; with exactly two banners it
     * holds each one twice.
     */
    private final List<PageHolder> bannerViews = new ArrayList<PageHolder>();
    private CityIndexControlView cityIndexControl;
    private TopicBanner       banner;

    /**
     * Set once a non-null banner response arrives, after which refreshes no longer request
     * banners, even if the list came back empty.
     */
    protected boolean         bannerLoaded;
    /**
     * True while a banner request is in flight, so renderTopTopics sends at most one at a time;
     * both callbacks clear it.
     */
    private boolean           bannerLoading;
    private LinearLayout      voteHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so refreshData receives BooleanHolder
        // events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the value is already in place when the parent builds
        // the list.
        tabId = 1L;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The banner header is inflated without a parent, and its pager, index control and
        // bannerAdapter all share the bannerViews list.
        bannerHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.topic_banner_header, null);
        bannerPager = (CycleSlipViewPager) bannerHeader.findViewById(R.id.banner_viewpager);
        cityIndexControl = (CityIndexControlView) bannerHeader.findViewById(R.id.topic_banner_index_control);
        bannerAdapter = new LoopPagerAdapter(bannerViews, bannerPager, cityIndexControl);
        bannerPager.setAdapter(bannerAdapter);

        // City-topic lists never get a banner header; the cast requires the host to be a
        // TopicListActivity.
        if (!((TopicListActivity) getActivity()).mIsCityTopic) {
            listView.addHeaderView(bannerHeader);
        }


        // 初始化投票界面
        voteHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_topic_vote, null);
        voteView = (VoteView) voteHeader.findViewById(R.id.vv_vote);
        voteLayout = (LinearLayout) voteHeader.findViewById(R.id.ll_vote_layout);
        voteTopicText = (TextView) voteHeader.findViewById(R.id.tv_vote_topic);

        agreeIcon = (ImageView) voteHeader.findViewById(R.id.iv_vote_agree);
        agreeText = (TextView) voteHeader.findViewById(R.id.tv_vote_agree);
        agreePercentText = (TextView) voteHeader.findViewById(R.id.tv_vote_agree_percent);

        notAgreePercentText = (TextView) voteHeader.findViewById(R.id.tv_vote_not_agree_percent);
        voteCountText = (TextView) voteHeader.findViewById(R.id.tv_vote_num);
        notAgreeIcon = (ImageView) voteHeader.findViewById(R.id.iv_vote_not_agree);
        notAgreeText = (TextView) voteHeader.findViewById(R.id.tv_vote_not_agree);

        voteResultLayout = (RelativeLayout) voteHeader.findViewById(R.id.rl_vote_result);
        commonVoteLayout = (LinearLayout) voteHeader.findViewById(R.id.ll_common_vote_layout);
        agreeLayout = (LinearLayout) voteHeader.findViewById(R.id.ll_vote_agree);
        notAgreeLayout = (LinearLayout) voteHeader.findViewById(R.id.ll_vote_not_agree);


        // Stays hidden until loadTopicVote receives a non-empty vote list.
        voteLayout.setVisibility(View.GONE);

    }

    @Override
    protected void initListHeaders() {
        super.initListHeaders();
        // Relies on initViews having already inflated voteHeader.
        listView.addHeaderView(voteHeader);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        this.pullToRefreshContainer.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Banners are fetched on refresh only for non-city lists that have no banner views
                // and no completed banner load.
                if (!((TopicListActivity) getActivity()).mIsCityTopic) {
                    if (bannerViews.size() == 0 && !bannerLoaded) {
                        renderTopTopics();
                    }
                }
                // The vote is reloaded without animation, so an existing result shows at its final
                // layout right away.
                loadTopicVote(false);
                loadTopics(true);
            }

            @Override
            public void onPullReset() {

            }
        });

        notAgreeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user is routed to ForumUtil.snsLogout instead of voting; the agree
                // icon below follows the same rule.
                if (ForumUtil.isSnsLogin()) {
                    voteTopic(false);
                } else {
                    ForumUtil.snsLogout(getActivity());
                }
            }
        });
        agreeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForumUtil.isSnsLogin()) {
                    voteTopic(true);
                } else {
                    ForumUtil.snsLogout(getActivity());
                }

            }
        });
        voteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens VoteTopicActivity only when a first vote entry exists and its topic_id is
                // non-empty.
                if (topicVote == null || topicVote.list == null || topicVote.list.size() <= 0) {
                    return;
                }
                if (TextUtils.isEmpty(topicVote.list.get(0).topic_id)) {
                    return;
                }
                Intent voteTopic = new Intent(getActivity(), VoteTopicActivity.class);
                voteTopic.putExtra("topic_id", topicVote.list.get(0).topic_id);
                startActivity(voteTopic);


            }
        });

    }

    //投票请求
    protected void voteTopic(final boolean flag) {
        // Sends the first entry's id and topic_id with choice 1 for agree (flag true) or 2 for not
        // agree, and does nothing while no vote is loaded.
        if (topicVote == null || topicVote.list == null || topicVote.list.size() == 0) {
            return;
        }
        TopicVoteRequest request = new TopicVoteRequest(topicVote.list.get(0).id, topicVote.list.get(0).topic_id, flag
                ? 1
                : 2);
        request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Reloads with animation true, so the now-voted result panel grows and the bar
                // slides to the new split.
                loadTopicVote(true);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }


    /**
     * Fetches votes for coterieId and hands the result to refreshVoteView, animating only when the
     * caller asks; a failed request leaves the header as it was.
     */
    protected void loadTopicVote(final boolean animation) {

        HashMap<String, String> map = new HashMap<String, String>();
        // City topics also send forum_id, taken from the current city id.
        if (((TopicListActivity) getActivity()).mIsCityTopic) {
            map.put("forum_id", String.valueOf(ForumUtil.getCurrentCityId()));
        }
        map.put("coterie_id", coterieId);
        TopicVoteListRequest request = new TopicVoteListRequest(map);
        request.enqueueWithCallback(new MJHttpCallback<TopicVote>() {
            @Override
            public void onSuccess(TopicVote vote) {
                topicVote = vote;
                // An empty or missing list hides the whole vote block, which also keeps
                // refreshVoteView from reading index 0 of an empty list.
                if (topicVote == null || topicVote.list == null || topicVote.list.size() == 0) {

                    voteLayout.setVisibility(View.GONE);

                } else {
                    voteLayout.setVisibility(View.VISIBLE);
                    refreshVoteView(animation);
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * Fills the header from the first vote entry, so callers must make sure topicVote.list is
     * non-empty.
     */
    private void refreshVoteView(boolean animation) {
        voteTopicText.setText(topicVote.list.get(0).name);
        agreePercentText.setText(topicVote.list.get(0).red_percent + "%");
        notAgreePercentText.setText(topicVote.list.get(0).blue_percent + "%");
        agreeText.setText(topicVote.list.get(0).red_name);
        notAgreeText.setText(topicVote.list.get(0).blue_name);

        voteCountText.setText(ResourceUtil.getString(R.string.total_have) + topicVote.list.get(0).total_count
                + ResourceUtil.getString(R.string.people_join));
        // The bar shows red_count / total_count, e.g. 30 of 40 votes gives 0.75; with zero votes
        // it shows an even 0.5 to avoid dividing by zero.
        if (topicVote.list.get(0).total_count == 0)
            voteView.setPercent(0.5f);
        else
            voteView.setPercent((float) topicVote.list.get(0).red_count / topicVote.list.get(0).total_count);

        // For a voted entry the result panel is shown, either animated or set straight to width 0
        // with weight 1, so that it takes the row's spare space.
        if (topicVote.list.get(0).is_vote) {
            voteResultLayout.setVisibility(View.VISIBLE);
            if (animation) {
                animateVoteResult();
            } else {
                LayoutParams params = (LayoutParams) voteResultLayout.getLayoutParams();
                params.width = 0;
                params.weight = 1.0f;
                voteResultLayout.requestLayout();

            }
        } else {
            // Before voting, the panel is invisible but keeps a fixed width of 92
            // density-independent units converted to pixels, with weight 0, so it still holds that
            // space.
            voteResultLayout.setVisibility(View.INVISIBLE);
            LayoutParams params = (LayoutParams) voteResultLayout.getLayoutParams();
            params.width = (int) (92 * ResourceUtil.getDensity());
            params.weight = 0.0f;
            voteResultLayout.requestLayout();
        }

        // vote_type 1 highlights agree and 2 highlights not agree; any other value leaves both
        // icons as they were.
        if (topicVote.list.get(0).vote_type == 1) {
            agreeIcon.setImageResource(R.drawable.topic_agree_select);
            notAgreeIcon.setImageResource(R.drawable.topic_not_agree);
        } else if (topicVote.list.get(0).vote_type == 2) {
            notAgreeIcon.setImageResource(R.drawable.topic_not_agree_select);
            agreeIcon.setImageResource(R.drawable.topic_agree);
        }

    }

    /**
     * Requests the banner list and rebuilds the banner pager from it; the bannerLoading guard
     * drops calls made while a request is still pending.
     */
    private void renderTopTopics() {
        if (!bannerLoading) {
            bannerLoading = true;
            BannerListRequest request = new BannerListRequest(coterieId, ForumUtil.getCurrentCityId(), 2);
            request.enqueueWithCallback(new MJHttpCallback<TopicBanner>() {
                @Override
                public void onSuccess(TopicBanner result) {
                    banner = result;
                    if (banner != null) {
                        bannerLoaded = true;
                        addBannerViews(banner.banner_list);
                        cityIndexControl.setupIndicator(bannerViews.size(), 0);
                        // With exactly two banners, the indicator is set up for two, the adapter's
                        // real count is set to 2, and the views are added again, giving four
                        // pages.
                        if (bannerViews.size() == 2) {
                            bannerAdapter.setRealCount(2);
                            addBannerViews(banner.banner_list);
                        }
                        bannerAdapter.notifyDataSetChanged();
                        // The index control only appears when there is more than one page.
                        if (bannerViews.size() > 1) {
                            cityIndexControl.setVisibility(View.VISIBLE);
                            // Starts at bannerViews.size() * 1000, e.g. item 3000 for three pages,
                            // a multiple of the page count, with no scroll animation.
                            bannerPager.setCurrentItem(bannerViews.size() * 1000, false);
                        } else {
                            cityIndexControl.setVisibility(View.GONE);
                        }
                        // With no banners, the header is hidden and also removed from the list.
                        if (bannerViews.size() > 0) {
                            bannerHeader.setVisibility(View.VISIBLE);
                        } else {
                            bannerHeader.setVisibility(View.GONE);
                            listView.removeHeaderView(bannerHeader);
                        }
                        bannerAdapter.startAutoSlide(8000);
                    }
                    // Cleared after any response, so a null result lets a later refresh try again.
                    bannerLoading = false;
                }

                @Override
                public void onFailed(Exception e) {
                    bannerLoading = false;
                }
            });
        }
    }

    /**
     * Builds one center-cropped ImageView per banner, tags it with its Banner and appends it to
     * bannerViews; calling it twice appends duplicates.
     */
    private void addBannerViews(List<Banner> banners) {
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(AppContext.getContext());
            imageView.setScaleType(ScaleType.CENTER_CROP);
            final Banner b = banners.get(i);
            imageView.setTag(b);
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ForumUtil.isClickTooFast()) {
                        // Logs the click with a 1-based position, e.g. "1" for the first banner.
                        EventManager.getInstance().logEvent(EVENT_TAG.PLATE_CIRCLE_BANNER_CLICK, String.valueOf(index + 1));
                        try {
                            if (v.getTag() != null) {
                                Banner sb = (Banner) v.getTag();
                                // Type 1 banners open TopicActivity with the banner's topic_id
                                // converted to a string.
                                if (sb.type == 1) {
                                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                                    intent.putExtra("topic_id", String.valueOf(sb.topic_id));
                                    startActivity(intent);
                                } else if (sb.type == 2) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Every banner shares the one placeholder drawable while its image loads.
            ForumUtil.loadImageWithPlaceholder(imageView, b.img_path, getBackgroundDrawable());
            bannerViews.add(new PageHolder(imageView));
        }
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Created on first use and reused on later calls.
        if (placeholderDrawable2 == null) {
            placeholderDrawable2 = new ColorDrawable(0xFFF2F4F8);
        }
        return placeholderDrawable2;
    }

    @SuppressLint("NewApi")
    private void animateVoteResult() {
        // start is the panel's current width, and end is what remains of commonVoteLayout after
        // the agree and not-agree blocks; e.g. start 100 and end 300 give delta 200.
        final int start = voteResultLayout.getWidth();
        int end = commonVoteLayout.getWidth() - agreeLayout.getWidth() - notAgreeLayout.getWidth();
        final int delta = end - start;
        float percent = 0.5f;
        // Same split as the static bar: red_count / total_count, or 0.5 when nobody has voted.
        if (topicVote.list.get(0).total_count != 0) {
            percent = (float) topicVote.list.get(0).red_count / topicVote.list.get(0).total_count;
        }

        // The bar moves from 0.5 by percentDelta; for a final 0.75 the delta is 0.25, so at the
        // halfway point it shows 0.625.
        final float percentDelta = percent - 0.5f;
        final int resultLayoutWidth = end;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drives a value from 0 to 1 over 700 ms; the width and the bar both follow that
            // single value.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(700);
            animator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end, applies the exact final width and split, so the finished state
                    // does not depend on the last update's value.
                    setVoteResultWidth(resultLayoutWidth);
                    if (topicVote.list.get(0).total_count == 0)
                        voteView.setPercent(0.5f);
                    else
                        voteView.setPercent((float) topicVote.list.get(0).red_count / topicVote.list.get(0).total_count);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    // Width grows linearly, e.g. 100 + 200 * 0.5 = 200 pixels at the halfway
                    // point, truncated to an int.
                    setVoteResultWidth((int) (start + delta * value));
                    voteView.setPercent(0.5f + value * percentDelta);
                }
            });
            animator.start();
        } else {
            // Before Honeycomb there is no ValueAnimator, so the final width and split are applied
            // at once.
            setVoteResultWidth(resultLayoutWidth);
            if (topicVote.list.get(0).total_count == 0)
                voteView.setPercent(0.5f);
            else
                voteView.setPercent((float) topicVote.list.get(0).red_count / topicVote.list.get(0).total_count);
        }
    }

    /**
     * Changes only the width, leaving the weight as refreshVoteView last set it; the cast requires
     * voteResultLayout's parent to be a LinearLayout.
     */
    private void setVoteResultWidth(int width) {
        LayoutParams params = (LayoutParams) voteResultLayout.getLayoutParams();
        params.width = width;
        voteResultLayout.requestLayout();
    }

    @Override
    protected TopicListAdapter2 createAdapter() {
        // City-topic hosts get a TopicListAdapter2 built with both topics and hotTopics; every
        // other host uses the parent's adapter.
        if (getActivity() instanceof TopicListActivity) {
            if (((TopicListActivity) getActivity()).mIsCityTopic) {
                return new TopicListAdapter2(this.topics, hotTopics, getActivity());
            }
        }
        return super.createAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(BooleanHolder flag) {
        // Runs on the main thread and starts the pull-to-refresh only for a non-null holder whose
        // enabled flag is true.
        if (flag != null) {
            if (flag.enabled) {
                this.pullToRefreshContainer.startRefreshing();
            }
        }
    }
}
