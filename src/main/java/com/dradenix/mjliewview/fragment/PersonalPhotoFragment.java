/*
 * Shows a user's pictures in a ListView, grouped by day, under a header with the avatar, picture
 * counts, a hot/all toggle, an air-nut entry and, on one's own page, a grid of drafts. setupUser
 * must run after onCreateView, because it binds the adapter to the list built there and requests
 * the first timeline page. Each page that arrives is added to pictures and pictureIds and merged
 * by day into groupList. groupList is then copied into dateGroups, the list the adapter draws.
 * resetList empties all of this; the hot/all toggle and a finished upload call it and then load
 * again. Delete events remove single pictures, and tapping the header background uploads a new
 * profile background.
 */
package com.dradenix.mjliewview.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfoManager;
import com.dradenix.base.BaseFragment;
import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.has.MyStationsOnlyRequest;
import com.dradenix.http.has.entity.OtherStationList;
import com.dradenix.http.ugc.SetProfileBackgroundRequest;
import com.dradenix.http.ugc.UserTimelineRequest;
import com.dradenix.http.ugc.bean.LiveViewInfoResp;
import com.dradenix.http.ugc.bean.UserPicture;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.Common.AirNutIntentUtil;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.PersonalHomepageActivity;
import com.dradenix.mjliewview.adapter.DraftAdapter;
import com.dradenix.mjliewview.adapter.PersonalPhotoGridAdapter;
import com.dradenix.mjliewview.adapter.PersonalPhotosAdapter;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.data.PictureGroup;
import com.dradenix.mjliewview.model.TextHolder;
import com.dradenix.mjliewview.receiver.UploadPicReceiver;
import com.dradenix.mjliewview.view.NoScrollGridView;
import com.dradenix.photo.PhotoActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

/**
 * Also the click listener for three header views (background, hot/all button, air-nut button),
 * which are told apart inside onClick.
 */
