/*
 * Shows a paged list of forum topics inside a pull-to-refresh container, with a header of pinned
 * topics and, for four subclasses, a city-topic header. onCreateView builds the views and adapter,
 * wires the listeners, then adds the headers. onResume starts a pull refresh once; the refresh
 * listener calls loadTopics(true), and scrolling to the bottom calls loadTopics(false). loadTopics
 * builds parameters in fillRequestParams, sends them through requestTopics, and on a response
 * replaces or appends topics, moves the cursor, updates the end flag and footer, and re-renders
 * pinned topics. The loading flag and a refresh generation counter are shared by the scroll, retry
 * and response paths, so loads don't overlap and outdated page responses are dropped.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.badge.BadgeView;
import com.dradenix.base.BaseFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.TopicQueryRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends BaseFragment implements View.OnClickListener,
	TopicMenuHelper.TopicActionListener{
    /**
     * The scroll listener reads this ListView's headers, footer and child positions to decide when
     * to page and when to show the return-to-top button.
     */
    protected ListView listView;
    /**
     * Main topic list, passed to the adapter. A refresh clears it and a page load appends to it;
     * the adapter is then told to redraw.
     */
    protected List<TopicList.Topic> topics = new ArrayList<>();
    /**
     * Filled from each response's hot_list alongside topics and cleared together with it on
     * refresh.
     */
    protected List<TopicList.Topic> hotTopics = new ArrayList<>();
    protected TopicListAdapter2 adapter;
    protected PullToFreshContainer pullToRefreshContainer;
    /**
     * Set when a request starts and cleared by its callback. The scroll and retry paths check it
     * so that a second request is not started.
     */
    protected boolean loading;
    private LinearLayout loadingMoreView;
    protected TextView loadingInfoText;
    protected ProgressBar loadingProgress;

    /**
     * Inflated in initViews only for TopicVoteBannerFragment, CityTopicFragment,
     * HotTopicListFragment and CityTopicListFragment, so it stays null for every other subclass.
     */
    private LinearLayout cityTopicHeader;//城市话题header
    private LinearLayout cityTopicLayout;//城市话题内容
    private TextView cityTopicTitle;//城市话题title
    private TextView topicNumText;//附近帖子数
    private ColorDrawable placeholderDrawable;

    /**
     * Reset to 1 on refresh in fillRequestParams and incremented after each successful response
     * that did not reach the end; logged as the page number in the refresh event.
     */
    private int page;
    /**
     * Incremented once per page (non-refresh) request; nothing in this class reads it.
     */
    protected int pageCount;
    protected long tabId = 1;
    protected int pageLength = 20;
    /**
     * Server cursor for the next page. A refresh sends an empty cursor, and it is overwritten only
     * when a response carries a non-empty one.
     */
    protected String pageCursor = "";
    /**
     * True at creation so the first onResume triggers exactly one pull refresh, after which it is
     * cleared.
     */
    protected boolean needRefresh = true;
    protected String snsId = "";
    /**
     * Set when a response brings an empty but non-null topic_list. While it is set, the footer is
     * hidden and onScroll stops paging; a refresh that returns a topic_list clears it.
     */
    protected boolean reachedEnd;
    protected boolean autoLoad = true;
    protected boolean isOtherTopic;
    /**
     * Checked by both request callbacks so that a response arriving after onDestroy does not touch
     * the views or the lists.
     */
    private boolean destroyed;
    /**
     * Counter bumped by each refresh request. A page request remembers the value it started with,
     * and its response is ignored if a refresh has begun since then.
     */
    private int refreshGeneration;
    /**
     * Copied from MyTopicListActivity in initListHeaders; it picks the "1" or "2" label logged
     * when a UserTopicFragment item is clicked.
     */
    private boolean isMyTopic;
    protected String coterieId = "";
    protected String sourceTag;
    protected String tagId;

    @Override
    public void onDestroy() {
	super.onDestroy();
	destroyed = true;
    }


    private ImageView returnTopButton;
    /**
     * Header container that renderTopTopics clears and refills with one row per pinned topic.
     */
    private LinearLayout headerLayout; // 置顶帖子的Layout

    private List<TopicList.Topic> topTopics = new ArrayList<>();

    /**
     * Subclasses can override this to supply another adapter; initViews calls it before setAdapter
     * and before bindListeners uses the adapter.
     */
    protected TopicListAdapter2 createAdapter() {
	return new TopicListAdapter2(topics, getActivity());
    }

    private MJMultipleStatusLayout statusLayout;

    /**
     * Creates the placeholder colour drawable on first call and returns the same instance
     * afterwards.
     */
    public Drawable getBackgroundDrawable() {
	if (placeholderDrawable == null) {
	    placeholderDrawable = new ColorDrawable(0xfff2f4f8);
	}
	return placeholderDrawable;
    }

    /**
     * Parsed in initListHeaders. If parsing fails it stays 0. Pinned topics created before it show
     * no images, and isExpired compares against it.
     */
    protected long cutoffTime; // for hiding old topics

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The order matters: initViews creates the views and adapter that bindListeners wires up, and
	// initListHeaders attaches headerLayout and cityTopicHeader, which initViews created.
	View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
	initViews(view);
	bindListeners();
	initListHeaders();
	return view;
    }

    protected void initListHeaders() {
	try {
	    // The parse exception is swallowed, so on failure cutoffTime keeps its previous value.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    cutoffTime = sdf.parse("2015/04/23 11:00").getTime();
	} catch (ParseException e) {
	}
	try{
	    // Reads the circle id, or for MyTopicListActivity the user id and the self and other
	    // flags, from the host activity. Any exception is ignored and the defaults are kept.
	    if(getActivity()!=null){
		if(getActivity() instanceof TopicListActivity){
		    coterieId = ((TopicListActivity)getActivity()).mCoterieId;
		}else if(getActivity() instanceof SingleTagTopicListActivity){
		    coterieId = ((SingleTagTopicListActivity)getActivity()).mCoterieId;
		}else if(getActivity() instanceof MyTopicListActivity){
		    snsId = ((MyTopicListActivity)getActivity()).mSnsId;
		    isMyTopic = ((MyTopicListActivity)getActivity()).isSelf;
		    isOtherTopic = ((MyTopicListActivity)getActivity()).mIsOtherTopic;
		}
	    }
	}catch(Exception e){

	}
	// Pinned topics are added first, so they appear above the city-topic header when both are
	// present.
	listView.addHeaderView(headerLayout);
	// These are the same four subclasses for which initViews inflated cityTopicHeader, so it is
	// never added while null.
	if (this instanceof TopicVoteBannerFragment || this instanceof CityTopicFragment
            || this instanceof HotTopicListFragment || this instanceof CityTopicListFragment) {
	    listView.addHeaderView(cityTopicHeader);
	}
    }

    /**
     * 渲染置顶话题列表
     */
    private void renderTopTopics() {
	// Rebuilt from scratch on every call, so rows from an earlier refresh never pile up.
	headerLayout.removeAllViews();
	// A top divider is added only when at least one pinned topic exists.
	if(topTopics.size()!=0){
	    ImageView dividerImageView = new ImageView(getActivity());
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    dividerImageView.setLayoutParams(lp);
	    dividerImageView.setImageResource(R.drawable.common_white_divider_line);
	    dividerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    headerLayout.addView(dividerImageView);
	}
	// Side length of each of the three square thumbnails: the screen width minus 42dp of margins,
	// divided by three. Example: width 1080px at density 3 gives (1080 - 96 - 30) / 3 = 318px.
	int sW = (int) (((DeviceUtil.getScreenWidth()
                - 32 * ResourceUtil.getDensity() - 10 * ResourceUtil.getDensity()) / 3));
	for (int i = 0; i < topTopics.size(); i++) {
	    LayoutInflater inflater = LayoutInflater.from(getActivity());
	    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.topic_list_header_item, null);
	    LinearLayout topLayout = (LinearLayout) layout.findViewById(R.id.topic_list_header_item);
	    TextView titleText = (TextView) layout.findViewById(R.id.top_topic_title);
	    ImageView ivTop1 = (ImageView) layout.findViewById(R.id.iv_pic_1);
	    ImageView ivTop2 = (ImageView) layout.findViewById(R.id.iv_pic_2);
	    ImageView ivTop3 = (ImageView) layout.findViewById(R.id.iv_pic_3);
	    setImageSize(ivTop1,sW,sW);
	    setImageSize(ivTop2,sW,sW);
	    setImageSize(ivTop3,sW,sW);
	    LinearLayout imageContainer = (LinearLayout) layout.findViewById(R.id.ll_image);
            ImageView divider = (ImageView) layout.findViewById(R.id.bottom_divider);
            // Every row except the last shows a bottom divider indented 16dp. The last row keeps
            // its space but hides the line.
            if (i != topTopics.size() - 1) {
                divider.setVisibility(View.VISIBLE);
                divider.setPadding((int) (16 * ResourceUtil.getDensity()), 0, 0, 0);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
	    titleText.setText(topTopics.get(i).name);
	    // Images are hidden when the topic has no image list, an empty one, or a creation time
	    // before cutoffTime.
	    if (topTopics.get(i).img_list == null||topTopics.get(i).img_list.size() == 0||topTopics.get(i).create_time<cutoffTime) {
		imageContainer.setVisibility(View.GONE);
		ivTop1.setVisibility(View.GONE);
		ivTop2.setVisibility(View.GONE);
		ivTop3.setVisibility(View.GONE);
	    } else {
		// One, two or three images show that many slots. With more than three, no case matches, so
		// the visibilities stay as inflated, and the loop below fills only the first three slots.
		switch (topTopics.get(i).img_list.size()) {
		    case 1:
			imageContainer.setVisibility(View.VISIBLE);
			ivTop1.setVisibility(View.VISIBLE);
			ivTop2.setVisibility(View.GONE);
			ivTop3.setVisibility(View.GONE);
			break;
		    case 2:
			imageContainer.setVisibility(View.VISIBLE);
			ivTop1.setVisibility(View.VISIBLE);
			ivTop2.setVisibility(View.VISIBLE);
			ivTop3.setVisibility(View.GONE);
			break;
		    case 3:
			imageContainer.setVisibility(View.VISIBLE);
			ivTop1.setVisibility(View.VISIBLE);
			ivTop2.setVisibility(View.VISIBLE);
			ivTop3.setVisibility(View.VISIBLE);
			break;
		}
		for (int j = 0; j < topTopics.get(i).img_list.size(); j++) {
		    if (j == 0) {
			loadImage(ivTop1, topTopics.get(i).img_list.get(j).path);
		    } else if (j == 1) {
			loadImage(ivTop2, topTopics.get(i).img_list.get(j).path);
		    } else if (j == 2) {
			loadImage(ivTop3, topTopics.get(i).img_list.get(j).path);
		    }
		}
	    }
	    // 添加点击事件
	    topLayout.setOnClickListener(this);
	    // The topic stored in the tag is read back by onClick for the R.id.topic_list_header_item
	    // branch.
	    topLayout.setTag(topTopics.get(i));
	    headerLayout.addView(layout);
	}

    }

	/**
	 * Reuses the view's existing params, which must be LinearLayout params, or creates new ones
	 * when none are set, then applies the given width and height.
	 */
	private void setImageSize(ImageView imageview ,int cx,int cy){
		LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) imageview.getLayoutParams();
		if(imageLp==null){
			imageLp=new LinearLayout.LayoutParams(cx,cy);
		}
		imageLp.width=cx;
		imageLp.height=cy;
		imageview.setLayoutParams(imageLp);
	}

    private void loadImage(ImageView view, String url) {
	ForumUtil.loadImageCropped(view, url);
    }

    /**
     * cityTopicLayout is null for subclasses without the city header, so it is guarded. The other
     * views used here always exist after initViews.
     */
    protected void bindListeners() {
	if (cityTopicLayout != null) {
	    cityTopicLayout.setOnClickListener(this);
	}
	returnTopButton.setOnClickListener(this);
	messageLayout.setOnClickListener(this);
	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	    // Worked out in onScroll: true when the last adapter item is visible and its bottom edge
	    // lies inside the list.
	    private boolean atBottom;

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops or a fling starts at the bottom, this starts a page load. Unlike
		// onScroll, this path does not check reachedEnd.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
		    if (atBottom && !loading) {
			loadTopics(false);
		    }
		}
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging is blocked until some content exists, so the empty list shown before the first
		// refresh does not trigger a page request.
		if (topics.size() > 0 || topTopics.size() > 0) {
		    if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading) {
			if (!reachedEnd) {
			    loadTopics(false);
			}
		    }
		}
		if (firstVisibleItem > 20) {
		    returnTopButton.setVisibility(View.VISIBLE);
		    // On the first position past 20, the button fades in as the top child scrolls away.
		    // Example: top -30 and height 120 give alpha 0.25, drawn as 63 of 255.
		    if (firstVisibleItem == 21) {
			View firstChild = view.getChildAt(0);
			final float alpha = Math.min((float) Math.abs(firstChild.getTop()) / firstChild.getHeight(), 1);
			returnTopButton.getDrawable().setAlpha((int) (alpha * 255));
		    } else {
			returnTopButton.getDrawable().setAlpha(255);
		    }
		} else {
		    returnTopButton.setVisibility(View.INVISIBLE);
		}

		// totalItemCount includes headers and the footer, so this tests whether the footer row is
		// fully inside the list.
		if (view.getLastVisiblePosition() == totalItemCount - 1 && view.getChildAt(visibleItemCount - 1) != null &&
                        view.getChildAt(visibleItemCount - 1).getBottom() <= listView.getHeight()) {
		    atBottom = true;
		} else {
		    atBottom = false;
		}
	    }
	});
	// A pull refresh always goes through loadTopics(true), which bumps the refresh generation.
	pullToRefreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }

            @Override
            public void onPullReset() {

            }
        });
	adapter.setListener(new TopicListAdapter2.TopicActionListener() {
            @Override
            public void onTagClick(TopicList.Topic topic) {
	    Intent intent = new Intent(getActivity(), SingleTagTopicListActivity.class);
	    intent.putExtra("tag_id", topic.tag_id);
	    intent.putExtra("tag_name", topic.tag_name);
	    // Feeds on user and SNS pages link to the topic's own circle. Other lists pass this
	    // fragment's coterieId and log a tag-click event.
	    if ((TopicListFragment.this instanceof SnsTopicFragment) || (TopicListFragment.this instanceof UserTopicFragment)) {
		intent.putExtra("coterie_id", topic.coterie_id);
	    } else {
		EventManager.getInstance().logEvent(EVENT_TAG.TAG_CLICK,"1");
		intent.putExtra("coterie_id", coterieId);
	    }
	    startActivity(intent);
            }

            @Override
            public void onItemLongClick(TopicList.Topic topic) {
                TopicMenuHelper.showTopicMenu(getActivity(), topic, false, TopicListFragment.this);
            }

            @Override
            public void onItemClick(TopicList.Topic topic, int position) {

                Intent intent = new Intent(getActivity(), TopicActivity.class);
                intent.putExtra("topic_id", topic.id);
                // Opening an item from the favourites list clears its renew flag locally and
                // redraws the list right away.
                if (TopicListFragment.this.sourceTag != null && TopicListFragment.this.sourceTag.equals("MyFavListFragment")) {
                    intent.putExtra("come_from_fav", "MyFavListFragment");
                    if (topic.is_renew) {
                        topic.is_renew = false;
                        adapter.notifyDataSetChanged();
                    }
                }
                if ((TopicListFragment.this instanceof UserTopicFragment)) {
                    EventManager.getInstance().logEvent(EVENT_TAG.TOPICRECORD_CLICK, isMyTopic ? "1" : "2");
                }
                intent.putExtra("input_content", topic.mInput);
                intent.putExtra("input_at_info_list", topic.mAtInfoList);
                intent.putExtra("input_image_list", topic.mImageList);
                // Request code 100 lets onActivityResult remove the topic when the detail screen
                // reports that it was deleted.
                startActivityForResult(intent, 100);
            }

            @Override
            public void onFaceClick(TopicList.Topic topic) {
                ForumUtil.openHomePage(getActivity(), topic.sns_id);
            }

            @Override
            public boolean isTopicHidden(TopicList.Topic topic) {
                return TopicListFragment.this.isExpired(topic);
            }

        });
	statusLayout.setOnRetryClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		// The retry button does nothing while a request is running. Setting loading before
		// starting the refresh stops the scroll listener from starting a page load at the same
		// time.
		if (loading) {
		    return;
		}
		loading = true;
		pullToRefreshContainer.startRefreshing();
	    }
	});
    }

    /**
     * Every callback path clears loading again, except after destroy or for a page response
     * that a later refresh has superseded.
     */
    protected void loadTopics(final boolean refresh) {
	// Set right away so that scroll events arriving before the response don't send a second
	// request.
	loading = true;
	if (refresh) {
	    refreshGeneration++;
	}
	// Captured per request. Example: a page request sent at generation 3, followed by a pull
	// refresh that raises it to 4, finds 3 != 4 on arrival and returns without touching the lists.
	final int generation = refreshGeneration;
	HashMap<String, String> params = new HashMap<>();
	fillRequestParams(refresh, params);
	requestTopics(params, new MJHttpCallback<TopicList>() {
	    @Override
	    public void onSuccess(TopicList topicList) {
		statusLayout.showContentView();
		if(getActivity()!=null&&getActivity() instanceof TopicListActivity){
		    ((TopicListActivity)getActivity()).showUserGuideView();
		}
		if (destroyed) {
		    return;
		}
		// Only page responses can be outdated. A refresh response is always applied, and it clears
		// loading for the request that was dropped.
		if (!refresh && generation != refreshGeneration) {
		    return;
		}
		loading = false;
		if (refresh) {
		    pullToRefreshContainer.onRefreshComplete();
		}
		if (topicList != null) {
		    // An empty cursor in the response keeps the previous one, so the next page reuses it.
		    if (!TextUtils.isEmpty(topicList.page_cursor)) {
			pageCursor = topicList.page_cursor;
		    }
		    // The cityTopicHeader null check also covers cityTopicLayout, cityTopicTitle and
		    // topicNumText, which are inflated alongside it.
		    if(cityTopicHeader != null&& !TextUtils.isEmpty(topicList.name)
                            && !TextUtils.isEmpty(topicList.forum_id)) {
			cityTopicLayout.setVisibility(View.VISIBLE);
			cityTopicTitle
                                .setText(ResourceUtil.getString(R.string.see_city_topic) + "(" + topicList.name + ")");
			String postNumText = ResourceUtil.getString(R.string.nearby) + topicList.topic_count + ResourceUtil.getString(R.string.nearby_1);
			SpannableString spannableString = new SpannableString(postNumText);
			ForegroundColorSpan span = new ForegroundColorSpan(0xff4aa5fc);
			// Colours the text from the end of the "nearby" prefix up to, but not including, the
			// last character. Example: prefix length 2, count "15" and a one-character suffix give
			// a 5-character text, and the span covers [2,4), which is "15".
			spannableString.setSpan(span, ResourceUtil.getString(R.string.nearby).length(),
                                postNumText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			topicNumText.setText(spannableString);
		    }
		    // Pinned topics are replaced only on refresh; page responses never change them.
		    if (topicList.top_list != null && refresh) { // 置顶话题相关处理
			topTopics.clear();
			topTopics.addAll(topicList.top_list);
			renderTopTopics();
		    }
		    if (topicList.topic_list != null) {
			// A refresh empties both lists before appending, and clears the end flag only when
			// this response carries a topic_list.
			if (refresh) {
			    topics.clear();
			    hotTopics.clear();
			    if (reachedEnd) {
				reachedEnd = false;
				  if ((getActivity() instanceof TopicListActivity)) {
	                        ((TopicListActivity) getActivity()).setMenuVisiable(true);
	                    }
			    }
			}

			topics.addAll(topicList.topic_list);
			hotTopics.addAll(topicList.hot_list);
		    }
		    loadingMoreView.setVisibility(View.VISIBLE);
                    // A non-null but empty topic_list marks the end. The footer is then hidden and
                    // page stops advancing.
                    if (!reachedEnd && topicList.topic_list != null && topicList.topic_list.size() == 0) {
                        reachedEnd = true;
                        if ((TopicListFragment.this instanceof TopicVoteBannerFragment)
                                && (topicList.top_list == null || topicList.top_list.size() < 5)) {
                            ((TopicListActivity) getActivity()).setMenuVisiable(false);
                        }
                    }
		    if (reachedEnd) {
			loadingMoreView.setVisibility(View.INVISIBLE);
		    } else {
			loadingMoreView.setVisibility(View.VISIBLE);
			page++;
		    }
		    adapter.notifyDataSetChanged();
		}
		// Whether or not topicList is null, the footer falls back to the "no more" text and hides
		// its spinner. fillRequestParams switches it back to "loading more" for the next page.
		loadingInfoText.setText(R.string.no_more);
		loadingProgress.setVisibility(View.GONE);
	    }
	    @Override
	    public void onFailed(Exception e) {
		if (destroyed) {
		    return;
		}
		// The same outdated-page rule as in onSuccess, so a failure from a superseded page request
		// shows no error.
		if (!refresh && generation != refreshGeneration) {
		    return;
		}
		if (refresh) {
		    pullToRefreshContainer.onRefreshComplete();
		}
		loadingInfoText.setText(R.string.no_more);
		loadingProgress.setVisibility(View.GONE);
		loading = false;
		// Runs after loading is cleared, so the user can retry at once.
		showLoadError();
	    }
	});
    }

    /**
     * Runs before every request. It resets page on refresh, logs a refresh event when a circle id
     * is set, and fills the query map. Any exception is only printed, and the request is sent with
     * whatever parameters were added before it.
     */
    protected void fillRequestParams(boolean refresh, HashMap<String, String> params) {
	if (refresh) {
	    page = 1;
	}
	JSONObject json = null;
	if (!TextUtils.isEmpty(coterieId)) {
	    try {
		json = new JSONObject();
		json.put("property1", coterieId);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    if (json != null) {
		// The event carries the page number at the moment of sending: 1 for a refresh, otherwise
		// the value advanced by earlier successful responses.
		EventManager.getInstance().logEvent(EVENT_TAG.C_SECTION_TOPIC_REFRESH_SLIDE,page+"",json);
	    }
	}
	try {
	    params.put("is_webp", DeviceUtil.supportWebp() ? "1" : "0");
	    params.put("forum_id", String.valueOf(ForumUtil.getCurrentCityId()));
	    if(!TextUtils.isEmpty(coterieId))
		params.put("coterie_id",coterieId);
	    params.put("tab_id", String.valueOf(tabId));
	    params.put("page_length", String.valueOf(pageLength));
            // The type parameter is sent only when the host is TopicListActivity: "2" for its
            // city-topic mode, "1" otherwise.
            if (getActivity() instanceof TopicListActivity) {
                if (((TopicListActivity) getActivity()).mIsCityTopic) {
                    params.put("type", "2");
                } else {
                    params.put("type", "1");
                }
            }
	    if (!TextUtils.isEmpty(tagId)){
           Log.e("zhangsan", "setParams: "+tagId );
		    params.put("tag_id", tagId);
	    }

	    // A refresh sends an empty cursor with page_past 0. A page load sends the stored cursor
	    // with page_past 1 and shows the footer's loading state.
	    if(refresh){
	        params.put("page_cursor", "");
	        params.put("page_past", "0");
	    } else {
		loadingInfoText.setText(R.string.loading_more);
                loadingProgress.setVisibility(View.VISIBLE);
		params.put("page_cursor", pageCursor);
		params.put("page_past", "1");
		pageCount++;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Subclasses can override this to use another request; the callback must still be invoked so
     * that loading is cleared.
     */
    protected void requestTopics(HashMap<String, String> params,
                                 MJHttpCallback<TopicList> jsonResponseHandler) {
	new TopicQueryRequest(params).enqueueWithCallback(jsonResponseHandler);
    }

    @Override
    public void onResume() {
	super.onResume();
	// needRefresh is cleared right after use, so later resumes don't refresh again unless
	// something sets it back.
	if (needRefresh) {
	    pullToRefreshContainer.startRefreshing();
	    needRefresh = false;
	}
    }

    protected void initViews(View view) {
	statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
	// Starts in the loading state. onSuccess switches to content, and showLoadError switches to an
	// error only while topics is empty.
	statusLayout.showLoading();
	returnTopButton = (ImageView) view.findViewById(R.id.iv_return_top);
	listView = (ListView) view.findViewById(R.id.topic_listview);
	listView.setDivider(null);
	listView.setDividerHeight(0);
	listView.setSelector(R.color.transparent);
	pullToRefreshContainer = (PullToFreshContainer) view.findViewById(R.id.pulltofresh);
	loadingMoreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_loading_more, null);
	loadingInfoText = (TextView) loadingMoreView.findViewById(R.id.tv_loading_info);
	loadingProgress = (ProgressBar) loadingMoreView.findViewById(R.id.pb_loading_info);
	// The footer is added to the list but stays hidden until the first successful response makes
	// it visible.
	loadingMoreView.setVisibility(View.GONE);
	listView.addFooterView(loadingMoreView);
	headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_empty_linearlayout,
                null);
	// The adapter is created and attached here, before bindListeners calls its setListener.
	adapter = createAdapter();
	listView.setAdapter(adapter);
	if (this instanceof TopicVoteBannerFragment || this instanceof CityTopicFragment
                || this instanceof HotTopicListFragment || this instanceof CityTopicListFragment) {
	    cityTopicHeader = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.header_city_topic, null);
	    cityTopicLayout = (LinearLayout) cityTopicHeader.findViewById(R.id.ll_city_topic);
	    cityTopicLayout.setVisibility(View.GONE);
	    cityTopicTitle = (TextView) cityTopicHeader.findViewById(R.id.tv_city_topic);
	    topicNumText = (TextView) cityTopicHeader.findViewById(R.id.tv_topic_num);
	}
	messageLayout = (RelativeLayout) view.findViewById(R.id.rl_forum_msg);
	messageIcon = (ImageView) view.findViewById(R.id.iv_forum_msg);
	// A badge bound to the forum message count is attached to the envelope icon. The envelope row
	// is shown only when that count is above zero at creation.
	new BadgeView(getActivity()).setPosition(1).attachTo(messageIcon).bindType(BadgeEvent.TYPE.MESSAGE_NUM_FORUM);
	if (BadgeHelper.getBadgeNum(getContext(), BadgeEvent.TYPE.MESSAGE_NUM_FORUM) > 0) {
	    messageLayout.setVisibility(View.VISIBLE);
	} else {
	    messageLayout.setVisibility(View.GONE);
	}
    }

    /**
     * Compares the topic's tmp_time with cutoffTime; the adapter calls it through isTopicHidden.
     */
    protected boolean isExpired(TopicList.Topic topic) {
	return topic.tmp_time<cutoffTime;
    }

    private RelativeLayout messageLayout;
    private ImageView messageIcon;
    @Override
    public void onClick(View v) {
	int id = v.getId();
	// Pinned-topic rows carry their topic in the view tag, set by renderTopTopics. Request code
	// 184 brings edited draft content back in onActivityResult.
	if (id == R.id.topic_list_header_item) {
		Intent intent = new Intent(getActivity(), TopicActivity.class);
		EventManager.getInstance().logEvent(EVENT_TAG.PLATE_TOP_POST_CLICK, ((TopicList.Topic) v.getTag()).id);
		try {
		    intent.putExtra("topic_id", ((TopicList.Topic) v.getTag()).id);
		    intent.putExtra("input_at_info_list", ((TopicList.Topic) v.getTag()).mAtInfoList);
		    intent.putExtra("input_content", ((TopicList.Topic) v.getTag()).mInput);
		    intent.putExtra("input_image_list", ((TopicList.Topic) v.getTag()).mImageList);
		    intent.putExtra("can_not_delete",true);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		startActivityForResult(intent, 184);
	} else if (id == R.id.iv_return_top) {
		if (listView != null)
		    listView.setSelectionFromTop(0, 0);
	} else if (id == R.id.ll_city_topic) {//显示城市话题
		Intent intent = new Intent(getActivity(), TopicListActivity.class);
		intent.putExtra("city_topic", true);
		// This branch casts the host to TopicListActivity to copy its circle id, name and colour
		// into the city-topic screen.
		intent.putExtra("coterie_id", ((TopicListActivity) getActivity()).mCoterieId);
		intent.putExtra("coterie_name", ((TopicListActivity) getActivity()).mCoterieName);
		intent.putExtra("coterie_color", ((TopicListActivity) getActivity()).mCoterieColor);
		startActivity(intent);
	} else if (id == R.id.rl_forum_msg) {
		// The envelope row is hidden and red point 11 is cleared before the message screen,
		// addressed by class name, is opened.
		messageLayout.setVisibility(View.GONE);
		EventManager.getInstance().logEvent(EVENT_TAG.FORUM_CIRCLE_CLICK_ENVELOPE);
		RedPointManager.getInstance().clearRedPoint(11);
		Intent intent = new Intent();
		intent.putExtra("OwnerMessageTypes", 11);
		intent.setComponent(new ComponentName(getActivity(), "com.dradenix.mjweather.message.activity.MsgDetailActivity"));
		startActivity(intent);
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only RESULT_OK results are handled. Other result codes leave the lists unchanged.
	if (resultCode == Activity.RESULT_OK) {
	    switch (requestCode) {
		case 184:
		    // Copies the returned draft text, mentions and images into the first matching topic in
		    // both the main list and the pinned list, matched by id. No redraw is requested.
		    String topicId = data.getStringExtra("input_topic_id");
		    for (int i = 0; i < topics.size(); i++) {
			if (topics.get(i).id.equals(topicId)) {
			    topics.get(i).mInput = data.getStringExtra("input_content");
			    topics.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
			    topics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
			    break;
			}
		    }
		    for (int i = 0; i < topTopics.size(); i++) {
			if (topTopics.get(i).id.equals(topicId)) {
			    topTopics.get(i).mInput = data.getStringExtra("input_content");
			    topTopics.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
			    topTopics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
			    break;
			}
		    }
		    break;
		case 100:
		    // The topic is removed only when the detail screen sets topic_delete.
		    if (data.getBooleanExtra("topic_delete", false)) {
			onDeleteSuccessListener(data.getStringExtra("input_topic_id"));
		    }
		    break;
	    }
	}
    }

    @Override
    public void onReply() {

    }

    @Override
    public void onDeleteSuccessListener(String topic_id) {
	// Removes only the first topic whose id matches, then redraws. Pinned topics are left
	// unchanged.
	for (int i = 0; i < topics.size(); i++) {
	    if (topics.get(i).id.equals(topic_id)) {
		topics.remove(i);
		break;
	    }
	}
	adapter.notifyDataSetChanged();
    }

    /*
               根据网络状态和服务器的状态显示错误信息
    */
    protected void showLoadError() {
	// With no topics loaded, the full-page error view shows a network or server message. Otherwise
	// a toast appears and the loaded list stays on screen.
	if (topics.size() == 0 && statusLayout != null) {
	    if (!DeviceUtil.isNetworkConnected()) {
		statusLayout.showErrorMessage(DeviceUtil.getString(R.string.no_network));
	    } else {
		statusLayout.showErrorMessage(DeviceUtil.getString(R.string.server_error));
	    }
	} else {
	    ToastUtils.showShortToastRes(R.string.network_exception);
	}
    }

}
