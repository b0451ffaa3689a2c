/*
 * Backs the service grid with entrance entries and pads the cell count up to a multiple of four.
 * The padding cells render blank, so the last row stays full. Cells are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.dradenix.mjweather.tabme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjweather.R;

import java.util.ArrayList;

public class ServiceGridAdapter extends ForumBaseAdapter<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> {

    private CommonAdControl adControl;

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView adTag;
    }

    @Override
    public int getCount() {
        // rest is the number of cells missing from the last row of four. For example, 6 items give
        // 6 % 4 = 2 and rest = 2, so two blank cells are added. With 8 or 0 items, rest is 4 and
        // nothing is added.
        int rest = 4 - items.size() % 4;
        if (rest != 4) {
            return super.getCount() + rest;
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.service_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.service_name);
            viewHolder.adTag = (ImageView) convertView.findViewById(R.id.adtag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches reset the name, icon and corner tag, because a recycled view may still
        // show a previous entry's content.
        if (position < items.size()) {
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = items.get(position);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.name.setText(entrance.entrance_name);
            loadImage(viewHolder.icon, entrance.picture_path, R.drawable.me_default);

            // The corner tag is shown only when the entry has a corner picture path, and is
            // otherwise removed from the layout.
            if (!TextUtils.isEmpty(entrance.corner_picture_path)) {
                viewHolder.adTag.setVisibility(View.VISIBLE);
                loadImage(viewHolder.adTag, entrance.corner_picture_path);
            } else {
                viewHolder.adTag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.name.setText("");
            // INVISIBLE keeps the empty cell the same size as the filled ones, while GONE would
            // collapse the icon's space.
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.adTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    public ServiceGridAdapter(Context context, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_regionArrayList) {
        super(context, entrance_regionArrayList);
    }

    public void setAdControl(CommonAdControl adControl) {
        this.adControl = adControl;
    }
}
