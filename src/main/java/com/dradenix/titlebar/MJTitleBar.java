/*
 * Custom title bar ViewGroup that places four children by hand: a left container holding the back
 * icon, a vertical centre container with title and subtitle (or a custom view), a right container
 * of action buttons, and a bottom divider. Construction reads styled attributes, then builds the
 * children. All content sits below a status-bar offset that is added only when matching the status
 * bar is on and DeviceUtil reports translucent support. Actions are described by the Action
 * interface and turned into an ImageView when their text is empty, or a TextView otherwise, each
 * forwarding clicks back to the Action. Measuring and layout use the stored screen width rather
 * than the bar's own width, and keep the centre column symmetric by reserving the wider side's
 * width on both edges.
 */
package com.dradenix.titlebar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.imageview.PressableImageView;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess", "UnusedReturnValue"})
public class MJTitleBar extends ViewGroup implements View.OnClickListener {
    //region Init
    private static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(88, 88, 88);
    private static final int DEFAULT_TITLE_COLOR = Color.rgb(255, 255, 255);
    private static final int DEFAULT_SUBTITLE_COLOR = Color.argb(80, 255, 255, 255);
    private static final int DEFAULT_LEFT_TEXT_COLOR = R.color.mj_title_text_selector;
    private static final int DEFAULT_ACTION_TEXT_COLOR = R.color.mj_title_text_selector;
    private static final int DEFAULT_LEFT_TEXT = R.string.action_empty;
    private static final int DEFAULT_BACK_ICON = R.drawable.icon_return_selector;
    private int backIconRes;

    /**
     * 左侧的文字
     */
    private String leftText;

    /**
     * 标题文字
     */
    private String titleText;

    /**
     * 副标题文字
     */
    private String subTitleText;


    /**
     * 左侧文字的大小
     */
    private float leftTextSize;

    /**
     * 标题文字的大小
     */
    private float titleTextSize;

    /**
     * 副标题文字的大小
     */
    private float subTitleTextSize;

    /**
     * 功能按钮文字的大小
     */
    private float actionTextSize;

    /**
     * 左侧文字和Drawable的padding
     */
    private float leftTextDrawablePadding;

    /**
     * 标题文字的颜色
     */
    private int titleTextColor;

    /**
     * 副标题文字的颜色
     */
    private int subTitleTextColor;

    /**
     * 左侧的文字颜色
     */
    private int leftTextColor;

    /**
     * 功能按钮的颜色
     */
    private int actionTextColor;

    /**
     * 分割线
     */
    private View dividerView;

    /**
     * 点击返回事件
     */
    private OnBackClickListener backClickListener;

    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * 是否需要与状态栏相匹配
     */
    private boolean matchStatusBar;

    /**
     * 是否出现marquee
     */
    private boolean marquee;


    // Read from the mjWithMarginRight attribute; only decides rightPadding once, during init.
    private boolean marginRightEnabled;

    /**
     * 控件左右间隔
     */
    private int spacing;

    /**
     * 左侧边距
     */
    private int leftPadding;

    // Either 15 dp or 0, fixed in init. onLayout shifts the action container's left edge by this
    // amount.
    private int rightPadding;

    /**
     * 标题bar高度
     */
    private int barHeight;

    /**
     * 状态栏高度
     */
    private int statusBarOffset = 0;


    /**
     * 屏幕宽度
     */
    private int screenWidth;

    // The custom view currently placed in centerContainer, if any; setCustomTitleView removes it
    // before placing a new one.
    private View customTitleView;

    // Views in creation order, used by getAction. Their order can differ from the container's
    // child order.
    private List<View> actionViews = new ArrayList<>();

    //endregion

    //region Widget
    /**
     * 左侧图标
     */
    private ImageView backIcon;

    /**
     * 装载标题和副标题
     */
    private LinearLayout centerContainer;

    /**
     * 装载返回图标
     */
    private LinearLayout leftContainer;

    /**
     * 装载Action
     */
    private LinearLayout actionContainer;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 副标题
     */
    private TextView subTitleView;
    //endregion

    //region Constructors

    public MJTitleBar(Context context) {
        this(context, null);
    }

    public MJTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    //endregion

