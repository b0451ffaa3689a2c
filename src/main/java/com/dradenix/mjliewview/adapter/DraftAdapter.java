/*
 * Lists the drafts kept by DraftDao, with one action button per row. LoadDraftTask fills the list:
 * it is started from the constructor, from reloadDrafts when the registered DraftBoxChangeReceiver
 * reports a change, and after a delete. Each finished load swaps the contents of the same drafts
 * list and clears the selection. The button's text picks its action: delete for the selected row,
 * resend for save type "0", and open the editor otherwise. unregisterReceiver undoes the
 * registration made in the constructor.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.Common.PictureUploader;
import com.dradenix.mjliewview.Common.StoragePaths;
import com.dradenix.mjliewview.activity.PhotoShareLabelActivity;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.mjliewview.fragment.PersonalPhotoFragment;
import com.dradenix.mjliewview.receiver.DraftBoxChangeReceiver;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftAdapter extends BaseAdapter {

	private Context context;

	/**
	 * This list object is never replaced, only cleared and refilled, so the reference returned by
	 * getDrafts stays current.
	 */
	private List<DraftMsg> drafts = new ArrayList<DraftMsg>();

	/**
	 * Starts at 0 until the first load completes and sets it to -1; -1 highlights no row.
	 */
	private int selectedPosition;

	private final DraftDao draftDao;

	private Boolean sendPending;

	/**
	 * draftReceiver is a field initializer, which Java runs before this constructor body, so it
	 * already exists when registered here.
	 */
	public DraftAdapter(Context context) {
		this.context = context;
		this.draftDao = DraftDao.getInstance(this.context);
		new LoadDraftTask(ThreadPriority.NORMAL).execute(ThreadType.NORMAL_THREAD);
		draftReceiver.register(this.context);
	}

	DraftBoxChangeReceiver draftReceiver = new DraftBoxChangeReceiver() {
		@Override
		public void onDraftChanged() {
			reloadDrafts();
		}
	};

	public void unregisterReceiver() {
		draftReceiver.unregister(context);
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_draft_msg, null);
			holder = new ViewHolder();
			holder.imageView = (RemoteImageView) convertView.findViewById(R.id.iv_draft);
			holder.imageView.setBorder(true);
			holder.saveDraftText = (TextView) convertView.findViewById(R.id.tv_save_draft);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_save_draft_date);
			holder.publishText = (TextView) convertView.findViewById(R.id.tv_publish);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DraftMsg draftMsg = drafts.get(position);
		if (draftMsg.getImgPath() != null) {
			CommonUtils.loadImage(context, holder.imageView, "file://" + StoragePaths.imageDir + draftMsg.getImgPath());
		} else {
			holder.imageView.setImageDrawable(null);
		}
		// 暂存发送失败的草稿
		if (draftMsg.getSaveType().equals("0")) {
			holder.publishText.setText(R.string.send_topic);
			holder.publishText.setBackgroundResource(R.drawable.backgroud_release_icon);
			holder.saveDraftText.setText(R.string.send_topic_fail);
		} else {
			holder.publishText.setText(R.string.edit);
			holder.publishText.setBackgroundResource(R.drawable.background_edit_icon);
			holder.saveDraftText.setText(R.string.temp_save_draft);
		}

		holder.dateText.setText(formatShootTime(draftMsg.getShootTime()));

		// The selected row overrides the button set above with the delete text and icon, and the
		// click handler later tests for exactly that text.
		if (selectedPosition != position) {
			holder.rootLayout.setBackgroundResource(R.color.white);
		} else {
			holder.rootLayout.setBackgroundResource(R.color.add_concern_bg_color);
			holder.publishText.setText(R.string.delete);
			holder.publishText.setBackgroundResource(R.drawable.delete_draft_icon);
		}

		holder.publishText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by comparing the button's shown text with the delete
				// string. The listener is replaced on every bind, so position is this view's
				// latest row, read again at click time.
				String delText = ((TextView) v).getText().toString().trim();
				if (delText.equals(context.getResources().getString(R.string.delete))) {
					try {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOMEPAGE_DRAFT_CLICK, "2");
						// Deletes the database row by its SQL id and then the image file. It then
						// reloads, broadcasts the change action and clears the selection; any
						// exception is only logged.
						draftDao.deleteDraft(String.valueOf(drafts.get(position).getSqlId()));
						deleteImageFile(drafts.get(position).getImgPath());
						new LoadDraftTask(ThreadPriority.NORMAL).execute(ThreadType.NORMAL_THREAD);

						Intent intent = new Intent();
						intent.setAction("com.dradenix.mjweather.sns.change_draft");
						context.sendBroadcast(intent);

						selectedPosition = -1;
						notifyDataSetChanged();
					} catch (Exception e) {
						Logger.logException("kestrel", e);
					}
				} else {
					if (drafts.get(position).getSaveType().equals("0")) {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOMEPAGE_DRAFT_CLICK, "1");
						DraftMsg mSrcDraftMsg = drafts.get(position);

						// With no network the draft is marked save type "3" and given a send time.
						// LoadDraftTask leaves drafts of that type out of the list.
						if (!DeviceUtil.isNetworkConnected()) {//无网的情况
							mSrcDraftMsg.setSaveType("3");
							mSrcDraftMsg.setSendTime(String.valueOf(System.currentTimeMillis()));
							sendPending = true;
						}

						// The draft is handed to PictureUploader with its full image path and is
						// removed from the shown list at once, without waiting for the upload.
						PictureUploader pictureUploader = new PictureUploader(context);
						pictureUploader.prepareImage(StoragePaths.imageDir + mSrcDraftMsg.getImgPath(), "http://upload.example/sns/UploadImage", mSrcDraftMsg);
						drafts.remove(position);
						notifyDataSetChanged();
					} else {
						EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_HOMEPAGE_DRAFT_CLICK, "3");
						// Other drafts open PhotoShareLabelActivity for editing. The draft goes as
						// a Serializable extra, along with its full path under
						// StoragePaths.imageDir.
						Intent intent = new Intent(context, PhotoShareLabelActivity.class);
						intent.putExtra("get_pic_type", "local_draft");
						intent.putExtra("where_from", PersonalPhotoFragment.class.getSimpleName());
						intent.putExtra("image_path", StoragePaths.imageDir + drafts.get(position).getImgPath());
						intent.putExtra("draft_object", (Serializable)drafts.get(position));
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * shootTime is epoch milliseconds as text. A null or non-numeric value makes parseLong throw,
	 * and the current date is shown instead, in yyyy.MM.dd form.
	 */
	private String formatShootTime(String shootTime) {
		String formatTime = null;
		try {
			Date date = new Date(Long.parseLong(shootTime));
			formatTime = CommonUtils.formatDate(date, "yyyy.MM.dd");
		} catch (Exception e) {
			e.printStackTrace();
			Date date = new Date();
			formatTime = CommonUtils.formatDate(date, "yyyy.MM.dd");
		}
		return formatTime;
	}

	/**
	 * filePath is relative to StoragePaths.imageDir. A failed delete, including a missing file, is
	 * only logged.
	 */
	public static void deleteImageFile(String filePath) {
		File imageFile = new File(StoragePaths.imageDir + filePath);
		if (imageFile != null) {
			if (!imageFile.delete()) {
				Logger.d("SnsDraftactivity", "File delete failed");
			}
		}
	}

	public class ViewHolder {
		RemoteImageView imageView;
		TextView saveDraftText;
		TextView dateText;
		TextView publishText;
		RelativeLayout rootLayout;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public List<DraftMsg> getDrafts() {
		return drafts;
	}

	private class LoadDraftTask extends MJAsyncTask<Void, Void, List<DraftMsg>> {

		public LoadDraftTask(ThreadPriority threadPriority) {
			super(threadPriority);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<DraftMsg> doInBackground(Void... arg0) {
			// This local list shadows the adapter's field, so background work never touches the
			// list the view reads; the field changes only in onPostExecute.
			List<DraftMsg> drafts = null;
			try {
				long st = System.currentTimeMillis();
				drafts = new ArrayList<DraftMsg>();
				List<DraftMsg> list = draftDao.getAllDrafts();
				for (DraftMsg d : list) {
					if (!d.getSaveType().equals("3")) {
						drafts.add(d);
					}
				}

				Logger.e("kestrel", "LoadDraftTask: " + (System.currentTimeMillis() - st));
			} catch (Exception e) {
				Logger.logException("kestrel", e);
				drafts = null;
			}
			return drafts;
		}

		@Override
		protected void onPostExecute(List<DraftMsg> result) {
			super.onPostExecute(result);
			if (result != null) {
				drafts.clear();
				drafts.addAll(result);
			}
			selectedPosition = -1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Each call starts a separate task; when tasks overlap, the one finishing last decides the
	 * shown contents.
	 */
	public void reloadDrafts() {
		new LoadDraftTask(ThreadPriority.NORMAL).execute(ThreadType.NORMAL_THREAD);
	}
}
