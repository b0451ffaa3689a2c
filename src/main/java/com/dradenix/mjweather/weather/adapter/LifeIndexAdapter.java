/*
 * Feeds a RecyclerView with index entries and picks one of two row layouts for each entry. An
 * entry whose mCode is 1 becomes a limit-number row that shows its mRecommend text. Every other
 * entry becomes an icon row with a title, a description and an icon loaded through Picasso.
 * getItemViewType chooses the layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts by the same type test, so these three must stay in step. Every row gets
 * an IndexClickListener built from its own entry and the ad-control map given to the constructor.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.IndexClickListener;
import android.support.v7.widget.RecyclerView;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.IndexList;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class LifeIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IndexList.Index> indexList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed unchanged to each row's click listener; the adapter itself never reads it.
     */
    private HashMap<String, CommonAdControl> adControls;

    public LifeIndexAdapter(final Context context, final List<IndexList.Index> indexList  , final HashMap<String, CommonAdControl> _adControls) {
        this.indexList = indexList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        adControls = _adControls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 0) {
            // viewType 0 is what getItemViewType returns for an entry with mCode 1.
            final View view = inflater.inflate(R.layout.layout_limite_num_item, null);
            vh = new LimitNumberViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.layout_life_item, null);
            vh = new LifeViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final IndexList.Index index = indexList.get(position);
        if (getItemViewType(position) == 0) {
            // The cast holds only because getItemViewType returned 0 for this position, which made
            // onCreateViewHolder build a LimitNumberViewHolder.
            final LimitNumberViewHolder limitHolder = (LimitNumberViewHolder) holder;
            final String mRecommend = index.mRecommend;
            // A null or empty recommendation shows the no_limit_number string instead.
            if (mRecommend != null && !(mRecommend.equals(""))) {
                final Paint paint = new Paint();
                // Measures at the larger 30dp size, converted to pixels, to decide whether that
                // size fits.
                paint.setTextSize(30 * DeviceUtil.getDensity());
                // shrink the text when it does not fit into half of the screen width
                if (paint.measureText(mRecommend) > DeviceUtil.getScreenWidth() / 2 - (20 + 20 + 24 + 10 + 8) * DeviceUtil.getDensity()) {
                    // On a 1080 px wide screen with density 3, the limit is 540 − 82×3 = 294 px,
                    // so text wider than 294 px at a 90 px size drops to 15dp.
                    limitHolder.limitNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                } else {
                    // Set on every bind because holders are recycled, and a holder shrunk for long
                    // text must grow back.
                    limitHolder.limitNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                }
                limitHolder.limitNumberText.setText(mRecommend);
            } else {
                limitHolder.limitNumberText.setText(R.string.no_limit_number);
            }
        } else {
            final LifeViewHolder lifeHolder = (LifeViewHolder) holder;
            // With no URL any pending load is cancelled and the placeholder image is shown.
            if (index.mIconUrl != null && !TextUtils.isEmpty(index.mIconUrl)) {
                Picasso.with(context).load(index.mIconUrl).placeholder(R.drawable.index_na).into(lifeHolder.lifeImage);
            } else {
                Picasso.with(context).cancelRequest(lifeHolder.lifeImage);
                lifeHolder.lifeImage.setImageResource(R.drawable.index_na);
            }
            Logger.debug("TempTest", "city_index.mIconUrl = " + index.mIconUrl);
            // lifeText2 receives the title and lifeText1 the description.
            lifeHolder.lifeText2.setText(index.mTitle);
            lifeHolder.lifeText1.setText(index.mDescription);
            if (getItemCount() < 4) {
                // With fewer than 4 items every row shows the divider; otherwise only even
                // positions do. With 6 items, rows 0, 2 and 4 show it and rows 1, 3 and 5 hide it.
                // GONE is set explicitly because recycled holders keep their old visibility.
                lifeHolder.below.setVisibility(View.VISIBLE);
            } else if (position % 2 == 0) {
                lifeHolder.below.setVisibility(View.VISIBLE);
            } else {
                lifeHolder.below.setVisibility(View.GONE);
            }
        }
        // Replaced on every bind so that a recycled row's click goes to its current entry.
        holder.itemView.setOnClickListener(new IndexClickListener(index , adControls));
    }

    @Override
    public int getItemCount() {
        return indexList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // mCode 1 maps to type 0 (limit-number row); any other code maps to type 1.
        return indexList.get(position).mCode == 1 ? 0 : 1;
    }

    public class LifeViewHolder extends RecyclerView.ViewHolder {
        private final View below;
        private final TextView lifeText2;
        private final TextView lifeText1;
        private final ImageView lifeImage;

        public LifeViewHolder(final View view) {
            super(view);
            below = view.findViewById(R.id.below);
            lifeText2 = (TextView) view.findViewById(R.id.life_text_2);
            lifeText1 = (TextView) view.findViewById(R.id.life_text_1);
            lifeImage = (ImageView) view.findViewById(R.id.life_image_1);
        }
    }

    public class LimitNumberViewHolder extends RecyclerView.ViewHolder {
        private final TextView limitNumberText;
        private final View below;

        public LimitNumberViewHolder(final View view) {
            super(view);
            limitNumberText = (TextView) view.findViewById(R.id.tv_limit_number);
            below = view.findViewById(R.id.below);
        }
    }

}
