/*
 * Lists photographers from fourth place down: the first three entries of the list are skipped, so
 * row position p shows entry p + 3. Each row shows the rank, the nickname, a round bordered avatar
 * and a follow button. If no user is logged in, the button calls CommonUtils.logout; an entry
 * already followed gets a toast. Otherwise the button sends an AddAttentionRequest, and on success
 * it marks the entry followed and redraws. Tapping a row opens the photographer's home page for
 * result 2000.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.bean.RankDetailResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.util.List;

//摄影师排行榜adapter
public class PhotographerRankAdapter extends BaseAdapter {
    /**
     * Held by reference; the follow callback writes is_attention back into these entries.
     */
    List<RankDetailResp.PhotoGrapher> photographers;
    private Activity activity;

    public PhotographerRankAdapter(Activity activity, List<RankDetailResp.PhotoGrapher> photographers) {
        this.photographers = photographers;
        this.activity = activity;
    }

    public int getCount() {
        // A null list or one with three or fewer entries gives no rows; for example, 10 entries
        // give 7 rows, showing indices 3 to 9.
        return photographers != null && photographers.size() > 3 ? photographers.size() - 3 : 0;
    }

    public Object getItem(int position) {
        return photographers.get(position + 3);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The same offset as in getItem; the listeners capture it to find the entry when tapped.
        final int index = position + 3;
        RankItemHolder holder;
        if (convertView == null) {
            holder = new RankItemHolder();
            convertView = View.inflate(activity, R.layout.layout_hot_pglist_item, null);
            holder.faceView = (RemoteImageView) convertView.findViewById(R.id.hot_list_item_face);
            holder.rankView = (TextView) convertView.findViewById(R.id.hot_list_item_rank);
            holder.nickView = (TextView) convertView.findViewById(R.id.hot_list_item_nick);
            holder.attentionView = (TextView) convertView.findViewById(R.id.hot_list_item_attention);
            holder.rankItem = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item);
            convertView.setTag(holder);
        } else {
            holder = (RankItemHolder) convertView.getTag();
        }
        holder.rankView.setText(String.valueOf(photographers.get(index).rank));
        holder.nickView.setText(photographers.get(index).nick_name);
        holder.faceView.setTag(photographers.get(index).face_url);
        // The avatar is loaded only for a non-empty URL.
        if (!TextUtils.isEmpty(photographers.get(index).face_url)) {
            CommonUtils.loadImage(activity, holder.faceView, photographers.get(index).face_url);
        }
        holder.faceView.setBorder(true);
        holder.faceView.setCircle(true);
        // The button's look follows the entry's is_attention on every bind.
        setFollowState(holder.attentionView, photographers.get(index).is_attention);
        holder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isClickAllowed()) {
                    if (!CommonUtils.isLoggedIn()) {
                        CommonUtils.logout(activity);
                    } else {
                        UserInfo userInfo = CommonUtils.getAccountStore(PhotographerRankAdapter.this.activity);
                        // The entry is read at click time, so a follow state changed by an earlier
                        // success is seen here.
                        final RankDetailResp.PhotoGrapher photographer = photographers.get(index);
                        if (!photographer.is_attention) {
                            new AddAttentionRequest(
                                    userInfo.snsId, photographer.sns_id)
                                    .enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse content) {
                                            // Updates the shared entry, and notifyDataSetChanged
                                            // rebinds the row so setFollowState shows it as
                                            // followed.
                                            photographers.get(index).is_attention = true;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailed(Exception e) {
                                            // A toast appears only when there is no network; any
                                            // other failure is silent.
                                            if (!DeviceUtil.isNetworkAvailable()) {
                                                ToastUtils.showShortToastRes(R.string.network_exception);
                                            }

                                        }

                                        @Override
                                        public void onServerError(int code, String msg) {
                                            // For these three codes the server's own message is
                                            // shown; any other code gets the generic failure
                                            // string.
                                            if (code == 12 || code == 13 || code == 14) {
                                                ToastUtils.showShortToast(msg);
                                            } else {
                                                ToastUtils.showShortToastRes(R.string.add_attention_failed);
                                            }
                                        }
                                    });
                        } else {
                            // 已关注
                            ToastUtils.showShortToastRes(R.string.add_attention_success);
                        }
                    }
                }
            }
        });
        holder.rankItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sns_id = photographers.get(index).sns_id;
                // An entry with an empty sns_id makes the row do nothing when tapped; this handler
                // does not check isClickAllowed.
                if (!TextUtils.isEmpty(sns_id)) {
                    EventManager.getInstance().logEvent(
                            EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "1");
                    Intent it = new Intent();
                    it.putExtra("sns_id", sns_id);
                    it.putExtra("is_attention", photographers.get(index).is_attention);
                    // Request code 2000 returns to the activity's onActivityResult with the home
                    // page's result.
                    CommonUtils.startHomePageForResult(activity, it,
                            2000);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views of one ranking row so that rebinding does not search the layout again.
     */
    static class RankItemHolder {
        TextView rankView;
        RemoteImageView faceView;
        TextView nickView;
        TextView attentionView;
        RelativeLayout rankItem;

    }

    /**
     * Followed: a "已关注" label in grey on a clear background. Not followed: the follow string in
     * white on a green button background.
     */
    private void setFollowState(TextView v, boolean isAttention) {
        if (isAttention) {
            v.setText("已关注");
            v.setTextColor(0xff8c93aa);
            v.setBackgroundResource(R.drawable.clear);
        } else {
            v.setText(R.string.follow);
            v.setTextColor(0xffffffff);
            v.setBackgroundResource(R.drawable.common_btn_green_selector);
        }
    }

}
