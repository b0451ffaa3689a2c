/*
 * Base RecyclerView holder for the friend feed: the open methods launch profile, picture and topic
 * screens from the owning DynamicFragment. followUser, praiseTopic and praiseDynamic send network
 * requests and report success by posting an ActionEvent on the default EventBus. The type codes
 * are 1 for follow, 2 for topic praise and 3 for picture praise. The constructor calls initViews
 * before any subclass constructor body runs, so subclasses find their views there. They must also
 * set fragment themselves before any open method is used.
 */
package com.dradenix.mjliewview.friend;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.LikePictureRequest;
import com.dradenix.http.ugc.bean.NewLikeResp;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import android.support.v7.widget.RecyclerView;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Null in this class; subclass constructors assign it, and every open method dereferences it.
     */
    protected DynamicFragment fragment;

    /**
     * initViews runs inside super(), before subclass field initializers, so subclass view fields
     * assigned there must be declared without initializers or they would be reset.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    protected void initViews() {
    }

    /**
     * The row's root view carries the bound item as its tag.
     */
    public void bindData(T data) {
        itemView.setTag(data);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The activity is named by a class-name string, so no compile-time reference to it is needed;
     * request code 2000 lets the fragment tell this result apart from 3000 and 3001.
     */
    public void openHomePage(String otherSnsId) {
        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
        Intent intent = new Intent();
        intent.putExtra("sns_id", otherSnsId);
        //noinspection ConstantConditions
        intent.setComponent(new ComponentName(fragment.getActivity()
                , "com.dradenix.mjweather.me.activity.HomePageActivity"));
        fragment.startActivityForResult(intent, 2000);
    }

    /**
     * Extra picPraised carries the current praise state to the picture screen; the result returns
     * to the fragment under request code 3000.
     */
    protected void openPicture(String otherSnsId, boolean isPraised) {
        EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_LIFEVIEW_DETAIL_CLICK);
        Intent intent = new Intent(fragment.getActivity(), PictureActivity.class);
        intent.putExtra("picID", otherSnsId);
        intent.putExtra("picFrom", "FriendDynamicsFragment");
        intent.putExtra("picPraised", isPraised);
        fragment.startActivityForResult(intent, 3000);
    }

    protected void openTopic(String id) {
        EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_POST_DETAIL_CLICK);
        Intent intent = new Intent();
        intent.putExtra("topic_id", id);
        intent.setComponent(new ComponentName(fragment.getActivity(), "com.dradenix.forum.ui.TopicActivity"));
        fragment.startActivityForResult(intent, 3001);
    }

    /**
     * An empty id sends no request and posts a type-1 event with an empty id. Otherwise the event
     * carries the followed id only after the server answers OK. The is_following argument is not
     * read here.
     */
    public void followUser(final String otherSnsId, boolean is_following) {

        if (TextUtils.isEmpty(otherSnsId)) {
            ActionEvent event = new ActionEvent("", 1);
            EventBus.getDefault().post(event);
            Logger.e("BaseViewHolder", "otherSnsId is null");
        } else {
            new AddAttentionRequest(CommonUtils.getAccountId(), otherSnsId).enqueueWithCallback(
                    new MJHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (response != null && response.OK()) {
                                ActionEvent event = new ActionEvent(otherSnsId, 1);
                                EventBus.getDefault().post(event);
                                ToastUtils.showShortToastRes(R.string.add_attention_success);
                            } else {
                                //执行失败
                                ToastUtils.showShortToastRes(R.string.add_attention_failed);
                            }
                        }

                        // A failure is reported only when the device is offline; other failures
                        // are silent.
                        @Override
                        public void onFailed(Exception e) {
                            //没网络或者网络出错
                            if (!DeviceUtil.isNetworkConnected()) {
                                ToastUtils.showShortToastRes(R.string.network_exception);
                            }
                        }

                        // Server codes 12, 13 and 14 show the server's own message; any other code
                        // shows the generic failure text.
                        @Override
                        public void onServerError(int errorCode, String errorMsg) {
                            //执行失败
                            if (errorCode == 12 || errorCode == 13 || errorCode == 14) {
                                ToastUtils.showShortToast(errorMsg);
                            } else {
                                ToastUtils.showShortToastRes(R.string.add_attention_failed);
                            }
                        }
                    }
            );
        }

    }

    /**
     * An already praised topic shows a toast and sends nothing. Otherwise, success logs the click
     * and posts a type-2 event with topicId, while failure is silent.
     */
    public void praiseTopic(final String topicId, boolean isPraised) {
        if (!isPraised) {
            new TopicPraiseRequest(String.valueOf(topicId)).enqueueWithCallback(new MJHttpCallback<TopicPraise>() {
                @Override
                public void onSuccess(TopicPraise entity) {
                    EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                    ActionEvent event = new ActionEvent(topicId, 2);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        } else {
            //已经点过赞
            ToastUtils.showShortToastRes(R.string.sns_praised);
        }
    }

    /**
     * Same flow as praiseTopic, but it uses the picture like request and posts a type-3 event.
     */
    public void praiseDynamic(final String id, boolean isPraised) {
        if (!isPraised) {
            new LikePictureRequest(String.valueOf(id), "1").enqueueWithCallback(new MJHttpCallback<NewLikeResp>() {
                @Override
                public void onSuccess(NewLikeResp o) {
                    EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                    ActionEvent event = new ActionEvent(id, 3);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        } else {
            //已经点过赞
            ToastUtils.showShortToastRes(R.string.sns_praised);
        }
    }
}
