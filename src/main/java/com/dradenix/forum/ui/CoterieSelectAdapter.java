/*
 * Binds each coterie to a selection-list row: its desc text becomes the title and its icon is
 * loaded through the inherited loadImage. Row views are recycled through a holder kept in the
 * view's tag.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.http.mqn.entity.Coterie;

import java.util.ArrayList;

public class CoterieSelectAdapter extends ForumBaseAdapter<Coterie> {

    public CoterieSelectAdapter(Context context, ArrayList<Coterie> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_select_coterie, parent, false);
            holder = new SelectItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_coterie);
            holder.title = (TextView) convertView.findViewById(R.id.tv_coterie_name);
            convertView.setTag(holder);
        } else {
            holder = (SelectItemHolder) convertView.getTag();
        }

        // The title view shows desc, not name.
        holder.title.setText(items.get(position).desc);
        loadImage(holder.icon,
                items.get(position).icon);

        return convertView;
    }


    /**
     * Keeps the row's two child views so a recycled row skips findViewById.
     */
    public static class SelectItemHolder {
        ImageView icon;
        TextView title;
    }
}
