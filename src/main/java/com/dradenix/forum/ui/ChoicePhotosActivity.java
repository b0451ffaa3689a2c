/*
 * Lets the user pick up to imageLimit photos from the device's MediaStore images and returns the
 * chosen image ids. initViews reads the preselected ids and the limit from the intent, initData
 * resolves the preselected ids into MediaInfo entries for the bottom strip, and the first onResume
 * starts a background thread that walks all images newest first. Each loaded row is handed to
 * MediaHandler, on the Looper of the thread that ran initViews, which appends it to photos and
 * refreshes the grid. Taps on the grid toggle selection and keep selectedIds, selectedPhotos,
 * selectedCount and each item's uploaded flag in step. Taps on the strip open DelPictureActivity,
 * whose result prunes the selection.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dradenix.badge.BadgeView;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.http.mqn.entity.MediaInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.tool.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片界面
 */
public class ChoicePhotosActivity extends ForumBaseActivity implements OnClickListener {

	/**
	 * IMAGE_LIMIT is the intent key for the maximum count; SELECT_IMAGE_ID is used both for the
	 * incoming preselected ids and for the returned result; DEL_IMAGE is the request code for
	 * DelPictureActivity.
	 */
	public static final String IMAGE_LIMIT = "image_limit";
	public static final String SELECT_IMAGE_ID = "select_image_id";
	public static final int DEL_IMAGE = 679;

	private MediaHandler handler;

	private boolean firstResume2 = true;
	private boolean destroyed3 = false;

	private RelativeLayout loadingLayout;
	private GridView photoGrid;
	private GridView selectedGrid;
	private TextView finishButton;
	private BadgeView badgeView;

	private PhotoGridAdapter photoAdapter;
	private SelectedPhotoAdapter selectedAdapter;

	/**
	 * Throughout this class MediaInfo.size holds the MediaStore _ID, title holds the thumbnail
	 * file path and thumbPath holds the full image DATA path.
	 */
	private ArrayList<MediaInfo> photos = new ArrayList<MediaInfo>();
	private ArrayList<MediaInfo> selectedPhotos = new ArrayList<MediaInfo>();
	private ArrayList<Long> selectedIds = new ArrayList<Long>();

	private int imageLimit;
	private int pageSize;
	/**
	 * Mirrors selectedIds.size() and is compared with imageLimit before a new photo is added.
	 */
	private int selectedCount;
	private LinearLayout noPhotoLayout;

	@Override
	protected void setupContent() {
		setContentView(R.layout.activity_choice_photos);
	}

