/*
 * Builds and posts one system notification from a PushData, then logs that it arrived. Subclasses
 * supply the click Intent and an optional large icon. show() wraps the click Intent in a
 * PendingIntent, fills a NotificationCompat builder, posts the result under an id from a counter
 * shared by every instance, and logs PUSH_ARRIVE, attaching the h5 link when there is one.
 * buildClickIntent is a helper that subclasses can use to point a tap at the main activity with a
 * nested "bundle" extra.
 */
package com.dradenix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dradenix.base.component.MainActivityProvider;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePushNotification {

	/**
	 * Static, so ids keep rising across every subclass and instance in the process, starting at 0.
	 * Because each show() takes a fresh id, a new push never replaces an earlier notification.
	 */
	protected static AtomicInteger notificationIdCounter = new AtomicInteger(0);
	/**
	 * PushData中的数据, 在PushMesageFactory类中初始化
	 */
	private PushData pushData;

	protected BasePushNotification(PushData pushData) {
		this.pushData = pushData;
	}

	public void show(Context context) {
		// 此Intent封装了点击该条通知之后的跳转链接
		Intent intent = createIntent(context);
		// With flags 0, an existing PendingIntent with the same request code and an equal Intent
		// would be returned unchanged. Taking the request code from the Intent's hash code keeps
		// each notification from reusing another one's stale extras.
		int requestId = intent.hashCode();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, 0);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(pushData.alert)// 设置在状态栏中的提示信息
				.setContentIntent(pendingIntent)// 设置点击事件处理
				.setContentText(pushData.alert).setContentTitle(pushData.title)// 设置标题
				.setWhen(System.currentTimeMillis());// 设置时间
		// Lollipop and later get the transparent icon tinted with setColor. Earlier versions get
		// the plain icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.moji_icon_transparent);
			builder.setColor(context.getResources().getColor(R.color.moji_icon_bg));
		} else {
			builder.setSmallIcon(R.drawable.notification_icon);// 设置小图标
		}
		
		// vivo设备设置大图标
		if (isVivoDevice()) {
			try {
				Bitmap bitmap = Picasso.with(AppContext.getContext()).load(R.drawable.notification_icon).get();
				builder.setLargeIcon(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 有图片或为短预报时设置大图标
		if (!TextUtils.isEmpty(pushData.icon) || "snatch_notice".equals(pushData.name)) {
			Bitmap largeIcon = loadLargeIcon();
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon);
			}
		}
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		Notification notification = builder.build();
		// Plain assignment replaces any flags the builder set with FLAG_AUTO_CANCEL alone, so
		// tapping the notification dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 通知的标记，Notification.FLAG_AUTO_CANCEL
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_HIGH;
		}
		notification.defaults |= Notification.DEFAULT_SOUND;// 设置声音
		notificationManager.notify(nextNotificationId(), notification);
		if (!TextUtils.isEmpty(pushData.h5)) {
			JSONObject param = new JSONObject();
			try {
				param.put("property1", pushData.h5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EventManager.getInstance().logEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name, param);
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.PUSH_ARRIVE, pushData.name);
		}
	}

	/**
	 * 依次返回一个递增的int值
	 * @return
	 */
	protected int nextNotificationId() {
		// Returns 0, then 1, then 2, and so on. getAndIncrement keeps this atomic if show() runs
		// on several threads.
		return notificationIdCounter.getAndIncrement();
	}

	/**
	 * 设置跳转首页，并将参数封装到Intent中
	 * @param context
	 * @return Intent
	 */
	protected Intent buildClickIntent(Context context) {
		// 设置跳转
		Intent notifyIntent = new Intent();
		// The push fields travel inside a Bundle stored under the "bundle" key, not as top-level
		// extras.
		notifyIntent.setComponent(new MainActivityProvider(context).getComponent());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Bundle bundle = new Bundle();
		if (pushData != null) {
			// 存储type值
			String pushType = pushData.name;
			String taskid = "";
			String messageid = "";
			String clickUrl = pushData.h5;
			String is_ope = pushData.is_ope;
			if (!TextUtils.isEmpty(pushType)) {
				bundle.putString("push_type", pushType);
			}
			// 目标页面地址
			if (!TextUtils.isEmpty(clickUrl) && clickUrl.startsWith("http")) {
				bundle.putString("target_url", clickUrl);
			}
			if (!TextUtils.isEmpty(is_ope)) {
				bundle.putString("push_is_ope", is_ope);
			}
			// 个推下发任务id
			if (!TextUtils.isEmpty(taskid)) {
				bundle.putString("push_task_id", taskid);
			}
			// 个推消息id
			if (!TextUtils.isEmpty(messageid)) {
				bundle.putString("push_message_id", messageid);
			}
		}
		notifyIntent.putExtra("bundle", bundle);
		return notifyIntent;
	}

	/**
	 * The comparison is exact and case-sensitive, so a brand reported as "VIVO" returns false.
	 */
	protected boolean isVivoDevice(){
		if(android.os.Build.BRAND!= null){
			if("vivo".equals(android.os.Build.BRAND)){
				return true;
			}
		}
		return false;
	}
	
	protected abstract Bitmap loadLargeIcon();

	protected abstract Intent createIntent(Context context);

}
