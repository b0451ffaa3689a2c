/*
 * Mutable holder tying a guide step to the view that shows it and the ViewGroup it sits in; the
 * fields are public and also reachable through plain getters and setters, so both forms touch the
 * same state.
 */
package com.dradenix.novice.data;

import android.view.View;
import android.view.ViewGroup;

import com.dradenix.novice.guide.GuideStep;

public class GuideViewHolder {
    public ViewGroup container;
    public View view;
    public GuideStep guide;


    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public GuideStep getGuide() {
        return guide;
    }

    public void setGuide(GuideStep guide) {
        this.guide = guide;
    }
}
