/*
 * Shows a dialog-sized grid of share targets and returns the chosen one to the caller as an
 * activity result. onCreate sizes the window, marks the result as cancelled, reads the SMS flag
 * and source type from the intent, and initPlatforms builds the PlatformItem list that
 * PlatformAdapter binds into the GridView. A tap goes through ItemClickListener, throttled by the
 * static click timestamp, and finishWithType returns the picked ShareType's ordinal under
 * sShareType.
 */
package com.dradenix.sharemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;

public class SharePlatformActivity extends MJActivity {
    /**
     * Intent extra keys: the caller sets sNeedSMS (boolean) and sShareFromType (a ShareFromType
     * ordinal), and the result carries sShareType (a ShareManager.ShareType ordinal), so
     * reordering either enum changes what these ints mean.
     */
    public static final String sNeedSMS = "needSMS";
    public static final String sShareFromType = "shareFromType";
    public static final String sShareType = "shareType";
    private ArrayList<PlatformItem> platforms = new ArrayList<>();
    private GridView gridView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_share_platforms);
        setWindowSize();
        gridView = (GridView) findViewById(R.id.gv_share);
        // Set before any choice so that backing out of the dialog reports RESULT_CANCELED;
        // finishWithType replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        int fromType = ShareFromType.WeatherMainAct.ordinal();
        boolean isNeedSMS = true;
        Intent intent = getIntent();
        if (intent != null) {
            isNeedSMS = intent.getBooleanExtra(sNeedSMS, true);
            fromType = intent.getIntExtra(sShareFromType, fromType);
        }
        initPlatforms(fromType,isNeedSMS);
    }



    private void setWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float scale = getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density: with density 2.0 the height is 542 px, and a 1080 px
        // wide screen gives 1080 - 30 = 1050 px.
        lp.height = (int) (271 * scale);
        lp.width = DeviceUtil.getScreenWidth() - (int) (15 * scale);
        lp.gravity = Gravity.CENTER;
    }

    /**
     * 初始化分享的平台
     */
    private void initPlatforms(int type,boolean isNeedSMS ) {
        // Only the Forum source drops the More entry and forces three columns; other sources keep
        // the layout's column count.
        boolean needMore = type != ShareFromType.Forum.ordinal();
        if (!needMore) {
            gridView.setNumColumns(3);
        }
        // Entries go in a fixed order and each cell's grid position is its index in platforms;
        // Forum with SMS gives five cells in three columns, a row of three then a row of two.
        PlatformItem weixinFriend = new PlatformItem();
        weixinFriend.iconRes = R.drawable.share_platform_wxfriend;
        weixinFriend.label = getResources().getString(R.string.weixin_friends);
        weixinFriend.shareType = ShareManager.ShareType.WX_FRIEND;
        platforms.add(weixinFriend);
        PlatformItem weixinGroup = new PlatformItem();
        weixinGroup.iconRes = R.drawable.share_platform_wxgroup;
        weixinGroup.label = getResources().getString(R.string.weixin_friends_circle);
        weixinGroup.shareType = ShareManager.ShareType.WX_FRIEND_CIRCLE;
        platforms.add(weixinGroup);
        PlatformItem qqGroup = new PlatformItem();
        qqGroup.iconRes = R.drawable.share_platform_qq;
        qqGroup.label = getResources().getString(R.string.share_platform3);
        qqGroup.shareType = ShareManager.ShareType.QQ_FRIEND;
        platforms.add(qqGroup);
        PlatformItem sina = new PlatformItem();
        sina.iconRes = R.drawable.share_platform_sina;
        sina.label = getResources().getString(R.string.manual_share_type0);
        sina.shareType = ShareManager.ShareType.SINA;
        platforms.add(sina);
        // 如果传过来的参数为true,则显示短信分享
        if (isNeedSMS) {
            PlatformItem sms = new PlatformItem();
            sms.iconRes = R.drawable.share_platform_sms;
            sms.label = getResources().getString(R.string.sms);
            sms.shareType = ShareManager.ShareType.MESSAGE;
            platforms.add(sms);
        }
        if (needMore) {
            PlatformItem more = new PlatformItem();
            more.iconRes = R.drawable.share_platform_more;
            more.label = getResources().getString(R.string.more);
            more.shareType = ShareManager.ShareType.OTHER;
            platforms.add(more);
        }

        PlatformAdapter adapter = new PlatformAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * 执行返回,携带shareType
     */
    private void finishWithType(ShareManager.ShareType shareType) {
        Intent intent = new Intent();
        intent.putExtra(sShareType, shareType.ordinal());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static, so the throttle is shared by every instance of this activity in the process; it
     * starts at 0, which lets the first click through.
     */
    private static long lastClickTime;

    /**
     * 距上次点击超过span毫秒时才允许点击
     */
    private static boolean isClickAllowed(long span) {
        boolean res = false;
        long curTime = System.currentTimeMillis();
        // With span 500 and the last accepted click at 1000 ms, a click at 1400 differs by 400 and
        // is refused without moving the timestamp; one at 1600 differs by 600, passes and stores
        // the time again.
        if (Math.abs(curTime - lastClickTime) > span) {
            lastClickTime = System.currentTimeMillis();
            res = true;
        }
        return res;
    }

    private static class PlatformItem {
        private int iconRes;
        private String label;
        private ShareManager.ShareType shareType;
    }

    private class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return platforms.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup group) {
            // Inflates a new item view on each call and binds the icon, the label and a listener
            // carrying this cell's share type.
            View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.share_dialog_grid_item, group, false);
            ImageView icon = (ImageView) item.findViewById(R.id.iv_type);
            TextView label = (TextView) item.findViewById(R.id.tv_name);
            PlatformItem platform = platforms.get(pos);
            icon.setImageResource(platform.iconRes);
            label.setText(platform.label);
            item.setOnClickListener(new ItemClickListener(platform.shareType));
            return item;
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private final ShareManager.ShareType type;

        public ItemClickListener(final ShareManager.ShareType type) {
            this.type = type;
        }

        @Override
        public void onClick(final View v) {
            // Clicks within 500 ms of the last accepted one are dropped, so a double tap cannot
            // finish twice.
            if (isClickAllowed(500)) {
                finishWithType(this.type);
            }
        }
    }
}
