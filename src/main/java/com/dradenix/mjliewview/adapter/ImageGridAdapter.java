/*
 * Shows local images from MediaInfo items in a grid, loading each from a file. The ImageView tag
 * is used to skip reloading when a recycled view already shows the same item.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.http.mqn.entity.MediaInfo;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<MediaInfo> items;

	public ImageGridAdapter(Context c, ArrayList<MediaInfo> paths) {
		context = c;
		this.items = paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = View.inflate(context, R.layout.item_grid_image, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.image);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The tag always holds thumbPath, even when the image came from title, so this comparison
		// keys on thumbPath alone.
		if (null == holder.imageView.getTag() || !holder.imageView.getTag().equals(items.get(i).thumbPath)) {
			// title is loaded as a file path when it is non-empty and that file exists; otherwise
			// thumbPath is loaded.
			if (!TextUtils.isEmpty(items.get(i).title) && new File(items.get(i).title).exists()) {
				Logger.e("kestrel", "Thumbpath : " + items.get(i).title);
				CommonUtils.loadImageFile(context, holder.imageView, new File(items.get(i).title));
			} else {
				Logger.e("kestrel", "FilePath : " + items.get(i).thumbPath);
				CommonUtils.loadImageFile(context, holder.imageView, new File(items.get(i).thumbPath));
			}
		}
		holder.imageView.setTag(items.get(i).thumbPath);
		return v;
	}

	static class ViewHolder {
		ImageView imageView;
	}
}
