/*
 * Fixes the request callback's result type to a list of common ad controls, so one object can
 * receive a loader's list of ads.
 */
package com.dradenix.mjad.common;

import com.dradenix.mjad.base.AdRequestCallback;
import com.dradenix.mjad.common.control.CommonAdControl;

import java.util.List;

public abstract class AdListCallback extends
		AdRequestCallback<List<CommonAdControl>> {

}
