package com.dradenix.mjad.background;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.AdRequestCallback;

import java.util.ArrayList;

/**
 * 背景Ad回调
 */
public abstract class BgListCallback extends AdRequestCallback<ArrayList<AdBg>> {
}
