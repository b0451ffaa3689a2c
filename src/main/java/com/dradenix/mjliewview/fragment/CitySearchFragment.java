/*
 * Shows city search results in a ListView through a CitySearchAdapter and passes the search
 * keyword on to that adapter. The keyword may arrive before or after the view exists: setKeyword
 * stores it and forwards it only once an adapter exists, and onCreateView hands any stored
 * non-empty keyword to the adapter it has just built, so the adapter gets the keyword in either
 * order. loadData does nothing here.
 */
package com.dradenix.mjliewview.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.CitySearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySearchFragment extends BaseLiveViewFragment {
    public CitySearchAdapter adapter;
    private ListView listView;
    private List<CitySearchResultData> results = new ArrayList<>();
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_liveview_search_fragment, null);
        listView = (ListView) view.findViewById(R.id.lv_livevie_search);
        adapter = new CitySearchAdapter(getContext());
        // A null or empty stored keyword is not passed to the new adapter.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
        }
        listView.setAdapter(adapter);
        return view;

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before onCreateView runs, the adapter is still null, so the keyword is only stored here.
        if (adapter != null) {
            adapter.setKeyword(keyword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {

    }

}
