/*
 * A FrameLayout that wraps a single content child and swaps it for status views (loading, empty,
 * error, no network) that are inflated lazily on first use. The constructor reads the layout ids
 * and the light-mode flag from XML attributes, and onFinishInflate records the one child as the
 * content. Each public show* method resolves a message string and goes through showStatus, which
 * reuses a cached status view or inflates and adds one, sets its tv_message text, and calls
 * switchToView to make it the only visible child. Every view is tagged with its ViewStatus, so
 * getCurrentStatus reads the state back from currentFocusView.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 使用场景：　用于状态控制 无网络错误加载等
 * 由三个部分组成　标记展示内容信息　文字提示信息　点击监听(重试)
 */
public class MJMultipleStatusLayout extends FrameLayout {
    //默认无数据布局
    private static final int DEFAULT_EMPTY_VIEW = R.layout.msl_empty_view;
    //默认错误布局
    private static final int DEFAULT_ERROR_VIEW = R.layout.msl_error_view;
    //默认无网络的布局
    private static final int DEFAULT_NO_NETWORK_VIEW = R.layout.msl_no_network_view;
    //默认正在加载的布局
    private static final int DEFAULT_LOADING_VIEW = R.layout.msl_loading_view;
    //默认浮动提示的布局
    private static final int DEFAULT_FLOAT_TIP_VIEW = R.layout.msl_float_tip_view;
    //记录用于显示的无数据标志的布局
    private View emptyStatusView;

    //记录用于显示的错误标志的布局
    private View errorStatusView;

    //记录用于显示无网络标志的布局
    private View noNetworkStatusView;

    //记录正在加载的动画布局
    private View loadingStatusView;

    //记录浮动提示的布局
    private View floatTipStatusView;

    //被这个控件包裹的唯一子控件(内容布局)
    private View contentView;

    //现在要显示的布局
    private View currentFocusView;

    //重试基层View的监听
    private OnClickListener retryClickListener;
    //标识　不过暂时是没用这个属性的
    private int flags = 0;

    /**
     * Layout resources for each status view, taken from the XML attributes or the defaults above;
     * each is read only when its view is first inflated.
     */
    private int emptyViewLayoutId;
    private int errorViewLayoutId;
    private int noNetworkViewLayoutId;
    private int loadingViewLayoutId;
    private int floatTipViewLayoutId;
    /**
     * When true, newly inflated status views get white message text and light retry and loading
     * drawables.
     */
    private boolean lightMode;

    public MJMultipleStatusLayout(Context context) {
        this(context, null);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styleable index constants pick entries from the attribute array; defStyleAttr lets a
        // theme attribute supply the defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MJMultipleStatusLayout, defStyleAttr, 0);
        emptyViewLayoutId = ta.getResourceId(R.styleable.MJMultipleStatusLayout_emptyView, DEFAULT_EMPTY_VIEW);
        errorViewLayoutId = ta.getResourceId(R.styleable.MJMultipleStatusLayout_errorView, DEFAULT_ERROR_VIEW);
        noNetworkViewLayoutId = ta.getResourceId(R.styleable.MJMultipleStatusLayout_noNetworkView, DEFAULT_NO_NETWORK_VIEW);
        loadingViewLayoutId = ta.getResourceId(R.styleable.MJMultipleStatusLayout_loadingView, DEFAULT_LOADING_VIEW);
        floatTipViewLayoutId = ta.getResourceId(R.styleable.MJMultipleStatusLayout_loadingView, DEFAULT_FLOAT_TIP_VIEW);
        lightMode = ta.getBoolean(R.styleable.MJMultipleStatusLayout_isLightMode, false);
        // The values are copied into fields before the TypedArray is recycled, because it must not
        // be read after recycle.
        ta.recycle();

    }

    /**
     * 控件加载完成后实现的方法
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //这个控件只应该有一个子控件(也就是被这个控件包裹的子控件)
        if (getChildCount() > 1) {
            // This check runs at inflate time, before any status view exists, so the views added
            // later by addView do not trip it.
            throw new IllegalStateException("this layout can not contains more than one child");
        }
        //得到那个唯一的子控件
        contentView = getChildAt(0);
        //设置上我们定义的信息 供切换使用
        if (contentView != null) {
            // The tag lets getCurrentStatus report CONTENT; currentFocusView starts out as this
            // child, or null if there is none.
            contentView.setTag(ViewStatus.CONTENT);
        }
        //设置正在展示的布局为内容布局
        currentFocusView = contentView;
    }

    /**
     * 上面步骤已经设置了这个View了,现在直接展示就好了
     */
    public void showContent() {
        // If there is no content child, switchToView(null, true) makes every child INVISIBLE,
        // since no child equals null.
        switchToView(contentView, true);
    }

