/*
 * Lets the user reorder, add and remove feed channels in a four-column grid, and saves the result
 * when the screen closes. On load it fetches channel lists from the server. Logged-in users get
 * the server lists as they are, while guests have their locally saved channels merged with the
 * server's lists. An MD5 of both lists is taken after loading and compared on exit. Closing then
 * sends the subscribed ids and the remaining unsubscribed ids to the server, posts the chosen
 * category on the event bus and finishes. Guests also have their channel list saved locally on
 * every pause.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.CardSubscribeRequest;
import com.dradenix.http.fdsapi.SaveSubscribeRequest;
import com.dradenix.mjweather.feed.adapter.ChannelManagerAdapter;
import com.dradenix.mjweather.feed.adapter.FeedItemTouchCallback;
import com.dradenix.mjweather.feed.model.FeedPosition;
import com.dradenix.mjweather.feed.util.SubscribeStore;
import com.dradenix.mjweather.library.SoftKeyboardResizer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.Md5Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ChannelManageActivity extends FeedBaseFragmentActivity {
    /**
     * 是否从MainActivity打开，需要根据此返回值，决定是否进行页面切换处理
     */
    public static final String OPEN_FROM_MAIN_ACTIVITY = "open_from_main_activity";

    /**
     * 标识当前主页面应该显示的categoryId
     */
    public static final String CURRENT_ITEM_CATEGORY_ID = "current_item_categoryid";

    /**
     * Posted on the event bus as a plain string when the screen closes after being opened from the
     * main activity.
     */
    public static final String CHANNEL_CHANGE_FINISHED = "channel_change_finished";

    /**
     * Category to show after closing; it starts from the intent extra and is replaced when a
     * channel is clicked.
     */
    private int currentCategoryId;
    private boolean openFromMainActivity;
    private RecyclerView recyclerView;
    private ChannelManagerAdapter channelAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * The adapter receives these two list objects, so they are cleared and refilled in place
     * rather than replaced.
     */
    private List<FeedManagerSubscribe.FeedManagerSubscribeItem> subscribedItems = new ArrayList<FeedManagerSubscribe.FeedManagerSubscribeItem>();
    private List<FeedManagerSubscribe.FeedManagerSubscribeItem> unsubscribedItems = new ArrayList<FeedManagerSubscribe.FeedManagerSubscribeItem>();

    /**
     * Stays null until a server response fills the lists.
     */
    private String initialChannelHash;

    @Override
    protected void initWindow() {
        // The content view is set here because initView, which runs next in onCreate, looks up
        // views from it.
        setContentView(R.layout.activity_zaker_channel_manage_root);
        // Only on devices that support a translucent status bar is the flag cleared and a keyboard
        // strategy chosen; other devices keep the default window behavior.
        if (DeviceUtil.isTranslucentStatusSupported()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Panning applies only to release "4.4.4" devices that DeviceUtil flags; every other
            // supported device gets the resizer in non-full-screen mode.
            if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceUtil.needsAdjustPan(this)) {
                // 输入法弹出时平移窗口而不是调整大小
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                SoftKeyboardResizer softKeyboardResizer = new SoftKeyboardResizer(this);
                softKeyboardResizer.setFullScreen(false);
            }
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        setTitleText("频道管理");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        // Each row has four spans; the span lookup set in bindListeners decides how many spans
        // each item takes.
        gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        FeedItemTouchCallback callback = new FeedItemTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // The adapter gets the touch helper and the same list objects that this activity fills
        // later.
        channelAdapter = new ChannelManagerAdapter(ChannelManageActivity.this, helper, subscribedItems, unsubscribedItems);
        recyclerView.setAdapter(channelAdapter);
    }

    @Override
    protected void bindListeners() {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = channelAdapter.getItemViewType(position);
                // View types 1, 3 and 4 take one column each, so four fit in a row; every other
                // type fills the whole row of four.
                return (viewType == 1 || viewType == 3 || viewType == 4) ? 1 : 4;
            }
        });

        channelAdapter.setOnItemClickListener(new ChannelManagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions inside the subscribed list are handled; any other click does
                // nothing.
                if (position >= 0 && position < subscribedItems.size()) {
                    // 读取点击条目的categoryId值
                    FeedManagerSubscribe.FeedManagerSubscribeItem selectedItem = subscribedItems.get(position);
                    currentCategoryId = selectedItem.categoryId;
                    // The feed root is opened with the chosen category only when this screen was
                    // launched from the main activity; in both cases the screen then closes
                    // through the normal save path.
                    if (openFromMainActivity) {
                        Intent intent = new Intent(ChannelManageActivity.this, ZakerRootActivity.class);
                        intent.putExtra("target_channel_categoryid", currentCategoryId);
                        startActivity(intent);
                    }
                    checkAndFinish();
                }
            }
        });

        channelAdapter.setChannelMoveListener(new ChannelManagerAdapter.ChannelMoveListener() {
            @Override
            public void onChannelMoved(int fromPosition, int toPosition) {
                // Logs one statistics event for each move; nothing else is done here.
                EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_MANAGER_CLICK);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, the category defaults to 0.
        currentCategoryId = intent.getIntExtra(CURRENT_ITEM_CATEGORY_ID, 0);
        openFromMainActivity = intent.getBooleanExtra(OPEN_FROM_MAIN_ACTIVITY, false);
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_MANAGER);
        requestSubscribeList();
    }

    private void requestSubscribeList() {
        int flag = 0;
        if (!openFromMainActivity) {
            flag = 1;
        }

        CardSubscribeRequest request = new CardSubscribeRequest(flag);
        // On failure nothing happens: both lists stay empty and initialChannelHash stays null, so
        // closing still runs the submit path but sends no save request.
        request.enqueueWithCallback(new MJHttpCallback<FeedManagerSubscribe>() {
            @Override
            public void onSuccess(FeedManagerSubscribe subscribe) {
                // Guests go through the merge, which falls back to the server data itself when
                // nothing is saved locally.
                if (AccountProvider.getInstance().isLogin()) {
                    applyServerChannels(subscribe);
                } else {
                    mergeLocalChannels(subscribe);
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * 合并远程和本地的频道数据(只有游客模式才会调用)
     */
    private void mergeLocalChannels(FeedManagerSubscribe subscribe) {
        SubscribeStore subscribeStore = SubscribeStore.getInstance();
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> localList = subscribeStore.getSubscribeList();
        if (localList != null && localList.size() > 0) {
            List<FeedManagerSubscribe.FeedManagerSubscribeItem> globalChannel = new ArrayList<FeedManagerSubscribe.FeedManagerSubscribeItem>();
            if (subscribe.add_card_list != null) {
                globalChannel.addAll(subscribe.add_card_list);
            }

            if (subscribe.delete_card_list != null) {
                globalChannel.addAll(subscribe.delete_card_list);
            }

            // validUserChannels comes from SubscribeStore.intersect of the saved list and all
            // server channels; those entries are then taken out of the server pool.
            List<FeedManagerSubscribe.FeedManagerSubscribeItem> validUserChannels = subscribeStore.intersect(localList, globalChannel);
            // removeAll matches by the item class's equals. For example, if intersect returns B
            // and C from a pool of A, B and C, the pool becomes just A, and A ends up in the
            // unsubscribed list.
            globalChannel.removeAll(validUserChannels);

            // 用服务端的数据更新本地频道的属性
            for (FeedManagerSubscribe.FeedManagerSubscribeItem userChannel : validUserChannels) {
                // Matched channels take their category id, hot and new flags, icon and type from
                // the server's subscribed list; channels matched only in the unsubscribed list
                // keep their saved attributes.
                if (subscribe.add_card_list != null) {
                    for (FeedManagerSubscribe.FeedManagerSubscribeItem validItem : subscribe.add_card_list) {
                        if (userChannel.equals(validItem)) {
                            userChannel.categoryId = validItem.categoryId;
                            userChannel.isHot = validItem.isHot;
                            userChannel.isNew = validItem.isNew;
                            userChannel.iconPath = validItem.iconPath;
                            userChannel.type = validItem.type;
                        }
                    }
                }
            }

            subscribedItems.clear();
            unsubscribedItems.clear();
            subscribedItems.addAll(validUserChannels);
            unsubscribedItems.addAll(globalChannel);

            // Snapshot of both lists' string forms; checkAndFinish compares the current lists
            // against it.
            initialChannelHash = Md5Utils.md5(subscribedItems.toString() + unsubscribedItems.toString()); // 初始时的hash值
            channelAdapter.setSpanCount(currentCategoryId);
            channelAdapter.notifyDataSetChanged();
        } else {
            // The guest has no saved channels, so the server lists are used as they are.
            applyServerChannels(subscribe);
        }
    }

    /**
     * 应用服务端的频道数据(登录或者游客模式下无缓存时调用)
     */
    private void applyServerChannels(FeedManagerSubscribe subscribe) {
        // A null list from the server leaves the matching local list untouched instead of emptying
        // it.
        if (subscribe.add_card_list != null) {
            subscribedItems.clear();
            subscribedItems.addAll(subscribe.add_card_list);
        }

        if (subscribe.delete_card_list != null) {
            unsubscribedItems.clear();
            unsubscribedItems.addAll(subscribe.delete_card_list);
        }

        initialChannelHash = Md5Utils.md5(subscribedItems.toString() + unsubscribedItems.toString()); // 初始时的hash值
        channelAdapter.setSpanCount(currentCategoryId);
        channelAdapter.notifyDataSetChanged();
    }

    private void submitChannelChanges() {
        JSONArray addCardIds = collectAddedCategoryIds();
        JSONArray deleteCardIds = collectRemovedCategoryIds();
        // The save request is sent only when at least one subscribed id exists; with no subscribed
        // channels nothing is saved, even if some channels were removed.
        if (addCardIds.length() != 0) {
            SaveSubscribeRequest request = new SaveSubscribeRequest(addCardIds, deleteCardIds);
            request.executeAsync();
        }

        // Posted whether or not anything was saved, and carries the category chosen in this
        // session.
        EventBus.getDefault().post(new FeedPosition(currentCategoryId));
        finish();
    }

    private JSONArray collectAddedCategoryIds() {
        JSONArray array = new JSONArray();
        List<Integer> itemIds = new ArrayList<Integer>();
        for (FeedManagerSubscribe.FeedManagerSubscribeItem subscribedItem : subscribedItems) {
            // Drops repeated category ids and keeps the order in which ids first appear; ids 3, 5,
            // 3 give [3, 5].
            if (!itemIds.contains(subscribedItem.categoryId)) {
                itemIds.add(subscribedItem.categoryId);
                array.put(subscribedItem.categoryId);
            }
        }

        return array;
    }

    private JSONArray collectRemovedCategoryIds() {
        // 去除既在subscribed数据源中又在unsubscribed数据源中的数据
        for (FeedManagerSubscribe.FeedManagerSubscribeItem subscribedItem : subscribedItems) {
            // Removes from unsubscribedItems itself every item whose category id is also
            // subscribed; this changes the list the adapter shows.
            for (int i = 0; i < unsubscribedItems.size(); i++) {
                FeedManagerSubscribe.FeedManagerSubscribeItem unsubscribedItem = unsubscribedItems.get(i);
                if (unsubscribedItem.categoryId == subscribedItem.categoryId) {
                    unsubscribedItems.remove(unsubscribedItem);
                    // Steps back after a removal so that the item which slid into slot i is
                    // checked too.
                    i--;
                }
            }
        }

        JSONArray array = new JSONArray();
        List<Integer> itemIds = new ArrayList<Integer>();
        // Applies the same de-duplication as for added ids, over the items that are left.
        for (FeedManagerSubscribe.FeedManagerSubscribeItem unsubscribedItem : unsubscribedItems) {
            if (!itemIds.contains(unsubscribedItem.categoryId)) {
                itemIds.add(unsubscribedItem.categoryId);
                array.put(unsubscribedItem.categoryId);
            }
        }

        return array;
    }

    @Override
    protected void handleBack() {
        checkAndFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is taken over; auto-repeat events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            checkAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkAndFinish() {
        String currentChannelHash = Md5Utils.md5(subscribedItems.toString() + unsubscribedItems.toString());
        // 当前hash值与初始时不同，说明频道有变化
        if (!TextUtils.isEmpty(currentChannelHash) && !TextUtils.isEmpty(initialChannelHash) && !currentChannelHash.equals(initialChannelHash)) {
            if (openFromMainActivity) {
                EventBus.getDefault().post(CHANNEL_CHANGE_FINISHED);
            }
            submitChannelChanges();
        } else {
            if (openFromMainActivity) {
                EventBus.getDefault().post(CHANNEL_CHANGE_FINISHED);
            }
            submitChannelChanges();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only guests have their channel list saved locally, on every pause, from the adapter's
        // current channels.
        if (!AccountProvider.getInstance().isLogin()) {
            if (channelAdapter != null) {
                SubscribeStore.getInstance().saveList(channelAdapter.getMyChannels());
            }
        }
    }
}
