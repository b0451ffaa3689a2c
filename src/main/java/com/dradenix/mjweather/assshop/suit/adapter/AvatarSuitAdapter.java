/*
 * Binds a list of avatar suits from an AvatarSuitResp to RecyclerView cells, optionally followed
 * by a trailing "more" cell that opens AssistShopActivity. Each avatar cell gets a fresh
 * AvatarStateHolder, and the state object it picks from the avatar's status draws the cell and
 * handles its clicks. Bound holders are kept by position so refreshSelection can redraw every
 * known cell after a state reports a finished change, marking the chosen avatar. Per-cell data
 * travels in view tags: the position on the root, the avatar id on the name and the state holder
 * on the image.
 */
package com.dradenix.mjweather.assshop.suit.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.AvatarSuitResp;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.suit.state.AvatarStateHolder;
import com.dradenix.circleprogress.DonutProgress;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import android.support.v7.widget.RecyclerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

public class AvatarSuitAdapter extends RecyclerView.Adapter<AvatarSuitAdapter.SuitViewHolder> {

    /**
     * Bound avatar cells keyed by adapter position, walked by refreshSelection; only
     * bindAvatarItem adds entries.
     */
    private SparseArray<SuitViewHolder> holders = new SparseArray<>();
    public Context context;
    private AvatarSuitResp suitResp;
    public AvatarView avatarView;
    private final ImageView previewImage;
    private final int actionType;
    /**
     * Pop-in for the checked mark, shared by all cells: it scales from half to full size about the
     * view's centre over 300 ms.
     */
    private final ScaleAnimation scaleAnimation;
    private SuitViewHolder lastHolder;

    public AvatarSuitAdapter(Context context, AvatarSuitResp resp, AvatarView avatarView, ImageView imageView, int type) {
        this.context = context;
        this.suitResp = resp;
        this.avatarView = avatarView;
        this.previewImage = imageView;
        this.actionType = type;
        scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        holders.clear();
        // The current avatar id is pushed to the data manager only when the response holds at
        // least one avatar.
        if (null != resp && resp.xls != null && !resp.xls.isEmpty()) {
            AssistDataManager.getInstance().setCurrentAvatarId(AvatarUtils.getCurrentAvatarType());
        }
    }

