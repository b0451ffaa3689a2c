/*
 * Binds Coterie entries to rows that show the entry's name and an image loaded with Picasso.
 * Inflated rows are reused: the holder stored in the view's tag keeps the child views, so
 * findViewById runs only when a new row is inflated.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.http.mqn.entity.Coterie;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CoterieAdapter extends ForumBaseAdapter<Coterie> {

	public CoterieAdapter(Context context, ArrayList<Coterie> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_coterie_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_coterie_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coterie coterie = items.get(position);

		holder.name.setText(coterie.name);
		// The path is used as the image address whenever icon is null or empty, so an entry with
		// no icon still shows an image.
		String iconUrl = TextUtils.isEmpty(coterie.icon) ? coterie.path : coterie.icon;
		Picasso.with(context).load(iconUrl).into(holder.icon);
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, attached to it with setTag and read back when the
	 * row is recycled.
	 */
	public static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
