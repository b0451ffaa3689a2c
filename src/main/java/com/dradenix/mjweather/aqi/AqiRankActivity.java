/*
 * City air-quality ranking list that pages in both directions as the user scrolls. The presenter
 * reads the intent, loads a first page and calls fillRankList, which replaces the adapter's items
 * and can jump to a given row. When scrolling stops at either end of the list, the presenter is
 * asked for more rows, which come back through appendRankList to the end or the front. A header
 * button flips the adapter's sort order, and the share action hands the list view and title bar to
 * the presenter.
 */
package com.dradenix.mjweather.aqi;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.adapter.CityRankAdapter;
import com.dradenix.mjweather.aqi.presenter.AqiRankPresenter;
import com.dradenix.mjweather.aqi.view.AqiRankView;
import com.dradenix.mjweather.me.MJMVPPageLoadActivity;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;

import java.util.List;

public class AqiRankActivity extends MJMVPPageLoadActivity implements View.OnClickListener, AqiRankView {
    private MJTitleBar titleBar;
    private ListView listView;
    /**
     * Holds the rows shown in the list; getAqiSortList hands these rows back to the presenter.
     */
    private CityRankAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    protected AqiRankPresenter newPresenter() {
        return new AqiRankPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aqi_rank;
    }

    @Override
    protected void initData() {
        ((AqiRankPresenter) getPresenter()).loadFirstPage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        ((AqiRankPresenter) getPresenter()).loadBackground((ImageView) this.findViewCompat(R.id.iv_bk));
        ((AqiRankPresenter) getPresenter()).handleIntent(getIntent());
        // handleIntent runs before initData, so the intent is read before the first page loads;
        // the scroll listener is attached only afterwards.
        initData();
        initEvent();
    }

    private void initView() {
        titleBar = (MJTitleBar) this.findViewCompat(R.id.mj_title_bar);
        titleBar.setTitleText(this.getString(R.string.title_aqi));
        listView = (ListView) this.findViewCompat(R.id.lv_list);
        adapter = new CityRankAdapter(this);

        listView.setAdapter(adapter);
        ((View) this.findViewCompat(R.id.change_order)).setOnClickListener(this);
        titleBar.addAction(new MJTitleBar.IconAction(R.drawable.share_selector) {
            @Override
            public void onActionClick(View view) {
                ((AqiRankPresenter) getPresenter()).shareRankList(listView, titleBar);
            }
        });
    }

    private void initEvent() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Edge checks run only once scrolling stops. If every row fits on screen, both
                // checks pass and both loads are requested. The slide event is logged on every
                // stop, whether or not a load was triggered.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //表示底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        ((AqiRankPresenter) getPresenter()).loadPrevious();
                    }
                    //表示顶部
                    if (view.getFirstVisiblePosition() == 0) {
                        ((AqiRankPresenter) getPresenter()).loadMore();
                    }
                    EventManager.getInstance().logEvent(EVENT_TAG.AQI_RANK_SLIDE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void fillRankList(List<CityRankEntity.ResultBean> rankInfoBeanList, final int index) {
        // Switches the status layout to its content state and replaces all rows with the new list.
        getStatusLayout().showContent();
        adapter.setItems(rankInfoBeanList);
        // A negative index leaves the position alone; the selection is posted so that it applies
        // after the list has taken the new items.
        if (index >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(index);
                }
            });
        }

    }

    // type 1 appends at the end, type 2 inserts at the front and keeps the list on the old items
    @Override
    public void appendRankList(final List<CityRankEntity.ResultBean> cityRankList, int type) {
        // Only an empty list is skipped; a null list still goes on to the switch.
        if (cityRankList == null || !cityRankList.isEmpty()) {
            switch (type) {
                case 1:
                    adapter.addItems(cityRankList);
                    break;
                case 2:
                    // The row to select is computed by the presenter from the newly added rows,
                    // and it is posted so that it applies after the front insert has been laid
                    // out.
                    adapter.addItemsToFront(cityRankList);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(((AqiRankPresenter) getPresenter()).calcDisplayCount(cityRankList));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public List<CityRankEntity.ResultBean> getAqiSortList() {
        return adapter.getItems();
    }

    @Override
    public void fillTitleView(String cityRankTime, boolean hasInfo) {
        titleBar.setSubTitleText(cityRankTime);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_order) {
            // Sorting is handled entirely by the adapter, which reverses its current order.
            adapter.toggleSort();
        }
    }
}
