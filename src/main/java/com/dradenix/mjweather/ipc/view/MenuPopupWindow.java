/*
 * Popup menu shown above an anchor view for one comment, centred horizontally on the screen. show
 * stores the comment, reuses a content view inflated once, clears old items, adds the given text
 * as a tappable item and places the popup from the anchor's screen position. While it is shown the
 * anchor gets a highlight background, which onDismiss swaps for a transparent one. Tapping an item
 * dismisses the popup and reports the item text and the stored comment to the listener.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.util.ResourceUtil;
import com.dradenix.tool.DeviceUtil;

public class MenuPopupWindow implements PopupWindow.OnDismissListener {
    private final static String TAG = MenuPopupWindow.class.getSimpleName();
    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout contentLayout;
    private View contentView;
    private View anchorView;
    private FeedComment.CommentImpl comment;
    private OnMenuItemClickListener menuItemClickListener;

    public MenuPopupWindow(Context context) {
        this.context = context;
        // The background is transparent and outside touches are off. The dismiss listener is this
        // object, so each dismissal resets the anchor.
        popupWindow = new PopupWindow(this.context);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.MenuPopupAnimation);
        popupWindow.setOnDismissListener(this);
    }

    public void show(View anchor, String menus, FeedComment.CommentImpl comment) {
        this.comment = comment;
        initContentView();
        // The whole menus string becomes a single item.
        addMenuItem(menus);
        showAtAnchor(anchor);

    }

    /**
     * 初始化PopupWindow的内容
     */
    private void initContentView() {
        // Inflated only on the first show; later calls reuse it and only clear the previous items,
        // so items do not pile up.
        if (contentView == null) {
            contentView = View.inflate(this.context, R.layout.view_menupop, null);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
            popupWindow.setContentView(contentView);
        }
        contentLayout.removeAllViews();
    }

    /**
     * 简单加载menu菜单
     *
     * @param menu
     */
    private void addMenuItem(String menu) {
        addMenuItemWithDivider(menu, false);
    }

    /**
     * 加入菜单项，可选分割线
     *
     * @param menu
     * @param needDivider
     */
    private void addMenuItemWithDivider(String menu, boolean needDivider) {
        TextView txView = new TextView(this.context);
        // Padding is in raw pixels, while the text size is 14 dp.
        txView.setPadding(34, 16, 34, 16);
        txView.setTextColor(ResourceUtil.getColor(this.context, R.color.white));
        txView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        txView.setGravity(Gravity.CENTER);
        txView.setText(menu);
        // The item text is kept as the tag so the click handler can report which item was chosen.
        txView.setTag(menu);
        txView.setOnClickListener(itemClickListener);
        contentLayout.addView(txView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (needDivider) {
            View divider = new View(this.context);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            divider.setLayoutParams(dlp);
            divider.setBackgroundResource(R.color.white);
            contentLayout.addView(divider);
        }
    }

    /**
     * 显示在锚点的上方
     *
     * @param anchor
     */
    private void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The content is measured before showing so its size is known for centring.
        contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // Example: a screen 1080 wide and content 300 wide give x = 390; an anchor top at 800 and
        // content 100 high give y = 690, 10 pixels above the anchor.
        int x = (DeviceUtil.getScreenWidth() - width) / 2;
        int y = location[1] - height - 10;
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
        this.anchorView = anchor;
        // The highlight stays until onDismiss replaces it.
        this.anchorView.setBackgroundResource(R.drawable.d_eeeeee);
    }

    /**
     * PopupWindow是否显示
     *
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 隐藏此PopupWindow
     *
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener a tap does nothing and the popup stays open; with one, the popup
            // is dismissed before the listener is called.
            if (menuItemClickListener != null) {
                popupWindow.dismiss();
                String tag = (String) v.getTag();
                menuItemClickListener.onMenuItemClick(tag, comment);
            }
        }
    };

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            anchorView.setBackgroundResource(R.drawable.d_transparent);
            anchorView = null;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String menu, FeedComment.CommentImpl comment);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

}
