/*
 * Shows a list of fan or following entries, one row per Item with avatar, nickname, optional
 * signature, picture and fan counts, an optional comment count and a follow-state button. getView
 * binds each row and registers the adapter itself as every button's click handler. onClick reads
 * the Item from the button's tag and follows or unfollows it. The request callbacks update the
 * Item's flags, or drop the row when unfollowing outside mode 2, then report a following count to
 * UserInfoManager and call notifyDataSetChanged.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.session.UserInfoManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.http.ugc.bean.GetFansResp.Item;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class FansAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Item> items;
    private Activity activity;
    /**
     * Created on first use inside a request callback, not in the constructor.
     */
    private UserInfoManager accountHelper;
    /**
     * Set once in the constructor and read only on unfollow: 2 keeps the row and clears its flag;
     * any other value removes the row from items.
     */
    private int mode;

    public FansAdapter(Activity activity, ArrayList<Item> items, int mode) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the Item itself.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = items.get(position);
        FansViewHolder mViewHolder;
        // New rows are inflated and their child views cached in a holder stored as the tag;
        // recycled rows reuse the holder, so every field below must be set on each bind.
        if (convertView == null) {
            mViewHolder = new FansViewHolder();
            convertView = View.inflate(activity, R.layout.item_attention_fans, null);
            mViewHolder.faceView = (RemoteImageView) convertView.findViewById(R.id.iv_attention_face);
            mViewHolder.redFansView = (ImageView) convertView.findViewById(R.id.iv_red_fans);
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_attention_username);
            mViewHolder.stateView = (ImageView) convertView.findViewById(R.id.iv_attention_state);
            mViewHolder.signView = (TextView) convertView.findViewById(R.id.tv_user_sign);
            mViewHolder.liveViewCountView = (TextView) convertView.findViewById(R.id.tv_user_liveview_count);
            mViewHolder.fansCountView = (TextView) convertView.findViewById(R.id.tv_user_fans_count);
            mViewHolder.sendTopicView = (TextView) convertView.findViewById(R.id.tv_send_topic);
            mViewHolder.topicCountView = (TextView) convertView.findViewById(R.id.tv_topic_count);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (FansViewHolder) convertView.getTag();
        }
        // Hides the red fans marker before the rest of the row is bound.
        hideRedFansIcon(mViewHolder, position);
        if (!TextUtils.isEmpty(item.faceUrl)) {
            CommonUtils.loadImage(activity, mViewHolder.faceView, item.faceUrl);
        } else {
            mViewHolder.faceView.setImageResource(R.drawable.sns_face_default);
        }
        mViewHolder.nameView.setText(item.nickName);
        // The signature line appears only for a non-empty sign; the explicit GONE keeps a recycled
        // row from showing the previous user's text.
        if (!TextUtils.isEmpty(item.sign)) {
            mViewHolder.signView.setVisibility(View.VISIBLE);
            mViewHolder.signView.setText(item.sign);
        } else {
            mViewHolder.signView.setVisibility(View.GONE);
        }
        mViewHolder.liveViewCountView.setText(item.pictureCount);
        mViewHolder.fansCountView.setText(item.fansCount);
        // isFollewing selects followed or not; when followed, isFollewed upgrades the icon to the
        // mutual one. A row with isFollewing false gets the plain follow icon whatever isFollewed
        // holds.
        if (item.isFollewing) {
            if (item.isFollewed) {
                mViewHolder.stateView.setImageResource(R.drawable.attention_each_other_selector);
            } else {
                mViewHolder.stateView.setImageResource(R.drawable.has_attention_selector);
            }
        } else {
            mViewHolder.stateView.setImageResource(R.drawable.attention_selector);
        }
        // 如果返回的条数为零或者无数据，就不显示
        if (!TextUtils.isEmpty(item.commentCount) && !item.commentCount.equals("0")) {
            mViewHolder.sendTopicView.setVisibility(View.VISIBLE);
            mViewHolder.topicCountView.setVisibility(View.VISIBLE);
            mViewHolder.topicCountView.setText(item.commentCount);
        } else {
            mViewHolder.sendTopicView.setVisibility(View.GONE);
            mViewHolder.topicCountView.setVisibility(View.GONE);
        }
        // The Item goes on the button so the shared onClick knows which entry was tapped; setting
        // it on each bind keeps recycled rows pointing at their current item.
        mViewHolder.stateView.setTag(item);
        mViewHolder.stateView.setOnClickListener(this);

        // When logged in and the account key equals this row's nickName, the button is INVISIBLE
        // and keeps its space; otherwise, and always when logged out, it is shown.
        if (CommonUtils.isLoggedIn()) {
            if (CommonUtils.getAccountKey().equals(item.nickName)) {
                mViewHolder.stateView.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.stateView.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.stateView.setVisibility(View.VISIBLE);
        }

        // A row tap logs label "3" and opens the home page for a result with request code 2000,
        // passing snsId unchanged and the current isFollewing flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
                Intent data = new Intent();
                data.putExtra("sns_id", item.snsId);
                data.putExtra("is_attention", item.isFollewing);
                CommonUtils.startHomePageForResult(activity, data, 2000);
            }
        });
        return convertView;
    }

    /**
     * Hides the red fans marker on every row; because the method is protected, a subclass can
     * override it.
     */
    protected void hideRedFansIcon(FansViewHolder mViewHolder, int position) {
        mViewHolder.redFansView.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: throttled clicks are dropped, a logged-out user triggers logout, and
     * then isFollewing decides. No own-account check is made here; that case is handled only by
     * hiding the button in getView.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isClickAllowed() == false) {
            return;
        }
        if (CommonUtils.isLoggedIn() == false) {
            CommonUtils.logout(activity);
            return;
        }
        Item info = (Item) v.getTag();
        if (info.isFollewing) {

            cancelAttention(info);
        } else {

            addAttention(info);
        }
    }

    /**
     * The raw okhttp Response passes through onConvertNotUI unchanged, and only a non-null one
     * updates state; any failure shows the unfollow-failed toast.
     */
    private void cancelAttention(final Item info) {
        String userId = CommonUtils.getAccountId();
        new DeleteAttentionRequest(userId, info.snsId).enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return response;
            }

            @Override
            public void onSuccess(Object response) {
                Response call = (Response) response;
                if (call != null) {
                    // For example, with 5 rows, mode 2 keeps all 5 rows and reports "4"; another
                    // mode removes the row and reports the 4 that remain.
                    if (mode == 2) {
                        info.isFollewing = false;
                    } else {
                        items.remove(info);
                    }

                    // queryUserInfo runs first, and then the count computed here is stored for the
                    // account.
                    if (accountHelper == null) {
                        accountHelper = UserInfoManager.getInstance(activity);
                    }
                    accountHelper.queryUserInfo(CommonUtils.getAccountId());
                    // The count is taken after the change above: in mode 2, size() - 1, or "0"
                    // when the list is empty; in any other mode, the remaining size().
                    accountHelper.updateFollowingCount(CommonUtils.getAccountId(), mode != 2 ? String.valueOf(items.size()) : (items.size() == 0 ? "0" : String.valueOf(items.size() - 1)));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showShortToastRes(R.string.cancle_attention_failed);
            }
        });
    }

    /**
     * A non-null response sets both isFollewing and isFollewed, so the row redraws with the
     * mutual-follow icon. It then reports items.size() + 1 as the following count: with 10 rows
     * that is "11". The list itself is not changed.
     */
    private void addAttention(final Item info) {
        String userId = CommonUtils.getAccountId();
        new AddAttentionRequest(userId, info.snsId).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                if (response != null) {
                    info.isFollewing = true;
                    info.isFollewed = true;
                    notifyDataSetChanged();

                    if (accountHelper == null) {
                        accountHelper = UserInfoManager.getInstance(activity);
                    }

                    accountHelper.updateFollowingCount(CommonUtils.getAccountId(), String.valueOf(items.size() + 1));
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Only a disconnected device gets a toast; other failures show nothing.
                if (!DeviceUtil.isNetworkConnected()) {
                    ToastUtils.showShortToastRes(R.string.add_attention_failed);
                }
            }

            @Override
            public void onServerError(int errcode, String msg) {
                // Server error codes 12, 13 and 14 show the server's own message; every other code
                // shows the generic follow-failed text.
                switch (errcode) {
                    case 12:
                    case 13:
                    case 14:
                        ToastUtils.showShortToast(msg);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.add_attention_failed);
                        break;
                }
            }
        });
    }

    /**
     * Child views of one row, cached as the row view's tag so recycled rows skip findViewById.
     */
    public static class FansViewHolder {
        public RemoteImageView faceView;
        public TextView nameView;
        public ImageView redFansView;
        public ImageView stateView;
        public TextView signView;
        public TextView liveViewCountView;
        public TextView fansCountView;
        public TextView sendTopicView;
        public TextView topicCountView;
    }
}
