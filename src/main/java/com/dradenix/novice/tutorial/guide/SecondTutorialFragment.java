/*
 * Tutorial page whose enter image, once clicked, asks the hosting TutorialActivity to download a
 * bound app and then go to the main activity. The activity is cached in onCreate. The click acts
 * only when MeizuNavigationHelper.allowClick() also returns true.
 */
package com.dradenix.novice.tutorial.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.novice.R;
import com.dradenix.novice.navigation.MeizuNavigationHelper;
import com.dradenix.novice.tutorial.TutorialActivity;

/**
 * @功能描述 第二个Fragment
 */
public class SecondTutorialFragment extends BaseTutorialFragment implements View.OnClickListener {

    private ImageView enterButton;

    private TutorialActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (TutorialActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tutorial_second, null);
        enterButton = (ImageView) root.findViewById(R.id.iv_enter_moji);
        // The fragment itself is the listener, so onClick must tell its views apart.
        enterButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onPageSelected() {
    }

    public void onEnterReady() {
    }

    @Override
    public void onClick(View v) {
        // Only the enter image reaches the activity calls; any other view that shares this
        // listener is ignored.
        if (v.equals(enterButton) && MeizuNavigationHelper.allowClick()) {
            if (activity != null) {
                // The download request always comes before navigation on a single click.
                activity.downloadBindApp();
                activity.intentToMainActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
