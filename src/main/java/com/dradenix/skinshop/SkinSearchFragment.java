/*
 * Provides skin search results to SkinBaseFragment. onCreateView sets fromWhere, the search term
 * and the empty-list message, then lets the base class build the view. loadSkins fetches one page
 * using the inherited page and nextOffset, and no header view is supplied.
 */
package com.dradenix.skinshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.skinstore.SkinSearchRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;

import java.util.List;

/**
 * 皮肤商城搜索列表页面
 *
 */
public class SkinSearchFragment extends SkinBaseFragment {
    private String searchName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fromWhere = "SkinSearchFragment";
        // The term comes from the hosting activity's "name" extra and is null if that extra is
        // absent.
        searchName = getActivity().getIntent().getStringExtra("name");


        emptyMessageRes = R.string.have_not_found_fitness_skin;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    protected List<SkinSDInfo> loadSkins() {
        List<SkinSDInfo> result = null;
        try {
            // execute() runs the request synchronously, and the best screen width and height go
            // into the query.
            String jsonData = new SkinSearchRequest(page, nextOffset, searchName, SkinShopUtils.getBestScreenWidth(), SkinShopUtils.getBestScreenHeight()).execute().body().string();
            // A body exactly equal to this status string yields null, and so does any exception
            // while fetching or parsing.
            if ("<status rc=\"2\" msg=\"\u7a7a\u7ed3\u679c\u96c6\"/>".equals(jsonData)) {
                result = null;
            } else {
                result = SkinXmlParser.getInstance().parseSkinList(jsonData);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
    @Override
    protected View createHeaderView() {
        return null;
    }
}