    //region Init

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Order matters: rightPadding needs marginRightEnabled from the attributes, and initViews
        // needs the sizes, colours, texts and icon read before it.
        initSizes();
        loadAttributes(attrs, defStyleAttr);
        rightPadding = marginRightEnabled ? dp(15) : dp(0);
        initViews(context);
    }

    private void initSizes() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        spacing = dp(8);
        leftPadding = dp(0);
        barHeight = dp(54);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenWidth drives centre sizing in onMeasure and all horizontal positions in onLayout,
        // so it is refreshed when, for example, rotation changes the display width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 属性集合
     *
     */
    private void loadAttributes(AttributeSet attrs, final int defStyleAttr) {
        TypedArray barTypedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MJTitleBar, defStyleAttr, 0);
        readAttributes(barTypedArray);
        // The TypedArray is recycled right after reading, so every value is copied into fields
        // first.
        barTypedArray.recycle();
    }

    /**
     * 读取属性
     *
     */
    private void readAttributes(TypedArray barTypedArray) {
        this.leftText = barTypedArray.getString(R.styleable.MJTitleBar_mjTbLeftText);

        this.titleText = barTypedArray.getString(R.styleable.MJTitleBar_mjTbTitleText);
        this.subTitleText = barTypedArray.getString(R.styleable.MJTitleBar_mjTbSubTitleText);

        // 配置文字的大小，相应的字体的大小
        float leftTextSize = barTypedArray.getDimension(R.styleable.MJTitleBar_mjTbLeftTextSize, 15);
        float titleTextSize = barTypedArray.getDimension(R.styleable.MJTitleBar_mjTbTitleTextSize, 17);
        float subTitleTextSize = barTypedArray.getDimension(R.styleable.MJTitleBar_mjTbSubTitleTextSize, 11);
        // An attribute that is absent comes back as the raw default, such as 15, which
        // adjustDimension leaves as is. Any other dimension, which getDimension returns in pixels,
        // goes through DeviceUtil.pxToSp, because TextView.setTextSize(float) expects sp.
        this.leftTextSize = adjustDimension(leftTextSize, 15);
        this.titleTextSize = adjustDimension(titleTextSize, 17);
        this.subTitleTextSize = adjustDimension(subTitleTextSize, 11);
        this.actionTextSize = adjustDimension(barTypedArray.getDimension(R.styleable.MJTitleBar_mjTbActionTextSize, 15), 15);
        this.leftTextDrawablePadding = barTypedArray.getDimension(R.styleable.MJTitleBar_mjTbLeftTextDrawablePaddingSize, 10);

        this.titleTextColor = barTypedArray.getColor(R.styleable.MJTitleBar_mjTbTitleTextColor, DEFAULT_TITLE_COLOR);
        this.subTitleTextColor = barTypedArray.getColor(R.styleable.MJTitleBar_mjTbSubTitleTextColor, DEFAULT_SUBTITLE_COLOR);
        this.leftTextColor = barTypedArray.getColor(R.styleable.MJTitleBar_mjTbLeftTextColor, DEFAULT_LEFT_TEXT_COLOR);
        // The action colour default is resolved from the colour resource through
        // CommonUtils.getColorById.
        this.actionTextColor = barTypedArray.getColor(R.styleable.MJTitleBar_mjTbActionTextColor, CommonUtils.getColorById(DEFAULT_ACTION_TEXT_COLOR));
        this.backgroundColor = barTypedArray.getColor(R.styleable.MJTitleBar_mjTbBackgroundColor, DEFAULT_BACKGROUND_COLOR);
        this.matchStatusBar = barTypedArray.getBoolean(R.styleable.MJTitleBar_mjTbMatchStatusBar, true);
        this.marquee = barTypedArray.getBoolean(R.styleable.MJTitleBar_mjTbMarquee, false);

        this.marginRightEnabled = barTypedArray.getBoolean(R.styleable.MJTitleBar_mjWithMarginRight, false);

        this.backIconRes = barTypedArray.getResourceId(R.styleable.MJTitleBar_mjTbLeftTextIcon, DEFAULT_BACK_ICON);


        // A null or empty left text falls back to the action_empty string.
        if (TextUtils.isEmpty(this.leftText)) {
            this.leftText = getContext().getString(DEFAULT_LEFT_TEXT);
        }
    }

    /**
     * 调整密度
     *
     * @param originalValue 原始值
     * @param defaultValue  默认值
     * @return 最终值
     */
    private float adjustDimension(float originalValue, int defaultValue) {
        // The comparison is exact. A real attribute whose pixel value happens to equal the default
        // number is also kept unconverted.
        if (originalValue != defaultValue) {
            originalValue = DeviceUtil.pxToSp(originalValue);
        } else {
            originalValue = defaultValue;
        }
        return originalValue;
    }

    /**
     * 初始化控件与布局
     */
    private void initViews(Context context) {
        backIcon = new ImageView(context);

        centerContainer = new LinearLayout(context);
        leftContainer = new LinearLayout(context);
        actionContainer = new LinearLayout(context);
        dividerView = new View(context);
        /*添加子布局*/
        LayoutParams match_wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backIcon.setOnClickListener(this);
        // The back icon is set as the view background, not the image, so setBackIconResource and
        // setCloseIcon replace it the same way.
        backIcon.setBackgroundResource(backIconRes);

        titleView = new TextView(context);
        subTitleView = new TextView(context);

        centerContainer.addView(titleView);
        centerContainer.addView(subTitleView);


        centerContainer.setGravity(Gravity.CENTER);
        centerContainer.setOrientation(LinearLayout.VERTICAL);
        titleView.setTextSize(titleTextSize);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        updateTitleEllipsize();
        titleView.setTextColor(titleTextColor);
        titleView.setText(titleText);

        subTitleView.setTextSize(subTitleTextSize);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setTextColor(subTitleTextColor);
        // The subtitle starts hidden and is shown only for non-empty attribute text, so a
        // title-only bar keeps the title vertically centred.
        subTitleView.setVisibility(GONE);
        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitleText);
        }

        // Children are added left, centre, actions, divider. onMeasure and onLayout reach them
        // through fields, not by index.
        addView(leftContainer, match_wrap);
        addView(centerContainer);
        addView(actionContainer, match_wrap);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout.LayoutParams imgBackLeftParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        imgBackLeftParams.gravity = Gravity.CENTER_VERTICAL;
        leftContainer.addView(backIcon, imgBackLeftParams);


        /*处理状态栏*/

        if (matchStatusBar && DeviceUtil.isTranslucentStatusBarSupported()) {
            statusBarOffset = DeviceUtil.getStatusBarHeight();
        }
        setBackgroundColor(backgroundColor);
    }

    /**
     * 更新标题的显示方式
     */
    private void updateTitleEllipsize() {
        if (marquee) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls forever. The view must be selected for the marquee to
            // run, and its width is capped at half the screen width so there is text to scroll.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSelected(true);
            titleView.setMaxWidth((int) (DeviceUtil.getScreenWidth() * 0.5f));
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    //endregion

    //region Public Methods

    /**
     * 设置匹配状态栏
     */
    @Deprecated
    public void setMatchStatusBar(boolean matchStatusBar) {
        this.matchStatusBar = matchStatusBar;
        // Raises or clears the offset. It is read at the next measure and layout pass.
        if (this.matchStatusBar && DeviceUtil.isTranslucentStatusBarSupported()) {
            statusBarOffset = DeviceUtil.getStatusBarHeight();
        } else {
            statusBarOffset = 0;
        }
    }

    /**
     * 设置Marquee模式，默认不是
     */
    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
        updateTitleEllipsize();
    }

    /**
     * 设置标题高度
     */
    public void setHeight(int height) {
        this.barHeight = height;
        // Sets the measured size immediately. Later measures use barHeight only when the parent's
        // height spec is not EXACTLY.
        setMeasuredDimension(getMeasuredWidth(), barHeight);
    }

    public void setBackIconResource(int backIconRes) {
        this.backIconRes = backIconRes;
        backIcon.setBackgroundResource(this.backIconRes);
    }

    /**
     * 设置leftText的点击事件
     *
     */
    @Deprecated
    public void setLeftClickListener(OnClickListener listener) {
    }

    /**
     * 设置leftText文字
     */
    @Deprecated
    public void setLeftText(CharSequence text) {
    }


    /**
     * 设置leftText文字
     */
    @Deprecated
    public void setLeftText(int resId) {
    }

    public void setTitleText(CharSequence text) {

        // Setting a title always hides the subtitle, so setSubTitleText must be called after this
        // to show both.
        titleView.setText(text);

        // 只有标题没有副标题的时候，设置主标题居中
        subTitleView.setVisibility(View.GONE);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt truncateAt) {
        titleView.setEllipsize(truncateAt);
    }

    public void setTitleLeftIcon(int drawableIcon) {

        Drawable leftDrawable = CommonUtils.getDrawableById(drawableIcon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to the
        // intrinsic size first. The right-icon variant below uses the WithIntrinsicBounds call,
        // which sets bounds itself.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(leftDrawable, null, null, null);
        titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._5dp));
    }

    public void setTitleRightIcon(int drawableIcon) {

        titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIcon, 0);
    }

    public void clearTitleIcons() {
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.zero));
    }

    /**
     * 设置subTitle文字
     */
    public void setSubTitleText(CharSequence text) {
        subTitleView.setText(text);
        subTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题资源文件
     */
    public void setTitleText(int resId) {
        // Goes through the CharSequence overload, so it also hides the subtitle.
        this.setTitleText(getResources().getString(resId));
    }

    /**
     * 设置标题文字颜色
     *
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置标题文字大小
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * 设置标题最大显示几个字
     */
    public void setTitleMaxEms(int ems) {
        titleView.setMaxEms(ems);
    }

    /**
     * 设置标题背景
     */
    public void setTitleBackground(int resId) {
        this.titleView.setBackgroundResource(resId);
    }

    /**
     * 设置子标题文字颜色
     *
     */
    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /**
     * 设置副标题文字大小
     */
    public void setSubTitleSize(float size) {
        subTitleView.setTextSize(size);
    }

    public void setCustomTitleView(View v) {
        // Null restores the normal title and drops any custom view from the container.
        // customTitleView keeps its old reference, and a later removeView on a view that is not a
        // child changes nothing.
        if (v == null) {
            titleView.setVisibility(View.VISIBLE);
            if (customTitleView != null) {
                centerContainer.removeView(customTitleView);
            }
            return;
        }

        if (customTitleView != null) {

            centerContainer.removeView(customTitleView);
        }


        // The custom view is added below the existing title and subtitle in the vertical
        // container, with the title hidden. The subtitle's visibility is not changed.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.customTitleView = v;
        centerContainer.addView(v, lp);
        titleView.setVisibility(View.GONE);
    }

    public void setCenterClickListener(OnClickListener onClickListener) {

        centerContainer.setOnClickListener(onClickListener);
    }

    public void setDivider(Drawable drawable) {
        dividerView.setBackgroundDrawable(drawable);
    }

    public void setDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    public void setDividerHeight(int dividerHeight) {
        // Edits the existing params in place. The new height is used when the bar is next measured
        // and laid out.
        dividerView.getLayoutParams().height = dividerHeight;
    }

    /**
     * 设置功能按钮的颜色
     *
     */
    public void setActionTextColor(int color) {
        // A colour value, not a resource id. Only actions created after this call get the new
        // colour.
        this.actionTextColor = color;
    }

    public void setOnTitleClickListener(OnClickListener onClickListener) {

        titleView.setOnClickListener(onClickListener);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener. A set backClickListener replaces
        // the default back handling completely.
        if (backIcon == v) {
            if (null != backClickListener) {
                backClickListener.onClick(v);
            } else {
                // Without a listener, back is performed only for FragmentActivity hosts; other
                // contexts get no action.
                if (getContext() instanceof FragmentActivity) {

                    FragmentActivity activity = ((FragmentActivity) getContext());
                    try {
                        activity.onBackPressed();
                    } catch (IllegalStateException e) {
                        activity.finish();
                        Logger.warn("MJTitleBar", "activity 状态异常啦 ");
                    }
                }
            }
        }
    }

    static public class ActionList extends LinkedList<Action> {
    }

    /**
     * 添加多个Action
     *
     */
    public void addActions(ActionList actionList) {
        // Appends in list order, each going through addAction(Action) at the current end of the
        // container.
        int size = actionList.size();
        for (int i = 0; i < size; i++) {
            addAction(actionList.get(i));
        }
    }

    /**
     * 添加功能按钮
     */
    public View addAction(Action action) {
        // Appends at the end: the current child count is the next index.
        int actionCount = actionContainer.getChildCount();
        return addAction(action, actionCount);
    }

    /**
     * 添加功能按钮
     */
    public View addAction(Action action, int index) {
        // index is the position in the container, but actionViews still appends, so getAction(i)
        // and getChildAt(i) can name different views once an action is inserted before others.
        // Text actions get a 15 dp right margin, icon actions none.
        int actionCount = index;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = createActionView(action);
        actionViews.add(view);
        if (view instanceof TextView) {
            imgParams.rightMargin = dp(15);
        }
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(view, actionCount, imgParams);
        return view;
    }


    /**
     * 添加功能按钮
     */
    public View addAction(Action action, boolean marginRight) {
        int actionCount = actionContainer.getChildCount();
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = createActionView(action);
        actionViews.add(view);
        // Here the margin comes from the flag alone, whatever the view type.
        if (marginRight) {
            imgParams.rightMargin = dp(15);
        }
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(view, actionCount, imgParams);
        return view;
    }

    /**
     * 添加自定义宽高的Action
     */
    public View addAction(Action action, int height, int width, boolean marginRight) {
        // LinearLayout.LayoutParams takes width then height, so the arguments are swapped when
        // passed in. marginRight is passed as createActionView's isPressable, choosing a
        // PressableImageView for icon actions. Text actions still get the 15 dp margin. This view
        // is not recorded in actionViews, so getAction never returns it, though getActionCount
        // counts it.
        int actionCount = actionContainer.getChildCount();
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                width, height);
        View view = createActionView(action, marginRight);
        if (view instanceof TextView) {
            imgParams.rightMargin = dp(15);
        }
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(view, actionCount, imgParams);
        return view;
    }

    /**
     * 根据索引获取功能按钮
     *
     */
    public View getAction(int index) {
        // An index at or beyond the number of recorded views gives null.
        return (actionViews.size() > index) ? actionViews.get(index) : null;
    }

    public void clearActions() {
        // actionViews is emptied with the container, so getAction counts only the new actions.
        actionContainer.removeAllViews();
        actionViews.clear();
    }

    public void hideAction(int index) {
        // Uses container order. An index with no child makes getChildAt return null, and the next
        // call throws NullPointerException. INVISIBLE keeps the slot's space, so other actions do
        // not shift.
        View view = actionContainer.getChildAt(index);
        view.setVisibility(View.INVISIBLE);
    }

    public void showAction(int index) {
        View view = actionContainer.getChildAt(index);
        view.setVisibility(VISIBLE);
    }

    public void setActionIcon(int resId, int index) {
        Drawable drawable = CommonUtils.getDrawableById(resId);
        setActionDrawable(drawable, index);
    }

    public void setActionDrawable(Drawable drawable, int index) {
        View view = actionContainer.getChildAt(index);
        // Only icon actions are ImageViews. A text action, or an index with no child, throws
        // IllegalStateException.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            throw new IllegalStateException("this action is not a ActionIcon,please make sure your action is ActionIcon");
        }
    }

    public int getActionCount() {

        return actionContainer.getChildCount();
    }

    private View createActionView(final Action action) {
        return createActionView(action, false);
    }

    /**
     * 创建Action对应的控件
     */
    private View createActionView(final Action action, boolean isPressable) {
        View actionView;
        // Empty or null text selects an icon view, so IconAction always becomes an image and
        // TextAction becomes text unless its string is empty.
        if (TextUtils.isEmpty(action.getText())) {
            ImageView imageView;
            if (isPressable) {
                imageView = new PressableImageView(getContext());
            } else {
                imageView = new ImageView(getContext());
            }
            imageView.setImageDrawable(CommonUtils.getDrawableById(action.getIconRes()));
            actionView = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            //设置功能按钮对应的颜色大小
            textView.setTextSize(actionTextSize);
            textView.setTextColor(actionTextColor);
            actionView = textView;
        }

        // The listener holds the Action, and each click is forwarded to its onActionClick with the
        // clicked view.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onActionClick(v);
            }
        });
        return actionView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int inHeight = 0;
        // When the parent does not fix the height, children get an exact barHeight spec and the
        // bar reports barHeight plus the status-bar offset. With an exact height, the offset is
        // added on top of the given size, while children still get the unmodified spec.
        if (heightMode != MeasureSpec.EXACTLY) {
            inHeight = barHeight + statusBarOffset;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        } else {
            inHeight = MeasureSpec.getSize(heightMeasureSpec) + statusBarOffset;
        }
        measureChild(leftContainer, widthMeasureSpec, heightMeasureSpec);
        measureChild(actionContainer, widthMeasureSpec, heightMeasureSpec);
        // The centre width is the screen width minus twice the wider side, which keeps the title
        // centred on screen. For example, screenWidth 1080, left 120 and actions 300 gives an
        // exact centre width of 480.
        if (leftContainer.getMeasuredWidth() > actionContainer.getMeasuredWidth()) {
            centerContainer.measure(MeasureSpec.makeMeasureSpec(screenWidth - leftContainer.getMeasuredWidth() * 2, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            centerContainer.measure(MeasureSpec.makeMeasureSpec(screenWidth - actionContainer.getMeasuredWidth() * 2, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        measureChild(dividerView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), inHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Everything starts at statusBarOffset, so the status-bar strip at the top stays empty
        // apart from the background.
        leftContainer.layout(leftPadding, statusBarOffset, leftContainer.getMeasuredWidth() + leftPadding, statusBarOffset + leftContainer.getMeasuredHeight());
        // The action container spans from screenWidth minus its width and rightPadding up to
        // screenWidth, so it sits against the screen's right edge, not the bar's.
        actionContainer.layout(screenWidth - actionContainer.getMeasuredWidth() - rightPadding, statusBarOffset, screenWidth, statusBarOffset + actionContainer.getMeasuredHeight());
        // This uses the same wider-side rule as onMeasure. In the 1080/120/300 example the centre
        // spans 300 to 780, its measured 480.
        if (leftContainer.getMeasuredWidth() > actionContainer.getMeasuredWidth()) {
            centerContainer.layout(leftContainer.getMeasuredWidth(), statusBarOffset, screenWidth - leftContainer.getMeasuredWidth(), getMeasuredHeight());
        } else {
            centerContainer.layout(actionContainer.getMeasuredWidth(), statusBarOffset, screenWidth - actionContainer.getMeasuredWidth(), getMeasuredHeight());
        }
        // The divider is pinned to the bottom edge across the full measured width, using the
        // height from its layout params.
        dividerView.layout(0, getMeasuredHeight() - dividerView.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    public static int dp(int value) {
        // Uses the system display density and rounds to the nearest pixel: 15 dp at density 2.75
        // gives 41.25 + 0.5, truncated to 41.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 隐藏返回键
     */
    public void hideBackIcon() {
        if (this.backIcon != null) {
            // INVISIBLE keeps the left container's width, so the centre column does not move.
            this.backIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏功能键
     */
    public void hideActions() {
        if (this.actionContainer != null) {
            this.actionContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示返回键
     */
    public void showBackIcon() {
        if (this.backIcon != null) {
            this.backIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示操作按钮
     */
    public void showActions() {
        if (this.actionContainer != null) {
            this.actionContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickBackListener(OnBackClickListener onClickListener) {
        this.backClickListener = onClickListener;
    }

    /**
     * 标题bar背景
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The colour is stored so getBackgroundColor can return it. initViews also goes through
        // this override.
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    /**
     * 点击返回键
     */
    public interface OnBackClickListener {
        void onClick(View view);
    }

    /**
     * 功能按钮
     */
    public interface Action {

        int getIconRes();

        String getText();

        void onActionClick(View view);
    }

    public abstract static class IconAction implements Action {

        private int iconRes;

        public IconAction(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public int getIconRes() {
            return iconRes;
        }

        @Override
        public String getText() {
            // Returning null makes createActionView build an image view.
            return null;
        }
    }

    public abstract static class TextAction implements Action {

        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        public TextAction(int textId) {

            // The string is resolved once, at construction, through CommonUtils.
            this.text = CommonUtils.getStringById(textId);
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    public void setCloseIcon() {
        // Replaces the back icon's background with the close drawable. Clicks still take the back
        // path in onClick.
        this.backIconRes = R.drawable.icon_close_selector;
        backIcon.setBackgroundResource(this.backIconRes);
    }
}
