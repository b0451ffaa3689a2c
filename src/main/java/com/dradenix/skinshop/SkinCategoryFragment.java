/*
 * Lists the skins of one category on top of SkinBaseFragment, using the class id passed in the
 * launching intent. loadSkins builds a SkinListByClassID URL for the base class's page range,
 * fetches it synchronously and parses the XML into SkinSDInfo objects. When an EventBus string
 * event carrying the SKIN_YET_BUY_EVENT name arrives, the fragment refetches the account's paid
 * skin ids. It stores them in skinPref and SkinTagStore and then calls the base refreshSkinStates.
 */
package com.dradenix.skinshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinpay.AllPaidSkinListRequest;
import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkinCategoryFragment extends SkinBaseFragment {
    private String classId;
    private Boolean loading2 = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before the base view is built; buildListUrl puts it into every request.
        classId = getActivity().getIntent().getStringExtra("classID");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private String buildListUrl(int from, int to) {
        // From and To are the range bounds, so from 1 to 20 gives &From=1&To=20, followed by
        // ClassID and the best screen size from SkinShopUtils.
        String url = "/skin/SkinListByClassID?"
                + SkinShopUtils.buildCommonParams()
                + "&From=" + from + "&To=" + to + "&ClassID=" + classId
                + "&Width=" + SkinShopUtils.getBestScreenWidth()
                + "&Height=" + SkinShopUtils.getBestScreenHeight();
        return url;
    }

    @Override protected List<SkinSDInfo> loadSkins() {

        List<SkinSDInfo> skins = null;
        String url = buildListUrl(page, nextOffset);

        try {
            SkinListRequest request = new SkinListRequest(url);
            String result = request.execute().body().string();

            // A fixed status reply for an empty result is skipped and leaves skins null; a failed
            // request or parse also returns null.
            if (!"<status rc=\"2\" msg=\"空结果集\"/>".equals(result)) {
                skins = SkinXmlParser.getInstance().parseSkinList(result);
            }
        } catch (Exception e) {
        }
        return skins;
    }

    @Override protected View createHeaderView() {
        // This list has no header view.
        return null;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinYetBuyEvent(String event) {
        // Any other string event on the bus is ignored.
        if (BusEvent.SKIN_YET_BUY_EVENT.name().equals(event)) {
            setupListeners();
        }
    }

    private void setupListeners() {
        new AllPaidSkinListRequest(skinPref.getAccountId()).enqueueWithCallback2(new MJHttpCallback2<List<SkinSDInfo>>() {
            @Override public List<SkinSDInfo> onConvertNotUI(Response response) throws IOException {
                return parseResponse(response);
            }
            // Always returns null; the real work is saving the paid count in skinPref and the id
            // list in SkinTagStore.
            public List<SkinSDInfo> parseResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    ArrayList<String> list = com.dradenix.skinshop.util.SkinXmlParser.getInstance().parseSkinIds(result);
                    if (list != null) {
                        skinPref.setBuyNumber(list.size());
                    }
                    SkinTagStore.getInstance().saveList(list);
                } catch (Exception e) {
                }
                return null;
            }

            @Override public void onSuccess(List<SkinSDInfo> response) {
                onResult(response);
            }

            @Override public void onFailed(Exception e) {

            }
            public void onResult(List<SkinSDInfo> result) {
                // Clears loading2, then has the base class redraw the skin states.
                loading2 = false;
                refreshSkinStates();
            }

        });
    }
}
