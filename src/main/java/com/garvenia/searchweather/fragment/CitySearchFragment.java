/*
 * Shows city search results in a list and reports the chosen city to the host activity through
 * OnCitySelectedListener. The host supplies results with CityAdapter.setCities and the query with
 * setKeyword. Each row shows a composed name line and an optional local-name line, and keyword
 * matches are coloured white. When a city carries a label, the label is drawn off-screen into a
 * bitmap and placed as an image at the end of the local-name line. A row tap reports the city with
 * fromClick true, while selectFirst reports the first city, or null, with fromClick false.
 */
package com.garvenia.searchweather.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.mjliewview.view.CenteredImageSpan;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.garvenia.searchweather.ClickUtils;
import com.garvenia.searchweather.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CitySearchFragment extends BaseFragment {
    public ListView cityListView;
    public CityAdapter adapter;
    /**
     * Set in onAttach and used without a null check by row clicks and selectFirst, so those paths
     * need the fragment to be attached.
     */
    public CitySearchFragment.OnCitySelectedListener listener;
    private LinearLayout tipsLayout;
    private LayoutInflater inflater;
    /**
     * Query used to highlight matches in both name lines; a value that fails ClickUtils.isValid
     * turns highlighting off for name rows.
     */
    private String keyword;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails fast when the host activity does not implement the callback, and the
            // message names that activity.
            this.listener = (CitySearchFragment.OnCitySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnCitySelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent, so the layout params of the root element are not applied from a
        // container.
        View view = inflater.inflate(R.layout.layout_search_weather_city_fragment, (ViewGroup) null);
        this.tipsLayout = (LinearLayout) view.findViewById(R.id.ll_liveview_search_tips);
        this.cityListView = (ListView) view.findViewById(R.id.lv_livevie_search);
        // The adapter is created here, so CityAdapter calls made before onCreateView find a null
        // adapter field.
        this.adapter = new CitySearchFragment.CityAdapter();
        this.cityListView.setAdapter(this.adapter);
        return view;
    }

    /**
     * Only stored; rows pick it up the next time getView binds them.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void hideTips() {
        // tipsLayout is null until onCreateView runs, so calls made before then do nothing.
        if (this.tipsLayout != null) {
            this.tipsLayout.setVisibility(View.GONE);
        }

    }

    public void showTips() {
        if (this.tipsLayout != null) {
            this.tipsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resolves a label colour string to an ARGB int and applies it to both colour slots of the
     * label view, keeping defColor when the string fails ClickUtils.isValid or cannot be parsed.
     */
    public static void applyColor(int defColor, String color, CircleBoundTextView textView) {
        int curColor = defColor;
        if (ClickUtils.isValid(color)) {
            // A string containing "#" goes through Color.parseColor, which accepts forms such as
            // "#RRGGBB" and "#AARRGGBB".
            if (color.contains("#")) {
                try {
                    curColor = Color.parseColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For example "4CAF50" parses to 0x4CAF50 and then becomes 0xFF4CAF50 after the
                // mask below; when parsing fails, defColor gets the same mask.
                try {
                    curColor = Integer.parseInt(color, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hex value without "#" carries no alpha, force it opaque
                curColor |= -16777216;
            }
        }

        // The same colour is passed for both arguments.
        textView.setColors(curColor, curColor);
    }

    /**
     * Caches row views to avoid repeated findViewById calls; labelView is not found in the layout
     * but set by createLabel each time a labelled city is bound.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView localNameView;
        public CircleBoundTextView labelView;
        public ImageView divider;

        public ViewHolder() {
        }
    }

    public class CityAdapter extends BaseAdapter {
        /**
         * Starts empty rather than null, but setCities may replace it with null, which getCount
         * tolerates.
         */
        private List<CitySearchResultData> cities = new ArrayList();

        public CityAdapter() {
        }

        @Override
        public int getCount() {
            return this.cities == null ? 0 : this.cities.size();
        }

        /**
         * Only swaps the list reference; the ListView redraws once notifyDataSetChanged is called
         * on this adapter.
         */
        public void setCities(List<CitySearchResultData> cities) {
            this.cities = cities;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the city, so callers of getItem cannot get the data
            // this way.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CitySearchFragment.ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and then reused with their ViewHolder in the tag, so
                // every bind step must set or reset each view it touches.
                convertView = CitySearchFragment.this.inflater.inflate(R.layout.item_search_city, (ViewGroup) null);
                holder = CitySearchFragment.this.new ViewHolder();
                holder.localNameView = (TextView) convertView.findViewById(R.id.tv_search_result_local_name);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_result_name);
                holder.divider = (ImageView) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (CitySearchFragment.ViewHolder) convertView.getTag();
            }

            // With an empty list the row is not bound and the tips panel is shown instead.
            if (this.cities.size() > 0) {
                this.bindItem((CitySearchResultData) this.cities.get(position), holder, convertView);
                this.bindDivider(position, holder);
            } else {
                CitySearchFragment.this.showTips();
            }

            return convertView;
        }

        private void bindDivider(int position, CitySearchFragment.ViewHolder holder) {
            // The last row hides its divider; INVISIBLE keeps the divider's space so row heights
            // stay equal.
            if (position != this.cities.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Reports the first city without a tap, for example cities [Paris, Lyon] gives
         * onCitySelected(Paris, false), and an empty or null list gives onCitySelected(null,
         * false).
         */
        public void selectFirst() {
            if (this.cities != null && this.cities.size() > 0) {
                CitySearchFragment.this.listener.onCitySelected((CitySearchResultData) this.cities.get(0), false);
            } else {
                CitySearchFragment.this.listener.onCitySelected((CitySearchResultData) null, false);
            }

        }

        private void bindItem(final CitySearchResultData city, CitySearchFragment.ViewHolder holder, View convertView) {
            // A new listener is set on each bind so the recycled row reports the city it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection and the CITY_ADD event with value "6" happen only when
                    // ClickUtils.isNotFastClick returns true.
                    if (ClickUtils.isNotFastClick()) {
                        CitySearchFragment.this.listener.onCitySelected(city, true);
                        EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "6");

                    }

                }
            });
            this.bindName(holder, city);
            this.bindLocalName(holder, city);
        }

        private void bindName(CitySearchFragment.ViewHolder holder, CitySearchResultData city) {
            String name = this.buildName(city);
            // TextUtils.isEmpty also covers the null that buildName returns when all parts are
            // null.
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setVisibility(View.VISIBLE);
                if (ClickUtils.isValid(CitySearchFragment.this.keyword)) {
                    this.highlightText(name, CitySearchFragment.this.keyword, holder.nameView, false, (CircleBoundTextView) null, (CitySearchResultData.CityLable) null);
                } else {
                    holder.nameView.setText(name);
                }
            } else {
                holder.nameView.setVisibility(View.GONE);
                // The text is cleared as well so a recycled row keeps no previous name.
                holder.nameView.setText("");
            }

        }

        /**
         * Finds the start offset of each keyword occurrence in the lowercased text, colours each
         * match white, and, when isHotspit is set, appends the label name and covers it with an
         * image of labelView.
         */
        public void highlightText(String text, String keyword, TextView view, boolean isHotspit, CircleBoundTextView labelView, CitySearchResultData.CityLable label) {
            List positions = new ArrayList();

            try {
                int keywordLen = keyword.length();
                String temp = text.toLowerCase();
                int index = 0;

                int i;
                // Collect the start offset of every keyword occurrence
                do {
                    // Example with text "Paris, Paris" and keyword "par": a match at 0 gives index
                    // 3, the rest "is, paris" matches at 4 giving offset 7 and index 10, then "is"
                    // has none. An empty keyword stops the loop at once, so no span is added.
                    if (keywordLen == 0 || (i = temp.indexOf(keyword)) == -1) {
                        break;
                    }

                    positions.add(Integer.valueOf(index + i));
                    index += i + keywordLen;
                    // The search restarts on the lowercased text after the last match, so matches
                    // never overlap; the keyword is not lowercased, so only its exact form is
                    // found in the lowercased text.
                    temp = text.toLowerCase().substring(index);
                } while (i != -1);

                Iterator positionIterator = positions.iterator();

                SpannableStringBuilder style;
                // Each span covers [i, i + keywordLen).
                for (style = new SpannableStringBuilder(text); positionIterator.hasNext(); style.setSpan(new ForegroundColorSpan(DeviceUtil.getColor(R.color.white)), i, keywordLen + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)) {
                    // The loop update runs after this assignment, so each span uses the offset
                    // just read; for the example above the spans are [0,3) and [7,10).
                    i = ((Integer) positionIterator.next()).intValue();
                }

                if (isHotspit) {
                    // Two spaces separate the text from the label; for text "Lyon" and label "Hot"
                    // the result is "Lyon  Hot" and the image span covers [6,9).
                    style.append("  " + label.name);
                    // The label view is rendered again here and the image replaces the label
                    // characters, so the label name text itself is not visible.
                    style.setSpan(new CenteredImageSpan(CitySearchFragment.this.getActivity(), this.viewToBitmap(labelView)), (text + "  ").length(), (text + "  ").length() + label.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                view.setText(style);
            } catch (Exception e) {
                // Any failure, such as a null keyword, label or text error, falls back to the
                // plain text with no colour or image.
                view.setText(text);
            }

        }

        /**
         * Renders a view that has no parent into a bitmap, returning null when rendering throws;
         * the drawing cache itself can also be null, which bindLocalName checks.
         */
        public Bitmap viewToBitmap(View view) {
            try {
                // UNSPECIFIED lets the view take its natural size, and layout at the origin gives
                // it bounds so the cache has content.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                return view.getDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Produces "name, pname, counname" with empty parts skipped; for example name "Pudong",
         * pname "Shanghai", counname "China" give "Pudong, Shanghai, China", and an empty name
         * gives "Shanghai, China".
         */
        private String buildName(CitySearchResultData city) {
            String countyName = city.name;
            String provinceName = city.pname;
            String counName = city.counname;
            provinceName = this.joinWithComma(provinceName, TextUtils.isEmpty(countyName) ? "" : countyName);
            provinceName = this.joinWithComma(counName, provinceName);
            return provinceName;
        }

        /**
         * Puts the second argument first: ("China", "Shanghai") returns "Shanghai, China", an
         * empty second argument returns the first as is (possibly null), and an empty first
         * argument leaves the second unchanged.
         */
        private String joinWithComma(String counName, String provinceName) {
            if (!TextUtils.isEmpty(provinceName)) {
                if (!TextUtils.isEmpty(counName)) {
                    provinceName = provinceName + ", " + counName;
                }
            } else {
                provinceName = counName;
            }

            return provinceName;
        }

        private void bindLocalName(CitySearchFragment.ViewHolder holder, CitySearchResultData city) {
            List labels = city.city_lable;
            String localName = this.buildLocalName(city);
            // Only the first label is used, and only if it is non-null with a name that passes
            // ClickUtils.isValid.
            if (this.hasItems(labels)) {
                CitySearchResultData.CityLable cityLable = (CitySearchResultData.CityLable) labels.get(0);
                if (cityLable != null && ClickUtils.isValid(cityLable.name)) {
                    this.createLabel(holder, cityLable);
                    // When the label renders to a bitmap the line is shown with the label image
                    // and the method returns; otherwise it falls back to the plain local-name
                    // handling below.
                    if (this.viewToBitmap(holder.labelView) != null) {
                        this.showLocalName(holder, localName, cityLable, CitySearchFragment.this.keyword, true, holder.labelView);
                        return;
                    }
                }
            }

            // Without a usable label the line shows only when the composed local name is
            // non-empty.
            if (this.hasText(localName)) {
                this.bindLocalText(holder, localName);
            } else {
                this.hideLocalName(holder);
            }

        }

        private String buildLocalName(CitySearchResultData city) {
            String localCounName = city.localName;
            String localCity = city.localPname;
            String localCountry = city.localCounname;
            localCity = this.joinWithComma(localCity, TextUtils.isEmpty(localCounName) ? "" : localCounName);
            localCity = this.joinWithComma(localCountry, localCity);
            // Mirrors buildName on the local fields, but maps a null result to an empty string.
            return localCity == null ? "" : localCity;
        }

        private boolean hasText(String localName) {
            return !TextUtils.isEmpty(localName);
        }

        private boolean hasItems(List<CitySearchResultData.CityLable> labels) {
            return labels != null && labels.size() > 0;
        }

        private void hideLocalName(CitySearchFragment.ViewHolder holder) {
            holder.localNameView.setVisibility(View.GONE);
        }

        /**
         * With a keyword that passes ClickUtils.isValid, matches are coloured and the label is
         * added if isHotSpit is set; with no such keyword a labelled line still goes through
         * highlightText using an empty keyword, so only the label is appended.
         */
        private void showLocalName(CitySearchFragment.ViewHolder holder, String localName, CitySearchResultData.CityLable cityLable, String keyword, boolean isHotSpit, CircleBoundTextView labelView) {
            holder.localNameView.setVisibility(View.VISIBLE);
            if (ClickUtils.isValid(keyword)) {
                this.highlightText(localName, keyword, holder.localNameView, isHotSpit, labelView, cityLable);
            } else if (isHotSpit) {
                this.highlightText(localName, "", holder.localNameView, true, labelView, cityLable);
            } else {
                holder.localNameView.setText(localName);
            }

        }

        private void bindLocalText(CitySearchFragment.ViewHolder holder, String localName) {
            // Passes null label data with isHotSpit false, so highlightText never reads them.
            this.showLocalName(holder, localName, null, CitySearchFragment.this.keyword, false, null);
        }

        /**
         * A new label view is made on each bind with 11-size white centred text and horizontal
         * padding only; it is never attached to the layout, only rendered to a bitmap, and gets
         * green when the label colour cannot be used.
         */
        private void createLabel(CitySearchFragment.ViewHolder holder, CitySearchResultData.CityLable cityLable) {
            holder.labelView = new CircleBoundTextView(CitySearchFragment.this.getActivity());
            holder.labelView.setTextSize(11.0F);
            holder.labelView.setTextColor(DeviceUtil.getColor(R.color.white));
            holder.labelView.setPadding((int) DeviceUtil.getDimension(R.dimen.city_search_result_lable_pading), 0, (int) DeviceUtil.getDimension(R.dimen.city_search_result_lable_pading), 0);
            holder.labelView.setGravity(Gravity.CENTER);
            holder.labelView.setIncludeFontPadding(false);
            holder.labelView.setText(cityLable.name);
            applyColor(DeviceUtil.getColor(R.color.green), cityLable.color, holder.labelView);
        }
    }

    public interface OnCitySelectedListener {
        /**
         * fromClick is true for a row tap and false for selectFirst, and city is null when
         * selectFirst has no results.
         */
        void onCitySelected(CitySearchResultData city, boolean fromClick);
    }
}
