/*
 * Opens the hot skin list with skinType set to 1 before base creation.
 */
package com.dradenix.skinshop;

import android.os.Bundle;

public class SkinShopActivity extends SkinHotListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		skinType = 1;
		super.onCreate(savedInstanceState);
	}
}
