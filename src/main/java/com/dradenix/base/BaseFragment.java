/*
 * Base fragment that reports page start and end to the analytics agent in onResume and onPause,
 * and logs the visible class. Permission results are routed through PermissionUtil to two empty
 * callbacks that subclasses override. Request results and errors are forwarded to a handler built
 * in onCreate, so checkResult and onRequestError depend on onCreate having run first.
 */
package com.dradenix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradenix.base.callback.RequestCallback;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.tool.ViewFinder;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment implements RequestCallback,
        PermissionUtil.PermissionCallback {

    /**
     * Null until onCreate, then set once from createRequestHandler.
     */
    private RequestCallback mRequestHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestHandler = createRequestHandler();
    }

    /**
     * Subclasses override this to swap the handler; the default builds one on the hosting
     * activity.
     */
    protected RequestCallback createRequestHandler() {
        return new DefaultRequestHandler(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // The class name is written as (Name.java:1), the file:line form used in stack-trace
        // entries.
        Logger.info("View-current",
                "current view is (" + this.getClass().getSimpleName() + ".java:1) click me for jump source file.");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Empty hooks; subclasses override these to act on a permission outcome.
     */
    @Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

    @Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this fragment as PermissionUtil's callback after the framework's own handling.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected <T> T findView(View view, int id) {
        return ViewFinder.find(view, id);
    }

    @Override
    public boolean checkResult(BaseResponse result, boolean showError) {
        return mRequestHandler.checkResult(result, showError);
    }

    @Override
    public void onRequestError(int requestCode, MJException exception, boolean showError) {
        mRequestHandler.onRequestError(requestCode, exception, showError);
    }
}
