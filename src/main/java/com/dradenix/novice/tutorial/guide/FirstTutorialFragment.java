/*
 * Static first tutorial page: it only inflates its layout, and its lifecycle overrides and
 * onPageSelected add nothing beyond the superclass.
 */
package com.dradenix.novice.tutorial.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.novice.R;

/**
 * @功能描述 第一个Fragment背景
 */
public class FirstTutorialFragment extends BaseTutorialFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because no parent is passed, the root element's layout parameters are not resolved
        // against the container.
        View root = inflater.inflate(R.layout.fragment_tutorial_first, null);
        return root;
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
