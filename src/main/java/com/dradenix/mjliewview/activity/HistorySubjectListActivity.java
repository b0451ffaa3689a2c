/*
 * Shows a paged list of historical subjects fetched with SubjectListRequest in pages of 10,
 * passing along the cursor each response returns. initView shows a loading status and requests the
 * first page, and scrolling to the bottom requests the next. A page shorter than 10 ends paging
 * and removes the loading footer. The loading and noMoreData flags keep requests from overlapping
 * or repeating, and a failure shows the error status only when nothing is loaded yet. Scrolling
 * also fades the title bar background from transparent to opaque, and stay time is logged on stop.
 */
package com.dradenix.mjliewview.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.SubjectListRequest;
import com.dradenix.http.ugc.bean.SubjectListResp;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.SubjectListAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

public class HistorySubjectListActivity extends BaseLiveViewActivity {

  /**
   * Shared with the adapter. Responses are only ever appended, so a refresh request does not clear
   * earlier items.
   */
  private final ArrayList<SubjectListResp.Subject> subjects = new ArrayList<>();
  //标题栏
  private TitleBarLayout titleBar;
  private ImageView backBtn;
  private TextView titleNameTv;
  private ListView listView;
  private SubjectListAdapter subjectAdapter;
  /**
   * Null before the first response, then replaced by each response's page_cursor.
   */
  private String pageCursor;
  private LinearLayout footerView;
  /**
   * Once true, loadSubjects does nothing, including when called from retry.
   */
  private boolean noMoreData = false;
  private boolean loading = false;
  private long resumeTime;

  @Override protected void initWindow() {
    setContentView(R.layout.activty_history_subject_list);
  }

  @Override protected void initView() {
    titleBar = (TitleBarLayout) findViewById(R.id.tb_titleBar);
    titleNameTv = (TextView) findViewById(R.id.tv_titleBar_name);
    backBtn = (ImageView) findViewById(R.id.iv_city_btn);
    titleNameTv.setText(R.string.subject);
    listView = (ListView) findViewById(R.id.listview);
    listView.setSelector(R.color.transparent);
    footerView = (LinearLayout) View.inflate(this, R.layout.liveview_loading_view, null);
    footerView.setBackgroundColor(getResources().getColor(android.R.color.black));
    listView.addFooterView(footerView);
    subjectAdapter = new SubjectListAdapter(HistorySubjectListActivity.this, subjects);
    listView.setAdapter(subjectAdapter);
    statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
    statusLayout.showLoading();
    loadSubjects(true);
  }

  @Override protected void initListener() {
    backBtn.setOnClickListener(this);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      // Scroll distance in pixels over which the title bar goes from transparent to opaque.
      private int scrollThreshold = 120;

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // The non-empty check stops this from firing before the first page arrives. The footer row
        // counts in totalItemCount.
        if (!subjects.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount
            && !noMoreData && !loading) {
          loadSubjects(false);
        }
        int offset = computeScrollOffset(listView);
        if (offset >= 0) {
          if (offset < scrollThreshold) {
            int alpha = (int) (Math.abs(((float) offset / scrollThreshold)) * 255);
            // The alpha goes in the top byte over the RGB value 0x212121. Example: offset 60 gives
            // 0.5*255 = 127, so the colour is 0x7F212121.
            titleBar.setBackgroundColor(((alpha << 24) & 0xFF000000) | 0x212121);
          } else {
            titleBar.setBackgroundColor(0xff212121);
          }
        } else {
          // A negative offset, where the first row sits below the top padding, gives a transparent
          // bar.
          titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
      }
    });
    statusLayout.setOnRetryClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!loading) {
          loadSubjects(true);
        }
      }
    });
  }

  /**
   * Estimates the pixels scrolled by assuming every row is as tall as the first visible child.
   * Example: first visible position 3, row height 200, top -50, padding 0 gives 50 + 600 = 650.
   * With no children it returns 0.
   */
  private int computeScrollOffset(ListView listView) {
    int scrollOffset = 0;
    if (listView != null) {
      View readView = listView.getChildAt(0);
      if (readView != null) {
        scrollOffset = -readView.getTop() + listView.getPaddingTop();
        int currentPosition = listView.getFirstVisiblePosition();
        scrollOffset += currentPosition * readView.getHeight();
      }
    }
    return scrollOffset;
  }

  //请求历史专题列表
  private void loadSubjects(boolean refresh) {
    if (!noMoreData) {
      loading = true;
      // The page size of 10 must match the size check below.
      new SubjectListRequest(pageCursor, 10, refresh).enqueueWithCallback(
          new MJHttpCallback<SubjectListResp>() {
            @Override public void onSuccess(SubjectListResp response) {
              // The content view is shown even when the response or its list is null.
              statusLayout.showContentView();
              loading = false;
              if (response != null && response.subject_list != null) {
                pageCursor = response.page_cursor;
                subjects.addAll(response.subject_list);
                subjectAdapter.notifyDataSetChanged();
                //少于10条说明没有更多数据
                if (response.subject_list.size() < 10) {
                  // With exactly 20 subjects, the third request returns 0 items and paging ends
                  // here.
                  if (listView != null && footerView != null) {
                    listView.removeFooterView(footerView);
                  }
                  noMoreData = true;
                }
              }
            }

            @Override public void onFailed(Exception e) {
              loading = false;
              // With nothing loaded, the error status appears and its retry calls
              // loadSubjects(true). Otherwise a toast appears and the loaded items stay.
              if (subjects.size() == 0) {
                subjectAdapter.notifyDataSetChanged();
                showErrorStatus();
              } else {
                ToastUtils.showShortToastRes(R.string.network_exception);
              }
            }
          });
    }
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    if (view == backBtn) {
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    resumeTime = System.currentTimeMillis();
  }

  @Override protected void onStop() {
    super.onStop();
    long endTime = System.currentTimeMillis();
    // Skips logging if onResume never ran. Extra "1" marks the shared all-stay-time event.
    if (resumeTime > 0) {
      long stayTime = endTime - resumeTime;
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", stayTime);
      EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_SUBJECT_LIST_STAY_TIME,"", stayTime);
    }
  }
}
