/*
 * Backs a list of user search results, one row per user with avatar, nickname, an optional
 * user-type label and a follow-state button. getView binds each row from the shared list and calls
 * updateState, which picks a StateType and passes its ordinal to applyStateStyle to choose the
 * button icon. Tapping the button follows or unfollows through AddAttentionRequest or
 * DeleteAttentionRequest. On success the callback flips is_followed on the item and calls
 * notifyDataSetChanged, so the next getView pass redraws the icon. Tapping elsewhere on the row
 * opens that user's home page.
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

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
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

public class AddFriendAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The constructor keeps the caller's list reference; rows and clicks index into it by
     * position, so changes the owner makes appear after notifyDataSetChanged.
     */
    private ArrayList<SearchUserResultItem> users;

    public AddFriendAdapter(Activity activity, ArrayList<SearchUserResultItem> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the user at that position; code that needs the user
        // must read users directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // end is the last StateType constant, so its ordinal is 4.
        int viewWidth = StateType.end.ordinal();
        final SearchUserResultItem item = users.get(position);
        AddFriendViewHolder viewHolder;
        // New rows are inflated and their child views cached in a holder stored as the view's tag;
        // recycled rows reuse that holder. The follow-button listener is attached only here, once
        // per inflated view, so it must look up the current user at click time instead of
        // capturing one.
        if (convertView == null) {
            viewHolder = new AddFriendViewHolder();
            convertView = View.inflate(activity, R.layout.personal_attention_fans_item, null);
            viewHolder.faceView = (RemoteImageView) convertView.findViewById(R.id.iv_attention_face);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_attention_username);
            viewHolder.stateView = (ImageView) convertView.findViewById(R.id.iv_attention_state);
            viewHolder.rangeView = (TextView) convertView.findViewById(R.id.range);
            viewHolder.userTypeView = (TextView) convertView.findViewById(R.id.usertype);
            viewHolder.redFansView = (ImageView) convertView.findViewById(R.id.iv_red_fans);
            convertView.setTag(viewHolder);
            setStateClickListener(viewHolder, viewWidth);
        } else {
            viewHolder = (AddFriendViewHolder) convertView.getTag();
        }
        // Types 1 and 2 each get their own label and any other value hides it; the explicit GONE
        // keeps a recycled row from showing the previous user's label.
        if (1 == item.type) {
            viewHolder.userTypeView.setVisibility(View.VISIBLE);
            viewHolder.userTypeView.setText(R.string.manual_share_type0);
        } else if (2 == item.type) {
            viewHolder.userTypeView.setVisibility(View.VISIBLE);
            viewHolder.userTypeView.setText(R.string.manual_share_type1);
        } else {
            viewHolder.userTypeView.setVisibility(View.GONE);
        }
        // These two lines let the button listener, attached only once per view, find the right
        // user: the button's tag points to the holder, and the holder's position is refreshed on
        // every bind. Without them a recycled row would act on the user it first showed.
        viewHolder.stateView.setTag(viewHolder);
        viewHolder.position = position;
        viewHolder.faceView.setTag(item.face_url);
        // An empty URL shows the default face, so a recycled row never keeps the previous user's
        // avatar.
        if (!TextUtils.isEmpty(item.face_url)) {
            CommonUtils.loadImage(activity, viewHolder.faceView, item.face_url);
        } else {
            viewHolder.faceView.setImageResource(R.drawable.sns_face_default);
        }
        String name = users.get(position).nick;
        viewHolder.nameView.setText(name);
        updateState(viewHolder, item);
        hideFansMark(viewHolder, position);
        // A row tap logs an event with label "3" and opens the user's home page for a result with
        // request code 2000. It passes sns_id as a string and the current follow flag; the
        // listener is replaced on each bind, so it captures the right item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
                Intent data = new Intent();
                data.putExtra("sns_id", String.valueOf(item.sns_id));
                data.putExtra("is_attention", item.is_followed);
                CommonUtils.startHomePageForResult(activity, data, 2000);
            }
        });
        return convertView;
    }

    /**
     * Checks run in this order: a click rejected by CommonUtils.isClickAllowed is dropped; a
     * logged-out user triggers logout and nothing else happens; tapping your own row opens your
     * home page; otherwise the follow flag decides between follow and unfollow.
     */
    protected void setStateClickListener(AddFriendViewHolder viewHolder, int viewWidth) {
        viewHolder.stateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isClickAllowed() == false) {
                    return;
                }
                AddFriendViewHolder holder = (AddFriendViewHolder) v.getTag();
                SearchUserResultItem userInfoVo = users.get(holder.position);
                if (!CommonUtils.isLoggedIn()) {
                    CommonUtils.logout(activity);
                    return;
                }
                String sns_id = String.valueOf(userInfoVo.sns_id);
                if (CommonUtils.getAccountId().equals(sns_id)) {
                    Intent data = new Intent();
                    CommonUtils.startHomePage(activity, data);
                } else {
                    if (userInfoVo.is_followed == false) {
                        addAttention(userInfoVo);
                    } else {
                        cancelAttention(userInfoVo);
                    }
                }
            }
        });
    }

    /**
     * Picks the button state in this order: own account gives MySelf, not followed gives
     * AddAttention, followed with is_fans gives EachotherAttention, and followed alone gives
     * CancleAttention. For example, is_followed true with is_fans false yields CancleAttention.
     */
    protected void updateState(AddFriendViewHolder viewHolder, SearchUserResultItem userInfoVo) {

        String sns_id = String.valueOf(userInfoVo.sns_id);
        if (CommonUtils.getAccountId().equals(sns_id)) {
            applyStateStyle(viewHolder, StateType.MySelf.ordinal());
        } else {
            if (userInfoVo.is_followed == false) {

                applyStateStyle(viewHolder, StateType.AddAttention.ordinal());
            } else {
                if (userInfoVo.is_fans) {
                    applyStateStyle(viewHolder, StateType.EachotherAttention.ordinal());
                } else {
                    applyStateStyle(viewHolder, StateType.CancleAttention.ordinal());
                }
            }
        }
    }

    /**
     * Takes a StateType ordinal, not a width, and maps it back with values(). For example,
     * MySelf.ordinal() is 3, values()[3] is MySelf, and the button becomes INVISIBLE but keeps its
     * layout space. end has no case, so 4 leaves the button as it was; an index outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    protected void applyStateStyle(AddFriendViewHolder viewHolder, int viewWidth) {
        StateType type = StateType.values()[viewWidth];
        switch (type) {
            case AddAttention:
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setImageResource(R.drawable.attention_selector);
                break;
            case CancleAttention:
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setImageResource(R.drawable.has_attention_selector);
                break;
            case EachotherAttention:
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setImageResource(R.drawable.attention_each_other_selector);
                break;
            case MySelf:
                viewHolder.stateView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Hides the red fans marker on every row whatever the position; because the method is
     * protected, a subclass can override it to show the marker on chosen rows.
     */
    protected void hideFansMark(AddFriendViewHolder viewHolder, int position) {
        viewHolder.redFansView.setVisibility(View.GONE);
    }

    /**
     * onConvertNotUI hands the raw okhttp Response through unchanged and onSuccess casts it back.
     * Only a non-null response clears is_followed and refreshes the list. Any failure shows the
     * unfollow-failed toast and leaves the flag as it was.
     */
    private void cancelAttention(final SearchUserResultItem userInfoVo) {
        String userId = CommonUtils.getAccountId();
        new DeleteAttentionRequest(userId, "" + userInfoVo.sns_id).enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return response;
            }

            @Override
            public void onSuccess(Object response) {
                Response call = (Response) response;
                if (call != null) {
                    userInfoVo.is_followed = false;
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
     * A non-null BaseResponse sets is_followed and refreshes the list, so the button redraws as
     * followed or as mutual, depending on is_fans.
     */
    private void addAttention(final SearchUserResultItem userInfoVo) {
        String userId = CommonUtils.getAccountId();
        new AddAttentionRequest(userId, "" + userInfoVo.sns_id).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                if (response != null) {
                    userInfoVo.is_followed = true;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failure while the network is connected shows nothing; only a disconnected
                // device gets a toast.
                if (!DeviceUtil.isNetworkConnected()) {
                    ToastUtils.showShortToastRes(R.string.network_exception);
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
     * Both updateState and applyStateStyle work through these ordinals; end only marks the end of
     * the real states and has no case in applyStateStyle.
     */
    public enum StateType {
        AddAttention, CancleAttention, EachotherAttention, MySelf, end;
    }

    public static class AddFriendViewHolder {
        public RemoteImageView faceView;
        public TextView nameView;
        public TextView userTypeView;
        public ImageView stateView;
        public TextView rangeView;
        /**
         * Index into users of the user this row currently shows, rewritten on every bind and read
         * by the button's click listener.
         */
        public int position;
        public ImageView redFansView;
    }
}
