/*
 * Supplies views for a cover flow of constellation items that wraps endlessly: it reports
 * Integer.MAX_VALUE items and maps each position onto the list by modulo, so scrolling never
 * reaches an end. Views are inflated once and reused through a holder stored as a keyed tag, and
 * each item is sized to a third of the screen width.
 */
package com.dradenix.mjweather.dailydetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.fancycoverflow.CoverFlowAdapter;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.entity.ConstellationItem;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

public class ConstellationAdapter extends CoverFlowAdapter {

    private Context context;

    public List<ConstellationItem> constellations;

    @Override
    public int getCount() {
        // Effectively unbounded; the real items repeat through getConstellation.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return getConstellation(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ConstellationItem getConstellation(int position) {
        // E.g. 12 items and position 25 give index 1; an empty list makes the modulo throw
        // ArithmeticException.
        return constellations.get(position % constellations.size());
    }

    public ConstellationAdapter(Context context, List<ConstellationItem> list) {
        this.context = context;
        constellations = list;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        ConstellationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_lay_constellation, null);
            // A third of the screen width, so about three items fit across the screen.
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(DeviceUtil.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ConstellationViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.constell_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.constell_date_range);
            holder.iconView = (ImageView) convertView.findViewById(R.id.constell_icon);
            // Keyed by a view id so the holder does not clash with the view's plain tag.
            convertView.setTag(R.id.constell_name, holder);
        } else {
            holder = (ConstellationViewHolder) convertView.getTag(R.id.constell_name);
        }
        ConstellationItem item = getConstellation(position);
        holder.nameView.setText(item.info.name);
        // Shows the range as start~end, e.g. "03/21~04/19".
        holder.dateView.setText(item.info.startDate + "~" + item.info.endDate);
        holder.iconView.setImageResource(item.info.iconId);
        return convertView;
    }

    static class ConstellationViewHolder {
        TextView nameView;
        TextView dateView;
        ImageView iconView;
    }
}
