/*
 * Builds a fixed-height row in code that places one clickable icon per SocialItem side by side,
 * with a divider along the bottom. onCreateView creates a FrameLayout holding a tagged horizontal
 * container and the divider. onBindView clears that container and rebuilds one equally weighted
 * cell per item on every bind. Each icon carries its SocialItem as its tag, and onClick reads the
 * tag to forward the tap to that item.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.CommonUtils;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:关联第三方社交
 */
public class MJPreferenceWithBindSocial extends MJPreference implements View.OnClickListener {

    /**
     * Private and starts empty. With no items, onBindView leaves the container empty, so the row
     * shows only its background and divider.
     */
    private List<SocialItem> socialItems = new ArrayList<>();

    public MJPreferenceWithBindSocial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public MJPreferenceWithBindSocial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is created but not used; the returned row is built entirely in code.
        super.onCreateView(parent);

        FrameLayout pref = new FrameLayout(parent.getContext());
        pref.setBackgroundColor(CommonUtils.getColorById(R.color.mj_item_normal));
        // Row height comes from the _55dp dimension, and the width fills the parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getThemeResources().getDimension(R.dimen._55dp));
        pref.setLayoutParams(layoutParams);

        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The container has no id, so onBindView finds it through this tag; the two strings must
        // stay identical.
        linearLayout.setTag("TAG_CONTAINER");
        pref.addView(linearLayout);
        pref.addView(createDividerView());

        return pref;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        LinearLayout container = (LinearLayout) view.findViewWithTag("TAG_CONTAINER");
        // Cleared first so that re-binding a reused row does not add a second set of icons.
        container.removeAllViews();

        for (SocialItem socialItem : socialItems) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // MATCH_PARENT width with weight 1 gives every cell an equal share; for example, three
            // items each get a third of the row.
            linearLayoutParams.weight = 1;
            View socialItemView = createSocialItemView(socialItem);
            container.addView(socialItemView, linearLayoutParams);
        }
    }

    private View createDividerView() {
        View dividerView = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getThemeResources().getDimension(R.dimen.setting_divider_height));
        layoutParams.gravity = Gravity.BOTTOM;
        dividerView.setBackgroundColor(CommonUtils.getColorById(R.color.setting_item_divider_color));
        dividerView.setLayoutParams(layoutParams);
        return dividerView;
    }

    private View createSocialItemView(SocialItem socialItem) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);

        int finiteLayoutWH = (int) getThemeResources().getDimension(R.dimen._40dp);
        // Each icon is a fixed square sized by the _40dp dimension, centered within its weighted
        // cell.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(finiteLayoutWH, finiteLayoutWH);

        TextView socialView = new TextView(getContext());
        socialView.setLayoutParams(containerParams);

        linearLayout.addView(socialView);

        socialView.setOnClickListener(this);
        // The tag is what onClick uses to find which item was tapped.
        socialView.setTag(socialItem);

        int backgroundRes = socialItem.getBackgroundRes();
        // A resource id of zero or less is skipped, which leaves the icon with no background.
        if (backgroundRes > 0) {
            socialView.setBackgroundResource(backgroundRes);
        }

        return linearLayout;
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not a SocialItem are ignored.
        if (tag instanceof SocialItem) {
            SocialItem socialItem = ((SocialItem) tag);
            socialItem.onItemClick(v);
        }
    }

    /**
     * Implemented per social entry: it provides the icon's background resource and handles the tap
     * on that icon.
     */
    public interface SocialItem {

        int getBackgroundRes();

        void onItemClick(View v);
    }

}
