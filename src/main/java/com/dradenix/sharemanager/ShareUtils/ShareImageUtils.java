/*
 * Helpers for the share feature: they save bitmaps to app-private files or the gallery, shrink
 * bitmaps by JPEG quality, stitch slices into one image, and build share pictures.
 * saveShareImageWithMask and saveTwoImageShare inflate a layout, fill it with the given bitmaps
 * and a weather background, render it through ShareManager.captureView and write the result with
 * FileUtils.saveBitmap. After a successful render both recycle the bitmaps passed in, so callers
 * must not reuse them. saveImageToGallery reads cached images stored under baseDir by the MD5 name
 * from encode. The mutable static logPrefix is shared by every caller of formatStackLocation.
 */
package com.dradenix.sharemanager.ShareUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.util.others.WeatherBgImages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class ShareImageUtils {

	private static final String TAG = ShareImageUtils.class.getSimpleName();
	private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	/**
	 * Cache directory that saveImageToGallery reads from; the MD5 name is appended directly with
	 * no separator added.
	 */
	public static final String baseDir = StoragePaths.getUgcImgCacheDir();
	/**
	 * When non-empty, formatStackLocation puts it in front of each location, joined by a colon.
	 */
	public static String logPrefix = "";

	/**
	 * Any existing private file of that name is deleted before the JPEG is written at quality q.
	 * With bmp null, openFileOutput has still created an empty file and false is returned; any
	 * exception also gives false. The stream is closed in finally in every case.
	 */
	public static boolean saveBitmap(final Bitmap bmp, final String fileName, final int q, final Context context) {
		FileOutputStream fos = null;
		try {
			context.deleteFile(fileName);
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			if (fos != null && bmp != null) {
				bmp.compress(Bitmap.CompressFormat.JPEG, q, fos);
				fos.flush();
				return true;
			}
			return false;
		} catch (final Exception e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		ConnectivityManager connectivityManager =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null NetworkInfo means there is no active network, so the result is false; a null
			// manager also leaves it false.
			isNetworkAvailable = networkInfo != null && networkInfo.isAvailable();
		}
		return isNetworkAvailable;
	}

	/**
	 * Copies a cached image, named by the MD5 of url, into DCIM/Camera as <current millis>.jpg and
	 * registers it with the media store. Every exception is swallowed, so callers get no signal of
	 * success.
	 */
	public static void saveImageToGallery(final String url, final Context context) {
		try {
			final String[] dirs =
				(new File(Environment.getExternalStorageDirectory().toString() + "/DCIM")).list();
			boolean exist = false;
			for (final String dir : dirs) {
				if (dir.equalsIgnoreCase("camera")) {
					exist = true;
				}

			}
			if (!exist) {
				(new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera"))
					.mkdirs();
			}
			final StringBuilder path =
				new StringBuilder(Environment.getExternalStorageDirectory().toString());
			path.append("/DCIM/Camera/");
			path.append(System.currentTimeMillis());
			path.append(".jpg");
			final StringBuilder from = new StringBuilder(baseDir);
			from.append(encode(url));
			// copyFile also returns true when the source is absent, so the destination exists()
			// check is what keeps a file that was never written out of the media store.
			if (copyFile(from.toString(), path.toString()) && new File(path.toString()).exists()) {
				insertImageIntoMediaStore(new File(path.toString()), context);
			}
		} catch (final Exception e) {
			// Failures while saving to the gallery are ignored.
		}
	}

	public static String encode(final String url) {
		// The MD5 of the URL is the cache file name under baseDir.
		return Md5Utils.md5(url);
	}

	/**
	 * Copies in 8 KB chunks and overwrites toPath. Any exception while opening or copying returns
	 * false. Both streams are closed in finally, and errors on close are ignored.
	 */
	public static boolean copyFile(final String fromPath, final String toPath) {
		File file = null;
		FileOutputStream out_st = null;
		FileInputStream in_st = null;
		try {
			file = new File(fromPath);
			if (file.exists()) {
				in_st = new FileInputStream(fromPath);
				out_st = new FileOutputStream(toPath);
				final byte buf[] = new byte[8192];
				int i;
				while ((i = in_st.read(buf)) != -1) {
					out_st.write(buf, 0, i);
				}
				out_st.flush();
				return true;
			}
			// A missing source file is not reported as a failure.
			return true;
		} catch (final Exception e) {
			return false;
		} finally {
			try {
				if (in_st != null) {
					in_st.close();
				}
				if (out_st != null) {
					out_st.close();
				}
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * Registers the file by absolute path in the external images table. DISPLAY_NAME gets the
	 * current time in millis, while TITLE gets the file name. Failures are ignored.
	 */
	private static void insertImageIntoMediaStore(final File file, final Context context) {
		final ContentValues values = new ContentValues(6);
		try {
			values.put(MediaStore.Images.Media.TITLE, file.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (final Exception e) {
		}
	}

	public static String getStringResourceByName(final Context context, final String aString) {
		try {
			final String packageName = context.getPackageName();
			// An unknown name gives id 0, getString then throws, and the catch turns that into an
			// empty string.
			final int resId =
				context.getResources().getIdentifier(aString, "string", packageName);
			return context.getResources().getString(resId);
		} catch (final Exception e) {
			return "";
		}
	}

	// 压缩图片，直到小于32KB
	public static ByteArrayOutputStream compressBitmapToJpegBytes(final Bitmap in) {
		// The first pass uses quality 100; after that options drops by 10 before each pass, so the
		// qualities tried are 100, 80, 70 … 0. Example: 45 KB at 100, then 31 KB at 80 stops the
		// loop, since 31 is below 32. The loop also stops at quality 0 whatever the size. The KB
		// test uses integer division, so 32767 bytes counts as 31 KB.
		if (in == null) {
			return null;
		}
		int options = 90;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		in.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 >= 32 && options > 0) {
			baos.reset();
			options = options - 10;
			in.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos;

	}

	/*
	 * calculateInSampleSize
	 * Calculate the BitmapFactory.Options.inSampleSize param for BitmapFactory.decodeFile
	 * and other BitmapFactory.decodeXXX functions.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options,
			final int reqWidth, final int reqHeight) {
		// options must already hold outWidth and outHeight, for example from a bounds-only decode.
		// The smaller rounded ratio is returned. Example: 4000x3000 image, request 1000x1000,
		// gives heightRatio 3 and widthRatio 4, so the result is 3. A zero request leaves that
		// ratio at 1, which caps the result at 1.
		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;
		int heightRatio = 1;
		int widthRatio = 1;
		int inSampleSize = 1;
		if (imageHeight > reqHeight || imageWidth > reqWidth) {
			if (reqHeight != 0) {
				heightRatio = Math.round((float) imageHeight / (float) reqHeight);
			}
			if (reqWidth != 0) {
				widthRatio = Math.round((float) imageWidth / (float) reqWidth);
			}
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 强制压缩图片到固定大小
	 */
	public static Bitmap compressBitmapToSize(final Bitmap image, final int maxSizeInKB) {
		// Quality drops 100, 90 … 0 until the encoded size is at most maxSizeInKB, then the bytes
		// are decoded into a new bitmap. Pixel dimensions stay the same; only the encoded size is
		// bounded. Example with limit 50: 120 KB at 100, 70 at 90, 48 at 80, so the quality-80
		// bytes are decoded.
		if (image == null) {
			return null;
		}
		int options = 100;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > maxSizeInKB && options > 0) {
			baos.reset();
			options = options - 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		final ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	public static boolean recycleBitmap(final Bitmap image) {
		// Returns false for null or already-recycled bitmaps and true only when this call recycled
		// it.
		if (image == null || image.isRecycled()) {
			return false;
		}
		final StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		formatStackLocation(stacks[4]);
		image.recycle();
		return true;
	}

	private static String formatStackLocation(final StackTraceElement location) {
		final String className = location.getClassName();
		final String simpleName = String.format("%s.%s(L:%d)",
			className.substring(className.lastIndexOf(".") + 1),
			location.getMethodName(), location.getLineNumber());
		if (!TextUtils.isEmpty(logPrefix)) {
			return logPrefix + ":" + simpleName;
		}
		return simpleName;
	}

	public static int getBitmapSize(final Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		int size = 0;
		// Both branches give the pixel buffer size in bytes; getByteCount exists only from API 12.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			size = bitmap.getByteCount();
		} else {
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}

	/**
	 * Whether the heap still has room for a screen-sized ARGB_8888 picture, the size of the share
	 * images that are loaded whole.
	 */
	public static boolean canLoadShareImage() {
		final Runtime runtime = Runtime.getRuntime();
		// Heap still available = max heap minus used (total minus free). The threshold is 4 bytes
		// per pixel, so a 1080x1920 screen needs more than 8,294,400 bytes.
		final long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		return free > 4L * DeviceUtil.getScreenWidth() * DeviceUtil.getScreenHeight();
	}

	// 检验某个app是否已经安装
	public static boolean isAppInstalled(final Context context, final String packageName) {
		// Scans the whole installed list for an exact package-name match. Any exception is logged
		// and gives false.
		try {
			final PackageManager pm = context.getPackageManager();
			final List<ApplicationInfo> installedApplications =
				pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (final Iterator<ApplicationInfo> iterator =
				installedApplications.iterator(); iterator.hasNext();) {
				final ApplicationInfo applicationInfo = iterator.next();
				if (applicationInfo.packageName.equals(packageName)) {
					return true;
				}
			}
		} catch (final Exception e) {
			Logger.error("checkIsInstalledApk", e);
		}
		return false;
	}

	// 判断为空的标准有三个：1，null；2，“”；3,"null"
	public static boolean isEmptyString(final String aString) {
		return (TextUtils.isEmpty(aString) || "null".equals(aString));
	}

	/**
	 * Exact negation of isEmptyString. The "null" test is case-sensitive, so "NULL" counts as
	 * non-empty.
	 */
	public static boolean isNotEmptyString(final String aString) {
		return !(TextUtils.isEmpty(aString) || "null".equals(aString));
	}

	/**
	 * if external storage is mounted
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED passes, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 根据shareFrom返回相应的页面后缀
	 */
	public static String getShareSuffix(final int shareFrom) {
		String pageSuffix = "";
		// shareFrom is used as an ordinal of ShareFromType. An index outside the enum throws
		// ArrayIndexOutOfBoundsException, which is not caught here. A constant with no case gives
		// "".
		switch (ShareFromType.values()[shareFrom]) {
		case WeatherMainAct:
			pageSuffix = "_weather";
			break;
		case Feed:
			pageSuffix = "_feed";
			break;
		case DailyDetail:
			pageSuffix = "_weather_detail";
			break;
		case AqiAct:
			pageSuffix = "_aqi";
			break;
		case AirnutHome:
			pageSuffix = "_airnut_home";
			break;
		case AirnutCard:
			pageSuffix = "_airnut_card";
			break;
		case AirnutHistroy:
			pageSuffix = "_airnut_history";
			break;
		case ImproveAct:
			pageSuffix = "_airnut_improve";
			break;
		case AqiDetail:
			pageSuffix = "_aqi_detail";
			break;
		case Typhoon:
			pageSuffix = "_typhoon";
			break;
		case WEATHERINDEX:
			pageSuffix = "_weather_index";
			break;
		case WebviewAct:
			pageSuffix = "_web_page";
			break;
		case WeatherAlertAct:
			pageSuffix = "_alert";
			break;
		case SkinDetailAct:
			pageSuffix = "_skin_detail";
			break;
		case SkinDownloadDetailAct:
			pageSuffix = "_skin_download";
			break;
		case PictureFragment:
			pageSuffix = "_pic";
			break;
		case AqiSortAct:
			pageSuffix = "_aqi_rank";
			break;
		case Forum:
			pageSuffix = "_forum_topic";
			break;
		case ShortTime:
			pageSuffix = "_short_time";
			break;
		case Summary:
			pageSuffix = "_annual_report";
			break;
		case UnusualWeather:
			pageSuffix = "_unusual_weather";
			break;
		case Operation:
			pageSuffix = "_operation";
			break;
		case TideDetail:
			pageSuffix = "_tide_detail";
			break;
		default:
			break;
		}
		return pageSuffix;
	}

	/**
	 * 将图片片段拼接成一张完整的图片
	 */
	public static Bitmap mergeBitmaps(final List<ImageSlice> slices) {
		// Pass one takes the widest usable slice and adds up the heights of slices without a rect;
		// rect slices add no height. Pass two draws the slices into one ARGB_8888 bitmap. Null or
		// recycled slices are skipped in both passes. If every slice is skipped, width stays
		// Integer.MIN_VALUE, createBitmap throws, and the catch returns null. A failure during
		// drawing returns the partly drawn bitmap.
		if (slices == null || slices.isEmpty()) {
			return null;
		}
		Bitmap newBitmap = null;
		try {
			int width = Integer.MIN_VALUE;
			int totalHeight = 0;
			// 计算合成的bitmap高度和宽度
			for (final Iterator<ImageSlice> iterator = slices.iterator(); iterator.hasNext();) {
				final ImageSlice slice = iterator.next();
				if (slice == null || slice.bitmap == null || slice.bitmap.isRecycled()) {
					continue;
				}
				if (width < slice.bitmap.getWidth()) {
					width = slice.bitmap.getWidth();
				}
				if (slice.rect == null) {
					totalHeight += +slice.topGap + slice.bitmap.getHeight() + slice.bottomGap;
				}
			}
			float ratio = 1;
			// 同比缩放图片的大小，宽度不超过720
			if (width > 720) {
				ratio = 720 / (float) width;
				width = 720;
				totalHeight *= ratio;
			}

			// 创建一个新的bitmap
			newBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
			// 将每个bitmap填充到新的bitmap里
			// 用于偏移图片
			Rect rect = new Rect();
			final Canvas canvas = new Canvas(newBitmap);
			int offsetY = 0;
			int sumHeight = 0;
			for (final Iterator<ImageSlice> iterator = slices.iterator(); iterator.hasNext();) {
				final ImageSlice slice = iterator.next();
				if (slice == null || slice.bitmap == null || slice.bitmap.isRecycled()) {
					continue;
				}
				if (slice.rect == null) {
					rect.top = (int) (slice.topGap * ratio) + sumHeight;
					rect.left = 0;
					// Each slice is drawn from left 0 at its own scaled width, so narrower slices
					// stay left-aligned and are not stretched.
					rect.right = (int) (slice.bitmap.getWidth() * ratio);
					rect.bottom = rect.top + (int) (slice.bitmap.getHeight() * ratio);
					canvas.drawBitmap(slice.bitmap, null, rect, null);

					int deltaTop = 0;
					// rect.top is never negative here, so deltaTop always equals rect.top and only
					// the scaled bitmap height is kept from the rect.
					if (rect.top >= 0) {
						deltaTop = rect.top;
					}
					// 带rect的片段相对于上一段的起始位置偏移
					offsetY = sumHeight;
					// The running height grows by scaled topGap + height + bottomGap. Example at
					// ratio 1, topGap 10, height 500, bottomGap 20, from 0: rect is 10..510 and
					// sumHeight becomes 530. Only slices without a rect are recycled after
					// drawing; the caller keeps rect slices.
					sumHeight = rect.bottom - deltaTop + (int) (slice.topGap * ratio) + (int) (slice.bottomGap * ratio) + sumHeight;
					slice.bitmap.recycle();
				} else {
					// Rect coordinates are scaled like everything else and shifted by offsetY. A
					// rect slice listed before any slice without a rect uses offsetY 0.
					rect.left = (int) (slice.rect.left * ratio);
					rect.top = (int) (slice.rect.top * ratio) + offsetY;
					rect.right = (int) (slice.rect.right * ratio);
					rect.bottom = (int) (slice.rect.bottom * ratio) + offsetY;
					canvas.drawBitmap(slice.bitmap, null, rect, null);
				}
			}
		} catch (final Throwable e) {
			Logger.error(TAG, e);
		}
		return newBitmap;
	}

	/**
	 * A slice either stacks below the previous one, with gaps in source pixels (rect null), or is
	 * laid over the image at rect. Only the public constructor sets rect; of(bmp) means no gaps.
	 */
	public static class ImageSlice {
		public Bitmap bitmap;
		public int topGap;
		public int bottomGap;
		public Rect rect;

		public static ImageSlice of(final Bitmap bmp, final int top, final int bottom) {

			return new ImageSlice(bmp, top, bottom);
		}

		public static ImageSlice of(final Bitmap bmp, final Rect rect) {

			return new ImageSlice(bmp, rect);
		}

		public static ImageSlice of(final Bitmap bmp) {

			return new ImageSlice(bmp, 0, 0);
		}

		public ImageSlice(final Bitmap bmp, final Rect rect) {
			this.bitmap = bmp;
			this.topGap = 0;
			this.bottomGap = 0;
			this.rect = rect;
		}

		private ImageSlice(final Bitmap bmp, final int top, final int bottom) {
			this.bitmap = bmp;
			this.topGap = top;
			this.bottomGap = bottom;
		}
	}

	/**
	 * 对URL编码
	 * 
	 * @param longUrl
	 *            长格式的URL
	 * @return 编码后URL, 如果URL为空则返回空字符串.
	 */
	public static String encodeUrl(final String longUrl) throws Exception {
		// Applies form encoding to the whole string, so ':' and '/' are escaped and spaces become
		// '+'. Null or empty input returns "" before anything is logged.
		String encodelongurl = "";
		if (TextUtils.isEmpty(longUrl)) {
			return encodelongurl;
		}
		Logger.debug(TAG, longUrl);
		encodelongurl = URLEncoder.encode(longUrl, "utf-8");
		Logger.debug(TAG, "longUrl : " + longUrl);
		Logger.debug(TAG, "encodelongurl : " + encodelongurl);
		return encodelongurl;
	}

	/**
	 * 获取背景图
	 */
	public static Bitmap getBackgroundBitmap(final Context baseAct) {
		// Returns WeatherBgImages.loadBlurBitmap's result, or null when it throws.
		Bitmap bm = null;
		try {
			bm = WeatherBgImages.loadBlurBitmap(baseAct);
		} catch (final Exception e) {
			Logger.error(TAG, e);
		}
		return bm;
	}

	/**
	 * 获取背景图
	 */
	public static Bitmap getBlurredBackgroundBitmap(final Context baseAct) {
		// Returns WeatherBgImages.loadBitmap's result, or null when it throws. saveTwoImageShare
		// uses it both as the full backdrop and as the source cropped and blurred for the lower
		// part.
		Bitmap bm = null;
		try {
			bm = WeatherBgImages.loadBitmap(baseAct);
		} catch (final Exception e) {
			Logger.error(TAG, e);
		}
		return bm;
	}

	/**
	 * 生成分享图并保存到filepath
	 */

	public static void saveShareImage(final Context baseAct, final Bitmap sourceImg,
			final String filepath, final boolean isShowTitle, final String pageName) {
		// -1 means no mask background is set.
		saveShareImageWithMask(baseAct, sourceImg, filepath, isShowTitle, pageName, -1);
	}

	public static void saveShareImageWithMask(final Context baseAct, final Bitmap sourceImg,
			final String filepath, final boolean isShowTitle, final String pageName, final int maskRes) {
		// Nothing is written when the context, source or path is unusable. The capture is
		// sourceImg's width and its height, plus 55 dp when isShowTitle is set.
		if (baseAct == null || sourceImg == null || sourceImg.isRecycled()
			|| TextUtils.isEmpty(filepath)) {
			return;
		}
		Bitmap bitmap = null;
		try {
			final View rl_share_image = View.inflate(baseAct, R.layout.share_layout, null);
			final RelativeLayout share_layout =
				(RelativeLayout) rl_share_image.findViewById(R.id.share_common);
			final ImageView share_image_view = (ImageView) rl_share_image.findViewById(R.id.share_image);
			final TextView share_title_view = (TextView) rl_share_image.findViewById(R.id.share_title);

			// The title starts hidden and becomes visible only when isShowTitle is set and
			// pageName is non-empty.
			share_title_view.setVisibility(View.GONE);
			// 中兴分享的时候去掉底部
			if (ZteChannelUtils.isZteWeatherApp()) {
				share_layout.setVisibility(View.GONE);
			}
			if (maskRes != -1) {
				rl_share_image.findViewById(R.id.mask).setBackgroundResource(maskRes);
			}
			final ImageView background_blur =
				(ImageView) rl_share_image.findViewById(R.id.background_blur);
			final Bitmap backgroundBitmap = getBackgroundBitmap(baseAct);
			// A missing or recycled background falls back to the bg_color solid colour.
			if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
				background_blur.setBackgroundDrawable(new ColorDrawable(baseAct.getResources()
					.getColor(R.color.bg_color)));
			} else {
				background_blur.setImageBitmap(backgroundBitmap);
			}
			share_image_view.setImageBitmap(sourceImg);

			if (isShowTitle) {
				if (TextUtils.isEmpty(pageName)) {
					share_title_view.setVisibility(View.GONE);
				} else {
					share_title_view.setVisibility(View.VISIBLE);
					share_title_view.setText(pageName);
				}
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) share_layout.getLayoutParams();
			// The footer width matches the source width so it lines up with the captured width.
			params.width = sourceImg.getWidth();
			share_layout.setLayoutParams(params);
			if (ZteChannelUtils.isZteWeatherApp()) {
				share_layout.setVisibility(View.GONE);
			}
			final int width = sourceImg.getWidth();
			int height;
			if (isShowTitle) {
				// Example: a 1080x1920 source at density 3 gets 165 extra pixels for the title
				// row, 2085 in all.
				height = sourceImg.getHeight() + DeviceUtil.dpToPx(55.0F);
			} else {
				height = sourceImg.getHeight();
			}
			bitmap = ShareManager.captureView(rl_share_image, width, height, false);
			// Recycling has its own try, so a failure there cannot drop into the outer fallback
			// that would save the source bitmap.
			try {
				sourceImg.recycle();
			} catch (final Throwable e) {
				Logger.error(TAG, e);
			}
		} catch (final Throwable e) {
			// 生成失败时保存原图
			bitmap = sourceImg;
			Logger.error(TAG, e);
		}
		FileUtils.saveBitmap(filepath, bitmap, 100);
	}

	/**
	 * 两张图片上下拼接后的分享图
	 */
	public static void saveTwoImageShare(final Context baseAct, Bitmap topImg, Bitmap bottomImg,
			final String filepath) {
		// Output width is bottomImg's width and height is the sum of both heights. On success both
		// inputs are recycled; on failure bottomImg itself is saved.
		if (baseAct == null || topImg == null || topImg.isRecycled() || bottomImg == null
			|| bottomImg.isRecycled() || TextUtils.isEmpty(filepath)) {
			return;
		}
		Bitmap bitmap = null;
		try {
			final View rl_share_image = View.inflate(baseAct, R.layout.share_layout_main, null);
			// 中兴分享去掉底部
			rl_share_image.findViewById(R.id.share_common).setVisibility(View.GONE);
			final ImageView share_image_view_top =
				(ImageView) rl_share_image.findViewById(R.id.share_image_top);
			final ImageView share_image_view_bottom =
				(ImageView) rl_share_image.findViewById(R.id.share_image_bottom);
			final RelativeLayout share_rl_bottom = (RelativeLayout) rl_share_image.findViewById(R.id.share_rl_bottom);
			share_image_view_top.setImageBitmap(topImg);
			share_image_view_bottom.setImageBitmap(bottomImg);
			// 设置背景图
			final Bitmap bgBitmap = getBlurredBackgroundBitmap(baseAct);
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				final BitmapDrawable dw = new BitmapDrawable(baseAct.getResources(), bgBitmap);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rl_share_image.setBackground(dw);
				} else {
					rl_share_image.setBackgroundDrawable(dw);
				}
			}

			final RelativeLayout share_layout =
				(RelativeLayout) rl_share_image.findViewById(R.id.share_common);

			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) share_layout.getLayoutParams();
			params.width = bottomImg.getWidth();
			share_layout.setLayoutParams(params);

			final int width = bottomImg.getWidth();
			final int height = topImg.getHeight() + bottomImg.getHeight();

			// Measuring and laying out by hand gives share_image_view_top a real height, which the
			// crop below needs; before layout getHeight returns 0.
			rl_share_image.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			rl_share_image.layout(0, 0, rl_share_image.getMeasuredWidth(), rl_share_image.getMeasuredHeight());
			// 模糊
			if (bgBitmap != null) {
				try {
					final Bitmap blurredBitmap = cropAndBlur(bgBitmap, share_image_view_top.getHeight(), height);
					if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
						final BitmapDrawable dw = new BitmapDrawable(baseAct.getResources(), blurredBitmap);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							share_rl_bottom.setBackground(dw);
						} else {
							share_rl_bottom.setBackgroundDrawable(dw);
						}
					}
				} catch (final Throwable e) {
					Logger.error(TAG, e);
					// A crop or blur failure only leaves the lower area without its blurred
					// background; capture still goes ahead. The gc call hints that memory should
					// be reclaimed first.
					System.gc();
				}
			}
			bitmap = ShareManager.captureView(rl_share_image, width, height, true);

			try {
				topImg.recycle();
				bottomImg.recycle();
			} catch (final Throwable e) {
				Logger.error(TAG, e);
			}
		} catch (final Throwable e) {
			// 生成失败时保存下方的原图
			bitmap = bottomImg;
			Logger.error(TAG, e);
		}
		FileUtils.saveBitmap(filepath, bitmap, 100);
	}

	/**
	 * 裁切背景图的下半部分并模糊
	 */
	private static Bitmap cropAndBlur(final Bitmap sbitmap, final int width, final int height)
			throws Throwable {

		// The width parameter receives the top view's height.
		final int sourceHeight = sbitmap.getHeight();
		final int sourceWidth = sbitmap.getWidth();
		// Keeps the same share of the background that the lower part takes of the whole output.
		// Example: top 800 of 2000 gives 0.6; a 1920-tall background keeps 1152 rows starting at y
		// 768. A top at least as tall as the total makes tobHeight 0 or less, createBitmap throws,
		// and the caller catches it.
		final float cropToSourceRatio = 1 - width / (float) height;

		final int tobHeight = (int) (sourceHeight * cropToSourceRatio);
		// 裁切
		final Bitmap tob =
			Bitmap.createBitmap(sbitmap, 0, sourceHeight - tobHeight, sourceWidth, tobHeight);
		// 模糊度
		final int radius = 80;
		final float scale = 8f;
		final Bitmap fbitmap = FastBlur.blur(tob, radius, scale);

		return fbitmap;

	}

}