    public void showNoNetwork() {
        // Each show* group follows the same chain: the default string resource, then the message
        // variant, then showStatus with isShow set to true.
        showNoNetworkMessage(getContext().getString(R.string.no_network));
    }

    public void showNoNetworkMessage(final String message) {
        showStatus(ViewStatus.NO_NETWORK, message, true);
    }

    /**
     * 传递进去的 提示信息不一样(根据需要现实的状态不同) 有的地方是没有数据 有的地方是网络错误 每个页面的提示信息可能不一样
     */
    public void showEmpty() {
        showEmptyWithResId(R.string.empty_data);
    }

    public void showEmptyWithResId(int resId) {
        showEmptyMessage(getContext().getString(resId));
    }

    public void showEmptyMessage(final String message) {
        showStatus(ViewStatus.EMPTY, message, true);
    }

    public void showError() {
        showErrorResId(R.string.error_view_hint);
    }

    public void showErrorResId(int resId) {
        showErrorMessage(getContext().getString(resId));
    }

    public void showErrorMessage(final String message) {
        showStatus(ViewStatus.ERROR, message, true);
    }


    public void showLoading() {
        showLoadingResId(R.string.loading);
    }

    public void showLoadingResId(int resId) {
        showLoadingMessage(getContext().getString(resId));
    }

    public void showLoadingMessage(final String message) {
        showStatus(ViewStatus.LOADING, message, true);
    }


    public void showContentView() {
        showContent();
    }

    /**
     * Only the loading view is set to GONE; currentFocusView is not changed, so getCurrentStatus
     * still reports LOADING until another show* call.
     */
    public void hideLoading() {
        if (loadingStatusView != null) {
            loadingStatusView.setVisibility(GONE);
        }
    }

    /**
     * 设置不同的提示信息的的 布局View 展示出来
     *
     * @param status  需要展示的样式Enum 只处理了 loading 和 错误 无数据 无网络这几种状态
     * @param message 用于提示的文案
     * @param isShow  true 隐藏其他布局并切换展示, false 只把该布局设为可见
     */
    private void showStatus(ViewStatus status, final String message, boolean isShow) {
        //先去获取 需要展示的数据
        View statusView = findStatusView(status);
        //创建对应布局
        if (statusView == null) {
            // A status view is created once and cached in its field; later calls reuse it and only
            // change its text.
            statusView = createStatusView(status);
            if (statusView == null) {
                //这个就是来处理　取出来的缓存View 和创建View的布局 都是null了＝＝＝＝ 肯定是没法处理了!!!!
                throw new IllegalStateException("please check initStatusViewAndAttachRoot()");
            }
            statusView.setTag(status);
        }
        //设置文本显示信息
        TextView tvMessage = (TextView) statusView.findViewById(R.id.tv_message);
        if (tvMessage != null) {
            tvMessage.setText(message);
        } else {
            // A custom layout given through the attributes must contain tv_message, otherwise
            // every show of that status throws.
            throw new IllegalStateException("the status layout must have a TextView with id R.id.tv_message");
        }
        //隐藏所有 布局 并显示自己要显示的布局 且设置显示区域
        switchToView(statusView, isShow);

    }

    /**
     * 去把  之前的布局对象 取出来
     */
    private View findStatusView(ViewStatus status) {
        View statusView = null;
        // Returns null for a status whose view has not been created yet, which makes showStatus
        // create it.
        switch (status) {
            case EMPTY:
                statusView = emptyStatusView;
                break;
            case ERROR:
                statusView = errorStatusView;
                break;
            case NO_NETWORK:
                statusView = noNetworkStatusView;
                break;
            case LOADING:
                statusView = loadingStatusView;
                break;
            case FLOAT_TIP:
                statusView = floatTipStatusView;
                break;
        }
        return statusView;
    }

