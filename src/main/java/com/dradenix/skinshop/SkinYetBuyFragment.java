/*
 * Lists the skins bought by the logged-in account. loadSkins sends the account id with the
 * inherited page and nextOffset values, and parseSkinList maps the JSON body into SkinSDInfo
 * objects for SkinBaseFragment. loadSkins returns null when there is no login, when the body is
 * empty and when the request fails. parseSkinList itself always returns a list, possibly empty.
 * The header view is a centered reminder line.
 */
package com.dradenix.skinshop;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.skinpay.PaySkinListRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinYetBuyFragment extends SkinBaseFragment {

    private static final String TAG = SkinYetBuyFragment.class.getSimpleName();

    @Override
    protected List<SkinSDInfo> loadSkins() {
        List<SkinSDInfo> skins = null;
        SkinShopPref pref = SkinShopPref.getInstance();
        // Without a login no request is made and the result is null.
        if (pref.isAccountLogin()) {
            try {
                Response reponse = new PaySkinListRequest(pref.getAccountId(), page, nextOffset).execute();
                String sdStr = reponse.body().string();
                if (!SkinShopUtils.isNullOrEmpty(sdStr)) {
                    skins = parseSkinList(sdStr);
                }
            }
            catch (Exception e) {
                skins = null;
            }
        }
        return skins;
    }

    @Override
    protected View createHeaderView() {
        RelativeLayout layout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView remimderTxt = new TextView(getActivity());
        // The size is in scaled pixels, the default unit of TextView.setTextSize.
        remimderTxt.setTextSize(13);
        remimderTxt.setText(getResources().getString(R.string.skin_yet_buy_reminder));
        remimderTxt.setTextColor(0xFF8C93AA);
        remimderTxt.setGravity(Gravity.CENTER);
        layout.addView(remimderTxt, layoutParams);
        return layout;
    }
    
    /**
     * Reads rc.c and continues only when it is "0"; otherwise it shows rc.p in a toast and returns
     * an empty list. For example, {"rc":{"c":"0"},"skinBeans":[a,b]} yields two entries, and
     * {"rc":{"c":"1","p":"x"}} toasts "x" and adds nothing. A missing rc object or skinBeans array
     * throws, which also ends with an empty list.
     */
    private List<SkinSDInfo> parseSkinList(String json) {
        List<SkinSDInfo> SkinSDInfolists = new ArrayList<SkinSDInfo>();
        try {
            JSONObject result = new JSONObject(json);
            JSONObject resultInfoObject = result.getJSONObject("rc");
            String rc = resultInfoObject.optString("c");
            String p = resultInfoObject.optString("p");
            if ("0".equals(rc)) {
                JSONArray skinBeans = result.getJSONArray("skinBeans");
                for (int j = 0; j < skinBeans.length(); j++) {
                    SkinSDInfo skinBean = new SkinSDInfo();
                    JSONObject item = skinBeans.getJSONObject(j);
                    
                    // These getJSONObject calls throw when any of the five objects is missing.
                    // That ends the loop and keeps only the items already added.
                    JSONObject iconObject = item.getJSONObject("icon");
                    JSONObject image1Object = item.getJSONObject("image1");
                    JSONObject image2Object = item.getJSONObject("image2");
                    JSONObject image3Object = item.getJSONObject("image3");
                    JSONObject skinObject = item.getJSONObject("skin");
                    skinBean.setPublishTime(item.optString("publishTime"));
                    // optString returns "" for missing keys, so absent text fields become empty
                    // strings rather than errors.
                    skinBean.setCommentsNum(item.optString("commentNumber"));
                    
                    /*皮肤小图片信息和大图片信息*/
                    skinBean.setSkinIconAddress(iconObject.optString("urlPath"));
                    skinBean.setSkinIconHeight(iconObject.optString("height"));
                    skinBean.setSkinIconWidth(iconObject.optString("width"));
                    skinBean.setSkinImage1(image1Object.optString("urlPath"));
                    skinBean.setSkinImage1_Height(image1Object.optString("height"));
                    skinBean.setSkinImage1_Width(image1Object.optString("width"));
                    skinBean.setSkinImage2(image2Object.optString("urlPath"));
                    skinBean.setSkinImage2_Height(image2Object.optString("height"));
                    skinBean.setSkinImage2_Width(image2Object.optString("width"));
                    skinBean.setSkinImage3(image3Object.optString("urlPath"));
                    skinBean.setSkinImage3_Height(image3Object.optString("height"));
                    skinBean.setSkinImage3_Width(image3Object.optString("width"));
                    
                    /*皮肤信息*/
                    skinBean.setId(skinObject.optString("id"));
                    skinBean.setName(skinObject.optString("name"));
                    skinBean.setAuthor(skinObject.optString("author"));

                    skinBean.setDescription(skinObject.optString("description"));
                    // A missing version gives NaN from optDouble, and a missing price gives 0 from
                    // optInt.
                    skinBean.setSkinEnginVersion((float) skinObject.optDouble("version"));
                    skinBean.setDownNumber(skinObject.optString("downloadTimes"));
                    skinBean.setRating(skinObject.optString("avgVoteScore"));
                    skinBean.setSkinSize(skinObject.optString("size"));
                    skinBean.setPayType(skinObject.optString("payType"));
                    skinBean.setPrice(skinObject.optInt("price"));
                    skinBean.setSkinZipAddress(skinObject.optString("path"));
                    skinBean.setShowType(skinObject.optString("showType"));
                    skinBean.setSkinApkAddress(skinObject.optString(""));
                    SkinSDInfolists.add(skinBean);
                }

            }
            else {
                Toast.makeText(getActivity(), p, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e) {
        }
        // Exceptions are swallowed, so whatever was built before the error is returned.
        return SkinSDInfolists;
    }
}
