/*
 * Chooses the notification class for a decoded push. Null data gives null. An empty or
 * unrecognised name gives TypeOnlyRoute. Each known type maps to a route subclass, and some of
 * them only when the matching notification setting is on. A null result means
 * PushNotificationProcessor shows nothing.
 */
package com.dradenix.push;

import android.text.TextUtils;

import com.dradenix.push.route.BareRoute;
import com.dradenix.push.route.CircleIconRoute;
import com.dradenix.push.route.CityIdRoute;
import com.dradenix.push.route.DefaultRoute;
import com.dradenix.push.route.FeedRoute;
import com.dradenix.push.route.FileUrlRoute;
import com.dradenix.push.route.IconCityRoute;
import com.dradenix.push.route.MinimalRoute;
import com.dradenix.push.route.NativeJsonRoute;
import com.dradenix.push.route.NativeOpenRoute;
import com.dradenix.push.route.NativeParamRoute;
import com.dradenix.push.route.PictureFeedRoute;
import com.dradenix.push.route.PictureNativeRoute;
import com.dradenix.push.route.PlainPushRoute;
import com.dradenix.push.route.SilentRoute;
import com.dradenix.push.route.SimplePushRoute;
import com.dradenix.push.route.TopicRoute;
import com.dradenix.push.route.TypeOnlyRoute;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

public class PushMessageFactory {
	static BasePushNotification createPushHandler(PushData pushData) {
		BasePushNotification pushNotification = null;

		// Name字段为空时使用默认通知
		if (null == pushData || TextUtils.isEmpty(pushData.name)) {
			if (null != pushData) {
				pushNotification = new TypeOnlyRoute(pushData);
			}
			return pushNotification;
		}

		PushType pushType = pushData.getPushTypeByTag(pushData.name);
		SettingNotificationPrefer settingPrefer = SettingNotificationPrefer.getInstance();

		// A name made only of digits also yields a null type and so falls to TypeOnlyRoute in the
		// else branch.
		if (pushType != null) {
			// Every PushType constant has a case and there is no default. A constant added without
			// a case here leaves the result null, so nothing would be shown for it.
			switch (pushType) {
				case WEATHER_ALERT:
					// 气象预警
					if (settingPrefer.isDisasterRemind()) {
						pushNotification = new IconCityRoute(pushData);
					}
					break;
				case MO_MESSAGE:
					// 推荐小墨动态
					if (settingPrefer.isInformationNotify()) {
						pushNotification = new FeedRoute(pushData);
					}
					break;
				case LIFE_CARLIMIT:
					// 墨车限行
					pushNotification = new CityIdRoute(pushData);
					break;
				case LIFE_H5:
					// 生活类H5页面
					pushNotification = new SimplePushRoute(pushData);
					break;
				// 皮肤商店
				case LIFE_SKIN_ACTIVITY:
					pushNotification = new FileUrlRoute(pushData);
					break;
				case AVATAR_SHOP:
					pushNotification = new PlainPushRoute(pushData);
					break;
				case WEATHER_AQI:
					pushNotification = new BareRoute(pushData);
					break;
				case WEATHER_CHANGE:
					pushNotification = new MinimalRoute(pushData);
					break;
				case NOTICE:
					pushNotification = new TypeOnlyRoute(pushData);
					break;
				// With comment notifications off, feed comments still appear through
				// NativeJsonRoute. Topic comments and picture comments are dropped instead.
				case FEED_COMMENT:
					// 动态评论, 关闭评论通知时按帖子评论处理
					if (settingPrefer.isCommentNotify()) {
						pushNotification = new NativeParamRoute(pushData);
					} else {
						pushNotification = new NativeJsonRoute(pushData);
					}
					break;
				case SOCIAL_COMMENT_TOPIC:
					if (settingPrefer.isCommentNotify()) {
						pushNotification = new TopicRoute(pushData);
					}
					break;
				// 图派评论
				case PICTURE_COMMENT:
					if (settingPrefer.isCommentNotify()) {
						pushNotification = new PictureFeedRoute(pushData);
					}
					break;
				// 图派
				case PICTURE_SINGLE:
					pushNotification = new PictureNativeRoute(pushData);
					break;

				case SOCIAL_SPEECH_TOPIC:
					pushNotification = new NativeJsonRoute(pushData);
					break;
				case NATIVE_SKIP:
					pushNotification = new NativeOpenRoute(pushData);
					break;
				// 分时短预报
				case SHORT_FORECAST:
					if (settingPrefer.isRainRemind()) {
						pushNotification = new CircleIconRoute(pushData);
					}
					break;
				// 墨象升级, 强制
				case SYS_UPDATE_FORCE:
					pushNotification = new SilentRoute(pushData);
					break;
				// 可选升级
				case SYS_UPDATE_OPTIONAL:
					pushNotification = new DefaultRoute(pushData);
					break;
			}
		} else {
			// 未知类型使用默认通知
			pushNotification = new TypeOnlyRoute(pushData);
		}
		return pushNotification;
	}
}
