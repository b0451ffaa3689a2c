/*
 * Supplies the hot-skin list to SkinBaseFragment. loadSkins builds a query from the inherited page
 * and nextOffset values, the screen size and skinType. It then runs the request synchronously and
 * parses the XML body with SkinXmlParser. A null result stands for an empty or failed load.
 */
package com.dradenix.skinshop;

import android.view.View;

import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.util.List;

import okhttp3.Response;

public class SkinHotListFragment extends SkinBaseFragment {
    protected int skinType = 0;
    protected boolean hasLoaded;
    /**
     * page is sent as From and nextOffset as To. Type carries skinType, which starts at 0.
     */
    private String buildUrl(int from, int to) {
        return "/skin/hotListSkin?" + SkinShopUtils.buildCommonParams() 
            + "&From=" + from + "&To=" + to 
            + "&Width=" + SkinShopUtils.getBestScreenWidth() + "&Height=" + SkinShopUtils.getBestScreenHeight()
            + "&Type=" + skinType;
    }
    
    @Override
    protected List<SkinSDInfo> loadSkins() {
        List<SkinSDInfo> data = null;
        String url = buildUrl(page, nextOffset);
        try{
            boolean isAppend =  (page > 1);
            if(isAppend && skinType == 0){
            }
            Response reponse = new SkinListRequest(url).execute();
            String sdStr = reponse.body().string();
            // A body equal to this fixed status element is not parsed, so data stays null.
            if(!"<status rc=\"2\" msg=\"\u7a7a\u7ed3\u679c\u96c6\"/>".equals(sdStr)){
                data = SkinXmlParser.getInstance().parseSkinList(sdStr);
            }
        }catch(Exception e){
            // Any request, read or parse error also returns null.
            data = null;
        }
        return data;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }
    
    @Override
    protected void onSkinDetailOpened() {
        super.onSkinDetailOpened();
        if(skinType == 0){
        }
    }

    @Override
    protected void onTabSelected() {
        super.onTabSelected();
        if (!hasLoaded) {
            if (skinType == 0) {
            }
        } 
        // Set after the first selection, so the check above is true only on that first call.
        hasLoaded = true;
    }
    
    @Override
    protected void onDownloadStarted() {
        super.onDownloadStarted();
    }
}
