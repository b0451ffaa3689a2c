/*
 * Shows skin categories from a server XML feed in a list, with a search box as the list header.
 * onCreateView binds the list and status layout, builds the header and adapter, wires the
 * listeners and starts loadData. loadData enqueues the request. onConvertNotUI turns the body into
 * holders through parseCategories, and onSuccess hands them to updateList, which swaps skinList
 * and notifies the adapter. The adapter reads the shared skinList field for every count and row.
 * Row taps open a category screen, and the search button opens a search screen.
 */
package com.dradenix.skinshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.BaseFragment;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.cdn.SkinKindXmlRequest;
import com.dradenix.imageview.AsyncImageView;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.skinshop.adapter.GridAdapter;
import com.dradenix.skinshop.entiy.QuadStringHolder;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;

public class SkinCategoryFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SkinCategoryFragment.class.getSimpleName();
    private MJMultipleStatusLayout statusLayout;
    private ListView listView;
    private LayoutInflater inflater;
    private EditText searchEdit;
    private Button searchButton;
    private RelativeLayout headerLayout;
    private SkinCategoryAdapter adapter;
    private SkinShopPref skinShopPref;
    /**
     * Each holder carries a category's name, type, class id and image URL in its first to fourth
     * fields. updateList replaces this reference instead of filling the list, so the adapter only
     * shows new data after notifyDataSetChanged.
     */
    private List<QuadStringHolder> skinList = new ArrayList<QuadStringHolder>();// 皮肤类型

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.discoverfragment, container, false);
        // Kept so createItemView can inflate rows with the same inflater that built this
        // fragment's view.
        this.inflater = inflater;
        bindViews(v);
        // bindViews must run first because setupList adds the header to listView and loadData
        // drives statusLayout. setupListeners must come after setupList because searchButton only
        // exists once createHeader has run.
        setupList();
        setupListeners();
        skinShopPref = SkinShopPref.getInstance();
        return v;
    }

    private void setupList() {
        // 初始化数据
        adapter = new SkinCategoryAdapter(getActivity());
        headerLayout = createHeader();
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions. It stays hidden until a non-empty category list arrives.
        listView.addHeaderView(headerLayout);
        headerLayout.setVisibility(View.GONE);
        headerLayout.setOnClickListener(this);
        listView.setAdapter(adapter);
        adapter.setColumnCount(2);
        loadData();

    }

    private void setupListeners() {
        searchButton.setOnClickListener(this);
        // Retry restarts the whole load, including the network check and the loading state.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void bindViews(View v) {
        listView = (ListView)v.findViewById(R.id.grid);
        statusLayout = (MJMultipleStatusLayout)v.findViewById(R.id.status_layout);
    }
    
    private void loadData(){
        // When DeviceUtil.q() returns false, the no-network state replaces the loading state at
        // once and no request is sent.
        statusLayout.showLoading();
        if(!DeviceUtil.q()){
            statusLayout.showNoNetwork();
        }else{
            new SkinKindXmlRequest().enqueueWithCallback2(new MJHttpCallback2() {

                @Override
                public Object onConvertNotUI(Response response) throws IOException {
                    return parseResponse(response);
                }

                @Override
                public void onSuccess(Object resut) {
                    updateList((List<QuadStringHolder>) resut);
                }

                // Reads the full body as a string. A null result from parseCategories reaches
                // updateList and shows the server-error state.
                public List<QuadStringHolder> parseResponse(Response response) throws IOException {
                    return parseCategories(response.body().string());
                }

                // A null list (malformed XML) shows the server-error state. An empty one still
                // shows the content view, but the header stays hidden and the previous items remain.
                public void updateList(List<QuadStringHolder> categoryList) {
                    if (categoryList == null) {
                        statusLayout.showEmptyWithResId(R.string.server_error);
                        return;
                    }
                    statusLayout.showContentView();
                    if (categoryList != null && !categoryList.isEmpty()) {
                        headerLayout.setVisibility(View.VISIBLE);
                        skinList = categoryList;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(Exception arg0) {
                    // Request failures show the same server-error state as unparseable XML.
                    statusLayout.showEmptyWithResId(R.string.server_error);
                }
            });
        }
    }
    
    /**
     * 绑定皮肤搜索布局
     */
    protected RelativeLayout createHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addHeaderView attaches it to the list later.
        RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.head_skin_search, null);
        searchEdit = (EditText) header.findViewById(R.id.search_edittext);
        searchButton = (Button) header.findViewById(R.id.search_button);
        searchEdit.setOnClickListener(this);
        return header;
    }

    @SuppressWarnings("resource")
    private List<QuadStringHolder> parseCategories(String xmlString) {
        XmlPullParser parser = android.util.Xml.newPullParser();
        List<QuadStringHolder> list = new ArrayList<QuadStringHolder>();
        try {
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            QuadStringHolder category = null;
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                case XmlPullParser.START_TAG:
                    if("category".equals(parser.getName())){
                        category = new QuadStringHolder();
                        category.firstText= parser.getAttributeValue(null, "name");
                        category.secondText = parser.getAttributeValue(null, "type");
                        category.thirdText = parser.getAttributeValue(null, "classid");
                        category.fourthText = parser.getAttributeValue(null, "backurl");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("category".equals(parser.getName())){
                        list.add(category);
                    }
                    break;
                default:
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any read or parse error discards the categories already collected, so the caller
            // sees null and never a partial list.
            list = null;
        }
        return list;
    }
    
    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    private static class CategoryViewHolder{
        public TextView nameText;
        public RemoteImageView imageView;
    }

    /**
     * Does nothing once the fragment is detached from its activity. The second hide call runs only
     * when the first one reports that the keyboard was hidden.
     */
    public void hideKeyboard(){
        if (getActivity()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.hideSoftInputFromWindow(
                searchEdit.getWindowToken(), 0)) {
                inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless SkinShopUtils.isNotFastClick() returns true. Only the search
        // button acts, so taps on the header or the edit text do nothing here.
        if(SkinShopUtils.isNotFastClick()){
            if (v == searchButton) {
                // 点击搜索
                EventManager.getInstance().logEvent(EVENT_TAG.SKIN_SEARCH);
                String search = searchEdit.getText().toString();

                // The network check comes first, so an empty search while DeviceUtil.p() is false
                // shows the network message, not the empty-query one.
                if (!DeviceUtil.p()) {
                    Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                }  else if (!TextUtils.isEmpty(search)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SkinSearchActivity.class);
                    intent.putExtra("name", search);
                    this.startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.search_cant_null, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    private class SkinCategoryAdapter extends GridAdapter {

        public SkinCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the holder; rows look their items up in
            // skinList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Follows whatever list skinList references at the moment, so a replaced list is
            // picked up on the next refresh.
            return skinList.size();
        }
        
        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            final QuadStringHolder category = skinList.get(position);
            CategoryViewHolder itemHolder;
            if (convertView == null) {
                itemHolder = new  CategoryViewHolder();
                convertView = inflater.inflate(R.layout.discoverfragment_item, parent, false);
                itemHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                itemHolder.imageView = (RemoteImageView) convertView.findViewById(R.id.image);
                itemHolder.imageView.setNeedCache(true);
                itemHolder.imageView.setIsloadAnnimation(true);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (CategoryViewHolder) convertView.getTag();
            }
           
            // The position goes under the R.id.image key so the click listener looks the item up
            // in skinList at tap time. It does not rely on a value captured for a row that may
            // since have been recycled for another position.
            itemHolder.imageView.setTag(R.id.image, Integer.valueOf(position));
            itemHolder.imageView.setBackgroundResource(R.drawable.moji_cloud_skin);
            final CategoryViewHolder holder = itemHolder;
            // An empty listener is set on every bind, replacing whatever a recycled row had.
            itemHolder.imageView.setLoadNotify(new AsyncImageView.LoadListener() {
                @Override
                public void loadFailCallBack(String url) {
                }
                
                @Override
                public void loadFinishCallBack(String url, Drawable[] drawable) {
                }
                
                @Override
                public void loadCallBack() {
                }
            });
            itemHolder.imageView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (SkinShopUtils.isNotFastClick()) {
                        int index = (Integer)v.getTag(R.id.image);
                        QuadStringHolder category = skinList.get(index);
                        // Categories whose type is "0" are not opened. Any other type, including a
                        // missing one, opens the category screen with the category's name and
                        // class id.
                        if (!"0".equals(category.secondText)) {
                            Intent intent = new Intent(getActivity(), SkinCategoryActivity.class);
                            intent.putExtra("name", category.firstText);
                            intent.putExtra("classID", category.thirdText);
                            startActivity(intent);
                        }
                    }
                }
                
            });
            // The plain tag holds the image URL. It is a separate slot from the keyed position tag
            // set above, so both survive.
            holder.imageView.setTag(category.fourthText);
            // Clears the image left by a recycled row before the new URL loads.
            holder.imageView.setImageResource(R.drawable.clear);
            holder.imageView.loadUrl(category.fourthText);
            return convertView;
        }
    }
    
    @Subscribe
    public void eventBus(String e) {
    }
}
