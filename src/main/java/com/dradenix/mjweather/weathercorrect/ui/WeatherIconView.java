/*
 * One cell of the weather-choice grid: an icon, a label and a checkbox overlay, with checked and
 * selectable flags. Showing the R.drawable.clear image makes the cell unselectable. It also hides
 * the checkbox, makes the label transparent and turns both check setters into no-ops. The adapter
 * calls setChecked to restore state instantly on rebind, while taps use setCheckedAnimated. That
 * method scales the checkbox in or out about its centre over 300 ms, and onAnimationEnd then
 * settles its visibility to match checked.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.R;

public class WeatherIconView extends RelativeLayout implements Animation.AnimationListener {
    private TextView label;
    private ColorStateList labelColors;
    private ImageView icon;
    private ImageView checkbox;
    private Animation showAnimation;
    private Animation hideAnimation;
    private boolean checked;
    private boolean selectable;

    public WeatherIconView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        checked = false;
        selectable = true;

        LayoutInflater.from(context).inflate(R.layout.view_weather_icon, this);
        label = (TextView) findViewById(R.id.text);
        // Kept so that a cell reused after showing the clear image can restore its original label
        // colours.
        labelColors = label.getTextColors();
        icon = (ImageView) findViewById(R.id.image);
        checkbox = (ImageView) findViewById(R.id.checkbox);
        checkbox.setVisibility(View.GONE);
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    public void setImageResource(int resId) {
        if (resId == R.drawable.clear) {
            selectable = false;
            icon.setImageResource(resId);
            checkbox.setEnabled(false);
            checkbox.setVisibility(View.GONE);
            label.setTextColor(this.getResources().getColor(R.color.transparent));
        } else {
            // Setting a regular image re-enables the cell, since adapter views are reused across
            // positions.
            selectable = true;
            icon.setEnabled(true);
            checkbox.setEnabled(true);
            label.setTextColor(labelColors);
            icon.setImageResource(resId);
        }
    }

    public void setText(CharSequence text) {
        // Labels longer than five characters are squeezed: a six-character label gets scale 0.7, a
        // five-character one 1.0.
        if (text.length() > 5) {
            label.setTextScaleX(0.7f);
        } else {
            label.setTextScaleX(1.0f);
        }
        label.setText(text);
    }

    /**
     * Returns whether the cell is selectable, not the new checked state. When the cell is
     * unselectable, checked is left unchanged.
     */
    public boolean setChecked(boolean check) {
        if (selectable) {
            this.checked = check;
            if (checked) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }
        return selectable;
    }

    public boolean setCheckedAnimated(boolean check) {
        if (selectable) {
            this.checked = check;
            // Animates only when visibility changes. Checking an already shown checkbox, or
            // unchecking a hidden one, only updates checked.
            if (checked && !checkbox.isShown()) {
                showAnimation.setDuration(300);
                showAnimation.setAnimationListener(this);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.startAnimation(showAnimation);
            }
            if (!checked && checkbox.isShown()) {
                hideAnimation.setDuration(300);
                hideAnimation.setAnimationListener(this);
                // The checkbox stays visible while it shrinks; onAnimationEnd sets it GONE
                // afterwards, because hiding it here would cut the animation short.
                checkbox.startAnimation(hideAnimation);
            }
        }
        return selectable;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reads the current checked flag, so a toggle during an animation ends in the latest
        // state.
        if (checked) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
