/*
 * Loads three kinds of content for one index screen over HTTP: recommendations, tips and a paged
 * list of topics. Each last successful response is kept as JSON on disk, and that copy is used
 * when a request fails. onCreateView inflates a ListView with a header and a load-more footer,
 * wires pull-to-refresh and scroll-to-bottom paging, then reads the city and index ids from the
 * arguments and binds the topic adapter. Subclasses supply refreshData and the three update
 * methods; the load methods only change fields and then call those methods to render. The class
 * also handles topic praise events from the bus and screenshot sharing.
 */
package com.dradenix.mjweather.weather.index.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.base.BaseFragment;
import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.idx.LiveIndexRecommendRequest;
import com.dradenix.http.idx.TipListRequest;
import com.dradenix.http.idx.TopicListRequest;
import com.dradenix.http.idx.entity.IndexTips;
import com.dradenix.http.idx.entity.IndexTopics;
import com.dradenix.http.idx.entity.Recommend;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.util.ResourceUtils;
import com.dradenix.mjweather.weather.index.adapter.TopicListAdapter;
import com.dradenix.mjweather.weather.index.topic.TopicPraiseEvent;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 指数页面Fragment的基类: 加载推荐、小贴士和话题列表, 并带本地缓存.
 */
public abstract class IndexBaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page size for scroll-triggered topic loads. It is static and non-final, so a change applies
     * to every instance.
     */
    public static int PAGE_SIZE = 10;
    public static int INITIAL_LOAD_COUNT = 3;
    protected TextView contentTip;
    protected LinearLayout contentLayout;
    protected ArrayList<IndexTips.IndexTip> tips = new ArrayList<>();

    /**
     * Backing list of the adapter made in initData, so it is cleared and appended in place rather
     * than replaced.
     */
    protected ArrayList<IndexTopics.IndexTopic> topics = new ArrayList<>();
    /**
     * Together with refreshing, this gates stopRefreshing: both must be true before the refresh
     * indicator is closed.
     */
    protected boolean loadingMore = false;
    protected boolean refreshing = false;
    protected ListView qualityNewsList;
    protected TopicListAdapter adapter;
    /**
     * Read from the "city_id" argument in initData and sent with every request.
     */
    protected String cityId;
    /**
     * Suffix of the three cache file names, so each position keeps its own cached responses.
     */
    protected int indexPosition;
    protected ArrayList<Recommend.RecommendDetail> recommends = new ArrayList<>();
    protected String indexId;
    protected String indexTypeId;
    protected String tipsH5Url;
    protected LinearLayout loadMoreLayout;

    /**
     * Time of the last click accepted by checkClickInterval. It starts at zero, so the first click
     * always passes.
     */
    private long lastClickTime;
    protected TextView noMoreView;
    /**
     * Reassigned on every cache read and write: the external cache dir when storage is mounted,
     * else the internal one.
     */
    private File cacheDir;

    /**
     * Forwarded unchanged to each TopicListRequest.
     */
    private String extraParam = "";

    /**
     * Cleared by stopRefreshing. While it is true, a successful reload clears the topic list again
     * before appending.
     */
    protected Boolean needRefresh = false;
    private PullToFreshContainer refreshContainer;
    private RelativeLayout footerLayout;

    /**
     * Registers with the bus so articalPraise receives events; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusManager.getInstance().register(this);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order below matters. initViews sets the views that initListeners and initData use,
        // and initData creates the adapter that loadTopics notifies.
        View view = inflater.inflate(R.layout.fragment_index_dress, container, false);
        initViews(view);
        initListeners();
        initData();

        return view;
    }

    /**
     * Needs arguments holding "city_id" and "index_id", since getArguments() is dereferenced
     * directly. The header and footer were added in initViews, before setAdapter here, which older
     * ListView versions require.
     */
    protected void initData() {
        cityId = getArguments().getString("city_id");
        indexId = getArguments().getString("index_id");
        adapter = new TopicListAdapter(topics);
        qualityNewsList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    protected void initListeners() {
        // A pull leaves all reloading to the subclass's refreshData.
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onPullReset() {

            }
        });

        noMoreView.setOnClickListener(this);
        qualityNewsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both idle and fling count, so paging can start while the list is still moving.
                // Either branch requests PAGE_SIZE more topics with loadType 1. When the load-more
                // footer is not showing, the footer is first switched to the no-more text.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (isAtBottom && loadMoreLayout.getVisibility() == View.VISIBLE) {
                        loadTopics(PAGE_SIZE, 1);
                    } else if (isAtBottom) {
                        loadMoreLayout.setVisibility(View.GONE);
                        noMoreView.setVisibility(View.VISIBLE);
                        loadTopics(PAGE_SIZE, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counts include the header and footer. Example: 1 header, 10 topics and 1
                // footer give 12 items; with item 8 first and 4 visible, 8 + 4 = 12, so the list
                // counts as at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }
            }
        });
    }

    protected void initViews(View view) {
        refreshContainer = (PullToFreshContainer) view.findViewById(R.id.pull_refresh);
        qualityNewsList = (ListView) view.findViewById(R.id.lv_quality_news);
        qualityNewsList.setSelector(R.color.transparent);

        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.index_base_header_list, null);
        contentTip = (TextView) header.findViewById(R.id.tv_quality_content_tip);
        contentLayout = (LinearLayout) header.findViewById(R.id.quality_content);
        qualityNewsList.addHeaderView(header);
        // Inflated against the list without attaching, so the footer keeps its layout params;
        // addFooterView does the attaching.
        footerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_index, qualityNewsList, false);
        noMoreView = (TextView) footerLayout.findViewById(R.id.topic_no_more);
        loadMoreLayout = (LinearLayout) footerLayout.findViewById(R.id.topic_load_more);
        qualityNewsList.addFooterView(footerLayout);
    }


    /**
     * Drops any click within 500 ms of the last accepted one.
     */
    @Override
    public void onClick(View view) {
        if (!checkClickInterval(500)) return;
    }

    /**
     * Returns true and records the time only when more than interval ms have passed. Example with
     * 500: after a click accepted at 1000, a click at 1300 (gap 300) is refused and one at 1501
     * (gap 501) is accepted. Math.abs also lets a click through after the clock moves back by more
     * than interval.
     */
    protected boolean checkClickInterval(long interval) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * On success it stores live_index_list, writes the whole response as JSON to
     * "indexTop"+indexPosition on a new thread, and renders. On failure it renders from the cached
     * copy if one exists, or else with the current list. An exception while building or enqueuing
     * the request is only logged, and no update happens.
     */
    protected void loadRecommends() {
        try {
            new LiveIndexRecommendRequest(cityId, indexId).enqueueWithCallback(new MJHttpCallback<Recommend>() {
                @Override
                public void onSuccess(final Recommend recommend) {
                    Logger.debug("kai", "topsuccess" + recommend.toString());
                    recommends = recommend.live_index_list;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            writeCache(new Gson().toJson(recommend), "indexTop" + indexPosition, false);
                        }
                    }).start();

                    updateRecommendView();
                }

                @Override
                public void onFailed(Exception e) {
                    //读缓存
                    List<String> recommendlist = readCache("indexTop" + indexPosition);
                    // readCache returns an empty list when no file exists, so this size check is
                    // what skips the cache on first run.
                    if (recommendlist.size() > 0) {
                        Recommend top = new Gson().fromJson(recommendlist.get(0), Recommend.class);
                        recommends = top.live_index_list;
                    }
                    updateRecommendView();
                    Logger.e("IndexBaseFragment", "IndexTopRequest failed" + e);
                }
            });
        } catch (Exception e) {
            Logger.e("IndexBaseFragment", "IndexTopRequest failed" + e);

        }
    }

    /**
     * Follows the same pattern as loadRecommends, with cache file "indexTip"+indexPosition. The
     * tip list and tipsH5Url always come from one response, fresh or cached.
     */
    protected void loadTips(int maxNum) {
        try {
            new TipListRequest(indexId, cityId, indexTypeId, maxNum).enqueueWithCallback(new MJHttpCallback<IndexTips>() {
                @Override
                public void onSuccess(final IndexTips indexTips) {
                    Logger.debug("kai", "tipsuccess" + indexTips.toString());
                    // Replaces the field rather than refilling it, so anything still holding the
                    // old list keeps the old contents.
                    tips = indexTips.list;
                    tipsH5Url = indexTips.listH5url;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            writeCache(new Gson().toJson(indexTips), "indexTip" + indexPosition, false);
                        }
                    }).start();
                    updateTipsView();
                }

                @Override
                public void onFailed(Exception e) {
                    Logger.e("IndexBaseFragment", "IndexTipRequest failed" + e);

                    List<String> tipslist = readCache("indexTip" + indexPosition);
                    if (tipslist.size() > 0) {
                        tips = new Gson().fromJson(tipslist.get(0), IndexTips.class).list;
                        tipsH5Url = new Gson().fromJson(tipslist.get(0), IndexTips.class).listH5url;
                    }
                    updateTipsView();
                }
            });
        } catch (Exception e) {
            Logger.e("IndexBaseFragment", "IndexTipRequest failed" + e);

        }
    }

    /**
     * loadType 0 reloads from scratch and 1 appends the next page; maxNum is the page size sent to
     * the server.
     */
    protected void loadTopics(int maxNum, final int loadType) {

        //当是重新加载内容条的时候清除我们的话题数据
        if (loadType == 0) {
            // Cleared before the request is sent, so the list stays empty on screen until the
            // response arrives.
            topics.clear();
            adapter.notifyDataSetChanged();
        }

        try {
            TopicListRequest request = new TopicListRequest(indexId, cityId, indexTypeId, maxNum, loadType,
                    extraParam);

            request.enqueueWithCallback(new MJHttpCallback<IndexTopics>() {
                @Override
                public void onSuccess(final IndexTopics indexTopics) {
                    Logger.debug("kai", "topicsuccess");
                    // While needRefresh is set, items appended by another response between the
                    // call and this one are dropped here.
                    if (loadType == 0 && topics != null && needRefresh) {
                        topics.clear();
                    }
                    // An empty or null page returns early. The cache is not overwritten and
                    // updateTopicView is only called for a refresh.
                    if (null == indexTopics.topicDetailList || indexTopics.topicDetailList.size() == 0) {
                        if (loadType == 0) {
                            updateTopicView();
                        }
                        return;
                    }
                    // Appended in server order after the existing topics.
                    for (int i = 0; i < indexTopics.topicDetailList.size(); i++) {
                        topics.add(indexTopics.topicDetailList.get(i));
                    }
                    // Only this latest page is cached, overwriting the previous file. After a
                    // load-more success the cache therefore holds that page alone.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            writeCache(new Gson().toJson(indexTopics), "indexTopic" + indexPosition, false);
                        }
                    }).start();
                    updateTopicView();
                }

                @Override
                public void onFailed(Exception e) {
                    Logger.e("IndexBaseFragment", "IndexTipRequest failed" + e);

                    //加载更多的时候不加载缓存
                    if (loadType != 1) {

                        // Reached for any loadType other than 1, and appends the cached page to
                        // the list that was cleared at the start. A failed load-more leaves both
                        // the list and the view as they are.
                        List<String> topicslist = readCache("indexTopic" + indexPosition);
                        if (topicslist.size() > 0) {
                            IndexTopics indexTopics = new Gson().fromJson(topicslist.get(0), IndexTopics.class);
                            for (int i = 0; i < indexTopics.topicDetailList.size(); i++) {
                                topics.add(indexTopics.topicDetailList.get(i));
                            }
                        }

                        updateTopicView();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("IndexBaseFragment", "IndexTipRequest failed" + e);

        }
    }

    /**
     * Closes the pull indicator and resets all three flags only once both refreshing and
     * loadingMore are true; a call with either still false does nothing.
     */
    protected void stopRefreshing() {
        if (refreshing && loadingMore) {
            refreshContainer.onRefreshComplete();
            //加载完毕, 不需要继续刷新
            needRefresh = false;
            refreshing = false;
            loadingMore = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

    /**
     * Called on pull-to-refresh; which load methods run is up to the subclass.
     */
    protected abstract void refreshData();

    /**
     * Called from the HTTP callback after recommends has been set, from either the response or the
     * cache.
     */
    protected abstract void updateRecommendView();

    protected abstract void updateTipsView();

    protected abstract void updateTopicView();

    /**
     * Saves shareBitmap, or the app icon when it is null, at quality 80 to one fixed file under
     * the app's share directory. Each share overwrites that file, and its path goes to the QQ,
     * WeChat and blog fields. sharePlatformName serves as title and content, and shareDesc as
     * description. Any exception shows a failure toast.
     */
    protected void shareScreenshot(String sharePlatformName, String shareDesc, Bitmap shareBitmap) {

        //分享截图的文件路径
        String pathToShare = FileUtils.getAppFilesDir(AppContext.getContext(), "share").getAbsolutePath() + "/" + "screen_shot_to_share.png";
        ShareResultListener listener = null;
        try {
            ShareData data = new ShareData();
            data.setContent(sharePlatformName);
            data.setMms_content(shareDesc);
            data.setQq_title(sharePlatformName);
            data.setQq_imageUrl(pathToShare);
            data.setWx_title(sharePlatformName);
            data.setWx_content(shareDesc);
            data.setWx_image_url(pathToShare);
            data.setWx_timeline_content(shareDesc);
            data.setWx_timeline_title(sharePlatformName);
            data.setWx_friend_only_pic(1);
            data.setWx_timeline_only_pic(1);
            data.setBlog_content(shareDesc);
            data.setBlog_pic_url(pathToShare);
            data.setBlog_need_share_pic(true);
            data.isNeedSms = 0;

            data.setShare_act_type(ShareFromType.WEATHERINDEX.ordinal());
            if (null != shareBitmap) {
                FileUtils.saveBitmap(pathToShare, shareBitmap, 80);
            } else {
                FileUtils.saveBitmap(pathToShare, decodeRawResource(R.mipmap.icon, null), 80);
            }

            // Both callbacks ignore the result, so success and failure end the same way.
            listener = new ShareResultListener() {

                @Override
                public void onShareResult(boolean result, String errorMsg) {
                }

                @Override
                public void onShareResultWithType(boolean result, String errorMsg, ShareManager.ShareType type) {
                }
            };

            new ShareManager(getActivity(), listener).share(data);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap decodeRawResource(int resid, BitmapFactory.Options options) {
        return ResourceUtils.decodeRawResource(getActivity(), resid, options);
    }


    /**
     * Serializes des as one Java string object into fileName in the cache dir. It is synchronized,
     * so the background threads started by the three load methods write one at a time on this
     * instance. Errors are printed and swallowed, which can leave a partial file. Every caller
     * here passes isAppend false, so each write replaces the file.
     */
    private synchronized void writeCache(String des, String fileName, boolean isAppend) {

        File file = null;
        OutputStream fileOut = null;
        ObjectOutputStream objectOut = null;

        //本地文件操作
        cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? MJApplication.sContext.getExternalCacheDir() : MJApplication.sContext.getCacheDir();

        try {
            //注意cacheDir路径
            file = new File(cacheDir, fileName);

            // Must be checked before the FileOutputStream is opened, because opening creates the
            // file.
            boolean fileExists = file.exists(); // Store if file already exists
            //isAppend是否追加
            fileOut = new FileOutputStream(file, isAppend);
            //先序列化进输出流
            objectOut = new ObjectOutputStream(fileOut);

            //如果是追加,且文件已经存在
            if (isAppend && fileExists) {

                //删除刚写入的4字节流头, 使追加的对象接在已有的流后面
                FileChannel outChan = ((FileOutputStream) fileOut).getChannel();
                // Example: with 100 bytes already in the file, the channel is at 104 after the new
                // header, and truncating to 100 lets the next record follow the old ones.
                outChan.truncate(outChan.position() - 4);

            }
            //序列化在输出流
            objectOut.writeObject(des);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取文件反序列化
    protected List<String> readCache(String fileName) {
        // Reads every string stored in fileName until no bytes remain and returns them in write
        // order. A missing file, a corrupt stream or a rejected type ends the read early and
        // returns whatever was collected, possibly an empty list. Callers use only element 0.
        FileInputStream fileinputstream = null;
        ObjectInputStream objectinputstream = null;
        cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? MJApplication.sContext.getExternalCacheDir() : MJApplication.sContext.getCacheDir();

        List<String> tmcys = new ArrayList<String>();

        File file = new File(cacheDir, fileName);
        try {
            fileinputstream = new FileInputStream(file);
            objectinputstream = openStringObjectStream(fileinputstream);
            // available() on the file stream marks the end; each readObject consumes one string
            // record.
            while (fileinputstream.available() > 0) {
                //描述反序列化
                String tmcy = (String) objectinputstream.readObject();
                //放入数组
                tmcys.add(tmcy);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectinputstream != null) {
                try {
                    objectinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //返回
        return tmcys;
    }

    //缓存中只存放字符串, 读取时只接受String类型
    private static ObjectInputStream openStringObjectStream(InputStream in) throws IOException {
        // A String is stored as a plain string record and read without any class lookup. Any
        // object that needs a class descriptor reaches resolveClass and fails unless it names
        // String, and proxy classes are always refused. InvalidClassException is an IOException,
        // so readCache's catch ends the read.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected type in cache");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("unexpected proxy type in cache");
            }
        };
    }

    //在主线程处理点赞事件
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void articalPraise(TopicPraiseEvent event) {
        /***
         * 文章点赞数量增加
         */
        for (IndexTopics.IndexTopic topics : topics) {
            // Runs on the main thread. Every topic whose topic_id matches event.topicId, parsed
            // with Long.valueOf, gets one more praise and is marked praised. The adapter is
            // invalidated once per match. The loop variable shadows the topics field.
            if (topics.topic_id == Long.valueOf(event.topicId)) {
                topics.praise_count = topics.praise_count + 1;
                topics.is_praised = true;
                adapter.notifyDataSetInvalidated();
            }
        }
    }


}
