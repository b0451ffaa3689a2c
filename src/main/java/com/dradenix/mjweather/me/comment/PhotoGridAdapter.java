/*
 * Feeds a grid of photo cells for a comment form: each stored photo path is decoded into a cell,
 * one extra cell offers adding a photo until maxCount is reached, and further cells show a blank
 * image. Tapping the add cell opens a two-option dialog that starts either the camera (request
 * 200) or an image content picker (request 100) from the host activity. Tapping a photo starts
 * ShopCommentPhotoActivity (request 400) with the count, a 1-based index and every path as extras.
 * The host hands back new data through updateData, and all click handlers share one 500 ms
 * throttle through lastClickTime.
 */
package com.dradenix.mjweather.me.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.mjweather.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.List;

/**
 * 点评评论界面的Grid适配器.
 *
 */
public class PhotoGridAdapter extends BaseAdapter {
    private String TAG = "UpPhotosAdapter";

    /**
     * Resources and inflation use the application context, while dialogs and
     * startActivityForResult use the host activity so that results go back to it.
     */
    private Context context;// Application Context
    private Activity activity;// 宿主Activity
    private int maxCount;// 最大点评评论照片数量
    /**
     * Must match how many entries photoPaths holds from index 0, because getView and
     * PhotoClickListener read photoPaths up to photoCount - 1.
     */
    private int photoCount;// 当前点评评论照片数量
    private List<String> photoPaths;// 图片路径
    private long lastClickTime;// 上一次点击时间

    public PhotoGridAdapter(Activity activity, int maxCount, int photoCount,
            List photoPaths) {
        this.context = AppContext.getContext();
        this.maxCount = maxCount;
        this.photoCount = photoCount;
        this.activity = activity;
        this.photoPaths = photoPaths;
    }

    /**
     * 更新数据
     */
    public void updateData(List photoPaths, int photoCount) {
        // Only swaps the fields; the grid redraws after notifyDataSetChanged, which this method
        // does not call.
        this.photoPaths = photoPaths;
        this.photoCount = photoCount;
    }

