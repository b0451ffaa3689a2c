/*
 * Builds a fresh 32 dp square cell for every position: a FrameLayout holding an avatar with a
 * white mask drawn on top. An item whose type is "arrow" instead shows a wrap-content image with
 * the more-praise selector as its background, and no mask drawable. Avatars start with the default
 * face and are replaced by the loaded image when item.face is non-empty.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.Praise;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {
    private List<Praise> praises;
    private Context context;

    public PraiseAdapter(Context context, List<Praise> praises) {
        this.praises = praises;
        this.context = context;
    }

    @Override
    public int getCount() {
        return praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call creates three new views.
            FrameLayout frameLayout = new FrameLayout(context);
            ImageView ivMask = new ImageView(context);
            RemoteImageView imageView = new RemoteImageView(context);
            // 32 dp in pixels; for example, density 2 gives 64.
            int size = (int) (32 * DeviceUtil.getDensity());
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ivMask.setLayoutParams(new AbsListView.LayoutParams(size, size));
            Praise item = praises.get(position);
            imageView.setIsloadAnnimation(false);
            imageView.setClickable(true);
            // Only avatar cells get the mask; the arrow's mask view stays empty.
            if (!"arrow".equals(item.type)) {
                ivMask.setBackgroundResource(R.drawable.common_face_mask_white);
            }
            if ("arrow".equals(item.type)) {
                imageView.setClickable(false);
                // WRAP_CONTENT: the arrow takes its drawable's size instead of 32 dp.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundResource(R.drawable.more_praise_middle_selector);
            } else {
                imageView.setClickable(false);
                // The default face shows until, or unless, the remote image loads.
                imageView.setImageResource(R.drawable.sns_face_default);
                imageView.setBackgroundResource(R.drawable.sns_face_shape_bg);
                if (!TextUtils.isEmpty(item.face)) {
                    CommonUtils.loadImage(context, imageView, item.face);
                }
            }
            // The cell keeps the 32 dp square even when the arrow image inside it wraps its
            // content.
            frameLayout.setLayoutParams(new AbsListView.LayoutParams(size, size));
            frameLayout.setBackgroundColor(context.getResources().getColor(R.color.common_white));
            frameLayout.addView(imageView);
            // Added after the image, so the mask is drawn on top of it.
            frameLayout.addView(ivMask);
        return frameLayout;
    }
}