    @Override
    public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) (LayoutInflater.from(context).inflate(R.layout
                .item_avatar_suit, parent, false));
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // The division runs first: on a 1080-pixel screen, 1080 / 9 = 120, times 2 gives 240
        // pixels, so about four and a half cells span the screen.
        params.width = DeviceUtil.getScreenWidth() / 9 * 2;
        v.setLayoutParams(params);
        lastHolder = new SuitViewHolder(v);
        return lastHolder;
    }

    @Override
    public void onViewRecycled(SuitViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null response or list gives 0. With isShowMore one extra cell follows the avatars,
        // e.g. 5 avatars give 6 cells with the more cell at position 5.
        return suitResp == null || suitResp.xls == null ?
                0 :
                suitResp.isShowMore ?
                        suitResp.xls.size() + 1 :
                        suitResp.xls.size();
    }

    @Override
    public void onBindViewHolder(final SuitViewHolder holder, int position) {
        // With an empty list and isShowMore the count is 1, and that single cell is the more cell.
        if (suitResp == null || suitResp.xls == null) {
            return;
        }
        if (suitResp.isShowMore) {
            // Positions below the list size are avatars; the only other position is the trailing
            // more cell.
            if (suitResp.xls.size() > position) {
                bindAvatarItem(holder, position);
            } else {
                // A recycled avatar cell may still have a pending image load and tags. Cancelling
                // the load keeps a late avatar image out of the more cell, and the null image tag
                // makes refreshSelection skip this holder.
                Picasso.with(context).cancelRequest(holder.avatarImage);
                holder.avatarImage.setImageDrawable(null);
                holder.avatarImage.setTag(null);
                holder.nameText.setTag(null);
                holder.checkedImage.clearAnimation();
                holder.checkedImage.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.newText.setVisibility(View.INVISIBLE);
                holder.avatarImage.setBackgroundResource(R.drawable.weather_avatar_more_selector);
                holder.nameText.setText(R.string.more);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_LIST_MORE_CLICK);
                        Intent intent = new Intent(context, AssistShopActivity.class);
                        intent.putExtra("ITEM_INDEX", 1);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            bindAvatarItem(holder, position);
        }
    }

    /**
     * Loads the face image, labels the cell and lets the status-derived state draw it, then sets
     * the tags and click listener that the click and refreshSelection rely on.
     */
    private void bindAvatarItem(final SuitViewHolder holder, int position) {
        AvatarInfo avatarInfo = suitResp.xls.get(position);
        Picasso.with(context)
                .load(avatarInfo.faceurl)
                .placeholder(R.drawable.weather_avatar_icon_placeholder)
                .into(holder.avatarImage);

        // The first entry is labelled as the current avatar instead of by its name.
        if (position == 0) {
            holder.nameText.setText(R.string.weather_avatar_current);
        } else {
            holder.nameText.setText(avatarInfo.avatarName);
        }
        // prepareState also reconciles the avatar's status with the current or previewed avatar,
        // and it may start a trial voice download.
        AvatarStateHolder stateHolder = new AvatarStateHolder(avatarInfo, actionType);
        stateHolder.prepareState();
        stateHolder.bindViews(this, holder);
        stateHolder.updateUi();
        // The click handler reads the position back from this tag; refreshSelection compares the
        // name tag with an avatar id and reuses the image tag's state holder.
        holder.rootView.setTag(position);
        holder.nameText.setTag(avatarInfo.id);
        holder.avatarImage.setTag(stateHolder);
        // The holder bound most recently to a position replaces any earlier one.
        holders.put(position, holder);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (null == suitResp || null == suitResp.xls || suitResp.xls.isEmpty()) {
                    return;
                }
                // The state is rebuilt from the current list entry, so it reflects status changes
                // made since binding. It binds to the holder of the clicked view.
                AvatarStateHolder stateHolder = new AvatarStateHolder(suitResp.xls.get
                        (position), actionType);
                stateHolder.prepareState();
                stateHolder.bindViews(AvatarSuitAdapter.this, holder);
                stateHolder.performClick(avatarView, previewImage);
            }
        });
    }

    /**
     * Redraws each stored cell after an avatar was applied. The cell whose avatar id equals id
     * gets the checked mark, a full ring, white text and the pop-in; the others only stop any
     * running animation. Both paths rebuild the state from the avatar's current status, so its
     * initUi has the last word on visibility and colour. Cells are looked up by keys 0 to
     * holders.size() - 1.
     */
    public void refreshSelection(int id) {
        for (int i = 0; i < holders.size(); i++) {
            SuitViewHolder holder = holders.get(i);
            AvatarStateHolder stateHolder = (AvatarStateHolder) holder.avatarImage.getTag();
            // Cells reset as the more cell carry no state holder and are skipped.
            if (stateHolder == null) {
                continue;
            }
            if ((int) holder.nameText.getTag() == id) {
                holder.checkedImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // 2000 is the maximum set in AvatarState2.initUi, so this shows a full ring.
                holder.progressBar.setProgress(2000);
                holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white));
                stateHolder.prepareState();
                stateHolder.bindViews(AvatarSuitAdapter.this, holder);
                stateHolder.updateUi();
                holder.checkedImage.startAnimation(scaleAnimation);
            } else {
                holder.checkedImage.clearAnimation();
                stateHolder.prepareState();
                stateHolder.bindViews(AvatarSuitAdapter.this, holder);
                stateHolder.updateUi();
            }
        }
    }

    /**
     * Caches the views of one item_avatar_suit cell; state objects write to these fields directly.
     */
    public class SuitViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundImageView avatarImage;
        public TextView nameText;
        public DonutProgress progressBar;
        public TextView newText;
        public ImageView checkedImage;

        public SuitViewHolder(View view) {
            super(view);
            rootView = view;
            avatarImage = (RoundImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_avatar_name);
            progressBar = (DonutProgress) view.findViewById(R.id.rpb_round_progress);
            newText = (TextView) view.findViewById(R.id.tv_new_avatar);
            checkedImage = (ImageView) view.findViewById(R.id.iv_choiced);
        }

    }

}
