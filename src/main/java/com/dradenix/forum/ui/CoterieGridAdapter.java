/*
 * Fills each grid cell with a coterie's name and icon, plus a small red dot when its is_point flag
 * is set. Recycled cells keep their child views in a holder stored in convertView's tag. The
 * clickable container carries the Coterie itself as its tag, so the one shared onClick can find
 * the item. A click clears the flag, redraws the grid so the dot disappears, and then passes the
 * coterie to the registered listener.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;

public class CoterieGridAdapter extends ForumBaseAdapter<Coterie> implements View.OnClickListener {

    private CoterieClickListener listener;
    private ShapeDrawable redDotDrawable;
    private ColorDrawable placeholderDrawable;

    private int gridSpacing;

    public CoterieGridAdapter(Context context, ArrayList<Coterie> items) {
        super(context, items);

        // Takes 240 dp worth of pixels off the screen width and splits the rest eight ways. For
        // example, a 1080-px screen at density 3 gives (1080 - 720) / 8 = 45.
        gridSpacing = (int) ((DeviceUtil.getScreenWidth() - DeviceUtil.getDensity() * 240) / 8);
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coterie_root, parent, false);
            holder = new GridItemHolder();
            holder.container = (FrameLayout) convertView.findViewById(R.id.ll);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_coterie_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_coterie_name);
            holder.redDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);

            convertView.setTag(holder);

        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        final Coterie item = items.get(idx);

        // Margins are set in both branches because a recycled cell may still hold the previous
        // item's values. With the dot, the icon gets gridSpacing on each side and the dot gets a
        // right margin of gridSpacing.
        if (item.is_point) {
            setIconMargins(holder.icon, holder.redDot, gridSpacing);
            holder.redDot.setImageDrawable(createRedDotDrawable());
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            setIconMargins(holder.icon, holder.redDot, 0);
            holder.redDot.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.name);
        ForumUtil.loadImageWithPlaceholder(holder.icon, item.icon, getPlaceholderDrawable());

        holder.container.setOnClickListener(this);
        holder.container.setTag(item);

        return convertView;
    }

    public class GridItemHolder {
        public FrameLayout container;
        public ImageView icon;
        public TextView nameView;
        public ImageView redDot;
    }

    /**
     * Changes the existing FrameLayout.LayoutParams of both views in place, so both views must sit
     * in a FrameLayout or the casts fail.
     */
    private void setIconMargins(ImageView icon, ImageView redDot, int margin) {
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        iconParams.setMargins(margin, 0, margin, 0);

        FrameLayout.LayoutParams redDotParams = (FrameLayout.LayoutParams) redDot.getLayoutParams();
        redDotParams.setMargins(0, 0, margin, 0);
    }

    @Override
    public void onClick(View v) {
        // The tag is the same object held in items, so clearing is_point changes the backing list.
        // notifyDataSetChanged then makes getView hide the dot, and the listener is called after
        // that.
        if (v.getTag() != null && v.getTag() instanceof Coterie) {
            Coterie coterie = (Coterie) v.getTag();
            coterie.is_point = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onCoterieClick(coterie);
            }
        }
    }

    private Drawable createRedDotDrawable() {
        if (redDotDrawable == null) {
            Resources res = context.getResources();
            // 7 dp in pixels, e.g. 21 px at density 3, is used for every corner radius and both
            // bounds. The drawable is built once and shared by all cells.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, res.getDisplayMetrics());

            float outerR[] = new float[]{(float) size, (float) size,
                    (float) size, (float) size, (float) size, (float) size, (float) size, (float) size};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            redDotDrawable = new ShapeDrawable(rr);
            final Paint paint = redDotDrawable.getPaint();
            paint.setColor(0xffff544a);
            redDotDrawable.setBounds(0, 0, size, size);
            redDotDrawable.setIntrinsicHeight(size);
            redDotDrawable.setIntrinsicWidth(size);
        }
        return redDotDrawable;
    }

    /**
     * Built lazily once; every cell's icon load gets this same solid-colour instance as its
     * placeholder.
     */
    public Drawable getPlaceholderDrawable() {
        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable(0xfff0f0f0);
        }
        return placeholderDrawable;
    }


    public interface CoterieClickListener {
        void onCoterieClick(Coterie coterie);
    }

    public void setOnCoterieClickListener(CoterieClickListener listener) {
        this.listener = listener;
    }

}
