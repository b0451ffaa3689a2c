/*
 * A two-page PagerAdapter for a profile header. The first page shows the face, gender, name,
 * follow count, fan count and credit count, and the second shows the signature. Construction
 * inflates both pages and at once requests the profile for snsId and its credit count, filling the
 * views when the callbacks arrive. refreshUserInfo fills the same views from the stored record of
 * the logged-in account instead. The self flag decides what each tap does. Callbacks write the
 * shared following, faceUrl and userName fields that the getters read.
 */
package com.dradenix.mjweather.me.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.credit.UserCreditRequest;
import com.dradenix.http.cs.entity.UserCreditResp;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DeleteAttentionRequest;
import com.dradenix.http.ugc.ProfileInfoRequest;
import com.dradenix.http.ugc.bean.GetUserInfoResp;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.activity.AttentionAndFansActivity;
import com.dradenix.mjliewview.activity.FriendDynamicActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.BigFaceActivity;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.photo.ClickStatistics;
import com.dradenix.photo.PhotoActivity;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class PersonalInfoView extends PagerAdapter implements View.OnClickListener {
    private static int requestCodeBase = 10000;
    private RoundImageView faceView;
    private ImageView genderView;
    private TextView creditNumView;
    private TextView userNameView;
    private TextView signView;
    private TextView followNumView;
    private TextView fansNumView;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private LinearLayout creditLayout;
    private FrameLayout signLayout;
    private FrameLayout signContainer;
    private FrameLayout personalInfoContainer;
    private Button editButton;
    private FrameLayout infoView;
    /**
     * Page index 0 is infoView and index 1 is the signature layout, in the order initViews adds
     * them.
     */
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    /**
     * When true: the edit button follows or unfollows, and the face and counts open the large-face
     * and list screens. When false: taps open person detail, the credit page or the camera.
     * Loading then also runs the sign-in credit task and writes the counts to the local store.
     */
    private boolean self = false;
    private Activity activity;
    /**
     * The current follow state. It is set by setFollowing and by the follow/unfollow callbacks,
     * and toggleFollow reads it to pick which request to send.
     */
    private boolean following;
    private String snsId;
    /**
     * Set only when a non-empty face URL arrives. Until then it is null, and it is passed to
     * BigFaceActivity as it stands.
     */
    private String faceUrl;
    /**
     * Set only by bindUserInfo; getUserName returns an empty string until the profile arrives.
     */
    private String userName;

    /**
     * initViews inflates both pages and starts both network loads. bindListeners then makes this
     * adapter the click listener for the seven tappable views.
     */
    public PersonalInfoView(Activity activity, boolean self, String snsId) {
        this.activity = activity;
        this.self = self;
        this.snsId = snsId;
        initViews();
        bindListeners();
    }

    private void initViews() {
        inflateSignView();
        findInfoViews();
        // Both pages are inflated without a parent and kept for the adapter's whole life;
        // instantiateItem hands out these same instances.
        pageViews.add(infoView);
        pageViews.add(signLayout);
        initPages();
    }

    private void bindListeners() {
        faceView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        infoView.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    private void findInfoViews() {
        infoView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_personal_info, null);
        editButton = (Button) infoView.findViewById(R.id.editBtn);
        faceView = (RoundImageView) infoView.findViewById(R.id.riv_item_face);
        followNumView = (TextView) infoView.findViewById(R.id.tv_follow_num);
        fansNumView = (TextView) infoView.findViewById(R.id.tv_fans_num);
        followLayout = (LinearLayout) infoView.findViewById(R.id.ll_follow);
        genderView = (ImageView) infoView.findViewById(R.id.iv_gender);
        fansLayout = (LinearLayout) infoView.findViewById(R.id.ll_fans);
        creditLayout = (LinearLayout) infoView.findViewById(R.id.ll_credit);
        creditNumView = (TextView) infoView.findViewById(R.id.tv_credit_num);
        userNameView = (TextView) infoView.findViewById(R.id.tv_user_name);
        personalInfoContainer = (FrameLayout) infoView.findViewById(R.id.fl_personal_info);
    }

    /**
     * 设置该用户以及好友的的关注状态
     *
     * @param following
     */
    public void setFollowing(boolean following) {
        this.following = following;
        // When self is false, the button keeps whatever visibility and text the layout gave it.
        if (self) {
            editButton.setVisibility(View.VISIBLE);
            // The text names the action a tap will perform: cancel while following, add otherwise.
            if (this.following) {
                editButton.setText(R.string.cancel);
            } else {
                editButton.setText(R.string.personal_add_attention);
            }
        }
    }

    private void inflateSignView() {
        signLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_personal_sign, null);
        signView = (TextView) signLayout.findViewById(R.id.tv_sign);
        signContainer = (FrameLayout) signLayout.findViewById(R.id.fl_personal_sign);
    }


    private void initPages() {
        loadUserInfo();
        loadCredit();
    }

    public void refreshUserInfo() {
        // Reads the cached record of the logged-in account, not the profile for snsId. A null
        // record leaves every view untouched.
        UserInfo user = UserInfoManager.getInstance(activity).queryUserInfo(CommonUtils.getAccountId());
        if (user != null) {
            // An empty face URL shows the default avatar but keeps the previous faceUrl.
            if (!TextUtils.isEmpty(user.faceImageUrl)) {
                CommonUtils.loadImage(activity, faceView, user.faceImageUrl);
                faceUrl = user.faceImageUrl;
            } else {
                faceView.setImageResource(R.drawable.sns_face_default);
            }
            if (!TextUtils.isEmpty(user.sex)) {
                genderView.setVisibility(View.VISIBLE);
                // Sex "1" shows the male icon and "2" the female icon. Any other non-empty value,
                // such as "0", hides the icon, the same as an empty value.
                if (user.sex.equals("1")) {
                    genderView.setImageResource(R.drawable.icon_male);
                } else if (user.sex.equals("2")) {
                    genderView.setImageResource(R.drawable.icon_female);
                } else {
                    genderView.setVisibility(View.GONE);
                }
            } else {
                genderView.setVisibility(View.GONE);
            }
            userNameView.setText(user.nickName);
            followNumView.setText(user.followingCount);
            fansNumView.setText(user.followedCount);
            signView.setText(user.sign);
        }
    }


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the page view itself, so a reference comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored page at child index 0 of the container and returns that same view as its
        // key.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the stored fields, in the order of this chain.
        if (view == faceView) {
            EventManager.getInstance().logEvent(EVENT_TAG.HOMEPAGE_CLICK);
            if (self) {
                Intent intent = new Intent(activity, BigFaceActivity.class);
                intent.putExtra("image_path", faceUrl);
                activity.startActivity(intent);
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.INFO_SHOW);
                NavigationManager.openPersonInfoDetail(activity);
            }

        } else if (view == editButton) {
            if (self) {
                toggleFollow();
            }
        } else if (view == followLayout) {
            if (self) {
                Intent intent = new Intent(activity, AttentionAndFansActivity.class);
                // The follow layout passes type 0 and the fans layout passes type 1. Both start
                // for result with request code 1200.
                intent.putExtra("type", 0);
                intent.putExtra("userName", userName);
                intent.putExtra("sns_id", snsId);
                activity.startActivityForResult(intent, 1200);
                // The event label "2" marks this branch and "1" marks the other one.
                EventManager.getInstance().logEvent(EVENT_TAG.ATTENTION_CLICK, "2");
            } else {
                Intent intent = new Intent(activity, FriendDynamicActivity.class);
                // FriendDynamicActivity receives type as a String ("0" or "1"), while
                // AttentionAndFansActivity receives an int, so each reader must use the matching
                // getter.
                intent.putExtra("type", "0");
                activity.startActivityForResult(intent, 1200);
                EventManager.getInstance().logEvent(EVENT_TAG.ATTENTION_CLICK, "1");
            }
        } else if (view == fansLayout) {
            EventManager.getInstance().logEvent(EVENT_TAG.FANS_CLICK);
            if (self) {
                Intent intent = new Intent(activity, AttentionAndFansActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("userName", userName);
                intent.putExtra("sns_id", snsId);
                activity.startActivityForResult(intent, 1200);
            } else {
                Intent intent = new Intent(activity, FriendDynamicActivity.class);
                intent.putExtra("type", "1");
                activity.startActivityForResult(intent, 1200);
            }
        } else if (view == creditLayout) {

            if (!self) {
                EventManager.getInstance().logEvent(EVENT_TAG.MYPOINT_CLICK);
                // The credit screen is named by class string inside this package. If no such
                // activity is declared, startActivity fails at runtime with
                // ActivityNotFoundException.
                ComponentName cn = new ComponentName(
                        activity.getPackageName(), "com.dradenix.credit." + "MyCreditActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                activity.startActivity(intent);
            }
        } else if (view == infoView || view == signLayout) {
            if (!self) {
                // Each tap builds a new timestamped file path under the external storage
                // directory, in the form .../mojizte/<millis>.jpg.
                String path = Environment.getExternalStorageDirectory() + "/mojizte/" + System.currentTimeMillis() + ".jpg";
                PhotoActivity.OpenCamera(activity, CommonUtils.getContext().getString(R.string.dialog_title_update_head_bg), path, ClickStatistics.ComeFromPage.AccountInfoFragment, true, true);
            }
        }
    }

    private void toggleFollow() {
        // Without a login, CommonUtils.logout is called with the activity and no request is sent.
        if (!CommonUtils.isLoggedIn()) {
            CommonUtils.logout(activity);
            return;
        }
        // True sends DeleteAttentionRequest and false sends AddAttentionRequest. The flag and the
        // button text change only in onSuccess, so a failed request leaves both as they were.
        if (following) {
            //取消关注
            EventManager.getInstance().logEvent(EVENT_TAG.UNFOLLOW_CLICK);
            new DeleteAttentionRequest(CommonUtils.getAccountId(), snsId).enqueueWithCallback2(new MJHttpCallback2<Response>() {
                @Override
                public Response onConvertNotUI(Response response) throws IOException {
                    return response;
                }

                @Override
                public void onSuccess(Response response) {
                    following = false;
                    setFollowing(following);
                    ToastUtils.showShortToastRes(R.string.cancle_attention_success);
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtils.showShortToastRes(R.string.cancle_attention_failed);
                }
            });
        } else {
            //加关注
            EventManager.getInstance().logEvent(EVENT_TAG.FOLLOW_CLICK);
            new AddAttentionRequest(CommonUtils.getAccountId(), snsId).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
                                                                                               @Override
                                                                                               public void onSuccess(BaseResponse baseResponse) {

                                                                                                   // setFollowing re-applies the button text for the
                                                                                                   // new state.
                                                                                                   following = true;
                                                                                                   setFollowing(following);
                                                                                                   ToastUtils.showShortToastRes(R.string.add_attention_success);
                                                                                               }

                                                                                               @Override
                                                                                               public void onFailed(Exception e) {
                                                                                                   // When a network is available, a failure shows no
                                                                                                   // toast.
                                                                                                   if (!DeviceUtil.isNetworkAvailable()) {
                                                                                                       ToastUtils.showShortToastRes(R.string.network_exception);
                                                                                                   }
                                                                                               }

                                                                                               @Override
                                                                                               public void onServerError(int code, String msg) {
                                                                                                   // Server codes 12, 13 and 14 show the server's own
                                                                                                   // message. Any other code shows the generic
                                                                                                   // add-failed text.
                                                                                                   switch (code) {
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

                                                                                           }
            );
        }
    }

    /**
     * Applies the same face and gender rules as refreshUserInfo, but from the snsId profile. It
     * also records userName, which the list intents and getUserName use.
     */
    private void bindUserInfo(GetUserInfoResp data) {
        if (!TextUtils.isEmpty(data.face)) {
            CommonUtils.loadImage(activity, faceView, data.face);
            faceUrl = data.face;
        } else {
            faceView.setImageResource(R.drawable.sns_face_default);
        }
        if (!TextUtils.isEmpty(data.sex)) {
            genderView.setVisibility(View.VISIBLE);
            if (data.sex.equals("1")) {
                genderView.setImageResource(R.drawable.icon_male);
            } else if (data.sex.equals("2")) {
                genderView.setImageResource(R.drawable.icon_female);
            } else {
                genderView.setVisibility(View.GONE);
            }
        } else {
            genderView.setVisibility(View.GONE);
        }
        userName = data.nick;
        userNameView.setText(data.nick);
        followNumView.setText(data.following_count);
        fansNumView.setText(data.followed_count);
        signView.setText(data.sign);
        if (!self) {
            // The counts are written to the record of the logged-in account, not snsId, and only
            // when self is false.
            UserInfoManager.getInstance(activity).updateFollowingCount(CommonUtils.getAccountId(), data.following_count);
            UserInfoManager.getInstance(activity).updateFollowedCount(CommonUtils.getAccountId(), data.followed_count);
        }
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserName() {
        // Null is mapped to an empty string, so callers always receive a string.
        return userName == null ? "" : userName;
    }

    public void loadUserInfo() {
        // A null response is ignored and failures are dropped, so the views keep their previous
        // content.
        new ProfileInfoRequest(snsId).enqueueWithCallback(new MJHttpCallback<GetUserInfoResp>() {
            @Override
            public void onSuccess(GetUserInfoResp getUserInfoResp) {
                if (null != getUserInfoResp) {
                    GetUserInfoResp resp = getUserInfoResp;
                    bindUserInfo(resp);
                    ((HomePageActivity) activity).initBackground(resp.background_url, resp.birth, resp.city);
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    private void loadCredit() {
        //签到任务
        if (!self) {
            // When self is false, the REGISTER_LOGIN credit task runs before the credit request is
            // sent.
            CreditTaskHelper.executeTask(activity, CreditTaskType.REGISTER_LOGIN, null, false);
        }
        // The host activity must implement RequestCallback. Only notifySuccess is overridden, and
        // String.valueOf makes the count text, because setText given a plain int treats it as a
        // string resource id.
        new UserCreditRequest(snsId).enqueue(new RequestCallbackAdapter<UserCreditResp>((RequestCallback) activity) {
            @Override
            protected void notifySuccess(UserCreditResp data) {
                creditNumView.setText(String.valueOf(data.count));
            }
        });
    }

    public boolean isFollowing() {
        return following;
    }
}
