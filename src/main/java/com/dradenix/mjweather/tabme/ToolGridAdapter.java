/*
 * Feeds a grid of four columns with entrance entries, pads the last row with blank cells, and can
 * put one ad-blocking cell right after the entries. Each entry's adIndex decides how it is drawn:
 * above FLAG_BADGE it gets a random stock ad icon and the ad tag, and any positive value links it
 * to one of the controls given through setAdControls, whose badge type is bound and whose show is
 * recorded. setShowDefault switches the first cells to bundled icons while default data is on
 * screen.
 */
package com.dradenix.mjweather.tabme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjweather.R;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ToolGridAdapter extends ForumBaseAdapter<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> {
    /**
     * Threshold on adIndex: values above it mark an entry that shows the ad tag and a stock ad
     * icon.
     */
    public static final int FLAG_BADGE = 90;

    /**
     * Indexed by grid position while showDefault is set, so only the first seven cells can use
     * these.
     */
    private int[] toolIcons = {R.drawable.me_tool1, R.drawable.me_tool2, R.drawable.me_tool3,
            R.drawable.me_tool4, R.drawable.me_tool5, R.drawable.me_tool6, R.drawable.me_tool7,};

    private AdBlocking adBlocking;
    /**
     * Four icons, matching the modulo 4 used to pick one in getView.
     */
    private int adIcons[] = new int[]{R.drawable.tool_ad1, R.drawable.tool_ad2, R.drawable.tool_ad3, R.drawable.tool_ad4};
    private List<CommonAdControl> adControls;
    private boolean showDefault;


    public ToolGridAdapter(Context context, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> all_items) {
        super(context, all_items);
    }

    public void setAdBlocking(AdBlocking adBlocking) {
        this.adBlocking = adBlocking;
    }

    // Pads the count up to full rows of four cells
    @Override
    public int getCount() {
        // Example: nine entries with no adBlocking give 9, 9 % 4 = 1, so 3 blanks are added for
        // 12; eight entries plus adBlocking give 9, also padded to 12.
        int total = super.getCount();
        total += adBlocking == null ? 0 : 1;
        int i = total % 4;
        int j = 4 - i;
        if (j != 4) {
            total += j;
        }
        return total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tool_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_tool);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_tool);
            viewHolder.adTag = (ImageView) convertView.findViewById(R.id.adtag);
            // Created once per recycled cell and reused; the badge is hidden at the start of each
            // bind so a previous binding does not remain.
            viewHolder.badge = new BadgeView(context).setMarginsDp(0, 0, 0, 0).setPosition(2).attachTo(viewHolder.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.badge.hide();
        // Positions below items.size() are entries, items.size() is the ad-blocking cell, and
        // anything above it is padding.
        if (position < items.size()) {
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean tool = items.get(position);
            viewHolder.title.setText(tool.entrance_name);
            viewHolder.icon.setVisibility(View.VISIBLE);
            if (tool.adIndex > FLAG_BADGE) {
                // currentTimeMillis() % 4 picks an index from 0 to 3, so the icon may change each
                // time the cell is bound.
                Picasso.with(context).load(adIcons[(int) (System.currentTimeMillis() % 4)]).fit().into(viewHolder.icon);
            } else if (showDefault && position < toolIcons.length) {
                Picasso.with(context).load(toolIcons[position]).fit().into(viewHolder.icon);
            } else {
                loadImage(viewHolder.icon, tool.picture_path, R.drawable.me_default);
            }
            // Entries with adIndex 0 are ordinary entrances and use the corner picture branch
            // below instead.
            if (tool.adIndex > 0 && adControls != null) {
                viewHolder.adTag.setVisibility(tool.adIndex > FLAG_BADGE ? View.VISIBLE : View.GONE);
                // Ad entries sit at the end of the list, so the last N items map to the N
                // controls. Example: 9 items and 2 controls give index 0 for position 7 and 1 for
                // position 8; position 6 gives -1 and is skipped.
                int controlIndex = adControls.size() - (items.size() - position);
                if (controlIndex >= 0 && controlIndex < adControls.size()) {
                    CommonAdControl control = adControls.get(controlIndex);
                    MojiAdPosition pos = control.getAdInfo().position;
                    if (pos == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                        viewHolder.badge.bindType(BadgeEvent.TYPE.MESSAGE_NUM_AD);
                    } else if (pos == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO) {
                        viewHolder.badge.bindType(BadgeEvent.TYPE.MESSAGE_NUM_AD_TWO);
                    }
                    control.recordShow(convertView);
                }
            } else {
                if (!TextUtils.isEmpty(tool.corner_picture_path)) {
                    viewHolder.adTag.setVisibility(View.VISIBLE);
                    loadImage(viewHolder.adTag, tool.corner_picture_path);
                } else {
                    viewHolder.adTag.setVisibility(View.GONE);

                }
            }
        } else if (position == items.size()) {
            if (adBlocking == null) {
                viewHolder.adTag.setVisibility(View.GONE);
                viewHolder.title.setText("");
                viewHolder.icon.setVisibility(View.INVISIBLE);
            } else {
                // A GIF icon is read from a file in the external cache dir named by the MD5 of its
                // URL; if that file cannot be opened, the cell is left blank.
                if (adBlocking.iconInfo.iconUrl.endsWith("gif")) {
                    // Cancels any pending Picasso load on this recycled view so it does not later
                    // overwrite the GIF.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    File file = new File(context.getExternalCacheDir(), Md5Utils.md5(adBlocking.iconInfo.iconUrl));
                    GifDrawable drawable;
                    try {
                        drawable = new GifDrawable(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        drawable = null;
                    }
                    if (drawable != null) {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.title.setText(adBlocking.iconTitle);
                        viewHolder.icon.setImageDrawable(drawable);
                        viewHolder.adTag.setVisibility(adBlocking.isShowAdSign ? View.VISIBLE : View.GONE);
                    } else {
                        viewHolder.adTag.setVisibility(View.GONE);
                        viewHolder.title.setText("");
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Any exception thrown while starting the load leaves the cell blank instead
                    // of crashing the bind.
                    try {
                        Picasso.with(context).load(adBlocking.iconInfo.iconUrl).into(viewHolder.icon);
                        viewHolder.title.setText(adBlocking.iconTitle);
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.adTag.setVisibility(adBlocking.isShowAdSign ? View.VISIBLE : View.GONE);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        viewHolder.adTag.setVisibility(View.GONE);
                        viewHolder.title.setText("");
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // Padding cells keep their size but show no icon, title or tag.
            viewHolder.adTag.setVisibility(View.GONE);
            viewHolder.title.setText("");
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Takes effect only on the next bind, so the caller must refresh the grid after changing it.
     */
    public void setShowDefault(boolean fromCache) {
        showDefault = fromCache;
        Logger.d("metab", "setShowDefault: " + fromCache);
    }

    public static class ViewHolder {
        public ImageView icon;
        TextView title;
        ImageView adTag;
        BadgeView badge;
    }

    /**
     * The list is kept as given, not copied; its order must match the order of the ad entries at
     * the end of the items.
     */
    public void setAdControls(List<CommonAdControl> adControls) {
        this.adControls = adControls;
    }
}
