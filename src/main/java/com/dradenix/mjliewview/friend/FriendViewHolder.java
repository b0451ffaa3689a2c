/*
 * Binds a DynamicBean to a friend row with avatar, nickname, remark and follow button, and routes
 * taps on the avatar and the button. bindData stores the user's sns id on the avatar's tag and the
 * whole bean on the button's tag, and onClick reads these tags back instead of keeping fields. For
 * that to work, initViews must have wired the listeners and bindData must run before a click.
 */
package com.dradenix.mjliewview.friend;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class FriendViewHolder extends BaseViewHolder<DynamicBean> {

    private RoundImageView faceView;
    private TextView nameView;
    private TextView remarkView;
    private TextView attentionButton;

    public FriendViewHolder(View itemView, DynamicFragment fragment) {
        super(itemView);
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        faceView = (RoundImageView) itemView.findViewById(R.id.riv_item_face);
        nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        remarkView = (TextView) itemView.findViewById(R.id.tv_mark);
        attentionButton = (TextView) itemView.findViewById(R.id.tv_add_attention);

        faceView.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
    }

    @Override
    public void bindData(DynamicBean item) {
        super.bindData(item);
        // A null item leaves the views and tags as they were after the previous bind.
        if (item == null) {
            return;
        }

        // An empty or null face URL falls back to the default avatar drawable, which is also the
        // placeholder while the image loads.
        if (!TextUtils.isEmpty(item.face)) {
            CommonUtils.loadImageWithPlaceholder(itemView.getContext(), faceView,
                    item.face, R.drawable.sns_face_default);
        } else {
            faceView.setImageResource(R.drawable.sns_face_default);
        }
        faceView.setTag(item.getSnsId());

        nameView.setText(item.nick);
        remarkView.setText(formatRemark(item.remark));

        // Styling follows is_following: followed rows get the white background with dimmed text,
        // all others the blue background with white text.
        if (item.is_following) {
            attentionButton.setBackgroundResource(R.drawable.rectangle_white);
            attentionButton.setText(R.string.added_attention);
            attentionButton.setTextColor(CommonUtils.getContext().getResources().getColor(R.color.recomend_text_color_50));
        } else {
            attentionButton.setBackgroundResource(R.drawable.rectangle_blue);
            attentionButton.setText(R.string.add_attention);
            attentionButton.setTextColor(CommonUtils.getContext().getResources().getColor(R.color.white));
        }

        attentionButton.setTag(item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == faceView) {
            openHomePage((String) view.getTag());
        } else if (view == attentionButton) {
            DynamicBean bean = (DynamicBean) view.getTag();
            if (bean != null) {
                EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "2");
                // Passes the bean's follow state as of the last bind, not a freshly fetched value.
                followUser(bean.getSnsId(), bean.is_following);
            }
        }
    }

    /**
     * Wraps a non-empty remark in slashes, e.g. "abc" becomes "/abc/"; null or empty gives an
     * empty string.
     */
    public String formatRemark(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return "";
        }
        return "/" + remark + "/";
    }

}
