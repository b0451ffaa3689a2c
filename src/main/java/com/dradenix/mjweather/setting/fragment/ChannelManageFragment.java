/*
 * Channel management screen for the feed. A four-column grid RecyclerView shows the subscribed and
 * unsubscribed channel lists through ChannelManagerAdapter, with an ItemTouchHelper driven by
 * FeedItemTouchCallback attached. A header row opens the feed at category 0. The two lists are
 * passed to the adapter and are also what uploadChannelChanges reads when it builds the request.
 * Changes are sent with SaveSubscribeRequest when the adapter reports entering edit mode, and when
 * the fragment stops while an account is logged in.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.http.fdsapi.SaveSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.adapter.ChannelManagerAdapter;
import com.dradenix.mjweather.feed.adapter.FeedItemTouchCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 频道管理界面
 */

public class ChannelManageFragment extends Fragment implements View.OnClickListener {
    /**
     * Subscribed channels. The item click listener reads the item at the adapter-reported position
     * from this list.
     */
    private List<FeedManagerSubscribe.FeedManagerSubscribeItem> subscribedItems = new ArrayList<>();
    /**
     * Not-subscribed channels. collectUnsubscribedIds removes from this list any category that is
     * also subscribed.
     */
    private List<FeedManagerSubscribe.FeedManagerSubscribeItem> unsubscribedItems = new ArrayList<>();

    private RecyclerView recyclerView;
    private View headerView;
    private ChannelManagerAdapter channelAdapter;

    /**
     * Turns off the adapter's show-all mode every time the screen becomes visible and redraws the
     * list.
     */
    @Override
    public void onStart() {
        super.onStart();
        channelAdapter.setShowAllItems(false);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads only for a logged-in account, so changes made without login are not sent from here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AccountProvider.getInstance().isLogin()) {
            uploadChannelChanges();
        }
    }

    /**
     * headerView holds the whole inflated layout, not just the list header; setupViews looks up
     * the title bar and the RecyclerView inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_channel_manage_setting, null);
        return headerView;
    }

    /**
     * setupViews needs headerView, which onCreateView sets earlier in the lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        MJTitleBar titleBar = (MJTitleBar) headerView.findViewById(R.id.mj_title_bar);
        titleBar.setTitleText(R.string.setting_personality_information);
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        final GridLayoutManager lm = new GridLayoutManager(getActivity(), 4);
        // View types 1, 3 and 4 take one of the four spans, so four such cells share a row. Any
        // other type returns 4 and fills the row, so a type-3 item gets 1 and a type-0 item gets
        // 4. getSpanSize runs during layout after setAdapter, so channelAdapter is non-null by
        // then.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = channelAdapter.getItemViewType(position);
                if (itemViewType == 1
                        || itemViewType == 3
                        || itemViewType == 4) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        recyclerView.setLayoutManager(lm);
        // The same helper is also passed into the adapter constructor below.
        FeedItemTouchCallback feedItemTouchCallback = new FeedItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(feedItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The header is inflated separately, filled with the information icon and strings, and its
        // clickable frame is routed to onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rv_header_channel_setting, null);
        view.findViewById(R.id.fl_enter_mj_info).setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_function);
        TextView tvFunction = (TextView) view.findViewById(R.id.tv_function);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_function_desc);
        imageView.setImageResource(R.drawable.action_info_icon);
        tvFunction.setText(R.string.setting_personality_information);
        tvDesc.setText(R.string.setting_personality_function_information);

        channelAdapter = new ChannelManagerAdapter(getActivity(), itemTouchHelper, subscribedItems, unsubscribedItems);
        channelAdapter.setHeaderView(view);
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(new ChannelManagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FeedManagerSubscribe.FeedManagerSubscribeItem feedManagerSubscribeItem = subscribedItems.get(position);
                int categoryId = feedManagerSubscribeItem.categoryId;
                openChannel(categoryId);
            }

        });

        // Uploads only when edit mode starts (startEdit true); leaving edit mode sends nothing
        // from here.
        channelAdapter.setEditModeListener(new ChannelManagerAdapter.EditModeListener() {
            @Override
            public void onEditModeChanged(boolean startEdit) {
                if (startEdit) {
                    uploadChannelChanges();
                }
            }
        });
    }

    /**
     * Opens the feed root activity with the id in the target_channel_categoryid extra; the header
     * row passes 0.
     */
    private void openChannel(int categoryId) {
        Intent intent = new Intent(getActivity(), ZakerRootActivity.class);
        intent.putExtra("target_channel_categoryid", categoryId);
        startActivity(intent);
    }

    /**
     * Both arrays are built before the check, so unsubscribedItems is pruned even when nothing is
     * sent. No request goes out when no channel is subscribed, even if the unsubscribed list is
     * non-empty.
     */
    private void uploadChannelChanges() {
        JSONArray ids = collectSubscribedIds();
        JSONArray unids = collectUnsubscribedIds();
        if (ids.length() == 0) {
            return;
        }
        new SaveSubscribeRequest(ids, unids).executeAsync();
    }

    /**
     * Deduplicates category ids in first-seen order, so items with ids 5, 2, 5 give [5, 2].
     */
    private JSONArray collectSubscribedIds() {
        JSONArray subscribedIds = new JSONArray();
        List<Integer> dataIds = new ArrayList<>();
        for (FeedManagerSubscribe.FeedManagerSubscribeItem item : subscribedItems) {
            if (!dataIds.contains(item.categoryId)) {
                dataIds.add(item.categoryId);
                subscribedIds.put(item.categoryId);
            }
        }
        return subscribedIds;
    }

    private JSONArray collectUnsubscribedIds() {
        // Prunes every unsubscribed item whose category is also subscribed, changing the shared
        // list in place. The i-- after each removal makes the element that shifts into the freed
        // index be examined next. With ids [3, 3, 7] and 3 subscribed, both 3s are dropped,
        // leaving [7].
        for (FeedManagerSubscribe.FeedManagerSubscribeItem checkedItem : subscribedItems) {
            for (int i = 0; i < unsubscribedItems.size(); i++) {
                FeedManagerSubscribe.FeedManagerSubscribeItem unsubscribedItem = unsubscribedItems.get(i);
                if (unsubscribedItem.categoryId == checkedItem.categoryId) {
                    unsubscribedItems.remove(unsubscribedItem);
                    i--;
                }
            }
        }
        // Deduplicates the remaining ids in first-seen order, the same way collectSubscribedIds
        // does.
        JSONArray unsubscribedIds = new JSONArray();
        List<Integer> unSubscribedDataIds = new ArrayList<>();
        for (FeedManagerSubscribe.FeedManagerSubscribeItem item : unsubscribedItems) {
            if (!unSubscribedDataIds.contains(item.categoryId)) {
                unSubscribedDataIds.add(item.categoryId);
                unsubscribedIds.put(item.categoryId);
            }
        }
        return unsubscribedIds;
    }

    /**
     * Only the header's frame is registered here; it opens the feed with category 0.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fl_enter_mj_info) {
            openChannel(0);
        }
    }
}
