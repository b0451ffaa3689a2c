/*
 * Tutorial page that shows an image whose source comes from the hosting TutorialActivity, and
 * passes its checkbox state back to that activity. The activity is cached in onCreate so that
 * onCreateView and the inner listener can both reach it. The image is loaded through Picasso only
 * when the activity returns a non-empty source.
 */
package com.dradenix.novice.tutorial.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dradenix.novice.R;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.squareup.picasso.Picasso;

/**
 * @功能描述 应用引导页
 */
public class AppTutorialFragment extends BaseTutorialFragment {

    private TutorialActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is always a TutorialActivity; any other host throws
        // ClassCastException here.
        activity = (TutorialActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tutorial_app, null);
        ImageView tutorial_app_bg = (ImageView) root.findViewById(R.id.iv_tutorial_app);
        // With an empty or null source, the ImageView keeps whatever the layout gives it.
        if (!CommonUtils.isEmptyOrNull(activity.getTutorialAppImg())) {
            Picasso.with(AppContext.getContext()).load(activity.getTutorialAppImg()).into(tutorial_app_bg);
        }
        CheckBox checkbox = (CheckBox) root.findViewById(R.id.cb_checkbox);
        checkbox.setOnCheckedChangeListener(new CheckedChangeListener());

        return root;
    }

    @Override
    public void onPageSelected() {

    }


    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The null check keeps a checkbox event from failing if no activity was cached.
            if (activity != null) {
                activity.checkChanged(isChecked);
            }
        }
    }
}
