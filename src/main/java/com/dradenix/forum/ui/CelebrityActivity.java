/*
 * Shows a ranked member list for one coterie, whose id arrives as the "coterie_id" extra. initData
 * builds the list and adapter and starts a pull-to-refresh. The refresh listener calls loadData,
 * which fills the header and the adapter and expands every group. Avatar and follow views carry a
 * CelebrityInfo.User as their tag. onClick sends follow taps to toggleFollow, which chooses an add
 * or delete request by user.type and rewrites that type on success. The loading and destroyed2
 * flags guard against duplicate loads and against callbacks that arrive after destruction.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CoterieRankListRequest;
import com.dradenix.http.mqn.entity.CelebrityInfo;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

public class CelebrityActivity extends ForumBaseActivity implements View.OnClickListener {
    private PullToFreshContainer refreshContainer;
    private ExpandableListView celebrityList;
    /**
     * Set only by the retry click and cleared by both callbacks of loadData, so it blocks a second
     * request while one is in flight.
     */
    private boolean loading;
    private MJMultipleStatusLayout statusLayout;
    private TextView coterieNameView;
    private ImageView coterieIconView;
    private TextView coterieDescView;
    private CelebrityAdapter adapter;
    /**
     * Set in onDestroy; the load callbacks check it so a late response does not update views or
     * the refresh state of a finished screen.
     */
    private boolean destroyed2;
    private String coterieId;
    private FrameLayout headerView;
    /**
     * Holds the ma_list of the last successful response. It is used only to decide whether a
     * failed load shows the error page or a toast, and stays null if initData found no intent.
     */
    private ArrayList<CelebrityInfo.User> userList;
    private ColorDrawable placeholderDrawable;
    /**
     * Records whether the current follow request is an add or a delete. The shared callback reads
     * it to pick the type change and the message to show.
     */
    private boolean isAddingFollow;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_celebrity);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.showLoading();
        celebrityList = (ExpandableListView) findViewById(R.id.celebrity_list);
        // Removes dividers and the default expand arrows, so rows are drawn only by the adapter.
        celebrityList.setDivider(null);
        celebrityList.setDividerHeight(0);
        celebrityList.setGroupIndicator(null);
        refreshContainer = (PullToFreshContainer) findViewById(R.id.pull_to_refresh);
        headerView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.celebrity_cotrieinfo_header, null);
        coterieNameView = (TextView) headerView.findViewById(R.id.coterie_name);
        coterieIconView = (ImageView) headerView.findViewById(R.id.coterie_icon);
        coterieDescView = (TextView) headerView.findViewById(R.id.coterie_desc);
        celebrityList.addHeaderView(headerView);
    }

    protected void loadData() {
        // coterieId is null here if the intent had no "coterie_id" extra.
        new CoterieRankListRequest(coterieId).enqueueWithCallback(new MJHttpCallback<CelebrityInfo>() {
            @Override
            public void onSuccess(CelebrityInfo celebrityInfo) {
                statusLayout.showContentView();
                if (!destroyed2) {
                    loading = false;
                    refreshContainer.onRefreshComplete();
                    // A null body still ends the refresh but keeps whatever the header and list
                    // already showed.
                    if (celebrityInfo != null) {
                        coterieNameView.setText(TextUtils.isEmpty(celebrityInfo.name) ? "" : celebrityInfo.name);
                        coterieDescView.setText(TextUtils.isEmpty(celebrityInfo.desc) ? "" : celebrityInfo.desc);
                        loadImage(coterieIconView, celebrityInfo.icon);
                        // userList is replaced only when ma_list is present. Otherwise it keeps
                        // the previous entries, and a later failure judges emptiness from them.
                        if (celebrityInfo.ma_list != null) {
                            userList.clear();
                            userList.addAll(celebrityInfo.ma_list);
                        }
                        adapter.setData(celebrityInfo);
                        // Opens every group. The group click handler returns true, so groups then
                        // stay open.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            celebrityList.expandGroup(i);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (!destroyed2) {
                    refreshContainer.onRefreshComplete();
                    loading = false;
                    // An empty list means nothing was ever loaded, so the full error page is
                    // shown. With existing data, only a toast appears and the old rows stay
                    // visible.
                    if (userList != null && userList.size() == 0) {
                        showErrorStatus();
                    } else
                        ToastUtils.showShortToastRes(R.string.network_exception);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only checks loading without setting it, unlike the retry handler.
                if (!loading)
                    loadData();
            }

            @Override
            public void onPullReset() {

            }
        });

        celebrityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops the list from collapsing the group.
                return true;
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting loading first makes repeated retry taps no-ops until a callback clears
                // it.
                if (!loading) {
                    loading = true;
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // This method sets the title, reads coterie_id, creates userList and the
        // adapter, and starts the refresh.
        titleNameView.setText(R.string.celebraty);
        Intent intent = getIntent();
        // With no intent, nothing is created or refreshed, and userList and adapter stay null.
        if (intent != null) {
            coterieId = intent.getStringExtra("coterie_id");
            userList = new ArrayList<>();
            adapter = new CelebrityAdapter(this);
            celebrityList.setAdapter(adapter);
            refreshContainer.startRefreshing();
        }
    }

    public Drawable getDefaultDrawable() {
        // Created on the first call and returned on every later call, so all callers share one
        // drawable.
        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable(0xFFF0F0F0);
        }
        return placeholderDrawable;
    }

    public static void startMe(Context context, String coterie_id) {
        Intent intent = new Intent(context, CelebrityActivity.class);
        // The "coterie_id" key must match the one initData reads back.
        intent.putExtra("coterie_id", coterie_id);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed2 = true;
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id. The follow branch ignores a view whose tag is null.
        int i = v.getId();
        if (i == R.id.iv_title_back) {
            EventManager.getInstance().logEvent(EVENT_TAG.PLATE_RANKING_MEMBER_BACK_CLICK);
            finish();
        } else if (i == R.id.iv_icon) {
            EventManager.getInstance().logEvent(EVENT_TAG.PLATE_RANKING_MEMBER_AVATAR_CLICK);
            openProfile(v);
        } else if (i == R.id.active_follow) {
            EventManager.getInstance().logEvent(EVENT_TAG.PLATE_RANKING_MEMBER_ATTENTION_CLICK);
            if(v.getTag()!=null)
            toggleFollow((CelebrityInfo.User)v.getTag());
        }
    }

    private void openProfile(View v) {
        if(v.getTag()!=null) {
            CelebrityInfo.User user=(CelebrityInfo.User)v.getTag();
            ForumUtil.openHomePage(this, user.sns_id);
        }
    }

    private void toggleFollow(final CelebrityInfo.User user) {
        // A user who is not logged in is sent to snsLogout instead of issuing a request.
        if (ForumUtil.isSnsLogin()) {
            showLoadDialog();
            MJHttpCallback httpListener = new MJHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse basePar) {
                    dismissLoadDialog();
                    if (basePar.OK()) {
                        if (isAddingFollow) {
                            if (user.type == 4) {
                                user.type = 2;
                            } else {
                                user.type =1;
                            }
                            Toast.makeText(CelebrityActivity.this, getString(R.string.add_attention_success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (user.type == 2) {
                                user.type = 4;
                            } else {
                                user.type = 3;
                            }
                            Toast.makeText(CelebrityActivity.this, getString(R.string.cancle_attention_success), Toast.LENGTH_SHORT).show();
                        }
                        // Redraws the rows so the follow button shows the user's new type.
                        adapter.notifyDataSetChanged();
                    } else {
                        if (isAddingFollow) {
                            Toast.makeText(CelebrityActivity.this, getString(R.string.add_attention_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CelebrityActivity.this, getString(R.string.cancle_attention_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    dismissLoadDialog();
                    // A failure only produces a toast when the device is offline; otherwise it
                    // just closes the dialog.
                    if (!DeviceUtil.isNetworkConnected()) {
                        ToastUtils.showShortToastRes(R.string.network_exception);
                    }
                }

                @Override
                public void onServerError(int errorcode, String stringMsg) {
                    // Server codes 12, 13 and 14 show the server's own message. Any other code
                    // shows the generic add or cancel failure text.
                    if ((errorcode == 12 || errorcode == 13 || errorcode == 14)) {
                        ToastUtils.showShortToast(stringMsg);
                    } else {
                        ToastUtils.showShortToastRes(isAddingFollow ? R.string.add_attention_failed : R.string.cancle_attention_failed);
                    }
                }
            };
            // Types 1 and 2 count as already followed and send a delete. Any other type sends an
            // add, and isAddingFollow is set before the request so the callbacks know which it
            // was.
            if (user.type == 1 || user.type == 2) {
                isAddingFollow = false;
                new DeleteAttentionRequest(ForumUtil.getSnsId(), user.sns_id).enqueueWithCallback(httpListener);
            } else {
                isAddingFollow = true;
                new AddAttentionRequest(ForumUtil.getSnsId(), user.sns_id).enqueueWithCallback(httpListener);
            }
        } else {
            ForumUtil.snsLogout(CelebrityActivity.this);
        }
    }

    protected void showErrorStatus() {
        if (statusLayout != null) {
            // The error page text depends on local connectivity: offline shows no_network,
            // otherwise server_error.
            if (!DeviceUtil.isNetworkConnected()) {//进行本地判断网络连接状态
                statusLayout.showErrorMessage(getString(R.string.no_network));
            } else {
                statusLayout.showErrorMessage(getString(R.string.server_error));
            }
        }
    }

}