public class PersonalPhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * False on the signed-in user's own page; only then are the draft grid, the empty today group
     * and the background change offered. Set by setupUser.
     */
    private boolean isOtherPerson = false;
    /**
     * Number of pictures asked for per page; a page with fewer marks the end of the timeline.
     */
    private static int pageSize = 20;

    /**
     * "0" asks for the first page. The scroll listener sets "1" for later pages, and only
     * resetList sets it back.
     */
    private String pageFlag = "0";
    /**
     * Cursor returned with the last page, sent with the next request; empty before the first page
     * and after resetList.
     */
    private String pageCursor = "";
    /**
     * The list handed to the adapter. It is refilled from groupList after each page, and
     * removePicture edits it in place.
     */
    private final ArrayList<PictureGroup> dateGroups = new ArrayList<>();
    /**
     * Day groups built up over all pages in the order received; the last one may grow when the
     * next page starts on the same day.
     */
    private final ArrayList<PictureGroup> groupList = new ArrayList<>();
    private final ArrayList<UserPicture> pictures = new ArrayList<>();
    /**
     * Ids in the order received; copied into EmotionManager's personalPhotoList after each page
     * and on every resume.
     */
    private final ArrayList<String> pictureIds = new ArrayList<>();
    private int loadedCount = 0;
    /**
     * Set when a page is short or empty; stops scroll-triggered loading and takes the loading
     * footer away.
     */
    private boolean noMoreData = false;
    /**
     * True until a page has applied the header data; only the upload receiver sets it back to
     * true.
     */
    private boolean firstPage = true;
    /**
     * Chooses the request type: true sends type 0, false sends type 1. Starts true and is flipped
     * by the hot/all button.
     */
    private boolean onlyHot = true;

    /**
     * Keeps the empty today group from being prepended more than once; only the upload receiver
     * clears it.
     */
    private boolean todayAdded = false;

    /**
     * The viewed user's stations, sorted; when there are any, the air-nut entry is shown.
     */
    private final List<OtherStationList.Ord> stationOrders = new ArrayList<>();

    private boolean loading = false;
    private String userId;
    private String stationId;
    private PersonalPhotosAdapter photoAdapter;

    private LinearLayout headerView;
    private RoundImageView headerLogo;
    private TextView liveViewNumText;
    private TextView hotPicNumText;

    private LinearLayout allHotButton;
    private RelativeLayout allHotLayout;
    private TextView allHotText;
    private LinearLayout headerBgLayout;

    private LinearLayout airNutButton;
    private RelativeLayout airNutLayout;
    private TextView airNutText;
    private OtherStationList otherStationList;
    private NoScrollGridView draftGrid;
    private RelativeLayout footerView;
    private LinearLayout loadingView;
    private TextView footerText;
    private LinearLayout progressLayout;
    private boolean emptyState;
    private RelativeLayout refreshMsgLayout;
    private ListView listView;
    private DraftAdapter draftAdapter;
    private PersonalHomepageActivity homepageActivity;

    /**
     * Parsed from the first page's picture_count and decremented on deletes; stays unchanged if
     * parsing fails.
     */
    private int pictureCount;

    /**
     * Parsed from the first page's hot_picture_count, the same way as pictureCount.
     */
    private int hotPictureCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bus and upload-receiver registrations made here are undone in onDestroy with the
        // same activity reference.
        View personalView = inflater.inflate(R.layout.skinlist_personal, container, true);
        homepageActivity = ((PersonalHomepageActivity) getActivity());
        BusManager.getInstance().register(this);
        uploadReceiver.register(homepageActivity);

        // Views are found before bindListeners, since it sets listeners on them.
        initViews(personalView);
        bindListeners();
        return personalView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared id list is overwritten with this page's ids on every resume, so it matches
        // this list whenever the fragment comes back to the front.
        if (EmotionManager.getInstance() != null) {
            EmotionManager.getInstance().personalPhotoList.clear();
            EmotionManager.getInstance().personalPhotoList.addAll(pictureIds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        uploadReceiver.unregister(homepageActivity);
        // Only one's own page creates a draft adapter, so on another user's page it is still null
        // here.
        if (draftAdapter != null) {
            draftAdapter.unregisterReceiver();
        }
    }

    /**
     * Registered in onCreateView; reacts to upload broadcasts for as long as the fragment lives.
     */
    private UploadPicReceiver uploadReceiver = new UploadPicReceiver() {

        @Override
        public void onUploadSuccess() {
            // With firstPage back to true, the next answer refreshes the header counts and
            // background as well as the list. The reload uses the mode currently selected.
            firstPage = true;
            todayAdded = false;
            resetList();
            if (onlyHot) {
                loadPictures(0);
            } else {
                loadPictures(1);
            }
        }

        @Override
        public void onUploadFailed() {
            // Re-reads the drafts and redraws the grid; only one's own page has this adapter.
            if (draftAdapter != null) {
                draftAdapter.reloadDrafts();
                draftAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must follow onCreateView, since it uses listView and homepageActivity. The first page goes
     * out as type 0 because onlyHot starts true. Stations are requested only where the device
     * supports air nut, and loadOtherStations further requires a login and another user's page.
     */
    public void setupUser(String userID, boolean isOtherPerson, String stationId) {
        this.isOtherPerson = isOtherPerson;
        this.userId = userID;
        this.stationId = stationId;
        // The adapter is handed dateGroups, which later code refills in place before calling
        // notifyDataSetChanged.
        photoAdapter = new PersonalPhotosAdapter(homepageActivity, dateGroups, this.isOtherPerson);
        listView.setAdapter(photoAdapter);

        if (!this.isOtherPerson) {
            draftAdapter = new DraftAdapter(homepageActivity);
            draftGrid.setAdapter(draftAdapter);
        }

        loadPictures(0);
        loadHeaderFace();
        if(!DeviceUtil.isAirNutUnsupported()){
            loadOtherStations();
        }
    }

    private void initViews(View personalView) {
        progressLayout = (LinearLayout) personalView.findViewById(R.id.layout_progressbar);
        refreshMsgLayout = (RelativeLayout) personalView
                .findViewById(R.id.personal_layout_msg_refresh_other);

        // Header and footer views are built first, because initListView attaches them to the list.
        initHeaderViews();
        initFooterViews();
        initListView(personalView);
    }

    private void initListView(View personalView) {
        listView = (ListView) personalView.findViewById(R.id.personal_photo_list);
        // The header is added here, before setupUser sets the adapter, so it is in place when the
        // list is first bound.
        listView.addHeaderView(headerView);
        // The loading view goes in before footerView, so it sits above the date footer; it stays
        // invisible until the scroll listener asks for a page.
        listView.addFooterView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);
        // A cache color hint of 0 is transparent, so the list background shows through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);

        listView.setScrollingCacheEnabled(true);
        listView.addFooterView(footerView);
    }

    private void initHeaderViews() {
        // Inflated without a parent; the list takes it as its header view.
        headerView = (LinearLayout) View.inflate(homepageActivity, R.layout.layout_personal_header2,
                null);
        headerLogo = (RoundImageView) headerView.findViewById(R.id.riv_personal_header_logo);
        liveViewNumText = (TextView) headerView.findViewById(R.id.tv_personal_live_view_num);
        hotPicNumText = (TextView) headerView.findViewById(R.id.tv_personal_hot_pic_num);
        allHotButton = (LinearLayout) headerView.findViewById(R.id.ll_liveview_all_hot_btn);
        allHotLayout = (RelativeLayout) headerView.findViewById(R.id.rl_liveview_all_hot);
        allHotText = (TextView) headerView.findViewById(R.id.tv_liveview_all_hot);
        headerBgLayout = (LinearLayout) headerView.findViewById(R.id.ll_personal_header_bg);
        airNutButton = (LinearLayout) headerView.findViewById(R.id.ll_other_air_nut_btn);
        airNutLayout = (RelativeLayout) headerView.findViewById(R.id.rl_other_air_nut);
        airNutText = (TextView) headerView.findViewById(R.id.tv_other_air_nut_btn);
        // The draft grid lives inside the header, so it scrolls together with the pictures.
        draftGrid = (NoScrollGridView) headerView.findViewById(R.id.draft_lv);
        airNutButton = (LinearLayout) headerView.findViewById(R.id.ll_other_air_nut_btn);
        airNutLayout = (RelativeLayout) headerView.findViewById(R.id.rl_other_air_nut);
        airNutText = (TextView) headerView.findViewById(R.id.tv_other_air_nut_btn);
    }

    public void loadHeaderFace() {
        // Loads the activity's mOtherPersonFace into the round logo, but only once setupUser has
        // stored a non-empty user id.
        if (!TextUtils.isEmpty(userId)) {
            CommonUtils.loadImage(homepageActivity, headerLogo,
                    homepageActivity.mOtherPersonFace);
        }
    }

    private void initFooterViews() {
        loadingView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.liveview_loading_view, null);
        // White background for the loading footer.
        loadingView.setBackgroundColor(getResources().getColor(R.color.white));
        footerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.personal_photo_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.personal_photo_footer_tx);
        // Hidden until the first page answer makes it visible.
        footerView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        headerBgLayout.setOnClickListener(this);
        allHotButton.setOnClickListener(this);
        airNutButton.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView gridView, int scrollState) {
                // Pages are requested only when scrolling comes to rest. getCount includes the
                // header and both footers, so the test is true when the last footer is visible. It
                // also needs at least one group loaded and more data to come; the first page
                // itself comes from setupUser.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (gridView.getLastVisiblePosition() == gridView.getCount() - 1 &&
                            !groupList.isEmpty() && !noMoreData) {

                        // Marks every later request as a follow-up page until resetList restores
                        // "0".
                        pageFlag = "1";
                        loadingView.setVisibility(View.VISIBLE);
                        if (onlyHot) {
                            loadPictures(0);
                        } else {
                            loadPictures(1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

        draftGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A long press marks a draft as selected, and the adapter redraws it in that
                // state.
                draftAdapter.setSelectedPosition(position);
                draftAdapter.notifyDataSetChanged();
                return true;
            }
        });

        draftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {

                // A save type of exactly "0" gets the send label and icon; any other value, null
                // included, gets the edit label and icon.
                String type = draftAdapter.getDrafts().get(position).getSaveType();
                final TextView publishView = (TextView) view.findViewById(R.id.tv_publish);
                final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_root);

                layout.setBackgroundResource(R.color.white);

                if (type != null && type.equals("0")) {
                    publishView.setText(R.string.send_topic);
                    publishView.setBackgroundResource(R.drawable.backgroud_release_icon);
                } else {
                    publishView.setText(R.string.edit);
                    publishView.setBackgroundResource(R.drawable.background_edit_icon);
                }
            }
        });
    }


    /**
     * type 0 asks for hot pictures only, type 1 for all of them. The answer appends one page to
     * the list.
     */
    public void loadPictures(int type) {

        // Only one timeline request runs at a time. A call made while one is in flight is dropped,
        // not queued; when the list was cleared meanwhile, the one in flight loads it on its end.
        if (loading) {
            return;
        }

        loading = true;
        // Snapshot of the cursor at send time. If resetList runs in between, pageCursor becomes ""
        // and no longer equals this snapshot, so reloadIfListCleared can see that the list was
        // cleared.
        final String cursor = pageCursor;

        UserTimelineRequest request = new UserTimelineRequest(isOtherPerson, stationId, pageFlag, pageSize,
                pageCursor, type);
        request.enqueueWithCallback(new MJHttpCallback<LiveViewInfoResp>() {
            private String formattedDate;

            /**
             * A hot/all switch or a finished upload made while this page loaded cleared the list
             * (resetList) and had its own load dropped above: the answer belongs to the list left
             * behind, so it is let go and the list shown now loads from its first page.
             */
            private boolean reloadIfListCleared() {
                // Example: sent as type 0 while onlyHot was true, then switched to all. (0 == 0)
                // is true, which no longer equals onlyHot (false), so the answer is dropped and
                // type 1 is requested.
                if ((type == 0) == onlyHot && TextUtils.equals(cursor, pageCursor)) {
                    return false;
                }
                loading = false;
                loadPictures(onlyHot ? 0 : 1);
                return true;
            }

            @Override
            public void onSuccess(LiveViewInfoResp time) {
                if (reloadIfListCleared()) {
                    return;
                }
                if (time != null) {
                    // Stored first, so the next page continues from this answer.
                    pageCursor = time.page_cursor;

                    // Header data is taken from the first page only. The hot-count layout is shown
                    // unless the count is exactly "0"; a null count also shows it, because
                    // "0".equals(null) is false.
                    if (firstPage) {
                        firstPage = false;
                        if (!"0".equals(time.hot_picture_count)) {
                            allHotLayout.setVisibility(View.VISIBLE);
                        }
                        homepageActivity.setIsFollow(time.is_following);
                        homepageActivity.setHeadViewBackground(time.background_url);
                        updateHeader(time);
                    }

                    // Example with pageSize 20: a page of 13 pictures sets noMoreData, while a
                    // page of 20 leaves it false so scrolling can ask again.
                    if (time.picture_list != null && time.picture_list.size() != 0) {
                        pictures.addAll(time.picture_list);
                        loadedCount += time.picture_list.size();

                        if (time.picture_list.size() < pageSize) {
                            noMoreData = true;
                        }

                        for (UserPicture pic : time.picture_list) {
                            pictureIds.add(pic.id);
                        }

                        // The shared list is replaced with every id loaded so far, not just this
                        // page's ids.
                        if (EmotionManager.getInstance() != null) {
                            EmotionManager.getInstance().personalPhotoList.clear();
                            EmotionManager.getInstance().personalPhotoList.addAll(pictureIds);
                        }

                        // groupPicturesByDate empties the list it is given, so it runs after the
                        // pictures and ids have been copied from it.
                        groupPicturesByDate(time.picture_list);
                    } else {
                        noMoreData = true;
                    }

                    footerView.setVisibility(View.VISIBLE);

                    // Still no groups, so nothing has ever loaded. One's own page gets a single
                    // empty today group so the adapter has a row, and the footer invites a first
                    // photo.
                    if (groupList.size() == 0) {
                        if (!isOtherPerson) {
                            String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
                            PictureGroup todayGroup = new PictureGroup();
                            todayGroup.name = today;
                            todayGroup.pictures = new ArrayList<>();
                            groupList.add(0, todayGroup);
                            dateGroups.clear();
                            dateGroups.addAll(groupList);
                            photoAdapter.notifyDataSetChanged();
                        }

                        showEmpty();
                        footerText.setText(R.string.personal_take_first_photo);
                    } else {
                        progressLayout.setVisibility(View.GONE);

                        // Publishes the merged groups to the adapter's list in one step.
                        dateGroups.clear();
                        dateGroups.addAll(groupList);
                        photoAdapter.notifyDataSetChanged();

                        // create_time is read as milliseconds since the epoch. Without it, the
                        // last group's name is used, which is also in yyyy-MM-dd form. The
                        // substrings at 0-4, 5-7 and 8-10 take the year, month and day, and each
                        // is followed by its unit string.
                        if (!TextUtils.isEmpty(time.create_time)) {
                            formattedDate = CommonUtils.formatDate(
                                    new Date(Long.parseLong(time.create_time)), "yyyy-MM-dd");

                            if (formattedDate != null) {
                                footerText.setText(formattedDate.substring(0, 4)
                                        + CommonUtils.getContext().getString(R.string.year)
                                        + formattedDate.substring(5, 7)
                                        + CommonUtils.getContext().getString(R.string.voice_month)
                                        + formattedDate.substring(8, 10)
                                        + CommonUtils.getContext().getString(R.string.voice_date)
                                        + CommonUtils.getContext().getResources()
                                        .getString(R.string.add_moji_view));
                            }
                        } else {
                            formattedDate = groupList.get(groupList.size() - 1).name;
                            if (formattedDate != null) {
                                footerText.setText(formattedDate.substring(0, 4)
                                        + CommonUtils.getContext().getString(R.string.year)
                                        + formattedDate.substring(5, 7)
                                        + CommonUtils.getContext().getString(R.string.voice_month)
                                        + formattedDate.substring(8, 10)
                                        + CommonUtils.getContext().getString(R.string.voice_date)
                                        + CommonUtils.getContext().getResources()
                                        .getString(R.string.add_moji_view));
                            }
                        }
                    }
                } else {
                    // A null answer hides the progress and refresh views and leaves noMoreData as
                    // it was.
                    hideLoading();
                    footerText.setText(R.string.personal_take_first_photo);
                }

                // After the last page, the loading footer is taken out so only the date footer
                // remains; resetList puts it back.
                if (noMoreData && photoAdapter.getCount() != 0 && (loadingView != null)) {
                    try {
                        listView.removeFooterView(loadingView);
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared only after the UI has been updated. onFailed clears it too and, unless the
                // list was cleared meanwhile, changes nothing else, so the next scroll retries with
                // the same cursor and flag.
                loading = false;
            }

            @Override
            public void onFailed(Exception e) {
                loading = false;
                reloadIfListCleared();
            }
        });

    }

    private void loadOtherStations() {
        // Only a logged-in user viewing someone else's page asks for that user's stations.
        if (CommonUtils.isLoggedIn() && isOtherPerson) {
            MyStationsOnlyRequest request = new MyStationsOnlyRequest(CommonUtils.getAccountId(),
                    CommonUtils.getAccountName(), stationId);
            request.enqueueWithCallback(new MJHttpCallback<OtherStationList>() {
                @Override
                public void onSuccess(OtherStationList stationList) {
                    if (stationList != null) {
                        otherStationList = stationList;
                        stationOrders.clear();
                        if (stationList.stations != null) {
                            stationOrders.addAll(stationList.stations);
                            // Sorted by OtherStationList.Ord's own ordering.
                            Collections.sort(stationOrders);
                        }

                        // Shown only when at least one station came back and the device supports
                        // air nut. A failed request leaves the layout as it was.
                        if (otherStationList != null && stationOrders.size() > 0 && !DeviceUtil.isAirNutUnsupported()) {
                            airNutLayout.setVisibility(View.VISIBLE);
                            airNutText.setText(R.string.airnut);
                        } else {
                            airNutLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        }
    }

    /**
     * Counts are parsed into ints for later decrements, and trimmed first so padded digits parse.
     * A parse failure is logged and leaves the earlier values; the raw strings are shown either
     * way.
     */
    private void updateHeader(LiveViewInfoResp time) {
        if (time != null) {
            try {
                if (time.picture_count != null) {
                    pictureCount = Integer.parseInt(time.picture_count.trim());
                }
                if (time.hot_picture_count != null) {
                    hotPictureCount = Integer.parseInt(time.hot_picture_count.trim());
                }
            } catch (Exception e) {
                Logger.e("PersonalPhoto", e.getMessage());
            }

            liveViewNumText.setText(time.picture_count);
            hotPicNumText.setText(time.hot_picture_count);
        }
    }

    private void hideLoading() {
        emptyState = false;
        progressLayout.setVisibility(View.GONE);
        refreshMsgLayout.setVisibility(View.GONE);
    }

    /**
     * The refresh message appears only on another user's page while the fragment is attached;
     * one's own page hides it.
     */
    private void showEmpty() {
        emptyState = true;
        progressLayout.setVisibility(View.GONE);
        if (getActivity() != null && isOtherPerson) {
            refreshMsgLayout.setVisibility(View.VISIBLE);
        } else {
            refreshMsgLayout.setVisibility(View.GONE);
        }

    }

    // Groups the pictures by creation day and appends the groups to the group list
    private void groupPicturesByDate(List<UserPicture> pics) {
        // Takes the first remaining picture, collects every later picture with the same day
        // anywhere in the list, removes them and repeats until the list is empty. Groups keep the
        // order of first appearance; days A,A,B,A give A(3) and B(1). A non-numeric create_time
        // throws NumberFormatException.
        List<PictureGroup> temp = new ArrayList<>();

        while (pics.size() > 0) {
            UserPicture pic = pics.get(0);
            String date = CommonUtils.formatDate(new Date(Long.parseLong(pic.create_time)),
                    "yyyy-MM-dd");
            PictureGroup group = new PictureGroup();
            group.name = date;

            List<UserPicture> list = new ArrayList<>();
            list.add(pic);

            pics.remove(pic);
            group.pictures = list;

            for (UserPicture p : pics) {
                String tmp = CommonUtils.formatDate(new Date(Long.parseLong(p.create_time)),
                        "yyyy-MM-dd");
                if (tmp.equals(date)) {
                    list.add(p);
                }
            }

            pics.removeAll(list);
            temp.add(group);
        }

        // If the previous page ended on the same day this page begins with, those pictures join
        // the existing last group instead of repeating its header. This reads temp.get(0), so
        // callers pass a non-empty list.
        if ((groupList != null) && (groupList.size() > 0)) {
            if (groupList.get(groupList.size() - 1).name.equals(temp.get(0).name)) {
                groupList.get(groupList.size() - 1).pictures.addAll(temp.get(0).pictures);
                temp.remove(0);
            }
        }

        if (groupList != null) {
            groupList.addAll(temp);

            // One's own page gets an empty today group at the top, unless the first group is
            // already today or one was added before.
            if (!isOtherPerson && !todayAdded) {
                String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
                if (!today.equals(groupList.get(0).name)) {
                    PictureGroup todayGroup = new PictureGroup();
                    todayGroup.name = today;
                    todayGroup.pictures = new ArrayList<>();
                    groupList.add(0, todayGroup);
                    todayAdded = true;
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TextHolder holder) {
        removePicture(holder.value);
    }

    /**
     * Scans every group in dateGroups and removes at most one match from each; groupIdx ends up at
     * the last group where the id was found. A null id changes nothing.
     */
    public void removePicture(String photoId) {
        if (photoId == null) {
            return;
        }

        int groupIdx = -1;

        for (int i = 0; i < dateGroups.size(); i++) {
            List<UserPicture> list = dateGroups.get(i).pictures;

            for (int j = 0; j < list.size(); j++) {
                UserPicture picture = list.get(j);
                if (picture.id.equals(photoId)) {
                    list.remove(j);
                    groupIdx = i;
                    break;
                }
            }
        }

        if (groupIdx != -1) {
            // An emptied group is dropped together with the grid adapter at the same index, which
            // relies on the adapter keeping one grid adapter per group in the same order.
            if (dateGroups.get(groupIdx).pictures.size() == 0) {
                dateGroups.remove(groupIdx);

                if (groupIdx < photoAdapter.getGridAdapters().size()) {
                    photoAdapter.getGridAdapters().remove(groupIdx);
                }

                photoAdapter.notifyDataSetChanged();

                // Removing the last group switches the page to its empty state.
                if (dateGroups.size() == 0) {
                    showEmpty();
                }
            } else {
                // The group still has pictures, so only its own grid is redrawn.
                PersonalPhotoGridAdapter adapter = photoAdapter.getGridAdapters().get(groupIdx);
                adapter.notifyDataSetChanged();
            }
        }

        int index = -1;

        // Only the first matching id is removed, so duplicates after it stay in the list.
        Iterator<String> iterator = pictureIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (id.equals(photoId)) {
                index = pictureIds.indexOf(id);
                break;
            }
        }

        if (index != -1) {
            pictureIds.remove(index);
        }

        // A counter already at zero is left as it is, so the shown number never goes negative.
        if (onlyHot) {
            if (pictureCount != 0) {
                pictureCount--;
                liveViewNumText.setText(String.valueOf(pictureCount));
            }
        } else {
            if (hotPictureCount != 0) {
                hotPictureCount--;
                hotPicNumText.setText(String.valueOf(hotPictureCount));
            }
        }
    }

    /**
     * Returns the paging state to the first page. firstPage and todayAdded are not touched here,
     * so a hot/all switch keeps the header from the earlier load.
     */
    private void resetList() {
        noMoreData = false;
        pageFlag = "0";
        pageCursor = "";
        // The loading view may have been removed when the last page arrived, or still be there.
        // Both footers are taken off and re-added so it sits once above the date footer again.
        listView.removeFooterView(footerView);
        listView.removeFooterView(loadingView);
        listView.addFooterView(loadingView);
        listView.addFooterView(footerView);
        dateGroups.clear();
        groupList.clear();
        pictures.clear();
        pictureIds.clear();
        photoAdapter.clearCache();
    }

    @Override
    public void onClick(View view) {
        // All three actions run only when CommonUtils.isClickAllowed returns true.
        if (CommonUtils.isClickAllowed()) {
            if (view == allHotButton) {
                // The list is reset before onlyHot flips. If a load is in flight, the new call is
                // dropped, and that load's answer reloads the new mode once it notices the change.
                resetList();

                if (onlyHot) {
                    allHotText.setText(R.string.all_photos);
                    onlyHot = false;
                    loadPictures(1);

                    if (isOtherPerson) {
                        EventManager.getInstance().logEvent(
                                EVENT_TAG.NEW_LIVEVIEW_PERSONAL_HOTONLY);
                    } else {
                        EventManager.getInstance().logEvent(
                                EVENT_TAG.NEW_LIVEVIEW_MY_ALL);
                    }
                } else {
                    allHotText.setText(R.string.only_hot_photo);
                    onlyHot = true;
                    loadPictures(0);

                    if (isOtherPerson) {
                        EventManager.getInstance().logEvent(
                                EVENT_TAG.NEW_LIVEVIEW_PERSONAL_ALL);
                    } else {
                        EventManager.getInstance().logEvent(
                                EVENT_TAG.NEW_LIVEVIEW_MY_HOTONLY);
                    }
                }

            } else if (view == headerBgLayout) {
                // Only one's own page may pick a new background; the 1001 request code is matched
                // in onActivityResult.
                if (!isOtherPerson) {
                    startActivityForResult(new Intent(homepageActivity, PhotoActivity.class), 1001);
                }
            } else if (view == airNutButton && CommonUtils.isLoggedIn()) {
                if (isOtherPerson) {
                    new AirNutIntentUtil(homepageActivity, AirNutIntentUtil.JumpType.FROM_OWNER_LIVEVIEW, stationId);
                } else {
                    new AirNutIntentUtil(homepageActivity, AirNutIntentUtil.JumpType.FROM_OWNER_LIVEVIEW);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the picked file's path in the "image_path" extra; nothing is uploaded unless
        // that file exists.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String imagePath = data.getStringExtra("image_path");
                final File file = new File(imagePath);
                if (file.exists()) {
                    FileUploadRequest uploadImg = new FileUploadRequest(file, "http://upload.example/sns/UploadbackgroundPicture");
                    // Two requests in a row: the file upload first, then its response body is sent
                    // on as the new profile background.
                    uploadImg.enqueueWithCallback2(new MJHttpCallback2() {

                        @Override
                        public Object onConvertNotUI(Response response) throws IOException {
                            // The raw Response is passed through unchanged, and onSuccess casts it
                            // back.
                            return convertResponse(response);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            onUploadResponse((Response) result);
                        }

                        public Response convertResponse(Response response) throws IOException {
                            return response;
                        }

                        public void onUploadResponse(Response response) {
                            try {
                                // An OkHttp body can be read only once, so the text is kept and
                                // used both for the second request and for the stored background
                                // URL.
                                final String resultBody = response.body().string();
                                SetProfileBackgroundRequest setBgRequest = new SetProfileBackgroundRequest(
                                        resultBody);
                                setBgRequest.enqueueWithCallback2(new MJHttpCallback2() {
                                    @Override
                                    public Object onConvertNotUI(Response response) throws IOException {
                                        return convertResponse(response);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        onBackgroundSet((Response) result);
                                    }

                                    public Response convertResponse(Response response) throws IOException {
                                        return response;
                                    }

                                    public void onBackgroundSet(Response response) {
                                        // The header shows the local file at once instead of
                                        // loading the image again from the server.
                                        homepageActivity.setHeadViewBackground("file://" + imagePath);
                                        UserInfoManager.getInstance(homepageActivity).updateBackgroundUrl(
                                                CommonUtils.getAccountId(), resultBody);
                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                    }
                                });
                            } catch (Exception e) {
                                Logger.i("PersonalPhoto", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // A failed upload is only logged; the header background stays as it
                            // was.
                            Logger.i("PersonalPhoto", "上传图片失败！");
                        }
                    });
                }
            }
        }
    }
}
