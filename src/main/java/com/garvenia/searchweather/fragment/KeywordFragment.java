/*
 * Builds the keyword page of the search screen as three tag groups: recommended keywords, keywords
 * others search, and the local search history. onCreateView adds the three groups in that fixed
 * order, loads history from SharedPreferences, then starts two network requests whose results
 * replace groups 0 and 1 by index. A tapped keyword opens a native page, an H5 page, a web search
 * or a city, depending on its goto_type and key_word_type. It is then saved into a history of at
 * most five records and reported as an analytics event. History is stored as a JSON array string,
 * and every save rebuilds group 2 from it.
 */
package com.garvenia.searchweather.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.BaseFragment;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.sch.SearchKeyWordRequest;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.garvenia.searchweather.R;
import com.garvenia.searchweather.SearchResultAdapter;
import com.garvenia.searchweather.activity.SearchBaiduResultActivity;
import com.garvenia.searchweather.activity.SearchWeatherActivity;
import com.garvenia.searchweather.tagview.Tag;
import com.garvenia.searchweather.tagview.TagListView;
import com.garvenia.searchweather.tagview.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordFragment extends BaseFragment implements SearchResultAdapter.OnItemClickListener, TagListView.TagListViewListener {
    private KeywordFragment.OnKeywordClickedListener listener;
    private SearchWeatherActivity activity;
    /**
     * Group titles, indexed the same way as tagGroups: 0 recommended, 1 others searching, 2 search
     * record.
     */
    private final String[] titles = new String[]{DeviceUtil.getString(R.string.guess_what_u_want), DeviceUtil.getString(R.string.friend_searching), DeviceUtil.getString(R.string.search_record)};
    private Context appContext;
    private List<SearchResultEntity.ListBean> records = new ArrayList();
    /**
     * One single-entry map per group, keyed by the group index as a string ("0", "1", "2");
     * position in this list and map key must stay equal because fillGroup, reloadHistoryGroup and
     * clearHistory address groups by index.
     */
    private List<Map<String, List<Tag>>> tagGroups = new ArrayList();
    private Gson gson = new Gson();
    private SearchResultAdapter tagAdapter;
    private ListView listView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int cityId;
    /**
     * Request type last sent by loadKeywords; each call resets it before picking the new value.
     */
    int requestType;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (KeywordFragment.OnKeywordClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnKeywordClickedListener");
        }

        // A second cast that is not wrapped, so a host that implements the listener but is not a
        // SearchWeatherActivity fails here with a plain ClassCastException.
        this.activity = (SearchWeatherActivity) activity;
        this.appContext = this.activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_search_keyword_fragment, container, false);
        // The file holds the "search_records" key as a JSON array string.
        this.prefs = this.getActivity().getSharedPreferences("search_record", Context.MODE_PRIVATE);
        // A single editor is kept and reused by persistRecord and clearHistory.
        this.prefsEditor = this.prefs.edit();
        this.listView = (ListView) view.findViewById(R.id.lv_tag);
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b = false;
                // Returning true keeps the down event from the
                // ListView's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Reports type 0 with a null keyword to the host at the start of each touch on
                    // the list.
                    KeywordFragment.this.notifyClear();
                    b = true;
                }

                return b;
            }
        });
        this.tagAdapter = new SearchResultAdapter(this.tagGroups, this.activity, this, this);
        this.listView.setAdapter(this.tagAdapter);
        this.cityId = AreaManager.resolveCurrentCityId(this.getContext().getApplicationContext());
        // The three groups must exist before the requests below, since their results replace
        // groups with List.set, which fails on a missing index.
        this.populateTags();
        this.loadKeywords(0);
        this.loadKeywords(1);
        return view;
    }

    public void refreshItem(int groupPosition) {
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        // Converts the group index into a child index among the visible rows; a negative value
        // means the row has scrolled off the top and is skipped.
        int index = groupPosition - firstVisiblePosition;
        if (index >= 0) {
            View view = this.listView.getChildAt(index);
            // Groups 0 and 1 rebind with the hotspot row view and group 2 with the history view;
            // other indices do nothing.
            switch (groupPosition) {
                case 0:
                case 1:
                    this.tagAdapter.getHotspotView(groupPosition, groupPosition, view);
                    break;
                case 2:
                    this.tagAdapter.getHistoryView(groupPosition, groupPosition, view);
            }
        }

    }

    /**
     * Maps group 0 to request type 2 and group 1 to request type 3; any other type sends 0.
     */
    private void loadKeywords(final int type) {
        this.requestType = 0;
        if (type == 0) {
            this.requestType = 2;
        } else if (type == 1) {
            this.requestType = 3;
        }

        // The city id is resolved again for each request instead of reading the cityId field.
        int currentCityId = AreaManager.resolveCurrentCityId(this.getContext().getApplicationContext());
        SearchKeyWordRequest searchKeyWordRequest = new SearchKeyWordRequest(this.requestType, currentCityId);
        searchKeyWordRequest.enqueue(new RequestCallbackAdapter(this) {
            @Override
            protected void notifySuccess(BaseResponse response) {
                this.onSearchResult((SearchResultEntity) response);
            }

            protected void onSearchResult(SearchResultEntity response) {
                // The result replaces the group at the same index that was requested, then only
                // that row is redrawn rather than the whole list.
                KeywordFragment.this.fillGroup(response, type);
                KeywordFragment.this.refreshItem(type);
            }
        });
    }

    /**
     * Converts a response into the tag group at groupIndex, with the tag type and parent title set
     * for groups 0 and 1.
     */
    private void fillGroup(SearchResultEntity entity, int groupIndex) {
        Map tagMap = new HashMap();
        List tagList = new ArrayList();
        Set typeSet = new HashSet();
        int i = 0;

        // Tag ids are the list positions, so ids run from 0 to 19.
        for (List list = entity.list; i < list.size(); ++i) {
            SearchResultEntity.ListBean keyword = (SearchResultEntity.ListBean) list.get(i);
            typeSet.add(keyword.key_word_type);
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setKeyword(keyword);
            tag.setTagType(groupIndex);
            tag.setTitle(keyword.key_word_name);
            if (groupIndex == 0) {
                tag.setParentName(this.titles[0]);
            } else if (groupIndex == 1) {
                tag.setParentName(this.titles[1]);
            }

            tagList.add(tag);
            // At most 20 tags per group
            if (i == 19) {
                break;
            }
        }

        tagMap.put(groupIndex + "", tagList);
        // Replaces the map in place, which relies on populateTags having already created the group
        // at this index.
        this.tagGroups.set(groupIndex, tagMap);
    }

    /**
     * The call order fixes indices 0, 1 and 2; the first two groups start empty and are filled
     * when the requests return.
     */
    private void populateTags() {
        List hot_keyword_list = new ArrayList();
        this.addGroup(hot_keyword_list, this.titles[0], 0);
        List suggest_keyword_list = new ArrayList();
        this.addGroup(suggest_keyword_list, this.titles[1], 1);
        this.loadHistory();
        this.addGroup(this.records, this.titles[2], 2);
        this.tagAdapter.notifyDataSetChanged();
    }

    private void addGroup(List<SearchResultEntity.ListBean> keyword_list, String title, int tag_type) {
        Map tagMap = this.buildGroup(keyword_list, title, tag_type);
        this.tagGroups.add(tagMap);
    }

    /**
     * Unlike fillGroup, this has no 20-tag cap and sets no tag type.
     */
    private Map<String, List<Tag>> buildGroup(List<SearchResultEntity.ListBean> keyword_list, String title, int tag_type) {
        Map tagMap = new HashMap();
        List tagList = new ArrayList();

        for (int i = 0; i < keyword_list.size(); ++i) {
            SearchResultEntity.ListBean keyword = (SearchResultEntity.ListBean) keyword_list.get(i);
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(keyword.key_word_name);
            tag.setParentName(title);
            tag.setKeyword(keyword);
            tagList.add(tag);
        }

        tagMap.put(tag_type + "", tagList);
        return tagMap;
    }

    @Override
    public void onItemClick(int groupPosition, SearchResultEntity.ListBean keyword) {
        switch (groupPosition) {
            case 1:
                this.loadKeywords(groupPosition);
                break;
            case 2:
                if (keyword != null) {
                    Tag tag = new Tag();
                    tag.setKeyword(keyword);
                    // A history row with a keyword is routed through onTagClick with a null view,
                    // which selects the history reporting path there.
                    this.onTagClick((TagView) null, tag);
                } else {
                    // A null keyword from the history group is treated as a request to clear the
                    // history, confirmed by a dialog.
                    this.showClearDialog();
                }
        }

    }

    private void showClearDialog() {
        (new ConfirmDialogBuilder.BasicBuilder(this.activity)).setTitle(R.string.clear_search_record).setContent(DeviceUtil.getString(R.string.confirm_clear_search_record)).setPositiveText(R.string.ok).setNegativeText(R.string.cancel).setPositiveListener(new OnButtonClickListener() {
            @Override
            public void onClick(MJDialog mjDialog, ETypeAction actionType) {
                // Only the positive button clears; the negative button just closes the dialog.
                KeywordFragment.this.clearHistory();
            }
        }).show();
    }

    @Override
    public void onTagClick(TagView view, Tag tag) {
        SearchResultEntity.ListBean keyword = tag.getKeyword();
        // goto_type 1 opens a native page, 2 opens an H5 page, and any other value falls back to
        // openKeyword.
        if (keyword.goto_type == 1) {
            // The soft keyboard is hidden only before a native page is opened.
            DeviceUtil.hideSoftInput(this.getView());
            this.openNativePage(keyword);
        } else if (keyword.goto_type == 2) {
            this.openH5(keyword);
        } else {
            this.openKeyword(keyword);
        }

        // Every click is saved to history, including clicks that came from history rows.
        this.saveRecord(keyword);
        // A null view marks a click from a history row: it is reported as type 2 and only when the
        // keyword has an id; tag clicks report the tag's own type.
        if (view == null) {
            if (keyword.id != -1) {
                this.reportSearch(keyword, 2);
            }
        } else {
            this.reportSearch(keyword, tag.getTagType());
        }

    }

    /**
     * Builds the event parameters, leaving out fields equal to -1; for example id 12 with city_id
     * -1 gives {"property1":12}.
     */
    private void reportSearch(SearchResultEntity.ListBean keyword, int type) {
        try {
            JSONObject params = new JSONObject();
            if (keyword.id != -1) {
                params.put("property1", keyword.id);
            }

            if (keyword.city_id != -1) {
                params.put("city_id", keyword.city_id);
            }

            // When both fields are -1, property1 is sent as -1 so the parameters are never empty.
            if (keyword.id == -1 && keyword.city_id == -1) {
                params.put("property1", -1);
            }

            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SEARCH_CLICK, type + "", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void openKeyword(SearchResultEntity.ListBean keyword) {
        // A keyword of type 2 that has a city goes to the host as type 1; everything else opens a
        // web search for the keyword name.
        if (keyword.key_word_type == 2 && keyword.city_id != -1) {
            this.listener.onKeywordClicked(1, keyword);
        } else {
            this.openSearch(keyword.key_word_name);
        }

    }

    private void openNativePage(SearchResultEntity.ListBean keyword) {
        try {
            // A null or empty native_param does nothing and shows no message.
            if (keyword.native_param != null && !keyword.native_param.equals("")) {
                JSONObject params = new JSONObject(keyword.native_param);
                // Only JSON that has an "ids" key is passed on; other JSON and unparsable text
                // show the same failure toast.
                boolean hasCityId = params.has("ids");
                if (hasCityId) {
                    this.openNativeUrl(keyword.native_param);
                } else {
                    Toast.makeText(this.getActivity().getApplicationContext(), DeviceUtil.getString(R.string.failed_to_open_this_page), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this.getActivity().getApplicationContext(), DeviceUtil.getString(R.string.failed_to_open_this_page), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void notifyClear() {
        // Type 0 with a null keyword is the signal sent on each list touch.
        this.listener.onKeywordClicked(0, null);
    }

    private void openH5(SearchResultEntity.ListBean keyword) {
        Intent intent = new Intent(this.getActivity(), SearchBaiduResultActivity.class);
        intent.putExtra("h5_url", keyword.h5_url);
        // Launched from the host activity, while openSearch launches from the fragment.
        this.getActivity().startActivity(intent);
    }

    private void openSearch(String keyword) {
        Intent intent = new Intent(this.getActivity(), SearchBaiduResultActivity.class);
        intent.putExtra("keyword", keyword);
        this.startActivity(intent);
    }

    private void openNativeUrl(String nativeUrl) {
        JsonSchemeHandler jsonSchemeHandler = new JsonSchemeHandler(this.getActivity());
        jsonSchemeHandler.openPageFromJson(nativeUrl);
    }

    /**
     * Empties group 2's tag list and erases all keys in the "search_record" preferences file.
     */
    public void clearHistory() {
        for (int i = 0; i < this.tagGroups.size(); ++i) {
            if (this.tagGroups.get(i).containsKey("2")) {
                // The lookup key is the loop index, so this finds the list only because the group
                // keyed "2" sits at index 2.
                this.tagGroups.get(i).get(i + "").clear();
            }
        }

        this.prefsEditor.clear();
        // commit writes synchronously, unlike the apply used when saving.
        this.prefsEditor.commit();
        this.tagAdapter.notifyDataSetChanged();
        Toast.makeText(this.getActivity().getApplicationContext(), DeviceUtil.getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
    }

    private void loadHistory() {
        try {
            // A missing key reads as "", which loads nothing; a parse failure is only logged and
            // records keeps its previous contents.
            String saved = this.prefs.getString("search_records", "");
            if (!saved.equals("")) {
                this.parseHistory(new JSONArray(saved));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Records are stored oldest first; load them newest first
    private void parseHistory(JSONArray jsonArray) throws JSONException {
        // An empty array leaves records unchanged instead of clearing it.
        if (jsonArray != null && jsonArray.length() != 0) {
            this.records.clear();

            for (int i = jsonArray.length(); i > 0; --i) {
                JSONObject tempObject = (JSONObject) jsonArray.get(i - 1);
                // Example: stored [A, B, C] becomes records [C, B, A].
                this.records.add(this.gson.fromJson(tempObject.toString(), SearchResultEntity.ListBean.class));
            }
        }

    }

    /**
     * Copies the keyword into a JSON record; null strings are stored as "" so every record has
     * every key and the name comparison in insertRecord works.
     */
    public void saveRecord(SearchResultEntity.ListBean keyword) {
        try {
            JSONObject record = new JSONObject();
            record.put("id", keyword.id);
            record.put("city_id", keyword.city_id);
            record.put("goto_type", keyword.goto_type);
            record.put("key_word_type", keyword.key_word_type);
            record.put("h5_url", keyword.h5_url == null ? "" : keyword.h5_url);
            record.put("native_param", keyword.native_param == null ? "" : keyword.native_param);
            record.put("key_word_name", keyword.key_word_name == null ? "" : keyword.key_word_name);
            this.persistRecord(record);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void persistRecord(JSONObject jsonObject) {
        try {
            List recordList = new LinkedList();
            // Reads the current history, folds the new record in, and writes the whole array back
            // under "search_records".
            String temp = this.prefs.getString("search_records", "");
            JSONArray jsonArray = new JSONArray();
            if (!temp.equals("")) {
                JSONArray tempArray = new JSONArray(temp);
                this.collectRecords(recordList, tempArray);
                // The merged list replaces the stored array in full, in its new order.
                this.insertRecord(recordList, jsonObject);

                for (int i = 0; i < recordList.size(); ++i) {
                    jsonArray.put(i, recordList.get(i));
                }
            } else {
                jsonArray.put(0, jsonObject);
            }

            this.prefsEditor.putString("search_records", jsonArray.toString());
            // apply updates the in-memory preferences at once, so the reload just below already
            // reads the new array.
            this.prefsEditor.apply();
            this.reloadHistoryGroup();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Moves an existing record with the same name to the end, otherwise appends and keeps at most 5
    private void insertRecord(List<JSONObject> list, JSONObject jsonObject) throws JSONException {
        boolean similar = false;

        int size;
        for (size = 0; size < list.size(); ++size) {
            if (list.get(size).get("key_word_name").equals(jsonObject.get("key_word_name"))) {
                similar = true;
                // The stored record is kept and the new one dropped, so a repeat moves the old
                // entry without updating its fields; for example, saving C to [A, B, C, D, E]
                // gives [A, B, D, E, C].
                jsonObject = list.get(size);
                list.remove(size);
                list.add(jsonObject);
                break;
            }
        }

        if (!similar) {
            size = list.size();
            // For a new name with five records stored, the oldest is dropped first: [A, B, C, D,
            // E] plus F gives [B, C, D, E, F].
            if (size >= 5) {
                list.remove(0);
            }

            list.add(jsonObject);
        }

    }

    private void reloadHistoryGroup() {
        // Rebuilds group 2 from the preferences, so the list shows the newest record first.
        this.loadHistory();
        Map historyGroup = this.buildGroup(this.records, this.titles[2], 2);
        this.tagGroups.set(2, historyGroup);
        this.tagAdapter.notifyDataSetChanged();
    }

    private void collectRecords(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            // Each element must be a JSON object; history written by saveRecord always has that
            // form.
            list.add((JSONObject) array.get(i));
        }

    }

    public interface OnKeywordClickedListener {
        void onKeywordClicked(int type, SearchResultEntity.ListBean keyword);
    }
}
