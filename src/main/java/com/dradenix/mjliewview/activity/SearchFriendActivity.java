/*
 * Searches users by keyword and shows them in a paged list with a loading footer. Tapping the
 * search button starts a fresh query at page 1 and hides the keyboard, and scrolling to the bottom
 * requests the next page for the same keyword. Both paths go through loadUsers, which shares page,
 * lastKeyword, loading and noMoreData with the scroll listener. Pages hold 20 users, and a shorter
 * page ends paging. Time between onResume and onStop is logged as a stay-time event.
 */
package com.dradenix.mjliewview.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.SearchUserRequest;
import com.dradenix.http.ugc.bean.SearchUserResp;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.AddFriendAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

/**
 * 搜索用户
 */
public class SearchFriendActivity extends BaseLiveViewActivity {

    private EditText searchInput;
    private Button searchButton;
    private ListView listView;
    private AddFriendAdapter adapter;
    private ArrayList<SearchUserResultItem> users = new ArrayList<>();
    private LayoutInflater inflater;
    private LinearLayout footerLoadingLayout;
    /**
     * 当前页
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 users, and cleared only by a successful refresh.
     */
    private boolean noMoreData = false;
    /**
     * Keyword of the most recent request, used both to skip a repeated search and to drop stale
     * page results.
     */
    private String lastKeyword;
    private ImageView backButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout attentionLoadingLayout;
    /**
     * True while a request is in flight, so the scroll listener does not queue a second page.
     */
    private boolean loading = false;
    private long lastResumeTime = 0L;

    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_personal_attention);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {
        // Sets backButton, which initListener needs, so initView must run before initListener.
        initViews();
        searchInput = (EditText) findViewById(R.id.key);
        searchButton = (Button) findViewById(R.id.search);

        listView = (ListView) findViewById(R.id.listview);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The list is passed as parent only to get layout params. The view is attached below as a
        // footer, before setAdapter, which older ListView versions require.
        footerLoadingLayout = (LinearLayout) inflater.inflate(R.layout.liveview_loading_view, listView, false);
        footerLoadingLayout.setBackgroundColor(getResources().getColor(R.color.global_background));
        footerLoadingLayout.setVisibility(View.GONE);
        attentionLoadingLayout = (LinearLayout) findViewById(R.id.attention_loadingIV);
        listView.addFooterView(footerLoadingLayout);
        adapter = new AddFriendAdapter(this, users);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到最后
                if (users.size() > 0) {
                    //有数据
                    if (totalItemCount != 0) {
                        // The footer row counts in totalItemCount. The users.size() check above
                        // means paging only starts once a first search has filled the list.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && !noMoreData) { // 是否滚动到底部
                            loadUsers(false);
                        }
                    }
                }

            }
        });
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_city_btn);
        ((TextView) findViewById(R.id.tv_titleBar_name)).setText(R.string.add_friend);
    }

    /**
     * 拉取新用户列表
     */
    private void loadUsers(final boolean refresh) {
        final String keyword = searchInput.getText().toString().trim();
        // A refresh is skipped for an empty keyword or for the keyword of the last request, so
        // tapping search twice does not reload.
        if (refresh && (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword))) {
            return;
        }
        lastKeyword = keyword;
        loading = true;
        footerLoadingLayout.setVisibility(View.VISIBLE);
        // A refresh always asks for page 1. For example, after two full pages page is 3, but a new
        // search still requests 1.
        SearchUserRequest request = new SearchUserRequest(keyword, refresh ? 1 : page, 20, refresh);
        request.enqueueWithCallback(new MJHttpCallback<SearchUserResp>() {
            @Override
            public void onSuccess(SearchUserResp resp) {
                // A page result is dropped if a newer request has changed lastKeyword in the
                // meantime, so users for an old keyword are not appended to the new list.
                if (!refresh && !keyword.equals(lastKeyword)) {
                    return;
                }
                if (resp != null && resp.user_list != null) {
                    // A refresh replaces the list and resets paging. page is set to 1 here and
                    // raised below, so a full first page leaves page at 2.
                    if (refresh) {
                        noMoreData = false;
                        page = 1;
                        users.clear();
                        users.addAll(resp.user_list);
                    } else {
                        users.addAll(resp.user_list);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: pages of 20 and then 7 users give page 2 after the first reply, and
                    // the 7-user reply sets noMoreData so scrolling stops loading.
                    if (resp.user_list.size() < 20) {
                        //本批次没有20人，那么判断为没有数据
                        noMoreData = true;
                    } else {
                        page++;
                    }
                }
                // Spinners and the loading flag are reset whether or not the reply carried a user
                // list.
                footerLoadingLayout.setVisibility(View.GONE);
                attentionLoadingLayout.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onFailed(Exception e) {
                footerLoadingLayout.setVisibility(View.GONE);
                attentionLoadingLayout.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            finish();
        } else if (v == searchButton) {
            loadUsers(true);
            inputMethodManager.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(),
                    0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long resumeTime = System.currentTimeMillis();
        // lastResumeTime stays 0 until the first onResume, so no duration is logged before then.
        if (lastResumeTime > 0) {
            long spendTime = resumeTime - lastResumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", spendTime);
        }
    }
}
