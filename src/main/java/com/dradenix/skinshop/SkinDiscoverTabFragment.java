/*
 * Shows the skin categories as a two-column grid under a search header and lets the user open a
 * category or search by name. The category list is fetched over the network, parsed from XML into
 * QuadStringHolder rows (firstText name, secondText type, thirdText classid, fourthText image url)
 * and copied into the categories list that the inner adapter reads. Each load goes from loading to
 * no-network, server-error or content in the status layout, and the retry button starts the same
 * load again. The search header stays hidden until a load brings at least one category.
 */
package com.dradenix.skinshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.BaseFragment;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.cdn.SkinKindXmlRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.skinshop.adapter.GridAdapter;
import com.dradenix.skinshop.entiy.QuadStringHolder;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 * The skin selector's discover tab: a search box over the skin categories in two columns (the
 * category list of SkinKindXmlRequest: name, type, classid, backurl). A category opens its skins in
 * SkinCategoryActivity, a search its results in SkinSearchActivity.
 */
public class SkinDiscoverTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Switches between loading, no-network, error and content views around the grid.
     */
    private MJMultipleStatusLayout statusLayout;
    /**
     * Search header inside the list; it stays GONE until the first non-empty category list
     * arrives.
     */
    private View header;
    private EditText searchEdit;
    private Button searchButton;
    /**
     * Kept from onCreateView so that CategoryAdapter can inflate item views later.
     */
    private LayoutInflater inflater;
    /**
     * The one list CategoryAdapter reads; it is cleared and refilled only on a successful,
     * non-empty load.
     */
    private final List<QuadStringHolder> categories = new ArrayList<QuadStringHolder>();
    private GridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.discoverfragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.grid);
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        // Inflated with the ListView as parent so its layout params fit a list row; it is not
        // attached here.
        header = inflater.inflate(R.layout.head_skin_search, listView, false);
        searchEdit = (EditText) header.findViewById(R.id.search_edittext);
        searchButton = (Button) header.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        // The header is added before setAdapter, because older ListView versions only accept
        // headers added before the adapter.
        listView.addHeaderView(header);
        header.setVisibility(View.GONE);
        // Two columns: GridAdapter groups the categories into rows of two.
        adapter = new CategoryAdapter(getActivity());
        adapter.setColumnCount(2);
        listView.setAdapter(adapter);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        // The first load starts at once; the retry listener above repeats the same call after a
        // failure.
        loadCategories();
        return view;
    }

    private void loadCategories() {
        // Loading is shown first, so an offline device briefly passes through it before the
        // no-network view.
        statusLayout.showLoading();
        if (!DeviceUtil.isNetworkAvailable()) {
            statusLayout.showNoNetwork();
            return;
        }
        new SkinKindXmlRequest().enqueueWithCallback2(new MJHttpCallback2<List<QuadStringHolder>>() {
            @Override
            public List<QuadStringHolder> onConvertNotUI(Response response) throws IOException {
                // The raw XML body is turned into the list that onSuccess receives; a malformed
                // body becomes null here, not an exception.
                return parseCategories(response.body().string());
            }

            @Override
            public void onSuccess(List<QuadStringHolder> list) {
                // Null means the XML could not be parsed, so it is shown as the same server error
                // as a failed request.
                if (list == null) {
                    statusLayout.showEmptyWithResId(R.string.server_error);
                    return;
                }
                statusLayout.showContentView();
                // An empty list shows the content view but keeps any earlier categories and leaves
                // the header as it was.
                if (list != null && !list.isEmpty()) {
                    categories.clear();
                    categories.addAll(list);
                    // Shown only now, so the search box never appears above an empty grid.
                    header.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Any network or conversion failure ends in the error view, whose retry calls
                // loadCategories again.
                statusLayout.showEmptyWithResId(R.string.server_error);
            }
        });
    }

    /** Each category element: name, type ("0": not opened), classid and its image (backurl); null when malformed. */
    private List<QuadStringHolder> parseCategories(String xml) {
        // Categories come in document order; other elements are skipped.
        List<QuadStringHolder> list = new ArrayList<QuadStringHolder>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // The loop walks every parser event until END_DOCUMENT, so category elements count at
            // any depth.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
                    QuadStringHolder category = new QuadStringHolder();
                    // A missing attribute gives null, so an element such as <category name="A"
                    // classid="7"/> yields name "A", type null, classid "7" and image null.
                    category.firstText = parser.getAttributeValue(null, "name");
                    category.secondText = parser.getAttributeValue(null, "type");
                    category.thirdText = parser.getAttributeValue(null, "classid");
                    category.fourthText = parser.getAttributeValue(null, "backurl");
                    list.add(category);
                }
            }
        } catch (Exception e) {
            // One bad element discards the whole list; onSuccess then reports a server error
            // instead of showing a partial grid.
            return null;
        }
        return list;
    }

    /**
     * Callable by the host at any time; it does nothing while the fragment is detached or before
     * the view exists.
     */
    public void hideKeyboard() {
        if (getActivity() != null && searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // isNotFastClick filters rapid repeat taps, so a double tap opens one search screen.
        if (v == searchButton && SkinShopUtils.isNotFastClick()) {
            String search = searchEdit.getText().toString();
            // Connectivity is checked before the text, so offline the user sees the network toast
            // even with an empty box.
            if (!DeviceUtil.isNetworkAvailable()) {
                Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(search)) {
                Toast.makeText(getActivity(), R.string.search_cant_null, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), SkinSearchActivity.class);
                // SkinSearchActivity receives the query untrimmed under the key "name".
                intent.putExtra("name", search);
                startActivity(intent);
            }
        }
    }

    /**
     * Serves the shared categories list to GridAdapter, which lays the items out in rows.
     */
    private class CategoryAdapter extends GridAdapter {
        CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // The item count, not the row count; GridAdapter splits it into rows of two.
            return categories.size();
        }

        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            final QuadStringHolder category = categories.get(position);
            // A reused view is inflated again when it lacks the image view, so only views from
            // discoverfragment_item are rebound.
            if (convertView == null || convertView.findViewById(R.id.image) == null) {
                convertView = inflater.inflate(R.layout.discoverfragment_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(category.firstText);
            RemoteImageView image = (RemoteImageView) convertView.findViewById(R.id.image);
            // The image is reloaded on every bind because recycled views may still show another
            // category's picture.
            image.loadUrl(category.fourthText);
            // the grid puts its own (unset) item listener on the item, so the image takes the click
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A category whose type is "0" is shown but does nothing when tapped.
                    if (SkinShopUtils.isNotFastClick() && !"0".equals(category.secondText)) {
                        Intent intent = new Intent(getActivity(), SkinCategoryActivity.class);
                        // SkinCategoryActivity reads the extras "name" and "classID"; classID is
                        // the category's classid attribute.
                        intent.putExtra("name", category.firstText);
                        intent.putExtra("classID", category.thirdText);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
