/*
 * Lists push notifications that were already sent, one page at a time, and opens
 * FeedDetailsActivity for a tapped entry. loadPushList requests the current page, appends the
 * results to pushInfos, which PushAdapter displays, and advances page only when that page had
 * entries. The scroll listener starts the next load when the list goes idle or flings while at its
 * bottom and no load is running. The loading flag and the footer text follow each request from
 * start to reply.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.astapi.AlreadyPushListRequest;
import com.dradenix.http.astapi.entity.PushList;
import com.dradenix.mjweather.feed.adapter.PushAdapter;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PushManagerActivity extends FeedBaseFragmentActivity {
    private ListView listView;
    private PushAdapter adapter;
    private List<PushList.PushInfo> pushInfos = new ArrayList<PushList.PushInfo>();
    /**
     * Next page to request. It starts at 1 and grows by one per non-empty reply, so after an empty
     * or failed reply the same page is requested again.
     */
    private int page = 1;
    private TextView footerView;
    /**
     * True from the moment a request is sent until its reply arrives; it stops scroll events from
     * starting overlapping loads.
     */
    private boolean loading;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_zaker_pushmanager);
    }

    @Override
    protected void initView() {
        initTitleBar();
        setTitleText("\u63a8\u9001\u901a\u77e5");
        listView = (ListView) findViewById(R.id.listview_zaker_pushmanager);
        footerView = new TextView(this);
        // Footer is 40dp tall with a transparent background and text color 0x80000000, which is
        // black at half alpha.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(40.0F)));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundColor(0);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        footerView.setTextColor(0x80000000);
        footerView.setText(getString(R.string.feed_loading));
        // The footer is added before setAdapter, which older platform versions of ListView
        // require.
        listView.addFooterView(footerView);
        adapter = new PushAdapter(this, pushInfos);
        listView.setAdapter(adapter);

    }

    @Override
    protected void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Written by onScroll and read by onScrollStateChanged. A load starts only when the
            // list stops or flings after reaching the bottom.
            private boolean atBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && atBottom && !loading) {
                    loadPushList(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The bottom counts as reached when the last position, which is the footer, is
                // visible and its bottom edge fits within the list. With 20 items plus the footer,
                // totalItemCount is 21 and the last visible position must be 20.
                if (view.getLastVisiblePosition() == (totalItemCount - 1)) {
                    if (view.getChildAt(visibleItemCount - 1) != null
                            && view.getChildAt(visibleItemCount - 1).getBottom() <= view
                            .getHeight()) {
                        atBottom = true;
                    } else {
                        atBottom = false;
                    }

                } else {
                    atBottom = false;
                }

            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer's position equals pushInfos.size(), so this check keeps footer taps
                // from opening anything.
                if (position < pushInfos.size()) {
                    PushList.PushInfo info=pushInfos.get(position);
                    Intent intent=new Intent(PushManagerActivity.this,FeedDetailsActivity.class);
                    intent.putExtra("feeddetail_feed_url",info.url);
                    intent.putExtra("feeddetail_title",info.title);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void initData() {
        loadPushList(page);
    }

    private void loadPushList(int page) {
        loading = true;
        footerView.setText(getString(R.string.feed_loading));
        AlreadyPushListRequest req = new AlreadyPushListRequest(page);
        req.enqueueWithCallback(new MJHttpCallback<PushList>() {

            @Override
            public void onSuccess(PushList piitList) {
                // A null or empty page leaves page unchanged and shows the no-more text in the
                // footer.
                if (piitList.pushList != null
                        && piitList.pushList.size() > 0) {
                    pushInfos.addAll(piitList.pushList);
                    PushManagerActivity.this.page++;
                } else {
                    footerView.setText(getString(R.string.no_more));
                }
                // The adapter is notified after the append so the new rows appear.
                adapter.notifyDataSetChanged();
                loading = false;

            }

            @Override
            public void onFailed(Exception e) {
                // Clearing loading lets the next bottom scroll retry the same page.
                footerView.setText(getString(R.string.network_connect_fail));
                loading = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
