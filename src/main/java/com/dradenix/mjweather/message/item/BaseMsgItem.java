/*
 * Base row for the message-center list: it inflates a shared layout, finds its views and attaches
 * a badge to the row. On a click it opens the detail screen for its message type, clears that
 * type's red point remotely and logs the click. Subclasses call setMsgType and then
 * super.onViewCreated before touching titleText or iconView, since those fields are assigned only
 * in initViews.
 */
package com.dradenix.mjweather.message.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.http.msg.data.UnReadMsg;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.ViewControl;

public abstract class BaseMsgItem extends ViewControl<UnReadMsg> implements View.OnClickListener {

    protected TextView contentText, titleText;
    protected RelativeLayout rootLayout;
    protected ImageView bottomLine, topLine, iconView;
    /**
     * Set by each subclass while its view is built; stays 0 if a subclass never sets it.
     */
    private int msgType;
    protected BadgeView badgeView;

    public BaseMsgItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_msg_center_item;
    }

    @Override
    protected void onViewCreated(View view) {
        initViews(view);
    }

    private void initViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_msg_icon);

        contentText = (TextView) view.findViewById(R.id.tv_msg_content);

        titleText = (TextView) view.findViewById(R.id.tv_msg_title);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_message);

        bottomLine = (ImageView) view.findViewById(R.id.iv_msg_bottom_line);
        topLine = (ImageView) view.findViewById(R.id.iv_msg_top_line);

        rootLayout.setOnClickListener(this);
        //设置小红点位置
        badgeView = new BadgeView(context)
                .setPosition(9)
                .setMarginsDp(0, 0, 10, 0)
                .attachTo(rootLayout);
    }

    @Override
    public void bindData(UnReadMsg bean) {
        // An empty or null message leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(bean.message)) {
            contentText.setText(bean.message);
        }
    }

    /**
     * Adds 0.5 before the int cast so the result rounds to the nearest pixel: 16 dp at density 1.5
     * is 24.0, plus 0.5 gives 24.5, cast to 24.
     */
    protected int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    protected void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.openMsgDetail(getContext(), msgType);
        RedPointManager.getInstance().clearRedPointRemote(msgType, false);

        // 记录点击消息类型
        EventManager.getInstance().logEvent(EVENT_TAG.ME_MSG_CLICK, String.valueOf(msgType));
        // 如果为论坛消息就记录
        if(msgType == 11){
            EventManager.getInstance().logEvent(EVENT_TAG.MSG_FORUM_CLICK);
        }
    }

    /**
     * 更新小红点
     * 
     * @param type 小红点类型
     */
    public void updateBadge(BadgeEvent.TYPE type) {
        if (titleText != null) {
            badgeView.bindType(type);
        }
    }
}
