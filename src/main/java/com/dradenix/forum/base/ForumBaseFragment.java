/*
 * Fragment base that sets destroyed once onDestroy has run, so subclasses can tell from it whether
 * the fragment is gone.
 */
package com.dradenix.forum.base;

import com.dradenix.base.BaseFragment;

/**
 * 论坛的fragment
 * 
 *
 */
public class ForumBaseFragment extends BaseFragment {

	protected boolean destroyed = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

}
