/*
 * Shows a paged ranking of photographers for the rank id and name passed in the intent. The first
 * three entries fill two list header views, and the list adapter is given the same photographers
 * list. initWindow reads the intent, and initView builds the views and headers. initListener needs
 * those views: it wires clicks, scrolling, pull-to-refresh and retry, then starts the first load.
 * Responses from RankingDetailRequest are written into photographers, with pageCursor, noMoreData
 * and canLoadMore tracking paging. Follow actions and results from the home page change
 * is_attention in that list and rebind the top three. onResume and onStop log the stay time.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.RankingDetailRequest;
import com.dradenix.http.ugc.bean.RankDetailResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.PhotographerRankAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PhotographerRankActivity extends BaseLiveViewActivity {
    private TitleBarLayout titleBar;
    private ImageView cityButton;
    private TextView titleText;

    /**
     * Number of entries asked for per page. A response with fewer entries than this marks the last
     * page.
     */
    private int pageSize = 50;
    /**
     * Starts null. Each successful response replaces it, and it is sent with the next request,
     * including refreshes.
     */
    private String pageCursor;
    /**
     * Once set, loadRankData sends no more page loads. A refresh or retry clears it.
     */
    private boolean noMoreData = false;
    private PullToFreshContainer pullToRefreshContainer;
    private ListView listView;
    private LinearLayout footerLoadingView;
    private final List<RankDetailResp.PhotoGrapher> photographers = new ArrayList<RankDetailResp.PhotoGrapher>();
    private PhotographerRankAdapter adapter;
    private RemoteImageView rank1Image;
    private RemoteImageView rank1Face;
    private TextView rank1Nick;
    private TextView rank1PhotoNum;
    private TextView rank1PraiseNum;
    private TextView rank1AttentionButton;


    private RemoteImageView rank2Image;
    private RemoteImageView rank2Face;
    private TextView rank2Nick;
    private TextView rank2AttentionButton;
    private RemoteImageView rank3Image;
    private RemoteImageView rank3Face;
    private TextView rank3Nick;
    private TextView rank3AttentionButton;
    /**
     * Limits scroll-triggered loading to one request in flight. The scroll listener clears it when
     * it starts a load, and either callback sets it back.
     */
    private boolean canLoadMore = true;

    private int rankId;
    private String rankName;

    /**
     * Intent extra keys read in initWindow. A missing rank id becomes 0 and a missing name becomes
     * null.
     */
    public final static String RANKID = "rankid";
    public final static String RANKNAME = "rankname";

    /**
     * Stays 0 until the first onResume, which stops onStop from logging a bogus duration.
     */
    private long lastResumeTime;


    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_photographer_list);
        rankId = getIntent().getIntExtra(RANKID, 0);
        rankName = getIntent().getStringExtra(RANKNAME);
    }

    @Override
    protected void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.showLoading();
        pullToRefreshContainer = (PullToFreshContainer) findViewById(R.id.pulltofresh);
        titleBar = (TitleBarLayout) findViewById(R.id.tb_titleBar);
        cityButton = (ImageView) findViewById(R.id.iv_city_btn);
        titleText = (TextView) findViewById(R.id.tv_titleBar_name);
        titleText.setText(rankName);
        listView = (ListView) findViewById(R.id.photographer_listview);

        // The footer acts as the "loading more" row. It is removed once the last page has arrived.
        footerLoadingView = (LinearLayout) View.inflate(this, R.layout.bottom_loading_view, null);
        footerLoadingView.setVisibility(View.VISIBLE);
        // Headers and footer are added before setAdapter, which ListView on older platform
        // versions requires. They also count in the totalItemCount that onScroll sees.
        listView.addFooterView(footerLoadingView);

        initHeadersAndAdapter();
    }

    private void initHeadersAndAdapter() {
        // 添加头部区域, 第一名头部跟其他布局不太一样,所以用两个来显示..
        LinearLayout rank1Header = (LinearLayout) View.inflate(this, R.layout.layout_photographer_list_item1, null);
        // Two separate headers are used: the first holds rank 1 and the second holds ranks 2 and
        // 3.
        listView.addHeaderView(rank1Header);
        LinearLayout rank2Header = (LinearLayout) View.inflate(this, R.layout.layout_photographer_list_item2, null);
        listView.addHeaderView(rank2Header);

        // 分割线高度设置为0，即不显示分割线
        listView.setDividerHeight(0);

        // 初始化头部区域
        rank1Image = (RemoteImageView) rank1Header.findViewById(R.id.hot_list_item_image1);
        rank1Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank1Image.setBorder(true);
        rank1Face = (RemoteImageView) rank1Header.findViewById(R.id.hot_list_item_face1);
        rank1Face.setCircle(true);
        rank1Nick = (TextView) rank1Header.findViewById(R.id.hot_list_item_nick1);
        rank1PhotoNum = (TextView) rank1Header.findViewById(R.id.hot_list_item_photonum1);
        rank1PraiseNum = (TextView) rank1Header.findViewById(R.id.hot_list_item_praisenum1);
        rank1AttentionButton = (TextView) rank1Header.findViewById(R.id.hot_list_item_attention1);

        // 第二、三名的头部区域
        rank2Image = (RemoteImageView) rank2Header.findViewById(R.id.hot_list_item_image2);
        rank2Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank2Image.setBorder(true);
        rank2Face = (RemoteImageView) rank2Header.findViewById(R.id.hot_list_item_face2);
        rank2Face.setCircle(true);
        rank2Nick = (TextView) rank2Header.findViewById(R.id.hot_list_item_nick2);
        rank2AttentionButton = (TextView) rank2Header.findViewById(R.id.hot_list_item_attention2);

        // Ranks 2 and 3 both come from the second header view.
        rank3Image = (RemoteImageView) rank2Header.findViewById(R.id.hot_list_item_image3);
        rank3Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank3Image.setBorder(true);
        rank3Face = (RemoteImageView) rank2Header.findViewById(R.id.hot_list_item_face3);
        rank3Face.setCircle(true);
        rank3Nick = (TextView) rank2Header.findViewById(R.id.hot_list_item_nick3);
        rank3AttentionButton = (TextView) rank2Header.findViewById(R.id.hot_list_item_attention3);

        // The adapter holds the same list instance, so changes to photographers show up after
        // notifyDataSetChanged.
        adapter = new PhotographerRankAdapter(this, photographers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Every view sends clicks to this activity, and onClick dispatches on view identity.
        titleBar.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        rank1Image.setOnClickListener(this);
        rank2Image.setOnClickListener(this);
        rank3Image.setOnClickListener(this);
        rank1AttentionButton.setOnClickListener(this);
        rank2AttentionButton.setOnClickListener(this);
        rank3AttentionButton.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the two headers and the footer. With 50 photographers it
                // is 53, so the condition holds once the footer row is on screen. The isEmpty
                // check stops a load from firing during the first layout, when only headers and
                // footer exist.
                if(!photographers.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // 滚到底部后自动加载，判断listView已经滚到最后一个Item了 ，同时至少要保证有一个页面的数据存在
                    if (canLoadMore) {
                        loadRankData(false);
                        // Once noMoreData is true, loadRankData sends no request and neither
                        // callback runs, so this flag stays false until a refresh.
                        canLoadMore = false;

                    }
                }
            }
        });

        // 为下拉刷新的控件设置监听器
        pullToRefreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads from the start and replaces the list.
                loadRankData(true);
            }

            @Override
            public void onPullReset() {
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRankData(true);
            }
        });

        // The first load is started only after the refresh and retry listeners are in place, so an
        // early failure can be retried.
        loadRankData(true);
    }

    /**
     * With refresh true, it clears noMoreData, passes the refresh flag to the request, and
     * replaces the list with the response. With false, it appends the next page after pageCursor.
     * The parameter is a boxed Boolean and is unboxed here; every caller passes a literal.
     */
    private void loadRankData(final Boolean refresh) {
        if (refresh) {
            noMoreData = false;
        }
        if (!noMoreData) {
            RankingDetailRequest request = new RankingDetailRequest(rankId, pageCursor, pageSize, refresh);
            request.enqueueWithCallback(new MJHttpCallback<RankDetailResp>() {
                @Override
                public void onSuccess(RankDetailResp model) {
                    // The content view is shown and the refresh indicator stopped even when the
                    // model is null.
                    statusLayout.showContentView();
                    pullToRefreshContainer.onRefreshComplete();
                    if (model != null) {
                        pageCursor = model.page_cursor;
                        if (refresh) {
                            // 刷新的时候，清空自己的数据与adapter中原有的数据
                            photographers.clear();
                            // photographer_list must be non-null here, since addAll throws on
                            // null.
                            photographers.addAll(model.photographer_list);
                        } else {
                            photographers.addAll(model.photographer_list);
                        }
                        // With fewer than three entries the headers are not bound and keep
                        // whatever they showed before.
                        if (photographers.size() >= 3) {
                            bindTopThreeData();
                        }
                        // 判断后台是否真的还有数据
                        if (model.photographer_list.size() < pageSize) {
                            // For example, a page of 37 entries is below 50 and ends paging. If
                            // the last page holds exactly 50, one more request is made, and its
                            // shorter (possibly empty) page ends paging.
                            noMoreData = true;
                            try {
                                // Removing the footer lowers totalItemCount by one. Any exception
                                // from the removal is logged and ignored.
                                listView.removeFooterView(footerLoadingView);
                            } catch (Exception e) {
                                Logger.error("tester", e);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Set whether or not the model was null, so scrolling can trigger the next
                    // page.
                    canLoadMore = true;
                }

                @Override
                public void onFailed(Exception e) {
                    // Re-enabling scroll loading here lets a later scroll retry the same page with
                    // the unchanged cursor.
                    canLoadMore = true;
                    pullToRefreshContainer.onRefreshComplete();
                    // The full error page appears only when nothing has loaded yet. Otherwise the
                    // existing list stays and a toast is shown.
                    if (photographers.size() == 0) {
                        //如果没有数据则显示错误页面，可以直接重刷
                        showErrorStatus();
                    } else {
                        //如果有数据，则显示toast提示
                        ToastUtils.showShortToastRes(R.string.network_exception);
                    }
                }
            });
        }
    }

    /**
     * Fills the three header slots from indexes 0 to 2, so the caller must ensure at least three
     * entries. It sets backgrounds, faces, nicknames and follow buttons, and it is called again
     * after each load and after a home-page result.
     */
    private void bindTopThreeData() {
        // 前三名的展示
        rank1PhotoNum.setText(photographers.get(0).pic_num);
        rank1PraiseNum.setText(photographers.get(0).priase_num);
        // A background URL is used only if it is non-empty and ends in ".jpg". A ".png" URL, for
        // example, falls back to personal_back.
        if (photographers.get(0).back_ground_url != null && !"".equals(photographers.get(0).back_ground_url) && photographers.get(0).back_ground_url.endsWith(".jpg")) {
            CommonUtils.loadImage(this, rank1Image, photographers.get(0).back_ground_url);
        } else {
            rank1Image.setBackgroundResource(R.drawable.personal_back);
        }
        if (photographers.get(1).back_ground_url != null && !"".equals(photographers.get(1).back_ground_url) && photographers.get(1).back_ground_url.endsWith(".jpg")) {
            CommonUtils.loadImage(this, rank2Image, photographers.get(1).back_ground_url);
        } else {
            rank2Image.setBackgroundResource(R.drawable.personal_back);
        }

        if (photographers.get(2).back_ground_url != null && !"".equals(photographers.get(2).back_ground_url) && photographers.get(2).back_ground_url.endsWith(".jpg")) {
            CommonUtils.loadImage(this, rank3Image, photographers.get(2).back_ground_url);
        } else {
            rank3Image.setBackgroundResource(R.drawable.personal_back);
        }

        // Frame and border are applied again on every bind, after the background has been set.
        rank1Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank1Image.setBorder(true);

        rank2Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank2Image.setBorder(true);

        rank3Image.setBkgFrameResID(R.drawable.hot_photographer_image_frame);
        rank3Image.setBorder(true);

        // An empty or null face URL shows the default face drawable instead.
        if (photographers.get(0).face_url != null && !"".equals(photographers.get(0).face_url)) {
            CommonUtils.loadImage(this, rank1Face, photographers.get(0).face_url);
        } else {
            rank1Face.setImageResource(R.drawable.sns_face_default);
        }
        if (photographers.get(1).face_url != null && !"".equals(photographers.get(1).face_url)) {
            CommonUtils.loadImage(this, rank2Face, photographers.get(1).face_url);
        } else {
            rank2Face.setImageResource(R.drawable.sns_face_default);
        }
        if (photographers.get(2).face_url != null && !"".equals(photographers.get(2).face_url)) {
            CommonUtils.loadImage(this, rank3Face, photographers.get(2).face_url);
        } else {
            rank3Face.setImageResource(R.drawable.sns_face_default);
        }

        rank1Face.setBorder(true);
        rank2Face.setBorder(true);
        rank3Face.setBorder(true);

        // Length limit for the rank 2 and 3 nicknames, taken from
        // CommonUtils.getColumnCountByWidth. Rank 1 uses a fixed 12 instead.
        int nameMaxLength = CommonUtils.getColumnCountByWidth(this);
        // The rank 1 truncation is written back into the photographer object, so a 15-character
        // name stays 12 characters for the adapter and later binds.
        if (!TextUtils.isEmpty(photographers.get(0).nick_name) && photographers.get(0).nick_name.length() > 12) {
            photographers.get(0).nick_name = photographers.get(0).nick_name.substring(0, 12);
        }
        rank1Nick.setText(photographers.get(0).nick_name);

        // For ranks 2 and 3 only the shown text is shortened, and the stored nickname is left
        // whole.
        if (!TextUtils.isEmpty(photographers.get(1).nick_name) && photographers.get(1).nick_name.length() > nameMaxLength) {
            rank2Nick.setText(photographers.get(1).nick_name.substring(0, nameMaxLength));
        } else {
            rank2Nick.setText(photographers.get(1).nick_name);
        }
        if (!TextUtils.isEmpty(photographers.get(2).nick_name) && photographers.get(2).nick_name.length() > nameMaxLength) {
            rank3Nick.setText(photographers.get(2).nick_name.substring(0, nameMaxLength));
        } else {
            rank3Nick.setText(photographers.get(2).nick_name);
        }

        // Each of the three header buttons reflects the stored is_attention of its entry.
        for (int i = 0; i < 3; i++) {
            updateAttentionState(i, photographers.get(i).is_attention);
        }
    }



    /**
     * Maps rank positions 0 to 2 to their header follow buttons. Any other position is ignored.
     */
    private void updateAttentionState(int position, boolean isAttention){
        switch (position){
            case 0:
                setAttentionButton(rank1AttentionButton, isAttention);
                break;
            case 1:
                setAttentionButton(rank2AttentionButton, isAttention);
                break;
            case 2:
                setAttentionButton(rank3AttentionButton, isAttention);
                break;
            default:
                break;
        }
    }

    /**
     * 根据是否已关注用户设置关注按钮
     * @param attentionButton 按钮
     * @param isAttention 是不是已关注用户
     */
    private void setAttentionButton(TextView attentionButton, boolean isAttention) {
        if (isAttention) {
            //已关注
            attentionButton.setText("已关注");
            // Opaque grey in ARGB form, on a clear background, for the already-followed state.
            attentionButton.setTextColor(0xff8C93AA);
            attentionButton.setBackgroundResource(R.drawable.clear);
        } else {
            //未关注
            attentionButton.setText(R.string.follow);
            attentionButton.setTextColor(Color.WHITE);
            attentionButton.setBackgroundResource(R.drawable.common_btn_green_selector);
        }
    }

    /**
     * 打开摄影师个人主页
     */
    private void openPersonalDetail(int position) {
        // Guards against header clicks before three entries have loaded.
        if (position < photographers.size()) {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "1");
            String snsId = photographers.get(position).sns_id;
            if (!TextUtils.isEmpty(snsId)) {
                Intent intent = new Intent();
                //添加是否关注标记
                intent.putExtra("sns_id", snsId);
                intent.putExtra("is_attention", photographers.get(position).is_attention);
                // Request code 2000 is matched in onActivityResult to pick up follow changes made
                // on the home page.
                CommonUtils.startHomePageForResult(this, intent, 2000);
            }
        }
    }

    /**
     * 关注摄影师
     * @param pos 排名位置
     */
    private void followPhotographer(final int pos) {
        // A user who is not logged in is handed to CommonUtils.logout, and no request is sent.
        if (!CommonUtils.isLoggedIn()) {
            CommonUtils.logout(this);
            return;
        }
        if (pos >= photographers.size()) {
            return;
        }
        final RankDetailResp.PhotoGrapher photographer = photographers.get(pos);
        final UserInfo store = CommonUtils.getAccountStore(this);
        // A request is sent only to follow. Tapping an already-followed photographer only shows
        // the add_attention_success toast.
        if (!photographer.is_attention) {
            //未关注
            AddAttentionRequest request = new AddAttentionRequest(store.snsId, photographer.sns_id);
            request.enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResp) {
                    // The button and the stored flag change only after the server accepts the
                    // follow.
                    updateAttentionState(pos, true);
                    photographers.get(pos).is_attention = true;
                }

                @Override
                public void onFailed(Exception e) {
                    // On failure a toast appears only when the device is offline. Other failures
                    // are silent.
                    if (!DeviceUtil.isNetworkConnected()) {
                        ToastUtils.showShortToastRes(R.string.network_exception);
                    }
                }

                @Override
                public void onServerError(int code, String msg) {
                    // For codes 12, 13 and 14 the server's own message is shown. Any other code
                    // gets the generic failure text.
                    if (code == 12 || code == 13 || code == 14) {
                        ToastUtils.showShortToast(msg);
                    } else {
                        ToastUtils.showShortToastRes(R.string.add_attention_failed);
                    }
                }
            });
        } else {
            ToastUtils.showShortToastRes(R.string.add_attention_success);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the view is matched by identity.
        super.onClick(v);
        if (v == cityButton) {
            finish();
        } else if (v == rank1Image) {
            openPersonalDetail(0);
        } else if (v == rank2Image) {
            openPersonalDetail(1);
        } else if (v == rank3Image) {
            openPersonalDetail(2);
        } else if (v == rank1AttentionButton) {
            followPhotographer(0);
        } else if (v == rank2AttentionButton) {
            followPhotographer(1);
        } else if (v == rank3AttentionButton) {
            followPhotographer(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 with result code 2001 and a data intent is handled.
        if (requestCode == 2000 && resultCode == 2001 && data != null) {
            // 根据摄影师ID切换关注状态
            String snsId = data.getStringExtra("sns_id");
            if (!TextUtils.isEmpty(snsId)) {
                for (RankDetailResp.PhotoGrapher photographer : photographers) {
                    if (snsId.equals(photographer.sns_id)) {
                        // The flag is toggled, not set, so result 2001 is taken to mean the follow
                        // state changed. Only the first entry with that sns_id is touched.
                        photographer.is_attention = !photographer.is_attention;
                        break;
                    }
                }
            }
            // Rebinds the headers and the list so the toggled state shows in both places.
            if(photographers.size() >= 3){
                bindTopThreeData();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the visible period that onStop measures.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long killTime = System.currentTimeMillis();
        // The duration runs from the latest resume to this stop and is logged under both the
        // overall and the ranking-list stay-time tags.
        if (lastResumeTime > 0) {
            long t = killTime - lastResumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", t);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_RANKINGLIST_STAY_TIME, "", t);
        }
    }
}
