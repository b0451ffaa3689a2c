/*
 * Shows the credit-earning task screen: it fetches the task list over the network, shows newer
 * tasks in a single-row grid and other tasks in a list, and falls back to a no-data view when
 * there is no network, the request fails or it times out. loadCreditTasks posts a delayed timeout
 * message to ActivityHandler and opens a loading dialog. The timeout shows the no-data view, and a
 * later result from the response callback can still replace it. onTasksLoaded cancels the pending
 * timeout. The paused flag and the static needUpdate flag put off reloads asked for while the
 * screen is in the background until onResume. Sorted tasks are also saved through CreditTaskDb.
 */
package com.dradenix.credit;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.util.CreditTaskDb;
import com.dradenix.http.credit.CreditTaskListRequest;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赚取积分界面
 *
 */
public class EarnCreditActivity extends MJActivity {
	/**
	 * Static and volatile, so every instance of this screen shares it. The credit event sets it
	 * while the screen is paused, onResume consumes it, and initData clears it.
	 */
	public static volatile boolean needUpdate = false;
	/**
	 * The adapters get these same list objects. GridItemClickListener indexes newerTasks by grid
	 * position, so it must stay the list the grid adapter shows.
	 */
	private List<CreditTaskListResp.TaskStatus> otherTasks;
	private List<CreditTaskListResp.TaskStatus> newerTasks;
	private ListView taskListView;
	private GridView gridView;
	
