/*
 * Lets the user pick a coterie for a new topic from a grid, then opens NewTopicActivity with that
 * choice. initData fetches the list for the current city, and the response fills the grid through
 * the adapter, which then replaces the progress bar. A tap sends either the coterie id or the
 * square id, plus the name and colour, and closes the picker. The destroyed flag keeps a late
 * response from updating views.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.coterie.CoterieListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.CoterieList;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

/**
 * 选择圈子页面
 */
public class NewTopicSelectCoterieActivity extends ForumBaseActivity implements View.OnClickListener {
    private GridView coterieGrid;
    private ImageView closeButton;
    /**
     * Given mCoterieList when it is created; onItemClick reads that same list by grid position.
     */
    private CoterieSelectAdapter adapter;
    // 圈子列表
    public ArrayList<Coterie> mCoterieList = new ArrayList<Coterie>();
    private ProgressBar loadingBar;
    private boolean destroyed;
    public static final String COTERIE_LIST = "coterie_list";

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, NewTopicSelectCoterieActivity.class));
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_new_topic_select_coterie);
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        coterieGrid = (GridView) findViewById(R.id.gv_coterie);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        // Hidden until the response arrives so an empty grid is not shown beside the progress bar.
        coterieGrid.setVisibility(View.GONE);
        adapter = new CoterieSelectAdapter(this, mCoterieList);
        coterieGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by handleCoteries before it touches any view.
        destroyed = true;
    }

    @Override
    protected void initEvent() {
        closeButton.setOnClickListener(this);
        coterieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewTopicSelectCoterieActivity.this, NewTopicActivity.class);
                // The coterie id wins when both ids are set. If neither is set, only the name and
                // colour are sent and no event is logged.
                if (!TextUtils.isEmpty(mCoterieList.get(position).id)) {
                    String coterie_id = mCoterieList.get(position).id;
                    EventManager.getInstance().logEvent(EVENT_TAG.POSTING_PLATE_CLICK, coterie_id);

                    intent.putExtra("coterie_id", coterie_id);
                } else if (!TextUtils.isEmpty(mCoterieList.get(position).square_id)) {
                    String square_id = mCoterieList.get(position).square_id;
                    EventManager.getInstance().logEvent(EVENT_TAG.POSTING_CICLE_CLICK, square_id);
                    intent.putExtra("square_id", square_id);
                }

                intent.putExtra("coterie_name", mCoterieList.get(position).name);

                intent.putExtra("coterie_color", mCoterieList.get(position).colour);
                // Finishing first takes the picker off the back stack, so leaving the editor does
                // not return here.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        loadCoteries();
    }

    private void loadCoteries() {
        // The city comes from ForumUtil at call time; the second argument is passed to the request
        // unchanged.
        new CoterieListRequest(ForumUtil.getCurrentCityId(), 2).enqueue(new RequestCallbackAdapter(this) {

            @Override
            protected void notifySuccess(BaseResponse result) {
                handleCoteries((CoterieList) result);
            }

            protected void handleCoteries(CoterieList result) {
                if (!destroyed) {
                    // The grid is shown and the bar hidden even for a null result, which leaves
                    // the grid empty.
                    coterieGrid.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    if (result != null) {
                        adapter.setItems(result.list, true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            EventManager.getInstance().logEvent(EVENT_TAG.POSTING_PLATE_BACK);
            finish();
        }
    }
}