    @Override
    public int getCount() {
        // One cell more than the photos, for the add button, capped at maxCount: with maxCount 9,
        // three photos give 4 cells and nine photos give 9.
        return photoCount >= maxCount ? maxCount : photoCount + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its holder in the tag, which skips inflating and findViewById
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shop_comment_photos_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_mall_comment_photos_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no photos the first cell is the add button and any later cell is blank.
        if (photoCount <= 0) {
            if (position == 0) {
                holder.imageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.mall_comment_photos_add));
                holder.imageView.setOnClickListener(new AddPhotoClickListener());
            } else {
                holder.imageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.mall_comment_photos_blank));
            }
        } else {
            // From five photos up, every cell position is drawn from photoPaths, with no add or
            // blank cell.
            if (photoCount >= 5) {
                Bitmap bitmap = loadBitmap(position);
                holder.imageView.setImageBitmap(bitmap);
                // The listener gets position + 1 because the viewer treats its index as 1-based.
                holder.imageView.setOnClickListener(new PhotoClickListener(position + 1));
            } else {
                // Below five photos, the photos come first, the add cell sits right after the last
                // photo, and blank cells follow it.
                if (position < photoCount) {
                    Bitmap bitmap = loadBitmap(position);
                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setOnClickListener(new PhotoClickListener(position + 1));
                } else if (position == photoCount) {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.mall_comment_photos_add));
                    holder.imageView.setOnClickListener(new AddPhotoClickListener());
                } else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.mall_comment_photos_blank));
                }
            }
        }


        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }

    /**
     * 选择拍照或本地图库对话框
     */
    private void showPhotoSourceDialog() {
        RadioTwoDialog.RadioTwoBuilder builder = new RadioTwoDialog.RadioTwoBuilder(activity);
        builder.setTextRes(new int[]{R.string.image_select_from_take_photo, R.string.image_select_from_album})
                .setColorRes(new int[]{R.color.take_photo_by_camera, R.color.take_photo_by_local})
                .setBackgroundRes(new int[]{R.drawable.icon_select_image_from_take_photo, R.drawable.icon_select_image_from_album})
                .setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog mjDialog, ETypeRadio type) {
                        if (isFastClick()) {
                            try {
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 拍照
                                // Without mounted external storage no EXTRA_OUTPUT is set, so the
                                // camera app is given no target file.
                                if (isSdCardMounted()) {// 若有sd卡的情况下
                                    // The temp file is a static shared with CommentActivity. An
                                    // existing one is deleted so the camera writes a fresh image
                                    // to the same path; otherwise a new path is made.
                                    if (CommentActivity.mTempPhotoFile != null) {
                                        if (!CommentActivity.mTempPhotoFile.delete()) {
                                            Logger.d("ShopCommentActivity", "File delete failed");
                                        }
                                    } else {
                                        CommentActivity.mTempPhotoFile = createImageFile();
                                    }

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CommentActivity.mTempPhotoFile));
                                }
                                // Request code 200 marks a camera result in the host activity's
                                // onActivityResult; 100 below marks an album pick and 400 marks
                                // the viewer.
                                activity.startActivityForResult(intent, 200);
                            } catch (Exception e) {
                                Logger.e(TAG, e.toString());
                            }
                        }
                    }
                })
                .setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {
                    @Override
                    public void onSelected(MJDialog mjDialog, ETypeRadio type) {
                        if (isFastClick()) {
                            try {
                                Intent intent = new Intent();// 从图库选择
                                intent.setType("image/*");
                                // Starts a content picker limited to image MIME types; if it
                                // cannot start, the catch below shows the no_local_pic_back toast.
                                intent.setAction("android.intent.action.GET_CONTENT");
                                activity.startActivityForResult(intent, 100);
                            } catch (Exception e) {
                                ToastUtils.showShortToastRes(R.string.no_local_pic_back);
                                Logger.log(TAG, e.toString());
                            }
                        }
                    }
                })
                .setTitle(R.string.select_pic)
                .show();
    }

    /**
     * Builds a path only, not the file itself: the temp directory is created if missing, and the
     * name is the current time in milliseconds plus ".jpg".
     */
    private File createImageFile() {
        File dirPath = new File(StoragePaths.getTempDir());
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File image = new File(StoragePaths.getTempDir(),
                System.currentTimeMillis() + ".jpg");
        return image;
    }

    /**
     * 根据position加载当前位置图片
     */
    public Bitmap loadBitmap(int position) {
        // Decodes at full size with default options; decodeFile returns null when the file can't
        // be decoded, and setImageBitmap(null) then leaves the cell empty.
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(photoPaths.get(position), options);
    }

    /**
     * 判断sd卡是否挂载
     *
     * @return true：已挂载false：未挂载
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // 距上次点击超过500毫秒时返回true
    private boolean isFastClick() {
        boolean isFastClick = false;
        // Returns true and records the time only when more than 500 ms have passed since the last
        // accepted click; abs also accepts the click if the clock has moved backwards by over 500
        // ms.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500L) {
            lastClickTime = System.currentTimeMillis();
            isFastClick = true;
        }
        return isFastClick;
    }

    /**
     * 打开图片点击事件处理类
     *
     */
    class PhotoClickListener implements View.OnClickListener {

        /**
         * 1-based index of the tapped photo, sent as curnum.
         */
        private final int position;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                Intent intent = new Intent(context,
                        ShopCommentPhotoActivity.class);
                // The keys tolnum, curnum and photo0..photoN-1 form the format
                // ShopCommentPhotoActivity reads in loadPhotos and writes back when it exits.
                intent.putExtra("tolnum",
                        photoCount);
                intent.putExtra("curnum",
                        position);
                for (int i = 0; i < photoCount; i++) {
                    intent.putExtra("photo" + i, photoPaths.get(i));
                }
                activity.startActivityForResult(intent,
                        400);
            }
        }
    }

    /**
     * 添加图片点击事件处理类
     *
     */
    class AddPhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The throttle is checked here and again in the dialog listeners, so a camera or album
            // choice made within 500 ms of opening the dialog is ignored.
            if (isFastClick()) {
                showPhotoSourceDialog();
            }
        }
    }


}
