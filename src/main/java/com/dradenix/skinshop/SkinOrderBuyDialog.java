/*
 * Purchase screen for one skin, shown at the bottom of the window and started with a SkinSDInfo
 * under the "skininfo" extra. initOthers shows the skin's icon, name and price, then asks the
 * server for order info. That reply sets isPay, orderNo, balance and payMoney, and updateBuyState
 * uses them to pick which layout and button labels to show. onClick chooses an action from the
 * tapped view and its current label: balance payments are confirmed by a server query, while
 * WeChat and Alipay payments go to their managers and their results arrive in the two @Subscribe
 * handlers. Each success path ends in onPaySuccess, which records the skin as bought and finishes
 * with the skin id.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.component.BindMobileActivityProvider;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinstore.SkinOrderCheckRequest;
import com.dradenix.http.skinstore.SkinOrderInfoRequest;
import com.dradenix.http.skinstore.SkinPayQueryRequest;
import com.dradenix.http.skinstore.SkinPayRequest;
import com.dradenix.http.skinstore.data.SkinOrderInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.pay.AlipayManager;
import com.dradenix.pay.WechatPayManager;
import com.dradenix.pay.event.PayEvent;
import com.dradenix.sharemanager.model.IntHolder;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOrderBuyDialog extends SkinBaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = SkinOrderBuyDialog.class.getSimpleName();
    private RemoteImageView skinImage;
    private TextView nameText;
    private TextView priceText;
    private TextView bindPhoneText;
    private Button closeButton;
    private Button buyButton;
    private Button cancelButton;
    /**
     * getOrderLayout is shown when no mobile number is bound; rechargeSuccessLayout is shown when
     * purchase is possible; progressLayout stays visible until the order-info reply arrives.
     */
    private RelativeLayout getOrderLayout, rechargeSuccessLayout, progressLayout;// 购买页面View组
    /**
     * Copied from the order-info reply; updateBuyState handles 0 and 1 and hides both layouts for
     * any other value.
     */
    private int isPay;
    private TextView balanceText;//余额
    private SkinSDInfo skinInfo;
    private String orderNo;
    /**
     * Whole units after the order-info handler divides the server value by 100.
     */
    private int balance;//余额
    /**
     * Amount as sent by the server, not divided; it goes into both the pay URL and its signature.
     */
    private int payMoney;
    private String snsId;
    /**
     * True when the account has a non-empty mobile number; it gates every payment branch in
     * onClick.
     */
    private boolean isLoggedIn = false;
    private TextView payDesText;
    private String placeholder = "";

    /**
     * Created once by showLoadingDialog and handed to WechatPayManager.
     */
    private Dialog loadingDialog;// 进度条

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void initOthers() {
        // Every later method reads skinInfo, so the launching intent must carry this extra.
        skinInfo = getIntent().getParcelableExtra("skininfo");

        bindSkinInfo();
        applyTranslucentStatus();
    }

    private void applyTranslucentStatus() {
        snsId = SkinShopPref.getInstance().getAccountId();
        // The rest of the screen state is filled in asynchronously by the reply to this request.
        queryOrderInfo(skinInfo.getId());
    }

    private void bindSkinInfo() {

        String imgSrc = skinInfo.getSkinIconAddress();
        // When the skin's name equals the default-skin string, the marker URL "SKIN_DEFAULT" is
        // used instead of the icon address.
        if (DeviceUtil.getString(R.string.skin_default).equals(skinInfo.getName())) {
            skinImage.setUrl("SKIN_DEFAULT");
        } else {
            skinImage.setUrl(imgSrc);
        }
        skinImage.load();
        skinImage.setBorder(true);
        skinImage.setIsloadAnnimation(true);
        skinImage.setNeedCache(true);
        skinImage.setBkgFrameResID(R.drawable.skin_icon_bg);

        // 设置信息
        nameText.setText(skinInfo.getName());
        // Appending "" turns the price into text, so setText displays it as a string.
        priceText.setText(skinInfo.getPrice() + "");

    }

    @Override
    protected void initView() {

        closeButton = (Button) findViewById(R.id.skin_close);
        nameText = (TextView) findViewById(R.id.skin_order_name);
        priceText = (TextView) findViewById(R.id.skin_order_price_text);
        skinImage = (RemoteImageView) findViewById(R.id.skin_order_img);

        getOrderLayout = (RelativeLayout) findViewById(R.id.skin_order_getorder);
        bindPhoneText = (TextView) findViewById(R.id.skin_order_binding_phone);
        rechargeSuccessLayout = (RelativeLayout) findViewById(R.id.skin_order_rechargesuccess);
        balanceText = (TextView) findViewById(R.id.skin_order_balance);
        payDesText = (TextView) findViewById(R.id.skin_pay_des);


        buyButton = (Button) findViewById(R.id.skin_order_buy);
        cancelButton = (Button) findViewById(R.id.skin_order_cancle);

        String str = getResources().getString(R.string.skin_order_verify_byphone_tips);
        SpannableString spannable = new SpannableString(str);
        // Underline, colour and bold all cover characters 3 through 8 (end index 9 is exclusive),
        // so the tip string must be at least 9 characters long or setSpan throws.
        spannable.setSpan(new UnderlineSpan(), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(DeviceUtil.getColor(this, R.color.skin_order_bind_phone)), 3, 9,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 3, 9,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindPhoneText.setText(spannable);
        progressLayout = (RelativeLayout) findViewById(R.id.skin_progress_buy);
        // Hidden again only when the order-info reply succeeds with code 0.
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {

        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        skinImage.setOnClickListener(this);
    }

    /**
     * Chooses the visible layout from the mobile-binding check and isPay. For example, a bound
     * account with isPay 0 and balance 12 shows the recharge layout, "12" plus the currency
     * string, and the buy/cancel labels that onClick matches for a balance purchase.
     */
    private void updateBuyState() {

        // Both buttons are re-enabled each time the state is refreshed.
        buyButton.setClickable(true);
        cancelButton.setClickable(true);
        isLoggedIn = !SkinShopUtils.isNullOrEmpty(AccountProvider.getInstance().getMobile());
        if (isLoggedIn) {

            if (isPay == 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesText.setVisibility(View.GONE);
                balanceText.setText(balance + DeviceUtil.getString(R.string.pay_mo_bi));
                buyButton.setText(R.string.skin_order_buy);
                cancelButton.setText(R.string.cancel);

            } else if (isPay == 1 && Integer.valueOf(balance) != 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesText.setVisibility(View.VISIBLE);
                balanceText.setText(balance + DeviceUtil.getString(R.string.pay_mo_bi));

            } else {
                // For example, isPay 1 with balance 0 hides both layouts and leaves no purchase
                // path visible.
                rechargeSuccessLayout.setVisibility(View.GONE);
                getOrderLayout.setVisibility(View.GONE);
            }
        } else {// 未绑定，请输入手机号
            rechargeSuccessLayout.setVisibility(View.GONE);
            getOrderLayout.setVisibility(View.VISIBLE);
            // The listener is attached only in this branch, so the bind-phone text responds only
            // when no mobile number is bound.
            bindPhoneText.setOnClickListener(this);
        }
    }

    @Override
    protected void initWindow() {
        Window window = this.getWindow();
        super.setContentView(R.layout.skin_order_popupwindow);
        LayoutParams wl = window.getAttributes();
        wl.height = LayoutParams.WRAP_CONTENT;
        wl.width = LayoutParams.MATCH_PARENT;
        // Full width, wrap-content height and bottom gravity make the activity sit like a sheet at
        // the bottom of the screen.
        wl.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe
    public void onEventAliPay(PayEvent event) {
        // Every result is reported with the current orderNo before branching. Only the status
        // "9000" counts as success; any other status closes the screen.
        reportPay(skinInfo.getId(), orderNo, event.getResultStatus());
        if (TextUtils.equals(event.getResultStatus(), "9000")) {
            onPaySuccess();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEventWXPay(IntHolder intHolderEvent) {

        // The integer result is reported as text; only 0 counts as success.
        reportPay(skinInfo.getId(), orderNo, "" + intHolderEvent.getValue());
        if (intHolderEvent.getValue() == 0) {
            onPaySuccess();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The current button labels decide the action, because the same two buttons serve balance,
        // Alipay and WeChat payment depending on updateBuyState.
        String buyText = buyButton.getText().toString().trim();
        String cancleText = cancelButton.getText().toString().trim();
        // Taps that come too soon after the previous one, as judged by isNotFastClick, are ignored
        // entirely.
        if (SkinShopUtils.isNotFastClick()) {
            // This check is not part of the else-if chain below, so the rest of the chain is still
            // evaluated for the close button.
            if (v.equals(closeButton)) {
                this.finish();
            }
            if (v.equals(buyButton)
                    && buyText.equals(getResources().getString(R.string.skin_order_buy))
                    && isLoggedIn) {// 购买
                // A balance purchase starts only while the recharge layout is visible.
                if (rechargeSuccessLayout.getVisibility() == View.VISIBLE) {
                    startPay(0);
                }
            } else if (v.equals(buyButton)
                    && buyText.equals(getResources().getString(R.string.skin_order_buy_ali))
                    && isLoggedIn) {// 支付宝支付
                startPay(2);
            } else if (v.equals(cancelButton)
                    && cancleText.equals(getResources().getString(R.string.skin_order_buy_wx))
                    && isLoggedIn) {// 微信
                // The dialog must exist before startPay(1), since its reference is passed to
                // WechatPayManager there.
                showLoadingDialog();
                startPay(1);
            } else if (v.equals(cancelButton)
                    && cancleText.equals(getResources().getString(R.string.cancel))) {// 取消
                // The order check runs asynchronously; the screen finishes right away, so any
                // message from it may appear after closing.
                checkOrder(skinInfo.getId(), orderNo);
                Intent intent = new Intent();
                intent.putExtra("skinID", skinInfo.getId());
                // Result code 0 matches Activity.RESULT_CANCELED; the skin id is still returned.
                this.setResult(0, intent);
                this.finish();

            } else if (v.equals(bindPhoneText)) { // 输入手机号

                Intent intent = new Intent();

                intent.putExtra("fromwhere", 4);
                intent.putExtra("snsID", SkinShopPref.getInstance().getAccountId());
                intent.setComponent(new BindMobileActivityProvider(this).getComponent());
                // Opens the bind-mobile screen with origin code 4 and the account id, using
                // request code 7.
                startActivityForResult(intent, 7);

            } else if (!isLoggedIn) {
                showBindPhoneDialog(R.string.skin_order_binding_phone_btn);

            }
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Only the first call creates the dialog; later calls reuse the existing one.
            loadingDialog = new LoadingDialog.LoadingBuilder(this).setMessage("").show();
        }

    }

    private void showBindPhoneDialog(int title) {

        // The positive button launches the same bind-mobile intent as onClick, with request code
        // 7.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info).setContent(title).setPositiveText(R.string.ok).setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {

            @Override
            public void onClick(MJDialog arg0, ETypeAction arg1) {
                Intent intent = new Intent();
                intent.putExtra("fromwhere", 4);
                intent.putExtra("snsID", SkinShopPref.getInstance().getAccountId());
                intent.setComponent(new BindMobileActivityProvider(SkinOrderBuyDialog.this).getComponent());
                startActivityForResult(intent, 7);
            }
        }).show();

    }

    /**
     * payType 0 pays from the balance, 1 uses WeChat and 2 uses Alipay. For 1 and 2 this method
     * only starts the request; the outcome is handled in the subscriber methods.
     */
    private void startPay(int payType) {
        SkinShopPref preferences = SkinShopPref.getInstance();

        String mSnsId = preferences.getAccountId();

        // The signature is built from the same skin id, order number, pay type and amount that go
        // into the URL, so the two must be kept in step.
        String sigr = SkinShopUtils.buildPaySign(skinInfo.getId(), orderNo, payType + "", payMoney + "", "web_skinpay@shop.example", mSnsId);
        String url = "http://skinstore.example/pay_order?snsId=" + mSnsId + "&skinId=" + skinInfo.getId()
                + "&orderNo=" + orderNo + "&payType=" + payType + "&payMoney=" + payMoney + sigr + "&platform=android&language=CN&version="
                + preferences.getRequestKey() + "&userId=" + SkinShopPref.getInstance().getProcessInfo();
        // When offline the method only shows a toast; no request is made.
        if (DeviceUtil.isNetworkConnected()) {
            if (payType == 0) {
                // A balance payment needs no third-party app, so the server is queried directly
                // for the order status.
                queryPayResult(url);
            } else if (payType == 1) {
                new WechatPayManager(loadingDialog).requestWechatPrepay(url);

            } else if (payType == 2) {
                new AlipayManager(this).fetchAlipayParamsFromServer(url);
            }
        } else {
            Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any exception is logged and swallowed; in that case the screen stays open without a result.
     */
    private void onPaySuccess() {
        try {
            Logger.info(TAG, "pay success back");
            // 返回购买成功的标签
            if (!SkinTagStore.getInstance().containsTag(skinInfo.getId())) {
                Logger.info(TAG, "pay success back" + skinInfo.getId());
                SkinTagStore.getInstance().saveTag(skinInfo.getId());
                int i = SkinShopPref.getInstance().getBuyNumber();
                SkinShopPref.getInstance().setBuyNumber(++i);

            }
            Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("skinID", skinInfo.getId());
            // -1 matches Activity.RESULT_OK, and the purchased skin id goes back to the caller.
            this.setResult(-1, intent);
            this.finish();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void reportPay(String id, String orderNo, String resultCode) {
        // The request runs asynchronously and its reply is not read.
        new SkinPayRequest(id, orderNo, resultCode, SkinShopPref.getInstance().getAccountId()).executeAsync();
    }

    private void queryPayResult(String url) {
        // The callback parses in onConvertNotUI and acts on the parsed result in onSuccess.
        new SkinPayQueryRequest(url).enqueueWithCallback2(new MJHttpCallback2<SkinOrderInfo>() {

            @Override
            public SkinOrderInfo onConvertNotUI(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(SkinOrderInfo result) {
                handleResult(result);
            }

            @Override
            public void onFailed(Exception e) {

            }

            public SkinOrderInfo parseResponse(Response response) throws
                    IOException {
                SkinOrderInfo skinOrderInfo = null;
                try {
                    // The body can be read only once, so it is stored before parsing.
                    String response2 = response.body().string();
                    SkinOrderInfo stateResult = new SkinOrderInfo();
                    if (response2 != null) {
                        JSONObject jsonObject = new JSONObject(response2);
                        if (jsonObject.has("order_status")) {
                            stateResult.state = jsonObject.optInt("order_status");
                        }
                        if (jsonObject.has("rc")) {
                            JSONObject rcObject = jsonObject.optJSONObject("rc");
                            stateResult.reqCode = rcObject.optInt("c");
                            if (rcObject.has("p")) {
                                stateResult.rcp = rcObject.optString("p");
                            }
                        }
                        skinOrderInfo = stateResult;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return skinOrderInfo;
            }

            public void handleResult(SkinOrderInfo result) {
                if (result != null) {
                    // Success needs both rc.c equal to 0 and order_status equal to 1. For example,
                    // c 0 with order_status 0 only shows rc.p, if present.
                    if (result.reqCode == 0 && result.state == 1) {
                        onPaySuccess();
                    } else {
                        if (!TextUtils.isEmpty(result.rcp)) {
                            Toast.makeText(SkinOrderBuyDialog.this, result.rcp, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Asks the server to check an order the user cancelled; only a non-zero code produces a
     * visible effect.
     */
    private void checkOrder(String id, String orderNo) {
        String mSnsId = SkinShopPref.getInstance().getAccountId();
        new SkinOrderCheckRequest(id, orderNo, mSnsId).enqueueWithCallback2(new MJHttpCallback2<SkinOrderInfo>() {

            @Override
            public SkinOrderInfo onConvertNotUI(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(SkinOrderInfo result) {
                handleResult(result);
            }

            @Override
            public void onFailed(Exception e) {

            }

            public SkinOrderInfo parseResponse(Response response) throws
                    IOException {
                String response2 = response.body().string();
                SkinOrderInfo stateResult = new SkinOrderInfo();
                try {
                    JSONObject jsonObject = new JSONObject(response2);
                    if (jsonObject != null) {
                        if (jsonObject.has("rc")) {
                            JSONObject rcObject = jsonObject.optJSONObject("rc");
                            if (rcObject != null) {
                                stateResult.reqCode = rcObject.optInt("c");
                                if (rcObject.has("p")) {
                                    stateResult.rcp = rcObject.optString("p");
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return stateResult;
            }

            public void handleResult(SkinOrderInfo result) {
                try {
                    if (result != null) {
                        // Any non-zero code shows the server's rc.p text as a toast.
                        if (result.reqCode != 0) {
                            Toast.makeText(SkinOrderBuyDialog.this, result.rcp, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Loads the order number, payment state, balance and amount for this account and skin; the
     * screen either becomes usable or closes, depending on the reply.
     */
    private void queryOrderInfo(String skinID) {
        new SkinOrderInfoRequest(SkinShopPref.getInstance().getAccountId(), skinID).enqueueWithCallback2(new MJHttpCallback2<SkinOrderInfo>() {

            @Override
            public SkinOrderInfo onConvertNotUI(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(SkinOrderInfo result) {
                handleResult(result);
            }

            @Override
            public void onFailed(Exception e) {

            }

            public SkinOrderInfo parseResponse(Response response) throws
                    IOException {
                String response2 = response.body().string();

                SkinOrderInfo stateResult = null;
                // An empty body yields null, which handleResult treats as a failure and answers by
                // closing the screen.
                if (TextUtils.isEmpty(response2)) {
                    return null;
                } else {
                    stateResult = new SkinOrderInfo();

                }
                try {
                    JSONObject jsonObject = new JSONObject(response2);
                    if (jsonObject.has("rc")) {
                        JSONObject rcObject = jsonObject.optJSONObject("rc");
                        stateResult.reqCode = rcObject.optInt("c");
                        if (rcObject.has("p")) {
                            stateResult.rcp = rcObject.optString("p");
                        }
                    }

                    if (jsonObject.has("order_no")) {
                        stateResult.exorderno = jsonObject.optString("order_no");
                    }
                    if (jsonObject.has("is_pay")) {
                        stateResult.isPay = jsonObject.optInt("is_pay");
                    }
                    if (jsonObject.has("is_bindmobile")) {
                        stateResult.isBindMobile = jsonObject.optInt("is_bindmobile");
                    }
                    if (jsonObject.has("pay_money")) {
                        stateResult.payMoney = jsonObject.optInt("pay_money");
                    }
                    // The key is read as spelled, "banlance".
                    if (jsonObject.has("banlance")) {// 余额
                        stateResult.banlance = jsonObject.optInt("banlance");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return stateResult;
            }

            public void handleResult(SkinOrderInfo result) {
                if (result != null) {
                    if (result.reqCode == 0) {// 请求接口成功
                        isPay = result.isPay;
                        orderNo = result.exorderno;
                        // Integer division drops the remainder: 1250 becomes 12 and 99 becomes 0.
                        balance = result.banlance / 100;
                        payMoney = result.payMoney;
                        // The progress layout is hidden only on code 0, just before the buttons
                        // are set up.
                        progressLayout.setVisibility(View.GONE);
                        updateBuyState();
                    } else if (result.reqCode == 2) { // 皮肤已购买
                        String skin = BusEvent.SKIN_YET_BUY_EVENT.name();
                        BusManager.getInstance().postNamed(skin, skin);
                        if (result.rcp != null) {
                            Toast.makeText(SkinOrderBuyDialog.this, result.rcp, Toast.LENGTH_SHORT).show();
                        }
                        SkinOrderBuyDialog.this.finish();
                    } else {
                        // For other codes, the toast and finish happen only when rc.p is present.
                        if (result.rcp != null) {
                            Toast.makeText(SkinOrderBuyDialog.this, result.rcp, Toast.LENGTH_SHORT).show();
                            SkinOrderBuyDialog.this.finish();
                        }
                    }

                } else {
                    Toast.makeText(SkinOrderBuyDialog.this, R.string.skin_order_fail, Toast.LENGTH_SHORT).show();
                    SkinOrderBuyDialog.this.finish();
                }
            }
        });
    }
}
