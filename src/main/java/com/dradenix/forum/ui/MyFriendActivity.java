/*
 * Lists the signed-in user's fans page by page and hands the tapped one back to the caller as
 * nickName and snsId extras. The launch intent's from value only picks which tag is logged when
 * the back button is pressed. Reaching the list's end calls loadFans, and the loading and
 * reachedEnd flags keep it to one request at a time and stop it after a short page. Each page's
 * page_cursor is sent with the next request. The destroyed flag keeps network callbacks from
 * touching views after the screen is gone.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.http.ugc.FansListRequest;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;

public class MyFriendActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the source value read into fromType; startMe writes it.
     */
    public static final String FROM = "from";

    private ListView listView;
    /**
     * Footer row below the fans. It starts hidden, becomes visible after a page arrives and is
     * removed once the last page is reached.
     */
    private LinearLayout footerView;
    // adapter
    private FansAdapter adapter;
    private String selectedNickName;
    private String selectedSnsId;
    // fans
    private ArrayList<FansList.Item> fans = new ArrayList<FansList.Item>();
    /**
     * Set once a page comes back short, empty or null; after that onScroll stops requesting.
     */
    private boolean reachedEnd;
    /**
     * True from the moment a request is sent until its callback clears it, so the scroll and retry
     * handlers do not start a second request.
     */
    private boolean loading;
    /**
     * Cursor from the last successful page. It is null before the first page and left unchanged by
     * a failure.
     */
    private String pageCursor;
    private boolean destroyed;
    /**
     * Stays -1 when the extra is missing; only 1, 2 and 3 log a back-click tag.
     */
    private int fromType;
    private TextView wordsText;
    private MJMultipleStatusLayout statusLayout;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_myfriend);
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra(FROM, -1);
        }
    }

    @Override
    protected void initViews() {
        initTitleViews();
        wordsText = (TextView) findViewById(R.id.tv_words);
        listView = (ListView) findViewById(R.id.listview);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        // Inflated against listView with attachToRoot false, so it gets list layout params and
        // addFooterView alone attaches it.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.footer_myfriend, listView, false);
        footerView.setVisibility(View.GONE);

        // The footer keeps the list's total item count at one or more even with no fans, which
        // lets the end check in onScroll fire for the first page.
        listView.addFooterView(footerView);
        adapter = new FansAdapter(this, fans);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions cover the fans first and then the footer, so position == fans.size() is the
        // footer row; with 3 fans, position 3 is ignored.
        if (position >= fans.size()) {
            return;
        }
        EventManager.getInstance().logEvent(EVENT_TAG.C_AT_HOMEPAGE_CLICK);
        selectedNickName = fans.get(position).nickName;
        selectedSnsId = fans.get(position).snsId;
        finishWithResult();
    }

    public static void startMe(Context context, int from) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void initEvent() {
        // This needs listView from initViews. The scroll listener requests every page, the first
        // included; the error view's retry requests the first page again after it failed.
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True when the last visible row reaches the last item, footer included. With 20
                // fans plus the footer (total 21), first 12 and visible 9 give 21 and request the
                // next page.
                if (totalItemCount != 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (reachedEnd || loading) {
                        return;
                    }
                    loadFans();
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    loadFans();
                }
            }
        });
    }

    @Override
    protected void initData() {
        titleNameView.setText(R.string.my_friends);
        // A signed-out user is logged out of the forum session and the screen is closed.
        if (!ForumUtil.isSnsLogin()) {
            ForumUtil.snsLogout(this);
            finish();
        }
    }

    protected void finishWithResult() {
        // Both values come from the tapped item. Without them the activity finishes with no result
        // set, so the caller gets the default canceled result.
        if (selectedNickName != null && selectedSnsId != null) {
            Intent intent = new Intent();
            intent.putExtra("nickName", selectedNickName);
            intent.putExtra("snsId", selectedSnsId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Read by the callbacks in loadFans, which skip every view update once it is set.
        destroyed = true;
        super.onDestroy();
    }

    private void loadFans() {
        loading = true;
        // Page size 20 is also the short-page threshold used below. The last argument is true only
        // while fans is still empty.
        new FansListRequest(pageCursor, 20, ForumUtil.getSnsId(), fans.isEmpty())
                .enqueueWithCallback(new MJHttpCallback<FansList>() {
                    @Override
                    public void onSuccess(FansList result) {
                        if (!destroyed) {
                            // Switches the status layout back to content on each successful page
                            // handled before destroy.
                            statusLayout.showContentView();
                            if (result != null && result.list != null) {
                                // Only a non-null list advances the cursor and adds items. A null
                                // result falls through to the end-of-list handling below.
                                pageCursor = result.page_cursor;
                                adapter.setItems(result.list, false);
                                footerView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();

                            // fans still empty after this page means the first page held no one,
                            // so the empty text replaces the list.
                            if (fans.isEmpty()) {
                                wordsText.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            // A page under 20 items ends paging. With 45 fans the pages bring 20,
                            // 20 and 5, and the 5 stops further requests.
                            if (result == null
                                    || result.list == null
                                    || result.list.size() < 20) {
                                listView.removeFooterView(footerView);
                                reachedEnd = true;
                            }
                            loading = false;
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // pageCursor is unchanged here, so clearing the flag lets the next scroll
                        // to the bottom retry the same page. A failed first page leaves nothing to
                        // scroll, so it shows the error view, whose retry asks for it again.
                        loading = false;
                        if (!destroyed && fans.isEmpty()) {
                            // The message depends on connectivity at the moment of failure: the
                            // server-error text when online, otherwise the no-network text.
                            statusLayout.showErrorMessage(getString(DeviceUtil.isNetworkConnected() ? R.string.server_error : R.string.no_network));
                        }
                        Log.d("ForumDebug", "failed:");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_title_back) {
            // Each source value maps to its own back-click tag. Any other value, including the
            // default -1, finishes without logging.
            switch (fromType) {
                case 1:
                    EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "1");
                    break;
                case 2:
                    EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "2");
                    break;
                case 3:
                    EventManager.getInstance().logEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "3");
                    break;
            }
            finish();
        }
    }
}
