package com.dradenix.novice.tutorial.guide;

import android.support.v4.app.Fragment;

/**
 * @功能描述 引导页面基类
 */
public abstract class BaseTutorialFragment extends Fragment {

    /**
     * 处理引导页
     */
    public abstract void onPageSelected();
}
