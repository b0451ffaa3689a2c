/*
 * Renders a ranked list of topic members as rows and lets the signed-in user follow or unfollow
 * each one from the row's attention button. getView fills a recycled row from the member at that
 * position: avatar, rank number, medal icon, nickname, highlighted post count, a row of sun icons
 * for the first five ranks and an attention icon chosen from member.type. The button carries its
 * member as a tag, so onClick can hand it to toggleAttention, which sends an add or delete
 * request. On a successful response the member's type is changed in place and the list is redrawn.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseAdapter;
import com.dradenix.forum.util.AnimationUtil2;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

/**
 * getView sets the adapter itself as the attention button's click listener, so onClick here
 * handles clicks from every row.
 */
public class TopicMemberAdapter extends ForumBaseAdapter<TopicInfo.Member> {
    /**
     * Colour passed to the HTML highlighter for the post-count text on each row.
     */
    private final int orangeColor = Color.parseColor("#ff8200");

    public TopicMemberAdapter(Context context, ArrayList<TopicInfo.Member> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: views are looked up once per inflated row and cached in the
        // tag, then reused when the list recycles convertView.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_square_topic_member, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.faceView = (RoundImageView) convertView.findViewById(R.id.riv_item_face);
            viewHolder.emptyView = (TextView) convertView.findViewById(R.id.tv_empty);
            viewHolder.rankIconView = (ImageView) convertView.findViewById(R.id.iv_item_rank_icon);
            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.speakView = (TextView) convertView.findViewById(R.id.tv_speak);
            viewHolder.sunLayout = (LinearLayout) convertView.findViewById(R.id.ll_sun);
            viewHolder.attentionView = (ImageView) convertView.findViewById(R.id.iv_attention_state);
            viewHolder.dividerView = (ImageView) convertView.findViewById(R.id.iv_divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field set below is written on every bind, because a recycled row still shows the
        // previous member's values.
        final TopicInfo.Member member = items.get(position);

        //头像
        if ("2".equals(member.sex)) {
            // A sex value of "2" selects the female default face as the placeholder; any other
            // value, including null, uses the generic one.
            ForumUtil.loadImageWithPlaceholderRes(viewHolder.faceView, member.face, R.drawable.sns_female_face_default);
        } else {
            ForumUtil.loadImageWithPlaceholderRes(viewHolder.faceView, member.face, R.drawable.sns_face_default);
        }

        //排名序号
        viewHolder.numText.setText(position + 1 + "");

        // Shrinks the spacer beside the rank number once the number has two digits. For example,
        // position 8 shows "9" with width 20 × density, while position 9 shows "10" with width 2 ×
        // density.
        if (position > 8) {
            ViewGroup.LayoutParams layoutParams = viewHolder.emptyView.getLayoutParams();
            layoutParams.width = (int) (AnimationUtil2.getDensity() * 2);
            viewHolder.emptyView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.emptyView.getLayoutParams();
            layoutParams.width = (int) (AnimationUtil2.getDensity() * 20);
            viewHolder.emptyView.setLayoutParams(layoutParams);
        }

        //勋章
        if (!TextUtils.isEmpty(member.rank_icon)) {
            ForumUtil.loadImageCropped(viewHolder.rankIconView, member.rank_icon);
            viewHolder.rankIconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rankIconView.setVisibility(View.INVISIBLE);
        }

        //用户昵称
        viewHolder.usernameView.setText(member.nick);

        //总发帖数
        viewHolder.speakView.setText(ResourceUtil.getString(R.string.speak_num) + member.count);

        // Fills the post_nums string with the count and highlights it in orange; the result is the
        // text the row ends up showing.
        viewHolder.speakView.setText(ForumUtil.fromHtmlWithHighlight(context.getString(R.string.post_nums, String.valueOf(member.count)), orangeColor));

        //小太阳
        viewHolder.sunLayout.removeAllViews();
        // Sun count falls with rank: position 0 gets 5 suns, position 4 gets 1, and position 5 and
        // beyond get none. The layout is cleared first so suns from a recycled row don't pile up.
        if (position < 5) {
            for (int i = 5 - position; i > 0; i--) {
                ImageView sunIImageView = new ImageView(context);
                sunIImageView.setBackgroundResource(R.drawable.square_topic_member_sun);
                sunIImageView.setPadding(4, 0, 0, 0);
                viewHolder.sunLayout.addView(sunIImageView);
            }
        }
        // Types 1 and 2 show a followed state, with 2 being the mutual variant; every other value
        // shows the plain follow icon.
        if (member.type == 1) {
            viewHolder.attentionView.setImageResource(R.drawable.has_attention_selector);
        } else if (member.type == 2) {
            //互相关注
            viewHolder.attentionView.setImageResource(R.drawable.attention_each_other_selector);
        } else {
            viewHolder.attentionView.setImageResource(R.drawable.attention_selector);
        }
        // The current user's id is read from whichever of the two hosting activities owns the
        // adapter; under any other context it stays -1.
        long snsId = -1;
        if (context instanceof SquareTopicMemberActivity) {
            snsId = ((SquareTopicMemberActivity) context).getSnsId();
        } else if (context instanceof TopicDetailActivity) {
            snsId = ((TopicDetailActivity) context).getSnsId();
        }
        //消除关注按钮
        if (member.sns_id == snsId) {
            // Hides the button on the current user's own row so nobody can follow themselves.
            viewHolder.attentionView.setVisibility(View.GONE);
        } else {
            viewHolder.attentionView.setVisibility(View.VISIBLE);
        }
        // The tag is reset on every bind so a recycled button always points to the member now
        // shown in that row.
        viewHolder.attentionView.setTag(member);
        viewHolder.attentionView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the attention button is handled; the event is logged only when hosted in the topic
        // detail screen.
        if (v.getId() == R.id.iv_attention_state) {
            if (context instanceof TopicDetailActivity) {
                EventManager.getInstance().logEvent(EVENT_TAG.THEME_DETAIL_FOLLOW_CLICK);
            }

            // Users who aren't signed in are passed to snsLogout instead of having a request sent.
            if (ForumUtil.isSnsLogin()) {
                if (v.getTag() != null) {
                    TopicInfo.Member member = (TopicInfo.Member) v.getTag();
                    toggleAttention(member);
                }
            } else {
                ForumUtil.snsLogout(context);
            }
        }
    }

    /**
     * Chooses follow or unfollow from member.type, sends the request with a shared callback, and
     * on success moves the member to the matching type before redrawing.
     */
    private void toggleAttention(final TopicInfo.Member member) {
        if (ForumUtil.isSnsLogin()) {
            // Fixed before the request is sent, so each callback branch reports the action that
            // was actually requested even after member.type has changed.
            final boolean addingAttention = !(member.type == 1 || member.type == 2);
            final MJHttpCallback<BaseResponse> callback = new MJHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    if (baseResponse.OK()) {
                        if (addingAttention) {
                            // Following moves type 4 to 2 (mutual) and any other type to 1, so it
                            // undoes the unfollow mapping below.
                            if (member.type == 4) {
                                member.type = 2;
                            } else {
                                member.type = 1;
                            }
                            //修改关注状态
                            Toast.makeText(context, context.getString(R.string.add_attention_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // Unfollowing moves the mutual type 2 to 4 and type 1 to 3, so the
                            // pairing is kept and a later follow can restore 2.
                            if (member.type == 2) {
                                member.type = 4;
                            } else {
                                member.type = 3;
                            }
                            //修改取消关注状态
                            Toast.makeText(context, context.getString(R.string.cancle_attention_success), Toast.LENGTH_SHORT).show();
                        }

                        // Redraws all rows so the clicked row's icon matches the new type.
                        notifyDataSetChanged();
                    } else {
                        if (addingAttention) {
                            Toast.makeText(context, context.getString(R.string.add_attention_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.cancle_attention_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // A transport failure shows a toast only when the device is offline; otherwise
                    // nothing is shown.
                    if (!DeviceUtil.isNetworkConnected()) {
                        ToastUtils.showShortToastRes(R.string.network_exception);
                    }
                }

                @Override
                public void onServerError(int i, String s) {
                    // For codes 12, 13 and 14 the server's own text is shown; every other code
                    // shows the generic failed message for the requested action.
                    if (i == 12 || i == 13 || i == 14) {
                        ToastUtils.showShortToast(s);
                    } else if (addingAttention) {
                        ToastUtils.showShortToastRes(R.string.add_attention_failed);
                    } else {
                        ToastUtils.showShortToastRes(R.string.cancle_attention_failed);
                    }
                }
            };
            // Uses the same check as addingAttention: types 1 and 2 send a delete, and every other
            // type sends an add. Both requests take the current user's id and the member's id as a
            // string.
            if (member.type == 1 || member.type == 2) {
                DeleteAttentionRequest deleteAttentionRequest = new DeleteAttentionRequest(ForumUtil.getSnsId(), String.valueOf(member.sns_id));
                deleteAttentionRequest.enqueueWithCallback(callback);
            } else {
                AddAttentionRequest addAttentionRequest = new AddAttentionRequest(ForumUtil.getSnsId(), String.valueOf(member.sns_id));
                addAttentionRequest.enqueueWithCallback(callback);
            }
        } else {
            ForumUtil.snsLogout(context);
        }
    }

    /**
     * Cached child views of one row, stored in the row's tag by getView.
     */
    public static class ViewHolder {
        /**
         * 排名序号
         */
        public TextView numText;
        public TextView emptyView;
        public RoundImageView faceView;
        public ImageView rankIconView;
        public TextView usernameView;
        public TextView speakView;
        public LinearLayout sunLayout;
        public ImageView attentionView;
        public ImageView dividerView;
    }
}
