/*
 * Compresses a chosen picture, uploads the compressed file, then submits a picture record filled
 * from a draft. prepareImage stores the target path and draft, names a temp file
 * android_<millis>.jpg under the base directory, and calls compressImage, which runs on a new
 * thread. With no listener, the handler message leads to uploadPicture, and a successful upload
 * leads to submitPicture, which deletes the draft and broadcasts success. Each step broadcasts
 * upload_pic_failed on failure when a context is set; the constructor used decides whether the
 * listener or the broadcasts are active.
 */
package com.dradenix.mjliewview.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.NewPictureRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.UpLoadPicResp;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.mjliewview.upload.UploadListener;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SharedConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * 图片上传类，实现图片压缩、上传和提交相关功能
 */
public class PictureUploader {

	private OnePicture picture;

	private String imagePath;

	private File tempFile;

	private DraftMsg draft;

	/**
	 * Size of the last compressed bitmap; these stay 0 if compress returned null, and
	 * fillPictureFromDraft then falls back to the draft's sizes.
	 */
	int imageWidth;

	int imageHeight;

	private Context context;

	UploadListener listener;

	public PictureUploader(Context context) {
		this.context = context;
	}

	public PictureUploader(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the uploader, so the
	 * message from the compression thread is handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (!TextUtils.isEmpty(imagePath)) {
					// Passes the stored toImage path as the upload name and the compressed temp
					// file as the file to send.
					uploadPicture(imagePath, tempFile.getAbsolutePath());
				}
			}
		};
	};

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 *            图片保存路径
	 * @param uploadPicName
	 *            图片名字，规则是：android_时间戳.jpg
	 */
	public void uploadPicture(String uploadPicName, String filePath) {
		// A missing file ends the upload at once, with the same signals that a failed request
		// gives.
		if (!new File(filePath).exists()) {
			if (listener != null)
				listener.onStart();
			if (context != null)
				CommonUtils.sendBroadcastAction(context,
						"upload_pic_failed");
			return;
		}
		new FileUploadRequest(filePath, uploadPicName).enqueueWithCallback2(new MJHttpCallback2(){

			public Response convertResponse(final Response response) throws IOException {
				return response;
			}

			public void handleUploadResponse(Response response) {
				Logger.i("chuan", "上传图片成功！");
				try {
					// The response body text is taken as the stored picture path.
					String picPath = response.body().string();
					if (null != listener) {
						listener.onFailure(picPath);
					} else {
						picture = new OnePicture();
						picture.path = picPath;
						fillPictureFromDraft(picture);
						if (null != draft) {
							// For example, an LBSFrom of "3" gives channel 3, while isEn 0,
							// isAppChannel 2 and cityCollectFlag -1 are fixed. A non-numeric
							// LBSFrom throws, is caught below and is broadcast as a failure.
							submitPicture(picture, Integer.parseInt(draft.getLBSFrom()), 0, 2, draft.getLabel(), -1,
									draft.getCityId());
						}
					}
				} catch (Exception e) {
					Logger.i("chuan", e.getMessage());
					if (context != null) {
						CommonUtils.sendBroadcastAction(context,
								"upload_pic_failed");
					}
				}
			}

			@Override
			public Object onConvertNotUI(Response t) throws IOException {
				return convertResponse(t);
			}

			@Override
			public void onSuccess(Object object) {
				handleUploadResponse((Response) object);
			}

			@Override
			public void onFailed(Exception error) {
				Logger.i("chuan", "上传图片失败！");
				if (null != listener) {
					listener.onStart();
				} 
				if (context != null) {
					CommonUtils.sendBroadcastAction(context,
							"upload_pic_failed");
				}
			}
		});

	}

	/**
	 * 压缩图片
	 * 
	 * @param fromImage
	 *            原图的保存路径
	 * @param toImage
	 *            压缩后的图片路径
	 */
	public void compressImage(final String fromImage, final String toImage) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PictureCompressor pictureCompressor = new PictureCompressor(
							fromImage, toImage);
					Bitmap bm = pictureCompressor.compress();
					if (null != bm) {
						imageWidth = bm.getWidth();
						imageHeight = bm.getHeight();
						bm.recycle();
						bm = null;
					}
					// The listener path reports the measured size; otherwise the empty message 0
					// triggers the upload through the handler.
					if (null != listener) {
						listener.onProgress(imageWidth, imageHeight);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (context != null) {
						CommonUtils.sendBroadcastAction(context,
								"upload_pic_failed");
					}
				}
			}
		}).start();
	}


	/**
	 * 提交图片
	 * 
	 * @param picture
	 */
	public void submitPicture(OnePicture picture, int channel, int isEn,
			int isAppChannel, String saasKeys, int cityCollectFlag,
			String orginId) {

		NewPictureRequest request = null;
		// The SharedConfig index is sent only when it is enabled and the index is not -1;
		// otherwise -1 is sent.
		if (SharedConfig.getInstance().enabled
				&& SharedConfig.getInstance().getIndex() != -1) {
			request = new NewPictureRequest(picture, channel, isEn, isAppChannel,
					saasKeys, cityCollectFlag, orginId, SharedConfig
							.getInstance().getIndex());
		} else {
			request = new NewPictureRequest(picture, channel, isEn, isAppChannel,
					saasKeys, cityCollectFlag, orginId, -1);
		}
		request.enqueueWithCallback(new MJHttpCallback<UpLoadPicResp>() {

			@Override
			public void onSuccess(UpLoadPicResp response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
				if (context != null) {
					DraftDao draftDao = DraftDao.getInstance(context);
					// This path dereferences draft, so it relies on prepareImage having set one;
					// the row and its image are removed only while the row still exists.
					if (draftDao.hasDraft(draft.getSqlId())) {
						draftDao.deleteDraft(String.valueOf(draft.getSqlId()));
						deleteImageFile(draft.getImgPath());
					}
					CommonUtils.sendBroadcastAction(context, "upload_pic_success");
				}
			}

			@Override
			public void onFailed(Exception error) {
				if (listener != null) {
					listener.onCancel();
				}
				if (context != null) {
					CommonUtils.sendBroadcastAction(context,
							"upload_pic_failed");
				}
			}

		});
	}

	public void prepareImage(String fromImage, String toImage, DraftMsg draft) {
		this.imagePath = toImage;
		this.draft = draft;
		String fileName = "android_" + System.currentTimeMillis() + ".jpg";
		tempFile = new File(StoragePaths.baseDir, fileName);
		File fileDir = new File(StoragePaths.baseDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		compressImage(fromImage, tempFile.getAbsolutePath());
	}

	/**
	 * 删除图片
	 * 
	 * @param fileName
	 */
	public void deleteImageFile(String fileName) {
		// The name is appended directly to imageDir, so it must be a bare file name within that
		// directory.
		File file = new File(StoragePaths.imageDir + fileName);
		if (file != null) {
			if(!file.delete()) {
				Logger.d("SnsDraftactivity", "File delete failed");
			}
		}
	}

	/**
	 * 将草稿中文字定位信息填充到OnePicture中
	 * 
	 * @param picture
	 */
	private void fillPictureFromDraft(OnePicture picture) {
		if (null != draft) {
			picture.location = draft.getLocation();
			picture.province_name = draft.getProvince();
			picture.city_name = draft.getCity();
			picture.street = draft.getStreet();
			picture.city_id = draft.getCityId();
			picture.message = draft.getContent();
			picture.create_time = draft.getSendTime();
			picture.longitude = draft.getLongitude();
			picture.latitude = draft.getLatitude();
			picture.district = draft.getDistrict();
			// Measured sizes take priority; the draft's width and height strings are parsed only
			// when either measured value is 0, and a non-numeric string throws to the caller's
			// catch.
			if (imageWidth != 0 && imageHeight != 0) {
				picture.width = imageWidth;
				picture.height = imageHeight;
			} else {
				picture.width = Integer.parseInt(draft.getImgWidth());
				picture.height = Integer.parseInt(draft.getImgHeight());
			}
		}
	}

}