    private RelativeLayout contentLayout;
	private RelativeLayout noDataLayout;
	private TextView listNoDataText;
	private TextView gridNoDataText;
	private RelativeLayout headTagLayout;
	private MJTitleBar titleBar;
	private Handler handler;
	private AlertDialog loadingDialog;
	/**
	 * True between onPause and onResume. It decides whether a reload runs now or is put off, and
	 * whether the loading dialog is shown.
	 */
	private volatile boolean paused = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initHandler must run before initData, or loadCreditTasks finds a null
		// handler and posts no timeout.
		initWindow();
		initView();
		initHandler();
		// 初始化数据
		initData();
	}	
	
	protected void initView() {
		// Needs the layout set by initWindow first, or every findViewById here returns null.
		taskListView = (ListView)findViewById(R.id.lv_credit_task);
		gridView = (GridView)findViewById(R.id.grid);
		
	    contentLayout = (RelativeLayout)findViewById(R.id.credit_task_content);
		noDataLayout = (RelativeLayout)findViewById(R.id.credit_task_no_data);
		
		listNoDataText = (TextView)findViewById(R.id.earn_credit_list_nodata);
		gridNoDataText = (TextView)findViewById(R.id.earn_credit_grid_nodata);
		
		headTagLayout = (RelativeLayout)findViewById(R.id.earn_credit_head_tag);
		
		titleBar = (MJTitleBar)findViewById(R.id.credit_mj_title_bar);
		titleBar.setMatchStatusBar(true);
		titleBar.setTitleText(R.string.earn_credit_task_title);
		
		// 默认先不显示主（内容）界面
		contentLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置布局
	 */
	protected void initWindow() {
		setContentView(R.layout.activity_earn_credit);
	}
	
	/**
	 * 初始化handler
	 */
	protected void initHandler() {
		handler = new ActivityHandler(this);
	}
	
	/**
	 * 初始化数据
	 */
	protected void initData() {
		// initData clears both flags only after the load has started, so a needUpdate set earlier
		// by another instance is dropped.
		loadCreditTasks();
		paused = false;
		needUpdate = false;
	}
	
	@Override
	protected void onDestroy() {
		
		if (null != handler){
			// Removing all messages drops a pending timeout so it cannot touch views after
			// destroy. Nulling the field makes later onTasksLoaded calls skip removeMessages.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		dismissLoadingDialog();
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloads only if a credit event came in while paused. paused is still true inside this
		// call, so loadCreditTasks opens no loading dialog for this reload.
		if (paused && needUpdate) {
			needUpdate = false;
			setResult(139);
			loadCreditTasks();
		}
		paused = false;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}
	
	/**
	 * 加载赚取积分任务列表
	 */
	private void loadCreditTasks() {
		// With no network the no-data view shows at once, with no dialog and no timeout posted.
		if (!CreditTaskHelper.isNetworkAvailable(getApplicationContext())) {
			showNoData();
			return;
		}
		
		// 超时后显示无数据视图
		if (handler != null) {
			// Message 11 fires after 10 * 1000 = 10000 ms. If onTasksLoaded runs first, it removes
			// the message; if not, ActivityHandler closes the dialog and shows the no-data view.
			handler.sendEmptyMessageDelayed(11, 10 * 1000);
		}
		
		// 如果界面还没paused，显示加载框
		if (!paused) {
			showLoadingDialog();
		}
		
		// An exception thrown while building or enqueuing the request counts as a failed load.
		try {
			new CreditTaskListRequest().enqueue(new RequestCallbackAdapter(this) {

				@Override
				protected void notifySuccess(BaseResponse baseResponse) {
					handleResponse((CreditTaskListResp) baseResponse);
				}
				
				protected void handleResponse(CreditTaskListResp response) {
					// A null or not-OK response shows the no-data view but leaves the lists from
					// any earlier load as they were.
					if (response == null) {
						onTasksLoaded(false);
					} else if (!response.OK()) {
						Logger.d("EarnCreditActivity", "get credit task list failed:" + (response.rc == null ? "rc null" : response.rc.p));
						onTasksLoaded(false);
					} else if (response.newer_list == null && response.other_list == null) {
						newerTasks = new ArrayList<CreditTaskListResp.TaskStatus>();
						otherTasks = new ArrayList<CreditTaskListResp.TaskStatus>();
						onTasksLoaded(true);
					} else {
						List<CreditTaskListResp.TaskStatus> statuses = new ArrayList<CreditTaskListResp.TaskStatus>();
						Comparator<CreditTaskListResp.TaskStatus> comparator = new Comparator<CreditTaskListResp.TaskStatus>() {
							@Override
							public int compare(CreditTaskListResp.TaskStatus lhs, CreditTaskListResp.TaskStatus rhs) {
								return compareStatus(lhs, rhs);
							}
							
							public int compareStatus(CreditTaskListResp.TaskStatus lhs, CreditTaskListResp.TaskStatus rhs) {
								int compare = 0;
								if (lhs.is_done && rhs.is_done) {
									compare = 0;
								} else if (lhs.is_done) {
									// lhs is done, and rhs is not
									compare = -1;
								} else if (rhs.is_done) {
									// lhs is not done, and rhs is
									compare = 1;
								}
								return compare;
							}
						};
						
						// 对新手任务重新排列，让已完成任务排在前面
						newerTasks = response.newer_list != null ? response.newer_list : new ArrayList<CreditTaskListResp.TaskStatus>();
						Collections.sort(newerTasks, comparator);
						// statuses holds newer tasks first, then other tasks, and this combined
						// list is what gets saved to the database.
						statuses.addAll(newerTasks);
						
						// 对其他任务重新排列，让已完成任务排在前面
						otherTasks = response.other_list != null ? response.other_list : new ArrayList<CreditTaskListResp.TaskStatus>();
						Collections.sort(otherTasks, comparator);
						statuses.addAll(otherTasks);
						
						// 更新本地数据库数据
						new CreditTaskDb(getApplicationContext()).saveTaskStatuses(statuses);
						
						CreditTaskHelper.isDailyRefreshDue(getApplicationContext());
						
						onTasksLoaded(true);
					}
				}
				
				@Override
				protected void onError(int errorCode, MJException e) {
					super.onError(errorCode, e);
					Logger.error("EarnCreditActivity", "Failure throwable:"+e);
					// 当用户网络访问失败也会直接显示无数据视图
					newerTasks = new ArrayList<CreditTaskListResp.TaskStatus>();
					otherTasks = new ArrayList<CreditTaskListResp.TaskStatus>();
					onTasksLoaded(false);
				}
			});
		} catch (Exception e) {
			Logger.exception("EarnCreditActivity", e);
			onTasksLoaded(false);
		}
	}
	
	private void onTasksLoaded(boolean isSuccess) {
		// 立即关闭加载框
		dismissLoadingDialog();
		if (handler != null) {
			// Cancels the 10-second timeout so it cannot switch a loaded screen to the no-data
			// view later.
			handler.removeMessages(11);
		}
		
		if (isSuccess) {
			contentLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			// 设置其他任务为list
			if (otherTasks != null) {
				setupOtherList();
			}
			// 设置新手任务为gridView
			if (newerTasks != null) {
				showNewerTasks();
			}
		} else {
			showNoData();
		}
	}
	
	/**
	 * 设置界面为没有数据
	 */
	private void showNoData() {
		contentLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示新手任务
	 */
	private void showNewerTasks() {
		// 设置新手任务为grid
		setupNewerGrid();
	}
	
	/**
	 * 设置其他任务列表
	 */
	private void setupOtherList() {
		// An empty list hides the ListView and shows the text instead, so no adapter is set for
		// it.
		if (otherTasks == null || otherTasks.isEmpty()) {
			// 如果已经没有任务了，显示没有任务
			listNoDataText.setVisibility(View.VISIBLE);
			taskListView.setVisibility(View.GONE);
			return;
		} 
		listNoDataText.setVisibility(View.GONE);
		taskListView.setVisibility(View.VISIBLE);
		
		// A new adapter is built on each load, so the list always reflects the latest otherTasks.
		TaskListAdapter adapter = new TaskListAdapter(getApplicationContext(), otherTasks);
        taskListView.setAdapter(adapter);
		taskListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 设置新手任务列表
	 */
	private void setupNewerGrid() {
		if (newerTasks == null || newerTasks.isEmpty()) {
			// 如果已经没有任务了，显示没有任务
			gridNoDataText.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			return;
		} 
		gridNoDataText.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		
		// Items are sized so three fit in the screen width with four gaps. For example, a 1080 px
		// screen at density 3 gives spacing = 30, itemWidth = (1080 - 120) / 3 = 320, and for 5
		// tasks gridWidth = 5 * 320 + 6 * 30 = 1780 px.
		int num = newerTasks.size();
		// GridView中每个item之间的水平间隔
		int horizontalSpacing = dpToPx(getApplicationContext(), 10);
		// 屏幕宽度
		int gridViewWidth = DeviceUtil.getScreenWidth();
		// gridView中每个item的宽度
		int itemWidth = (int) ((gridViewWidth - 4 * horizontalSpacing) / 3);

		// gridView的实际宽度
		int gridWidth = (num * itemWidth + (num + 1) * horizontalSpacing);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置gridView的实际宽度
		gridView.setLayoutParams(params);
		// 设置每个item的宽度
		gridView.setColumnWidth(itemWidth);
		// 设置item之间的水平间隔
		gridView.setHorizontalSpacing(horizontalSpacing);
		// 设置如果gridView的有效宽度（可用于展示的宽度，小于等于gridView的实际宽度）大于所有item的总宽度时的拉伸模式
		gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置列数为实际item的个数
		gridView.setNumColumns(num);
		GridAdapter adapter = new GridAdapter(getApplicationContext(), newerTasks);
        gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The touch listener only changes backgrounds and returns false, so clicks still reach
        // GridItemClickListener.
        gridView.setOnTouchListener(new GridTouchListener());
        gridView.setOnItemClickListener(new GridItemClickListener());
        // Returns the row to its first item after each rebuild.
        gridView.smoothScrollToPosition(0);
	}
	
	/**
	 * 更新grid的item背景
	 * @param holder
	 * @param isPressed true为按下，false为抬起
	 */
	private void updateItemBackground(GridItemHolder holder, boolean isPressed) {
		// isDone comes from the holder's last bind in GridAdapter, not from newerTasks.
		if (holder == null || holder.itemLayout == null) {
			return;
		}
		
		if (holder.isDone) {
			holder.itemLayout.setBackgroundResource(isPressed ? R.drawable.earn_credit_task_done_bg_press : R.drawable.earn_credit_task_done_bg);
		} else {
			holder.itemLayout.setBackgroundResource(isPressed ? R.drawable.earn_credit_task_todo_bg_press : R.drawable.earn_credit_task_todo_bg);
		}
	}
	
	private class GridTouchListener implements View.OnTouchListener {
		/**
		 * Remembers the item pressed on ACTION_DOWN so UP or CANCEL restores that same item, even
		 * if the finger has moved off it.
		 */
		private GridItemHolder pressedHolder;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				GridView grid = (GridView) v;
				int position = grid.pointToPosition((int) event.getX(), (int) event.getY());
				// getChildAt takes an index among visible children, so the adapter position is
				// offset by the first visible position.
				View item = position == AdapterView.INVALID_POSITION ? null : grid.getChildAt(position - grid.getFirstVisiblePosition());
				if (item != null && item.getTag() != null && (item.getTag() instanceof GridItemHolder)) {
					pressedHolder = (GridItemHolder) item.getTag();
					updateItemBackground(pressedHolder, true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pressedHolder != null) {
					updateItemBackground(pressedHolder, false);
					pressedHolder = null;
				}
				break;
			default:
			}
			// Returning false lets the GridView go on handling scroll and click.
			return false;
		}
		
	}
	
	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Done tasks and positions outside the list are ignored.
			if (newerTasks != null && position < newerTasks.size()) {
				CreditTaskListResp.TaskStatus status = newerTasks.get(position);
				if (status == null || status.is_done) {
					return;
				}
				// Only types from 1 to ERROR.ordinal() are looked up; any other type does nothing.
				// Any type not handled below also does nothing.
				if (status.type > 0 && status.type <= CreditTaskType.ERROR.ordinal()) {
					CreditTaskType type = CreditTaskType.getCreditTaskType(status.type);
					switch(type) {
					case REGISTER_LOGIN: {
						// 注册／登录
						ensureLoggedIn();
						break;
					}
					case UPLOAD_FACE_CHANGE_NICK:
					case COMPLETE_PERSONAL_INFO: {
						// 上传头像／修改昵称／完善个人信息
						openPersonalInfoSettings();
						break;
					}
					default: {
						
					}
					}
				}
			}
		}
		
	}
	
	/**
	 * 确认登录
	 */
	private void ensureLoggedIn() {
		// Opens the login screen only if no one is logged in; otherwise the click does nothing.
		if (!AccountProvider.getInstance().isLogin()) {
        	AccountProvider.getInstance().startLoginActivity(this);
        }
	}
	
	/**
	 * 打开个人设置界面
	 */
	private void openPersonalInfoSettings() {
		try {
			// The target class name is built from the app's package name. Failures such as a
			// missing activity are logged and swallowed.
			String className = getPackageName() + ".setting.activity.SettingActivity";
	        ComponentName component = new ComponentName(getPackageName(), className);
	        Intent intent = new Intent();
	        intent.setComponent(component);
	        intent.setData(Uri.parse("setting_person_info_detail"));
	        startActivity(intent);
		} catch(Exception e) {
			Logger.exception("EarnCreditActivity", e);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreditEvent event) {
        // Only event code 12 triggers a reload. While the screen is paused, the reload is put off
        // to onResume through needUpdate.
        if (12 == event.getCode()) {
        	setResult(139);
        	if (paused) {
        		needUpdate = true;
        	} else {
	       		loadCreditTasks();
        	}
        }
    }
	
	/**
	 * dip(device independent pixel 设备独立像素)转为px(pixel 像素)
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	private int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28
		// px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * 显示加载框
	 */
	private void showLoadingDialog() {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View view = inflater.inflate(R.layout.layout_loading_dialog, null);
		// Closes any dialog already showing before replacing the field, so repeated loads don't
		// stack dialogs.
		dismissLoadingDialog();
		loadingDialog = new AlertDialog.Builder(this).setView(view).create();
		// 设置dialog的大小
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		// dip->px
		params.height = dpToPx(getApplicationContext(), 80);
		params.width = dpToPx(getApplicationContext(), 80);
		// 显示加载框
		loadingDialog.show();
	}
	
	/**
	 * 关闭加载框
	 */
	private void dismissLoadingDialog() {
		// The field is not cleared, so calling this again just calls dismiss on the same dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	private static class ActivityHandler extends Handler {
		/**
		 * A weak reference keeps a pending 10-second message from holding the activity in memory.
		 */
		private WeakReference<EarnCreditActivity> activityRef;
		
		public ActivityHandler(EarnCreditActivity activity) {
			activityRef = new WeakReference<EarnCreditActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (null != activityRef) {
				EarnCreditActivity activity = activityRef.get();
				
				// If the activity has been collected, the message is dropped.
				if (null != activity)
					switch (msg.what) {
						case 11:
							// 加载超时
							activity.dismissLoadingDialog();
							activity.showNoData();
							break;
					}
			}
		}
		
	};
	
	/**
	 * GridItem缓存
	 *
	 */
	public static class GridItemHolder {
		public LinearLayout itemLayout;
		public ImageView statusIcon;
		public TextView nameText;
		/**
		 * Copied at bind time so GridTouchListener can pick the pressed or normal background
		 * without looking at the task list.
		 */
		public boolean isDone;
	}
	
	/**
	 * GridView适配器
	 *
	 */
	public static class GridAdapter extends BaseAdapter {
		List<CreditTaskListResp.TaskStatus> tasks;
		Context context;
		public GridAdapter(Context context, List<CreditTaskListResp.TaskStatus> statuses) {
			tasks = statuses;
			this.context = context.getApplicationContext();
		}
		
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view,
				ViewGroup parent) {
			GridItemHolder holder = null;
			// Reuses the recycled view only if it carries a holder; otherwise it inflates a new
			// item and attaches a holder.
			if (view == null || view.getTag() == null) {
				LayoutInflater inflate = LayoutInflater.from(context);
				view = inflate.inflate(R.layout.item_earn_credit_gird, null);
				
				holder = new GridItemHolder();
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.earn_credit_grid_item);
				holder.statusIcon = (ImageView) view.findViewById(R.id.earn_credit_grid_task_status);
				holder.nameText = (TextView) view.findViewById(R.id.earn_credit_grid_task_name);
				view.setTag(holder);
			}
			
			// holder is still null only when a recycled view was reused, so its tag supplies it.
			if (holder == null) {
				holder = (GridItemHolder) view.getTag();
			}
			
			// 如果任务已完成，设置Done背景样式；否则，设置Todo背景样式
			CreditTaskListResp.TaskStatus status = tasks.get(position);
			if (status != null) {
				if (status.is_done) {
					holder.itemLayout.setBackgroundResource(R.drawable.earn_credit_task_done_bg_selector);
					holder.statusIcon.setImageResource(R.drawable.earn_credit_task_done);
				} else {
					holder.itemLayout.setBackgroundResource(R.drawable.earn_credit_task_todo_bg_selector);
					holder.statusIcon.setImageResource(R.drawable.earn_credit_task_todo);
				}
				holder.nameText.setText(status.name);
				holder.isDone = status.is_done;
			}
			return view;
		}
	}
	
	/**
	 * 任务列表适配器（其他任务）
	 *
	 */
	private static class TaskListAdapter extends BaseAdapter {
		private List<CreditTaskListResp.TaskStatus> tasks = null;
	    private Context context;

	    public TaskListAdapter(Context context, List<CreditTaskListResp.TaskStatus> taskStatuses) {
	        this.tasks = taskStatuses;
	        this.context = context.getApplicationContext();
	    }

	    @Override
	    public Object getItem(int i) {
	        return tasks.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        return i;
	    }

	    @Override
	    public int getCount() {
	        return tasks.size();
	    }

	    @Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	        TaskViewHolder viewHolder = null;
	        if (view == null || view.getTag() == null) {
	            LayoutInflater inflater = LayoutInflater.from(context);
	            view = inflater.inflate(R.layout.item_credit_list_item, null);
	            viewHolder = new TaskViewHolder();
	            viewHolder.nameView = (TextView) view.findViewById(R.id.credit_task_name);
	            viewHolder.doneView = (TextView)view.findViewById(R.id.credit_task_done);
	            view.setTag(viewHolder);
	        }

	        if (viewHolder == null) {
	            viewHolder = (TaskViewHolder) view.getTag();
	        }

	        CreditTaskListResp.TaskStatus ts = (CreditTaskListResp.TaskStatus) getItem(i);
	        if (ts != null) {
	            if (ts.is_done) {
	                viewHolder.doneView.setVisibility(View.VISIBLE);
	                viewHolder.doneView.setText(R.string.earn_credit_task_done);
	                viewHolder.doneView.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
	            } else {
	            	// Both states show the label; only the text and its color differ.
	            	viewHolder.doneView.setVisibility(View.VISIBLE);
	                viewHolder.doneView.setText(R.string.earn_credit_task_todo);
	                viewHolder.doneView.setTextColor(ContextCompat.getColor(context, R.color.notify_gray));
	            }
	            // The format string receives the task name and its points, in that order.
	            viewHolder.nameView.setText(String.format(context.getResources().getString(R.string.credit_task_daily_task), ts.name, ts.points));
	        }

	        return view;
	    }

	    public static class TaskViewHolder {

	        public TextView nameView;
	        public TextView doneView;

	    }
	}
}
