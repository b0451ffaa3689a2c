/*
 * Shows the voice shop as a grid, loads voices through VoiceSettings with a callback, and keeps
 * each item's status current from bus events. onCreateView builds the views and a fresh
 * VoiceShopAdapter, onResume starts a load, and the callback either fills the grid or swaps in the
 * failure layout. The event handlers find the matching voice in the shared voices list, set its
 * status or progress, and have the adapter redraw. onScroll works with the host activity's drag
 * layout so that the top panel only intercepts drags while the grid is scrolled to its top.
 */
package com.dradenix.mjweather.assshop.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.assist.voice.VoiceStatus;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.avatar2.AvatarListFragment;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.mjweather.assshop.voice.model.VoiceDuration;
import com.dradenix.mjweather.assshop.voice.model.VoiceProgress;
import com.dradenix.mjweather.assshop.voice.model.VoiceStatus2;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataModel;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceShopFragment extends AvatarListFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    VoiceSettings voiceDataLoader;
    private LinearLayout loadFailLayout;
    private PullToFreshContainer refreshContainer;
    public GridView gridView;
    private BaseAdapter voiceAdapter;
    /**
     * After a load this is the same list the adapter displays, so changes made by the event
     * handlers appear on notifyDataSetChanged.
     */
    private List<VoiceDataModel> voices = new ArrayList<VoiceDataModel>();
    /**
     * Created on the first load and reused for every reload.
     */
    private VoiceSettings.VoiceLoadCallback loadCallback;
    /**
     * Panel state recorded while the first tab was shown; onScroll compares the current state with
     * it to end a pending drag.
     */
    public DragTopLayout.PanelState panelState = DragTopLayout.PanelState.EXPANDED;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_shop_voice_shop, container, false);
        initViews(view);
        // Must follow initViews, because it sets the adapter on gridView.
        checkAvatarState();
        return view;
    }

    private void initViews(View view) {
        loadFailLayout = (LinearLayout)view.findViewById(R.id.ll_load_fail);
        gridView = (GridView)view.findViewById(R.id.gv_voice_shop);
        gridView.setOnScrollListener(this);
        refreshContainer = (PullToFreshContainer)view.findViewById(R.id.ptfc_voice_shop);
        refreshContainer.setShowHeaderText(false);
        ((TextView) view.findViewById(R.id.tv_reload)).setOnClickListener(this);
        // Pull-to-refresh only ends the refresh state at once; it starts no reload.
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContainer.onRefreshComplete();
            }

            @Override
            public void onPullReset() {

            }
        });
    }

    /**
     * Releases the previous adapter's MediaPlayer before replacing the adapter, since each adapter
     * creates its own player.
     */
    private void checkAvatarState() {
        if (voiceAdapter != null) {
            ((VoiceShopAdapter) voiceAdapter).release();
        }
        voiceAdapter = new VoiceShopAdapter(getActivity());
        gridView.setAdapter(voiceAdapter);
        voiceDataLoader = new VoiceSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so statuses are refreshed when the page returns.
        loadVoices();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops trial audio when the tab is hidden but keeps the player for reuse.
        if (!isVisibleToUser && voiceAdapter != null) {
            ((VoiceShopAdapter) voiceAdapter).stopPlaying();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VoiceShopAdapter)voiceAdapter).release();
    }

    /**
     * Shows the grid, hides the failure view and keeps the loaded list, so later events update the
     * very models that are displayed.
     */
    private void appendSuitAdInfo(List<VoiceDataModel> voices) {
        gridView.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        this.voices = voices;
        ((VoiceShopAdapter)voiceAdapter).setModels(voices);
    }

    private void showLoadFailed() {
        gridView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the event's progress value with voice ids and puts the first match back to
     * WAIT_DOWNLOAD; the grid redraws even when nothing matches.
     */
    @Subscribe
    public void onEventMainThread(VoiceProgress obj) {
        for(VoiceDataModel model:voices){
            if(model.getEntity().getId() == obj.getProgress()){
                model.getStat().setStatus(VoiceStatus.WAIT_DOWNLOAD);
                break;
            }
        }
        voiceAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(VoiceStatus2 obj) {
        for(VoiceDataModel model:voices){
            if(obj.getCount() == model.getEntity().getId()){
                if(obj.isCached()){
                    model.getStat().setStatus(VoiceStatus.AVAILABLE);
                }else{
                    model.getStat().setStatus(VoiceStatus.WAIT_DOWNLOAD);
                    Toast.makeText(getActivity(), R.string.network_exception_prompt,Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        voiceAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValuePair obj) {
        for(VoiceDataModel model:voices){
            if(model.getEntity().getId() == obj.getEnd()){
                model.getStat().setStatus(VoiceStatus.DOWNLOADING);
                model.getStat().setDownloadProgress(obj.getStart());
                break;
            }
        }
        voiceAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceDuration obj){
        for(VoiceDataModel model:voices){
            VoiceStat stat = model.getStat();
            int id = model.getEntity().getId();
            if(id != obj.getDuration()
                    && stat.getStatus() == VoiceStatus.USING){
                stat.setStatus(VoiceStatus.AVAILABLE);
            }else if(id == obj.getDuration()){
                stat.setStatus(VoiceStatus.USING);
            }
        }
        voiceAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reload:
                loadVoices();
                break;
        }
    }

    /**
     * The load result goes to the callback: onLoaded shows the list and onEmpty the failure
     * layout.
     */
    private void loadVoices() {
        if (loadCallback == null) {
            loadCallback = new VoiceSettings.VoiceLoadCallback() {
                @Override
                public void onLoaded(List<VoiceDataModel> list) {
                    appendSuitAdInfo(list);
                }

                @Override
                public void onEmpty() {
                    showLoadFailed();
                }
            };
        }
        voiceDataLoader.startLoading(loadCallback);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * With no drag pending and the first tab active, the panel intercepts only while the grid is
     * at its top, and the panel state is recorded. With a drag pending, the flag is cleared only
     * once the panel is back in the recorded state and the grid is at its top; otherwise
     * interception is forced on.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(getActivity() != null ) {
            if(!dragPending) {
                if (((AssistShopActivity) getActivity()).mPosition == 0) {
                    ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(isListAtTop(view));
                    panelState = ((AssistShopActivity) getActivity()).mDragLayout.getState();
                }
            } else if(panelState == ((AssistShopActivity) getActivity()).mDragLayout.getState() && isListAtTop(view)){
                if (((AssistShopActivity) getActivity()).mPosition == 0) {
                    dragPending = false;
                    ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(isListAtTop(view));
                    panelState = ((AssistShopActivity) getActivity()).mDragLayout.getState();
                }
            }else{
                ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(true);
            }
        }
    }
}