    private void switchToView(final View view, boolean show) {
        // The tag that getCurrentStatus reads comes from this field, so the field is updated on
        // both branches.
        currentFocusView = view;
        if (show) {
            //隐藏掉所有的界面Inflate 只展示自己的业务界面
            final int childCount = getChildCount();
            // Example: with the content, loading and error views attached, showing error sets
            // content and loading to INVISIBLE (they keep their layout space, unlike GONE) and
            // error to VISIBLE.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == view) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(INVISIBLE);
                }
            }
        } else {
            // This branch only makes the target visible and leaves the other children as they
            // were; every caller shown passes true.
            currentFocusView.setVisibility(VISIBLE);
        }
    }


    private View createStatusView(ViewStatus status) {
        View statusView = null;
        switch (status) {
            case EMPTY:
                //缓存中没有时才创建
                emptyStatusView = inflateRetryView(emptyStatusView, emptyViewLayoutId, status);
                statusView = emptyStatusView;
                break;
            case ERROR:
                errorStatusView = inflateRetryView(errorStatusView, errorViewLayoutId, status);
                statusView = errorStatusView;
                break;
            case NO_NETWORK:
                noNetworkStatusView = inflateRetryView(noNetworkStatusView, noNetworkViewLayoutId, status);
                statusView = noNetworkStatusView;
                break;
            case LOADING:
                loadingStatusView = inflateLoadingView(loadingStatusView, loadingViewLayoutId, status);
                statusView = loadingStatusView;
                break;
            default:
                break;
        }
        // FrameLayout draws later children on top, so the new status view sits above the content
        // view.
        addView(statusView);
        return statusView;
    }

    /**
     * 创建带重试按钮的状态布局
     *
     * @param layoutId   需要创建的布局文件
     * @param viewStatus 需要展示的样式Enum 看有没有对应关系
     * @return 装配完毕的view (供缓存用)
     */
    private View inflateRetryView(View curStatusView, int layoutId, ViewStatus viewStatus) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the parent with attachToRoot false applies the FrameLayout layout params
        // from the XML and leaves the adding to createStatusView. The incoming parameter is
        // overwritten; the caller caches the returned view.
        curStatusView = inflater.inflate(layoutId, this, false);
        curStatusView.setTag(viewStatus);
        TextView message = (TextView) curStatusView.findViewById(R.id.tv_message);
        TextView retry = (TextView) curStatusView.findViewById(R.id.tv_retry_view);
        if (isLightMode()) {
            applyLightStyle(message, retry);
        }
        // Layouts without tv_retry_view are allowed, because bindRetryClick skips a null button.
        bindRetryClick(retry);
        return curStatusView;
    }

    /**
     * 创建正在加载的布局
     *
     * @param layoutId   最新的layoutID
     * @param viewStatus 应该展示的样式
     */
    private View inflateLoadingView(View statusView, int layoutId, ViewStatus viewStatus) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        statusView = inflater.inflate(layoutId, this, false);
        statusView.setTag(viewStatus);
        TextView message = (TextView) statusView.findViewById(R.id.tv_message);
        ProgressBar progress = (ProgressBar) statusView.findViewById(R.id.pb_progress);
        if (isLightMode()) {
            // In light mode both tv_message and pb_progress are used directly, so a custom loading
            // layout needs both ids.
            message.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            progress.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.loading_animated_light));
        }
        return statusView;
    }

    //绑定重试点击事件
    private void bindRetryClick(TextView retry) {
        if (retry != null) {
            // The listener is read at click time, so setOnRetryClickListener takes effect whether
            // it is called before or after the view is inflated.
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(v);
                    }
                }
            });
        }
    }

    private boolean isLightMode() {
        return lightMode;
    }

    /**
     * 亮色模式下设置文字颜色和重试按钮背景
     */
    private void applyLightStyle(TextView message, TextView retry) {
        if (message != null) {
            message.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        if (retry != null) {
            retry.setBackgroundResource(R.drawable.selector_light_retry_btn);
        }
    }


    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    /**
     * Returns null before onFinishInflate, or when there is no content child and no status has
     * been shown.
     */
    public View getCurrentFocusView() {
        return currentFocusView;
    }

    /**
     * 返回当前展示的布局的状态
     */
    public ViewStatus getCurrentStatus() {
        // UNKNOWN is returned only while contentView is unset, that is, before onFinishInflate or
        // when the layout has no child.
        if (contentView == null) {
            return ViewStatus.UNKNOWN;
        }
        Object tag = currentFocusView.getTag();
        // Tags are set by onFinishInflate and the inflate methods. If other code replaces one with
        // a non-ViewStatus value, the next call throws here instead of guessing the state.
        if (tag instanceof ViewStatus) {
            return (ViewStatus) tag;
        } else {
            //如果一个View的作用异常　  不把错误　暴露出来 很容易埋下坑
            throw new IllegalStateException("the tag has been change,please check your code,");
        }
    }


    /**
     * CONTENT is tagged on the wrapped child; UNKNOWN is never a tag and comes only from
     * getCurrentStatus.
     */
    public enum ViewStatus {
        CONTENT,
        LOADING,
        EMPTY,
        ERROR,
        NO_NETWORK,
        FLOAT_TIP,
        //没有内容布局时的状态
        UNKNOWN
    }
}