	@Override
	protected void initViews() {
		initTitleViews();
		titleNameView.setText(R.string.album);
		if (getIntent() != null) {

			try {
				if (getIntent().getSerializableExtra(SELECT_IMAGE_ID) != null) {
					// Any exception while reading the extras is swallowed, leaving the default
					// empty list and an imageLimit of 0.
					selectedIds = (ArrayList<Long>) getIntent().getSerializableExtra(SELECT_IMAGE_ID);
				}
				imageLimit = getIntent().getIntExtra(IMAGE_LIMIT, 0);
			} catch (Exception e) {
			}
		}
		this.handler = new MediaHandler();
		this.photoAdapter = new PhotoGridAdapter();
		this.selectedAdapter = new SelectedPhotoAdapter();
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		noPhotoLayout = (LinearLayout) findViewById(R.id.no_photo_fl);
		photoGrid = (GridView) findViewById(R.id.choice_photo);
		selectedGrid = (GridView) findViewById(R.id.gv_select_photo);
		RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) selectedGrid.getLayoutParams();
		// The strip is sized for imageLimit 35dp cells with 2dp gaps, e.g. density 2 and limit 3
		// gives 2*35*3 + 2*2*2 = 218 px wide and 70 px high.
		parames.width = (int) (ResourceUtil.getDensity() * 35 * imageLimit + (imageLimit - 1) * 2
				* ResourceUtil.getDensity());
		parames.height = (int) (ResourceUtil.getDensity() * 35);
		finishButton = (TextView) findViewById(R.id.finish_select);
		badgeView = (BadgeView) findViewById(R.id.image_num);
		if (selectedIds.size() == 0) {
			badgeView.hideAnimated(true);
		} else {
			badgeView.setText("" + selectedIds.size(), BufferType.NORMAL);
			badgeView.showAnimated(true);
		}
	}

	@Override
	protected void initEvent() {
		finishButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Uri baseUri = Media.EXTERNAL_CONTENT_URI;
		// Each preselected id is resolved with two queries, the thumbnail by IMAGE_ID and the full
		// path by _ID; an id with no rows still adds an item carrying only its id.
		for (Long lt : selectedIds) {

			String[] projection = new String[] { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
			MediaInfo item = new MediaInfo();
			Cursor thumbnails = getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
					Thumbnails.IMAGE_ID + "=?", new String[] { String.valueOf(lt) }, null);
			if (thumbnails != null) {
				if (thumbnails.moveToFirst()) {
					item.title = thumbnails.getString(thumbnails.getColumnIndex(Thumbnails.DATA));
				}
				thumbnails.close();
			}

			Cursor cursor = getContentResolver().query(baseUri, PROJECTION_IMAGES, Media._ID + "=?",
					new String[] { String.valueOf(lt) }, Media._ID + " desc");
			item.size = lt;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					item.thumbPath = cursor.getString(MEDIA_DATA_INDEX);
				}
				cursor.close();
			}
			selectedPhotos.add(item);
		}
		// pageSize caps the progressive refreshes, e.g. width 1080 and density 3.0 give 1080 / 1.0
		// * 3 = 3240 items.
		pageSize = ((int) (DeviceUtil.getScreenWidth() / (DeviceUtil.getScreenDensity() / 3.0F))) * 3;
		this.photoGrid.setAdapter(photoAdapter);
		// One column per allowed image, so the whole selection sits in the single row whose width
		// was set in initViews.
		this.selectedGrid.setNumColumns(imageLimit);
		this.selectedGrid.setAdapter(selectedAdapter);
		if (imageLimit == 1) {
			this.loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on a worker thread; the only UI work is queued through handler, so photos is only
	 * modified on the handler's thread.
	 */
	private void loadAllPhotos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				Uri baseUri = Media.EXTERNAL_CONTENT_URI;
				try {
					cursor = getContentResolver().query(baseUri, PROJECTION_IMAGES, null, null, Media._ID + " desc");
					if (cursor != null && cursor.moveToFirst()) {
						do {
							// Set by onDestroy, this stops the walk between rows once the activity
							// is gone.
							if (destroyed3)
								break;
							MediaInfo item = new MediaInfo();
							fillEntry(item, cursor, BASE_CONTENT_STRING_IMAGES);
							String[] projection = new String[] { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
							Cursor thumbnails = getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI,
									projection, Thumbnails.IMAGE_ID + "=?",
									new String[] { String.valueOf(item.size) }, null);
							if (thumbnails != null && thumbnails.moveToFirst()) {
								item.title = thumbnails.getString(thumbnails.getColumnIndex(Thumbnails.DATA));
							}
							final MediaInfo loaded = item;
							// Posting the append before sending MSG_LOAD_DATA_FINISHED on the same
							// queue guarantees the item is in photos before the refresh that
							// follows it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Photos that were preselected are marked and counted here, so
									// selectedCount matches them as they arrive.
									if (selectedIds.contains(loaded.size)) {
										loaded.uploaded = true;
										selectedCount++;
									}
									photos.add(loaded);
								}
							});
							if (thumbnails != null) {
								thumbnails.close();
							}
							handler.sendEmptyMessage(MediaHandler.MSG_LOAD_DATA_FINISHED);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					// On failure the final message is still sent, so the grid is refreshed and the
					// empty view can appear.
					handler.sendEmptyMessage(MediaHandler.MSG_ALL_VIDEO_FINISHED);
					return;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				handler.sendEmptyMessage(MediaHandler.MSG_ALL_VIDEO_FINISHED);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs only on the first resume of this instance; later resumes keep the existing
		// list.
		if (firstResume2) {
			firstResume2 = false;
			loadAllPhotos();
		}
	}

	/**
	 * Copies one row of PROJECTION_IMAGES into outEntry using the index constants below.
	 */
	private void fillEntry(MediaInfo outEntry, Cursor cursor, String baseUriStr) {
		outEntry.size = cursor.getLong(MEDIA_ID_INDEX);
		outEntry.description = cursor.getString(MEDIA_CAPTION_INDEX);
		outEntry.mimeType = cursor.getString(MEDIA_MIME_TYPE_INDEX);
		outEntry.latitude = cursor.getDouble(MEDIA_LATITUDE_INDEX);
		outEntry.longitude = cursor.getDouble(MEDIA_LONGITUDE_INDEX);
		outEntry.duration = cursor.getLong(MEDIA_DATE_TAKEN_INDEX);
		outEntry.modifyTime = cursor.getLong(MEDIA_DATE_ADDED_INDEX);
		outEntry.addTime = cursor.getLong(MEDIA_DATE_MODIFIED_INDEX);
		// When DATE_TAKEN equals the DATE_MODIFIED value it is multiplied by 1000, e.g. 1500
		// becomes 1500000.
		if (outEntry.duration == outEntry.addTime) {
			outEntry.duration = outEntry.addTime * 1000;
		}
		outEntry.thumbPath = cursor.getString(MEDIA_DATA_INDEX);
		if (baseUriStr != null) {
			// Id 42 gives BASE_CONTENT_STRING_IMAGES followed by 42.
			outEntry.localPath = baseUriStr + outEntry.size;
		}
		// When isVideo() returns 0 the orientation column goes to scale, otherwise to orientation.
		int mSType = outEntry.isVideo();
		int oOrD = cursor.getInt(MEDIA_ORIENTATION_OR_DURATION_INDEX);
		// image
		if (mSType == 0) {
			outEntry.scale = oOrD;
		} else { // video
			outEntry.orientation = oOrD;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DEL_IMAGE:
			try {
				// Only a RESULT_CANCELED result that carries the id list is applied; anything else
				// leaves via the break below without refreshing.
				if (resultCode == RESULT_CANCELED && data != null
						&& null != data.getSerializableExtra("total_iamge_id")) {
					ArrayList<ImageInfo> ids = (ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id");
					// Removes selected photos absent from the returned list; i-- rechecks the slot
					// that the next item shifted into, e.g. ids 5,7,9 against 5,9 removes 7 and
					// then checks 9.
					for (int i = 0; i < selectedPhotos.size(); i++) {
						boolean isExists = false;
						for (ImageInfo fid : ids) {
							if (fid.id == selectedPhotos.get(i).size) {
								isExists = true;
								break;
							}
						}
						if (!isExists) {
							selectedPhotos.remove(i);
							i--;
						}
					}
					// Flags and ids are rebuilt from scratch; a selected photo not yet present in
					// photos gets no id back in selectedIds.
					for (int i = 0; i < photos.size(); i++) {
						photos.get(i).uploaded = false;
					}
					selectedIds.clear();
					for (int i = 0; i < selectedPhotos.size(); i++) {
						for (int j = 0; j < photos.size(); j++) {
							if (photos.get(j).size == selectedPhotos.get(i).size) {
								photos.get(j).uploaded = true;
								selectedIds.add(selectedPhotos.get(i).size);
								break;
							}
						}
					}
					selectedCount = selectedIds.size();
					if (selectedCount == 0) {
						badgeView.hideAnimated(true);
					} else {
						badgeView.setText("" + selectedCount, BufferType.NORMAL);
						badgeView.showAnimated(true);
					}
				} else {
					break;
				}

			} catch (Exception e) {

			}
			// Also reached after a swallowed exception, so both grids redraw whatever state was
			// left.
			photoAdapter.notifyDataSetChanged();
			selectedAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.fl_image_select) {
			// The frame's tag is its grid position, set in PhotoGridAdapter.getView.
			int pos = (Integer) v.getTag();
			if (photos.get(pos).uploaded) {
				selectedCount--;
				// The cast to Long selects remove(Object) rather than remove(int index).
				this.selectedIds.remove((Long) photos.get(pos).size);
				for (int j = 0; j < selectedPhotos.size(); j++) {
					if (selectedPhotos.get(j).size == photos.get(pos).size) {
						selectedPhotos.remove(j);
						break;
					}
				}
			} else {
				// Adding is refused once selectedCount reaches imageLimit; the toast shows the
				// limit and the state stays unchanged.
				if (selectedCount >= imageLimit) {
					ToastUtil.showMessage(ChoicePhotosActivity.this, ResourceUtil.getString(R.string.max_image_1)
							+ imageLimit + ResourceUtil.getString(R.string.max_image_2), 0);
					return;
				} else {
					this.selectedIds.add(photos.get(pos).size);
					selectedPhotos.add(photos.get(pos));
					selectedCount++;
				}
			}

			if (selectedCount == 0) {
				badgeView.hideAnimated(true);
			} else {
				badgeView.setText("" + selectedCount, BufferType.NORMAL);
				badgeView.showAnimated(true);
			}
			// The flag is flipped only after the lists are updated, since both branches above read
			// the old value.
			photos.get(pos).uploaded = !photos.get(pos).uploaded;
			photoAdapter.notifyDataSetChanged();
			selectedAdapter.notifyDataSetChanged();
			// With a limit of one, a single tap selects and returns at once.
			if (imageLimit == 1) {
				finishWithResult();
			}
		} else if (id == R.id.finish_select) {
			finishWithResult();
		}
	}

	/**
	 * The same selectedIds list is returned under SELECT_IMAGE_ID, always with RESULT_CANCELED, so
	 * a caller must read the extra regardless of result code.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(SELECT_IMAGE_ID, this.selectedIds);
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.destroyed3 = true;
	}

	/**
	 * Caches one grid cell's views in the cell's tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView thumbnail;
		CheckBox checkBox;
		RelativeLayout selectFrame;
	}

	/**
	 * Positions must match the column order in PROJECTION_IMAGES; the caption index reads
	 * Media.TITLE.
	 */
	public static final int MEDIA_ID_INDEX = 0;
	public static final int MEDIA_CAPTION_INDEX = 1;
	public static final int MEDIA_MIME_TYPE_INDEX = 2;
	public static final int MEDIA_LATITUDE_INDEX = 3;
	public static final int MEDIA_LONGITUDE_INDEX = 4;
	public static final int MEDIA_DATE_TAKEN_INDEX = 5;
	public static final int MEDIA_DATE_ADDED_INDEX = 6;
	public static final int MEDIA_DATE_MODIFIED_INDEX = 7;
	public static final int MEDIA_DATA_INDEX = 8;
	public static final int MEDIA_ORIENTATION_OR_DURATION_INDEX = 9;

	public static final String[] PROJECTION_IMAGES = new String[] { Media._ID, Media.TITLE, Media.MIME_TYPE,
			Media.LATITUDE, Media.LONGITUDE, Media.DATE_TAKEN, Media.DATE_ADDED, Media.DATE_MODIFIED, Media.DATA,
			Media.ORIENTATION, Media.BUCKET_ID };

	public static final String BASE_CONTENT_STRING_IMAGES = Media.EXTERNAL_CONTENT_URI.toString() + '/';

	/**
	 * Shows every loaded photo with a check box reflecting its uploaded flag.
	 */
	public class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so callers must index photos directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_image_select, parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.image_select);
				holder.selectFrame = (RelativeLayout) convertView.findViewById(R.id.fl_image_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail tag holds the path last loaded into it, so a recycled cell showing the
			// same photo is not reloaded.
			if (holder.thumbnail.getTag() == null
					|| !holder.thumbnail.getTag().equals(photos.get(position).thumbPath)) {
				// The thumbnail file is preferred when its path is set and exists on disk;
				// otherwise the full image is loaded.
				if(!TextUtils.isEmpty(photos.get(position).title)&&new File(photos.get(position).title).exists()){
					ForumUtil.loadImageCropped(holder.thumbnail, "file://" + photos.get(position).title);
				}else{
					ForumUtil.loadImageCropped(holder.thumbnail, "file://" + photos.get(position).thumbPath);
				}
			}
			// The position tag and the activity as listener route taps to onClick under
			// R.id.fl_image_select.
			holder.selectFrame.setTag(position);
			holder.selectFrame.setOnClickListener(ChoicePhotosActivity.this);
			holder.checkBox.setTag(position);
			holder.checkBox.setChecked(photos.get(position).uploaded);
			// Check boxes are hidden for single selection, where a tap finishes immediately.
			if (imageLimit == 1) {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.thumbnail.setTag(photos.get(position).thumbPath);
			return convertView;
		}

	}

	/**
	 * Shows the current selection in the bottom strip; each cell is itself an ImageView.
	 */
	public class SelectedPhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_photo_imageview, parent, false);
			}
			String url = selectedPhotos.get(position).thumbPath;
			// Loads the thumbnail file when title is set, else the full path, while the tag always
			// holds thumbPath for the recycle check.
			if (TextUtils.isEmpty(selectedPhotos.get(position).title)) {
				if (convertView.getTag() == null || !convertView.getTag().equals(url)) {
					ForumUtil.loadImageCropped((ImageView) convertView, "file://" + selectedPhotos.get(position).thumbPath);
				}
			} else {
				if (convertView.getTag() == null || !convertView.getTag().equals(url)) {
					ForumUtil.loadImageCropped((ImageView) convertView, "file://" + selectedPhotos.get(position).title);
				}
			}
			convertView.setTag(selectedPhotos.get(position).thumbPath);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete screen opens only when ForumUtil.isClickTooFast() returns true.
					if (ForumUtil.isClickTooFast()) {
						Intent intent = new Intent(ChoicePhotosActivity.this, DelPictureActivity.class);
						ArrayList<ImageInfo> ids = new ArrayList<ImageInfo>();
						for (int i = 0; i < selectedPhotos.size(); i++) {
							// Sends every selected photo as an ImageInfo of path, 0 and id, plus
							// the tapped position, so the result can be matched by id in
							// onActivityResult.
							ids.add(new ImageInfo(selectedPhotos.get(i).thumbPath, 0, selectedPhotos.get(i).size));
						}
						intent.putExtra("total_iamge_id", ids);
						intent.putExtra("current_pos", position);
						startActivityForResult(intent, DEL_IMAGE);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Runs UI refreshes for the loader thread's messages.
	 */
	public class MediaHandler extends Handler {

		private static final int MSG_ALL_VIDEO_FINISHED = 998;
		private static final int MSG_LOAD_DATA_FINISHED = 999;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 刷新队列
			switch (msg.what) {
			case MSG_LOAD_DATA_FINISHED:
				// Per-row refreshes stop once photos exceeds pageSize; the rest appear with the
				// final message.
				if (photos.size() <= pageSize) {
					photoAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_ALL_VIDEO_FINISHED:
				photoAdapter.notifyDataSetChanged();
				// An empty result swaps the grid for the no-photo layout.
				if (photos.size() == 0) {
					noPhotoLayout.setVisibility(View.VISIBLE);
					photoGrid.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
}
