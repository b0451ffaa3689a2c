/*
 * Shows the voice packs in a list driven by VoicePresenter, which is created in onCreate and
 * destroyed in onDestroy. reload asks the presenter to load. The presenter answers through
 * showVoices, showFailed or showLoading, and each makes exactly one of the list, the loading
 * layout and the failure layout visible. Tapping the reload text loads again, and a long press on
 * any voice except id 1 asks the presenter for a delete dialog.
 */
package com.dradenix.mjweather.assshop.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataModel;

import java.util.ArrayList;
import java.util.List;

public class VoiceSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private VoicePresenter presenter;
    private ListView listView;
    private BaseAdapter adapter;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    private List<VoiceDataModel> voiceList = new ArrayList<>();

    public static VoiceSettingFragment newInstance() {
        VoiceSettingFragment fragment = new VoiceSettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VoicePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assist_shop_setting_list, container, false);
        initViews(view);
        // initViews runs before reload so the views touched by the presenter's callbacks are
        // already set.
        reload();
        return view;
    }

    public void reload() {
        presenter.loadVoices();
    }

    private void initViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.layout_load);
        listView = (ListView) view.findViewById(R.id.lv_avatar_list);
        loadingLayout = (LinearLayout) view.findViewById(R.id.layout_load);
        failLayout = (LinearLayout) view.findViewById(R.id.ll_load_fail);
        TextView reloadText = (TextView) view.findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Stored as a BaseAdapter, so showVoices casts it back to VoiceListAdapter to hand over
        // the list.
        adapter = new VoiceListAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                reload();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from VoiceListAdapter.getItem, so it is a VoiceDataModel.
        VoiceDataModel model = (VoiceDataModel) parent.getItemAtPosition(position);
        if (model == null) {
            return false;
        }
        // Voice id 1 can't be deleted; returning false leaves the long press unhandled.
        if (model.getEntity().getId() == 1) {
            return false;
        } else {
            presenter.showDeleteDialog(model.getEntity().getId());
            return true;
        }
    }

    public void showVoices(List<VoiceDataModel> voiceDataModels) {
        // voiceList is refilled in place and then handed to the adapter, which keeps this same
        // object.
        voiceList.clear();
        voiceList.addAll(voiceDataModels);
        ((VoiceListAdapter) adapter).setVoices(voiceList);
        listView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    public void showFailed() {
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }
}
