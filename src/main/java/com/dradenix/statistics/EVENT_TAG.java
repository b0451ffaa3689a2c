/*
 * Declares the catalogue of statistics points: each EVENT_TAG constant pairs a Chinese description
 * string with the EVENT_RECEIVER destinations that event is meant for, and the constructor stores
 * both in the public fields mDescribe and mNodes. Constants are grouped only by their position and
 * by separator comments (weather home, settings, community posts, feeds, ads, profile), so
 * declaration order, and with it ordinal() and values(), follows that grouping. Most tags go to
 * SERVER and UMENG, most NEW_AD_ display and click tags also reach AD_SERVER and MIAOZHEN, and a
 * few go to a single receiver. A receiver list given as null is widened to every EVENT_RECEIVER
 * value when the constant is built.
 */
package com.dradenix.statistics;

/**
 * 统计事件标识,每个统计点包含描述和接收方<br/><br/>
 * <p>
 * HOW TO ADD TASK:
 * 如何添加统计的点?
 * 请使用以下格式:<br/>
 * <br/>
 * NET_UPDATE("获取文件",EVENT_RECEIVER.SERVER,EVENT_RECEIVER.UMENG),
 * <br/>
 * <p/>
 * 接收方传入null时代表发送给所有接收方
 *
 * PLEASE NOTE:
 * 请注意! 所有当前模块所用的统计点,请集中到本类中进行描述和添加
 *
 * @see EVENT_RECEIVER
 */
public enum EVENT_TAG {

	/**
	 * 预警推送重新加载
	 */
	ALARM_RE_PUSH("预警推送重新加载", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警过期展示
	 */
	ALARM_EXPIRED_SHOW("预警过期展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警推送加载成功
	 */
	ALARM_SUCCESS_SHOW("预警推送加载成功", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 异常天气展示
	 */
	ABNORMAL_WEATHER_SHOW("异常天气展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 异常天气点击
	 */
	ABNORMAL_WEATHER_CLICK("异常天气点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 异常天气分享
	 */
	ABNORMAL_SHARE_CLICK("异常天气分享", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 早晚天气提醒展示量
	 */
	MORNING_NIGHT_SHOW("早晚天气提醒展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 早晚天气提醒点击量
	 */
	MORNING_NIGHT_CLICK("早晚天气提醒点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 安装包校验失败
	 */
	UPDATE_MISTAKE_SHOW("安装包校验失败", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 安装来源
	 */
	UPDATE_INSTALL_DETAIL("安装来源", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户更新的时候存储空间不足
	 */
	LOW_MEMORY_SHOW("用户更新的时候存储空间不足", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页安装提示
	 */
	UPDATE_INSTALL_ALERT("首页安装提示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页更新提示
	 */
	UPDATE_FIRST_ALERT("首页更新提示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页提示展示量
	 */
	UPDATE_FIRST_ALERT_SHOW("首页提示展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页安装展示量
	 */
	UPDATE_FIRST_INSTALL_SHOW("首页安装展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 设置中检查新版本点击
	 */
	SET_CHECK("置中检查新版本点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 设置中检查新版本弹窗展示
	 */
	SET_CHECKBOX_SHOW("设置中检查新版本弹窗展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 设置中检查新版本弹窗点击
	 */
	SET_CHECKBOX_CLICK("设置中检查新版本弹窗点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 实况点击
	 */
	WEATHER_LIVE_DETAIL("实况点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 进入城市管理
	 */
	WEATHER_CLICK_CITY("进入城市管理", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击今日tab
	 */
	WEATHER_TODAY_CLICK("天气点击今日", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击明天tab
	 */
	WEATHER_TOMORROW_CLICK("天气点击明天", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 语音播报点击
	 */
	WEATHER_VOICE_PLAY("语音播报点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 语音播报弹出框的展示
	 */
	WEATHER_VOICE_PLAY_SHOW("语音播报弹出框的展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 空指点击
	 */
	WEATHER_AQI("空指点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警点击
	 */
	WEATHER_DISASTER("预警点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警入口图标展示
	 */
	WEATHER_DISASTER_SHOW("预警入口图标展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警详情页面展示
	 */
	WEATHER_DISASTER_DETAIL_SHOW("预警详情页面展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动入口展示
	 */
	WEATHER_CORRECTION_SHOW("天气反馈活动入口展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气纠错点击
	 */
	WEATHER_CORRECTION_CLICK("天气纠错点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动宣传提示展示
	 */
	WEATHER_CORRECTION_ACTIVITY_BANNER_SHOW("天气反馈活动宣传提示展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动宣传提示点击
	 */
	WEATHER_CORRECTION_ACTIVITY_BANNER_CLICK("天气反馈活动宣传提示点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动入口展示
	 */
	WEATHER_CORRECTION_ACTIVITY_SHOW("天气反馈活动入口展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动入口点击
	 */
	WEATHER_CORRECTION_ACTIVITY_CLICK("天气反馈活动入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气纠错数
	 */
	WEATHER_REPORT_OK_CLICK("天气纠错数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气反馈活动打开
	 */
	WEATHER_REPORT_OK_LOAD_H5("天气反馈活动打开", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 24小时tab点击
	 */
	WEATHER_24HOUR_TAB_CLICK("24小时tab点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 15天预报tab点击
	 */
	WEATHER_FORCAST_TAB_CLICK("15天预报tab点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 15天预报外部展示
	 */
	WEATHER_15DAYS_SHOW("15天预报外部展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 24小时展示
	 */
	WEATHER_24HOUR_SHOW("24小时展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击逐日预报进入预报详情（15天预报）
	 */
	WEATHER_FORCAST_DETAIL("点击逐日预报进入预报详情（15天预报）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页城市间滑动
	 */
	WEATHER_SLIDE("首页城市间滑动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页上滑
	 */
	WEATHER_SLIDE_TO_UP("首页上滑", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页下滑
	 */
	WEATHER_SLIDE_TO_DOWN("首页下滑", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预报详情页展示
	 */
	FORCAST_DETAIL_SHOW("预报详情页展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 潮汐的展示量
	 */
	TIDE_PAGE_SHOW("潮汐的展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 带潮汐数据的每日详情页面展示量
	 */
	TTIDE_DATEPAGE_SHOW("带潮汐数据的每日详情页面展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 潮汐页面的展示量
	 */
	TTIDE_PAGE_SHOW("潮汐页面的展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 潮汐页面关闭
	 */
	TTIDE_PAGE_CLOSE("潮汐页面关闭", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 24小时潮汐详情展开
	 */
	TTIDE_DETAIL_SHOW("24小时潮汐详情展开", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 24小时潮汐详情收起
	 */
	TTIDE_DETAIL_CLOSE("24小时潮汐详情收起", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 潮汐页面向上滑动
	 */
	TTIDE_PAGE_SLIDEUP("潮汐页面向上滑动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 进入潮汐页面的点击量
	 */
	TTIDE_ENTER_CLICK("查看潮汐的点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 星座中查看更多的点击量
	 */
	WEATHER_FORCAST_CONSERLLATION_MORE_CLICK("星座中查看更多的点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 星座的按钮点击量
	 */
	WEATHER_FORCAST_CONSTELLATION_CLICK("星座的按钮点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 黄历的点击量
	 */
	WEATHER_FORCAST_ALMANAC_CLICK("黄历的点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 切换背景图片来源
	 */
	WEATHER_BGPIC_CHANGE("切换背景图片来源", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 定位信息
	 */
	SET_GPS("是否能取到用户定位信息", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * imei信息
	 */
	SET_IMEI("是否能取到用户IMEI信息", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * mac信息
	 */
	SET_MAC("是否能取到用户MAC信息", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * sd卡文件
	 */
	SET_FILE("是否能读取用户SD卡文件", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * 推送总开关
	 */
	SET_PUSH_TOTAL("推送总开关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 空气污染提示开关
	 */
	SET_MESSAGE_AIR("推送通知_空气污染提示-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警推送开关
	 */
	SET_MESSAGE_ALERT("推送通知_预警推送开关-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 评论开关
	 */
	SET_MESSAGE_COMMENT("推送通知_评论-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 夜间免打扰模式开关
	 */
	SET_MESSAGE_DND("推送通知夜间免打扰模式-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 移动气象提醒开关
	 */
	SET_WEATHER("推送通知_移动气象提醒-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 墨迹文章推送开关
	 */
	SET_ARTICLE("墨迹文章推送", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气动画开关
	 */
	SETTINGS_ANIMATION("天气动画设置", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气早晚提示开关
	 */
	SET_SUBSCRIBE_PUSH("天气早晚提示开关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 通知栏开关
	 */
	SET_NOTIFY("通知栏设置(Android)", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 穿衣助手使用比率
	 */
	AVATAR_USE_SCALE("穿衣助手使用比率", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户添加了几个城市
	 */
	CITY_NUM_USE_SCALE("用户添加了几个城市", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 是否使用widget
	 */
	WIDGET_PLUGIN_USE_SCALE("是否使用widget", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * GPS开关点击
	 */
	SET_GPS_CLICK("切换定位信息", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 总开关点击
	 */
	SET_PUSH_TOTAL_CLICK("切换推送总开关点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 空气污染开关点击
	 */
	SET_MESSAGE_AIR_CLICK("点击切换推送通知_空气污染提示-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 预警推送开关点击
	 */
	SET_MESSAGE_ALERT_CLICK("点击切换推送通知_预警推送开关-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 评论开关点击
	 */
	SET_MESSAGE_COMMENT_CLICK("点击切换推送通知_评论-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 夜间免打扰模式开关
	 */
	SET_MESSAGE_DND_CLICK("点击切换推送通知夜间免打扰模式-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 移动气象提醒开关
	 */
	SET_WEATHER_CLICK("点击切换推送通知_移动气象提醒-开/关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 墨迹文章推送开关
	 */
	SET_ARTICLE_CLICK("点击切换墨迹文章推送", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气动画开关
	 */
	SETTINGS_ANIMATION_CLICK("点击切换天气动画设置", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气早晚提示开关
	 */
	SET_SUBSCRIBE_PUSH_CLICK("点击切换天气早晚提示开关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 通知栏开关
	 */
	SET_NOTIFY_CLICK("点击切换通知栏设置（Android）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 穿衣助手开关
	 */
	AVATAR_USE_SCALE_CLICK("点击切换穿衣助手开关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 增加或者删除widget
	 */
	WIDGET_PLUGIN_USE_SCALE_CLICK("增加或者删除widget", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 账号设置入口点击
	 */
	SET_ACCOUNT_CLICK("账号设置入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 推送通知入口点击
	 */
	SET_PUSH_CLICK("推送通知入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性功能入口点击
	 */
	SET_FUNCTION_CLICK("个性功能入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 通用入口点击
	 */
	SET_COMMON_CLICK("通用入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 赏个好评点击
	 */
	SET_PRAISE_CLICK("赏个好评点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 意见反馈点击
	 */
	SET_FEEDBACK_CLICK("意见反馈点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 关于墨迹点击
	 */
	SET_ABOUTMOJI_CLICK("关于墨迹点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性功能内容点击
	 */
	SET_FUNCTION_DETAIL_CLICK("个性功能内容点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 清理缓存点击
	 */
	ME_SET_CLEAR_CACHE("清理缓存点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 点击切换显示语言
	 */
	SET_LANGUAGE("点击切换显示语言", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 显示语言设置结果
	 */
	SET_LANGUAGE_RESULT("显示语言设置结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击切换语音播报语言
	 */
	SET_VOICE_PLAY_LANGUAGE("点击切换语音播报语言", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 播报语言设置结果
	 */
	SET_VOICE_PLAY_LANGUAGE_RESULT("切换语音播报语言结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击单位设置
	 */
	SET_UNIT("点击单位设置", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 修改密码
	 */
	ME_ACCOUNT_CHANGEPSD("我账号管理修改密码", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 修改绑定邮箱
	 */
	ME_ACCOUNT_EMAIL("我账号管理修改绑定邮箱", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 退出登录
	 */
	ME_ACCOUNT_EXIT("我账号管理退出登录", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 修改头像
	 */
	ME_ACCOUNT_HEAD("我账号管理修改头像", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户信息
	 */
	ME_ACCOUNT_INFO("我账号管理用户信息", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 修改昵称
	 */
	ME_ACCOUNT_NAME("我账号管理修改昵称", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 修改绑定手机号
	 */
	ME_ACCOUNT_PHONE("我账号管理修改绑定手机号", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 主程序来源
	 */
	MAIN_ENTRY_FROM("从哪进入主程序", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 推送透传达到
	 */
	PUSH_RECEIVED("推送透传达到", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * 推送到达
	 */
	PUSH_ARRIVE("推送到达", EVENT_RECEIVER.PERMISSION_RT, EVENT_RECEIVER.UMENG),
	/**
	 * 点击打开推送
	 */
	PUSH_CLICK("点击打开推送", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 推送加载成功
	 */
	PUSH_OPEN_SUCCESS("推送加载成功", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 新手教程的滑动
	 */
	NEW_TUTORIAL_SLIDE("新手教程的滑动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 新手教程的展示
	 */
	NEW_TUTORIAL_SHOW("新手教程的展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 点击分享按钮
	 */
	SHARE_CLICK("点击分享按钮", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 微信的分享结果
	 */
	SHARE_WX("微信的分享结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 新浪的分享结果
	 */
	SHARE_SINA("新浪的分享结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 朋友圈的分享结果
	 */
	SHARE_WX_TIMELINE("朋友圈的分享结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * QQ好友的分享结果
	 */
	SHARE_QQ("QQ好友的分享结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * QQ空间的分享结果
	 */
	SHARE_QZONE("QQ空间的分享结果", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 启动时长
	 */
	START_UP_TIME("启动时长", EVENT_RECEIVER.SERVER),

	/**
	 * 功能使用时长
	 */
	FUNCTION_TIME("功能使用时长", EVENT_RECEIVER.SERVER),
	/**
	 * 评分弹出框展示
	 */
	SCORE_BOX_SHOW("评分弹出框展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 评分弹出框点击
	 */
	SCORE_BOX_CLICK("评分弹出框点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 语音播报弹出框展示
	 */
	WEATHER_VOICE_BOX_SHOW("语音播报弹出框展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),


	/**
	 * 天气请求
	 */
	WEATHER_UPDATE("天气请求", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 实景请求
	 */
	LIVEVIEW_UPDATE("实景请求", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Feed请求
	 */
	FEEDS_UPDATE("Feed请求", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 穿衣助手展示
	 */
	AVATAR_SHOW("穿衣助手展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER, EVENT_RECEIVER.RT_SERVER),
	/**
	 * avatar弹出窗展示
	 */
	AVATAR_WINDOWS_SHOW("avatar弹出窗展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * avatar弹出窗点击
	 */
	AVATAR_WINDOWS_CLICK("avatar弹出窗点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),

	/**
	 * First of four location tags declared without Javadoc, so the description string is their
	 * only explanation at run time, through mDescribe. Receivers are passed UMENG first, and the
	 * constructor keeps that argument order, giving a two-element mNodes of UMENG then SERVER.
	 */
	LOCATION_UPDATE("客户端的定位请求记录", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Result of one location provider, sent to UMENG alone: mNodes is a one-element array, so
	 * SERVER is not among this tag's receivers, unlike LOCATION_UPDATE just above, which lists
	 * both.
	 */
	AMAP_LOCATION_RESULT("高德定位结果", EVENT_RECEIVER.UMENG),
	/**
	 * Companion of AMAP_LOCATION_RESULT with the same single UMENG receiver; with one constant per
	 * result source, each source's outcome is reported under its own tag name rather than under a
	 * shared tag.
	 */
	MOJI_LOCATION_RESULT("墨迹定位结果", EVENT_RECEIVER.UMENG),
	/**
	 * Its description reads as the location result from a second domain; it shares the
	 * one-receiver UMENG list of the two tags above, so the three result tags differ only by name
	 * and description, never by receiver.
	 */
	MOJI_OTHER_LOCATION_RESULT("墨迹第二域名定位结果", EVENT_RECEIVER.UMENG),

	/**
	 * Starts the short-term (SHOWER_) group; every constant from here down to
	 * SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR passes UMENG then SERVER, so each has a two-element
	 * mNodes in that order. This one counts the entry banner being shown.
	 */
	SHOWER_BANNER_SHOW("短时入口展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Click counterpart of SHOWER_BANNER_SHOW; show and click are separate constants with
	 * identical receiver lists, so the receivers get them as two distinct events rather than one
	 * event with a flag.
	 */
	SHOWER_BANNER_CLICK("短时入口点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts the short-term page itself being displayed; it is a distinct constant from the banner
	 * pair above, so page views and banner views are never merged under one tag.
	 */
	SHOWER_DETAIL_SHOW("短时页面展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Its description is just 'ad display', naming no screen, so the SHOWER_ prefix of the
	 * constant is the only context. Unlike the NEW_AD_ tags further down, it goes to UMENG and
	 * SERVER and not to AD_SERVER or MIAOZHEN.
	 */
	SHOWER_AD_SHOW("广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Click partner of SHOWER_AD_SHOW with the same two receivers; its description is equally
	 * generic, so a report keyed on mDescribe instead of the constant name would not show which
	 * screen's ad was clicked.
	 */
	SHOWER_AD_CLICK("广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts the ad's detail page being shown, one step beyond SHOWER_AD_CLICK; the three
	 * SHOWER_AD_ tags share the UMENG, SERVER receiver order.
	 */
	SHOWER_AD_DETAIL_SHOW("广告详情页展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Display of the red-packet slot on the short-term page. Its click partner is the next
	 * constant, SHOWER_REDPACKCT, which has no _CLICK suffix, so a name search for click tags has
	 * to include it explicitly.
	 */
	SHOWER_REDPACKCT_SHOW("红包位展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Click on the red-packet slot, per its description. Renaming the constant would change what
	 * name() returns and what valueOf() accepts, which matters for any code that looks tags up by
	 * name.
	 */
	SHOWER_REDPACKCT("红包位点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),

	/**
	 * First of seven map-interaction tags on the short-term page, all passing UMENG then SERVER;
	 * this one counts switching the map to another place.
	 */
	SHOWER_MAP_PLACE_CLICK("地图地点切换点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Its description is the same text as AQI_MAP_ZOOM's in the air-quality group, so mDescribe is
	 * not unique across tags; only the constant itself, or its name(), tells short-term map zooms
	 * apart from air map zooms.
	 */
	SHOWER_MAP_ZOOM("地图缩放操作", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * One tag covers both the play and the pause press, per its description, so the event alone
	 * does not say which of the two the user chose.
	 */
	SHOWER_MAP_PLAY_CLICK("地图播放/暂停键点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts dragging of the map's playback bar, kept apart from SHOWER_MAP_PLAY_CLICK, which
	 * counts presses of the play/pause button.
	 */
	SHOWER_MAP_PROGRESS_BAR_SLIDE("地图播放条拖拽", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts taps on the map's feedback toggle; the next tag counts the jump to weather
	 * correction, so toggling feedback and leaving the map for correction are recorded separately.
	 */
	SHOWER_MAP_FEEDBACK_CLICK("地图反馈开关按钮点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts the button that jumps from the map to weather correction; WEATHER_CORRECTION_CLICK in
	 * the weather group is a different tag, with SERVER listed first in its receivers.
	 */
	SHOWER_MAP_TO_FEEDBACK_CLICK("地图跳转天气纠错按钮点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Counts the button that returns the map to the located place; last of the seven map tags,
	 * with the same UMENG, SERVER receiver order.
	 */
	SHOWER_MAP_LOCATE_CLICK("地图回到定位地点按钮点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),

	/**
	 * Not a user action: its description asks whether the live conditions from the weather
	 * interface equal those from the short-term interface, so it records the outcome of a data
	 * comparison under the same receivers as the UI tags around it.
	 */
	SHOWER_CONDITION_CONSIS_MONITOR("天气接口实况与短时接口实况是否相同", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Second consistency check, comparing live conditions with the short-term rainfall curve;
	 * together with the tag above it records whether two data sources agree.
	 */
	SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR("实况与短时曲线是否相同", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),

	/**
	 * Starts the index group. The first two tags list SERVER before UMENG, the next eight list
	 * UMENG first, and the typhoon and H5 tags go back to SERVER first; the receiver sets are the
	 * same, only the order stored in mNodes differs.
	 */
	WEATHER_INDEX_CLICK("指数入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * A duration tag: its description is stay time in the index, so the value sent with it is a
	 * length of time rather than a count; no unit is given here, unlike H5_STAY_TIME below, which
	 * states milliseconds.
	 */
	WEATHER_INDEX_STAY_TIME("指数停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Counts sliding inside the index page; from here through INDEX_MAKEUP_ARTICLE_CLICK the
	 * receivers are passed UMENG first.
	 */
	WEATHER_INDEX_SLIDE("指数滑动", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Display of the index entry, the show side of WEATHER_INDEX_CLICK three lines up; the two sit
	 * in different receiver orders, which changes only the order of the mNodes array.
	 */
	WEATHER_INDEX_SHOW("指数入口展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Tab clicks inside the dressing index; the three INDEX_DRESS_ tags split that page into tab,
	 * tip and article clicks, each counted under its own constant.
	 */
	INDEX_DRESS_TAB_CLICK("穿衣指数内部tab点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Clicks on the tip inside the dressing index, kept separate from INDEX_DRESS_TAB_CLICK so
	 * that tip and tab interactions are never summed under one tag.
	 */
	INDEX_DRESS_TIP_CLICK("穿衣指数提示点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Article clicks inside the dressing index; the makeup index below repeats the tab and article
	 * split with its own INDEX_MAKEUP_ constants.
	 */
	INDEX_DRESS_ARTICLE_CLICK("穿衣指数内文章点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Tab clicks inside the makeup index, the counterpart of INDEX_DRESS_TAB_CLICK for the other
	 * index page.
	 */
	INDEX_MAKEUP_TAB_CLICK("化妆指数内tab点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Tutorial clicks inside the makeup index; in the dressing index the matching slot is a tip
	 * tag, so the two pages do not have identical tag sets.
	 */
	INDEX_MAKEUP_TUTORIAL_CLICK("化妆指数内教程点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Article clicks inside the makeup index; last tag of the run that passes UMENG before SERVER.
	 */
	INDEX_MAKEUP_ARTICLE_CLICK("化妆指数内文章点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Display of the typhoon index page; from here to H5_LOAD_TIME, SERVER is listed first again.
	 */
	INDEX_TYPHOON_SHOW("台风指数页面展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the typhoon map from inside the typhoon index page.
	 */
	INDEX_TYPHOON_MAP_CLICK("台风地图点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Article clicks inside the typhoon index, matching the article tags of the dressing and
	 * makeup indexes above.
	 */
	INDEX_TYPHOON_ARTICLE_CLICK("台风指数内文章点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Duration tag whose description gives the unit as milliseconds, so the value sent with it is
	 * meant as a millisecond count; for example a stay of 2.5 seconds would be sent as 2500.
	 */
	H5_STAY_TIME("H5停留时长/ms", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Load time of an H5 page, also in milliseconds per its description; it measures loading,
	 * while H5_STAY_TIME measures how long the page stays open afterwards.
	 */
	H5_LOAD_TIME("H5加载时长/ms", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),



	/**
	 * 点击时景tab
	 */
	NEW_LIVEVIEW_TAB_CLICK("点击时景tab", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景banner展示
	 */
	NEW_LIVEVIEW_BANNER_SHOW("时景banner展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击banner
	 */
	NEW_LIVEVIEW_BANNER_CLICK("时景banner点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击此刻或发现
	 */
	NEW_LIVEVIEW_BAR_CLICK("点击此刻或发现", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景瀑布流加载
	 */
	NEW_LIVEVIEW_FLOW_LOAD("时景瀑布流加载", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景瀑布流刷新
	 */
	NEW_LIVEVIEW_FLOW_UPDATE("时景瀑布流刷新", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击单张时景
	 */
	NEW_LIVEVIEW_PIC_CLICK("点击单张时景", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击单张时景查看大图
	 */
	NEW_LIVEVIEW_BIGPIC_CLICK("点击单张时景查看大图", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 排行榜入口点击
	 */
	NEW_LIVEVIEW_RANKING_CLICK("排行榜入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击拍照
	 */
	NEW_LIVEVIEW_CAMERA_CLICK("点击拍照", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户点击本地相册后选择
	 */
	NEW_LIVEVIEW_CAMERA_LOCAL_CLICK("用户点击本地相册后选择", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 添加标签选择点击
	 */
	NEW_LIVEVIEW_LABEL_CLICK("添加标签选择点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 取消或者后退的点击
	 */
	NEW_LIVEVIEW_CANCEL_CLICK("取消或者后退的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景拍照下一步和发布的点击
	 */
	NEW_LIVEVIEW_CAMERA_NEXT_CLICK("时景拍照下一步和发布的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发布时景时点击编辑
	 */
	NEW_LIVEVIEW_CAMERA_EDIT_CLICK("发布时景时点击编辑", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发布时景时点击天气
	 */
	NEW_LIVEVIEW_CAMERA_WEATHER_CLICK("发布时景时点击天气", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发布时景同时发布到…
	 */
	NEW_LIVEVIEW_CAMERA_SOCIAL_CLICK("发布时景同时发布到…", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景点赞
	 */
	NEW_LIVEVIEW_PRAISE_CLICK("时景点赞", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 单张时景更多
	 */
	NEW_LIVEVIEW_PIC_MORE("单张时景更多", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 单张时景评论
	 */
	NEW_LIVEVIEW_PIC_COMMENT("单张时景评论", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击时景评论
	 */
	NEW_IVEVIEW_PIC_COMMENT_CLICK("点击时景评论", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景评论回复
	 */
	NEW_LIVEVIEW_PIC_COMMENT_REPLY("时景评论回复", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击活动最热Tab
	 */
	NEW_LIVEVIEW_ACTIVITY_HOT_CLICK("点击活动最热Tab", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动最热展示
	 */
	NEW_LIVEVIEW_ACTIVITY_HOT_SHOW("活动最热展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击活动最新Tab
	 */
	NEW_LIVEVIEW_ACTIVITY_NEW_CLICK("点击活动最新Tab", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 实况历史专题入口点击
	 */
	NEW_LIVEVIEW_REALSCENE_HISTORY_CLICK("历史专题入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 页面点击各专题banner
	 */
	NEW_LIVEVIEW_REALSCENE_HISTORY_DETAIL_CLICK("历史专题页面点击各专题banner", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击头像进入他人主页
	 */
	NEW_LIVEVIEW_PERSONAL_DETAIL("点击头像进入他人主页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个人主页全部时景button
	 */
	NEW_LIVEVIEW_MY_ALL("个人主页全部时景button", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个人主页只看热图button
	 */
	NEW_LIVEVIEW_MY_HOTONLY("个人主页只看热图button", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 他人主页全部时景
	 */
	NEW_LIVEVIEW_PERSONAL_ALL("他人主页全部时景", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 他人主页添加关注
	 */
	NEW_LIVEVIEW_PERSONAL_ATTACH("他人主页添加关注", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 他人主页只看热图
	 */
	NEW_LIVEVIEW_PERSONAL_HOTONLY("他人主页只看热图", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击搜索按钮
	 */
	NEW_LIVEVIEW_SEARCH_CLICK("点击搜索按钮", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索时景或拍客
	 */
	NEW_LIVEVIEW_SEARCH_CONTENT_CLICK("搜索时景或拍客", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索时景或拍客进入主页详情
	 */
	NEW_LIVEVIEW_SEARCH_DETAIL_CLICK("搜索时景或拍客", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索城市搜索结果点击
	 */
	NEW_LIVEVIEW_SEARCH_RESULT("搜索城市搜索结果点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景单张保存到本地数量统计
	 */
	NEW_LIVEVIEW_PIC_MORE_SAVE("时景单张保存到本地数量统计", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景单张分享数量统计
	 */
	NEW_LIVEVIEW_PIC_SHARE("时景单张分享数量统计", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * “更多此刻”按钮总点击量
	 */
	NEW_LIVEVIEW_MORE_NEAR_MOMENT_CLICK("“更多此刻”按钮总点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 拍照第一个选择界面
	 */
	NEW_LIVEVIEW_CAMERA_BOX_CLICK("拍照第一个选择界面", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 小墨推荐展示
	 */
	NEW_LIVEVIEW_HOT_PICTURE_SHOW("小墨推荐展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击小墨推荐
	 */
	NEW_LIVEVIEW_HOT_PIC_CLICK("小墨推荐点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击好友动态
	 */
	NEW_LIVEVIEW_FRIEND_STATUS_CLICK("好友动态点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击时景个人主页
	 */
	NEW_LIVEVIEW_PERSONAL_PIC_CLICK("时景个人主页点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 拍照第一个界面下一步和回退
	 */
	NEW_LIVEVIEW_CAMERA_ONEPAGE_BUTTON_CLICK("拍照第一个界面下一步和回退", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 拍照第二个界面取消+回退+发布
	 */
	NEW_LIVEVIEW_CAMERA_TWOPAGE_BUTTON_CLICK("拍照第二个界面取消+回退+发布", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 此刻更多悬浮草稿按钮点击
	 */
	NEW_LIVEVIEW_MOMENTMORE_DRAFT_CLICK("此刻更多悬浮草稿按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景个人主页草稿按钮点击
	 */
	NEW_LIVEVIEW_HOMEPAGE_DRAFT_CLICK("时景个人主页草稿按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景发布图片失败后生成草稿的数量
	 */
	NEW_LIVEVIEW_GENERATE_DRAFT("时景发布图片失败后生成草稿的数量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景相关总时长
	 */
	NEW_LIVEVIEW_ALL_STAY_TIME("时景相关总时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 关注点击数
	 */
	ME_FRIENDS_FOCUS_CLICK("关注点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 推荐帖子点击数
	 */
	ME_FRIENDS_RECOMMEND_POST_CLICK("推荐帖子点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户平均加载阅读条数
	 */
	ME_FRIENDS_NUMPOSTS("用户平均加载阅读条数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景活动展示
	 */
	NEW_LIVEVIEW_ACTIVITY_SHOW("时景活动展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景活动点击
	 */
	NEW_LIVEVIEW_ACTIVITY_CLICK("时景活动点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景专题展示
	 */
	NEW_LIVEVIEW_SUBJECT_SHOW("时景专题展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景专题点击
	 */
	NEW_LIVEVIEW_SUBJECT_CLICK("时景专题点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击查看活动详情
	 */
	NEW_LIVEVIEW_ACTIVITY_DETAIL_CLICK("点击查看活动详情", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】帖子详情页返回点击
	 */
	POST_BACK_CLICK("【帖子详情页】帖子详情页返回点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】发帖按钮点击
	 */
	POST_DETAIL_CLICK("【帖子详情页】发帖按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】帖子链接点击
	 */
	DETAILLINK_CLICK("【帖子详情页】帖子链接点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】跟帖失败
	 */
	FOLLOW_CMT_FAILED("【帖子详情页】跟帖失败", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】跟帖成功
	 */
	FOLLOW_CMT_SUCCEED("【帖子详情页】跟帖成功", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】取消跟帖按钮点击（返回）
	 */
	FOLLOW_BTN_BACK("【帖子详情页】取消跟帖按钮点击（返回）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】上滑显示 1-上滑1条，2-上滑2条，3-上滑3条…500.上滑500条
	 */
	POST_SLIDE_SHOW("【帖子详情页】上滑显示 1-上滑1条，2-上滑2条，3-上滑3条…500.上滑500条", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】下滑显示	post_pull_show	1-下滑1条，2-下滑2条，3-下滑3条…500.上滑500条
	 */
	POST_PULL_SHOW("【帖子详情页】下滑显示	post_pull_show	1-下滑1条，2-下滑2条，3-下滑3条…500.上滑500条", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】上滑加载（参数）
	 */
	POST_UPDATE_SLIDE("【帖子详情页】上滑加载（参数）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】下拉刷新
	 */
	POST_UPDATE_PULL("【帖子详情页】下拉刷新", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】自动刷新
	 */
	POST_AUTO_REFRESH("【帖子详情页】自动刷新", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】查看楼主点击
	 */
	POST_TAB_LZ_CLICK("【帖子详情页】查看楼主点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】更多点击
	 */
	POST_BTN_MORE_CLICK("【帖子详情页】更多点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】分享成功
	 */
	POST_SHARE_SUCCED("【帖子详情页】分享成功", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】分享失败
	 */
	POST_SHARE_FAILED("【帖子详情页】分享失败", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】详情页标签点击
	 */
	POST_TAG_CLICK("【帖子详情页】详情页标签点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】详情页头像点击
	 */
	POST_AVATAR_CLICK("【帖子详情页】详情页头像点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】详情页点赞点击
	 */
	POST_GOOD_CLICK("【帖子详情页】详情页点赞点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】详情页板块名称点击
	 */
	POST_PLATENAME_CLICK("【帖子详情页】详情页板块名称点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】详情页查看图片
	 */
	POST_PIC_CLICK("【帖子详情页】详情页查看图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】滑动查看图片
	 */
	POST_PIC_SLIDE("【帖子详情页】滑动查看图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】跟帖回复点击
	 */
	BTN_REPLY_CMT("【帖子详情页】跟帖回复点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】退出回复模式
	 */
	PAD_REPLY_CANCEL("【帖子详情页】退出回复模式", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】举报点击 1-详情页；2-列表页
	 */
	BTN_TOPIC_REPORT("【帖子详情页】举报点击1-详情页；2-列表页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】回到顶部点击1-列表页；2-详情页
	 */
	POST_TOP_CLICK("【帖子详情页】回到顶部点击1-列表页；2-详情页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】回帖带图数（参数）
	 */
	FOLLOW_PIC_SHOW("【帖子详情页】回帖带图数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】跟帖时点击预览图片
	 */
	FOLLOW_PIC_CLICK("【帖子详情页】跟帖时点击预览图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】跟帖时删除已选图片
	 */
	FOLLOW_DELETE_PIC_CLICK("【帖子详情页】跟帖时删除已选图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】发送帖子按钮点击
	 */
	FOLLOW_BTN_SEND("【帖子详情页】发送帖子按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】左滑进入圈子页面
	 */
	SLIDE_INTO_MORE("【首页】左滑进入圈子页面", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】返回按钮点击
	 */
	BACK_TO_BTN_CLICK("【首页】返回按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】发帖按钮点击
	 */
	BTN_POST_CLICK("【首页】发帖按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】bannar点击
	 */
	CIRCLE_BANNER_CLICK("【首页】bannar点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】豆汁小报点击
	 */
	NEWS_CLICK("【首页】豆汁小报点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】豆汁小报点击
	 */
	PLATE_SHOW("【首页】豆汁小报点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】圈子展示数
	 */
	CIRCLE_SHOW("【首页】圈子展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】板块点击数
	 */
	PLATE_CLICK("【首页】板块点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】圈子点击数
	 */
	CIRCLE_CLICK("【首页】圈子点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】tab切换
	 */
	MOTAB_CLICK("【首页】tab切换", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】帖子流上滑加载三次
	 * 1-推荐；2-热门；3-广场；4-墨岛小言
	 */
	REFRESH_SLIDE_3("【首页】帖子流上滑加载三次 1-推荐；2-热门；3-广场；4-墨岛小言", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】帖子流上滑加载2次
	 */
	REFRESH_SLIDE_2("【首页】帖子流上滑加载2次", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】帖子流上滑加载1次
	 */
	REFRESH_SLIDE_1("【首页】帖子流上滑加载1次", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【首页】帖子流上滑加载三次以上
	 */
	REFRESH_SLIDE_3_PLUS("【首页】帖子流上滑加载三次以上", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	//---------------------------同城页----------------------------------------

	/**
	 * 【圈子页】板块点击 板块id，同城C
	 */
	C_MORE_PLATE_CLICK("【圈子页】板块点击 板块id，同城C", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【圈子页】圈子点击 圈子id
	 */
	C_MORE_RECOMMENDED_THEME_CLICK("【圈子页】圈子点击 圈子id", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【墨岛小言】话题点击数 id
	 */
	C_THEMELIST_CLICK("【墨岛小言】话题点击数 id", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	//-------------------------------------板块页------------------------------
	/**
	 * 【板块页】名人堂入口点击
	 */
	PLATE_RANKING_MEMBER_CLICK("【板块页】名人堂入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】bannar点击 1-第一张；2-第二张；3-第三张；依次类推
	 */
	PLATE_CIRCLE_BANNER_CLICK("【板块页】bannar点击 1-第一张；2-第二张；3-第三张；依次类推", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】置顶帖点击
	 */
	PLATE_TOP_POST_CLICK("【板块页】置顶帖点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】tab点击 1-全部；2-新鲜；3-精华；4-热门
	 */
	TAB_ALL_CLICK("【板块页】tab点击 1-全部；2-新鲜；3-精华；4-热门", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】帖子流上滑加载三次+ 板块id
	 */
	TOPIC_REFRESH_SLIDE_3_PLUS("【板块页】帖子流上滑加载三次+ 板块id", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】帖子流上滑加载三次
	 */
	TOPIC_REFRESH_SLIDE_3("【板块页】帖子流上滑加载三次", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】帖子流上滑加载2次
	 */
	TOPIC_REFRESH_SLIDE_2("【板块页】帖子流上滑加载2次", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块页】帖子流上滑加载1次
	 */
	TOPIC_REFRESH_SLIDE_1("【板块页】帖子流上滑加载1次", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	//-------------------------------名人堂页------------------------------
	/**
	 * 【名人堂页】返回点击
	 */
	PLATE_RANKING_MEMBER_BACK_CLICK("【名人堂页】返回点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【名人堂页】头像点击数
	 */
	PLATE_RANKING_MEMBER_AVATAR_CLICK("【名人堂页】头像点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【名人堂页】关注按钮点击数
	 */
	PLATE_RANKING_MEMBER_ATTENTION_CLICK("【名人堂页】关注按钮点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	//------------------板块选择页-------------------
	/**
	 * 【板块选择页】返回点击数
	 */
	POSTING_PLATE_BACK("【板块选择页】返回点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块选择页】板块点击数 板块ID
	 */
	POSTING_PLATE_CLICK("【板块选择页】板块点击数 板块ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【板块选择页】圈子点击数
	 */
	POSTING_CICLE_CLICK("【板块选择页】圈子点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	//----------------------发帖页-------------------------
	/**
	 * 【发帖页】返回点击数
	 */
	POSTING_BTN_CANCEL_CLICK("【发帖页】返回点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【墨圈首页】3-推荐；4-热门；5-广场；6-墨岛小言
	 */
	REFRESH_SLIDE("【墨圈首页】3-推荐；4-热门；5-广场；6-墨岛小言", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【版块页】帖子流上滑加载（参数）
	 */
	C_SECTION_TOPIC_REFRESH_SLIDE("【板块页】帖子流上滑加载", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【帖子详情页】位置信息点击
	 */
	POST_POSITION_CLICK("【帖子详情页】位置信息点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 【发帖页】标题区域点击数 1-首页；2-板块页
	 */
	POSTING_TITLE_TXT("【发帖页】标题区域点击数 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】内容区域点击数
	 */
	POSTING_CONTENT_INPUT("【发帖页】内容区域点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】内容字数超出TOAST提示 1-首页；2-板块页
	 */
	TIPS_WORD_LIMIT_SHOW("【发帖页】内容字数超出TOAST提示 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】字数要求不合格TOAST提示 1-首页；2-板块页
	 */
	TIPS_WORD_REQUIREMENT_SHOW("【发帖页】字数要求不合格TOAST提示 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**************************位置界面*****************************/
	/**
	 * 【发帖页】位置点击
	 */
	POSTING_POSITION_CLICK("【发帖页】位置点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】完成点击数 1-首页；2-板块页
	 */
	POSTING_BTN_SEND_CLICK("【发帖页】完成点击数 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【位置选择页】取消位置选择点击
	 */
	POSITION_CANCLE_CLICK("【位置选择页】取消位置选择点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【位置选择页】返回点击
	 */
	POSITION_SELECT_CLICK("【位置选择页】返回点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】帖子发布成功 1-首页；2-板块页
	 */
	POSTING_SEND_SUCCEED("【发帖页】帖子发布成功 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】帖子发布失败 1-首页；2-板块页
	 */
	POSTING_SEND_FAILED("【发帖页】帖子发布失败 1-首页；2-板块页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】发帖带图数（参数）
	 */
	POSTING_PIC_SHOW("【发帖页】发帖带图数（参数）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】点击预览图片
	 */
	POSTING_PIC_CLICK("【发帖页】点击预览图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【发帖页】删除已选图片
	 */
	POSTING_DELETE_PIC_CLICK("【发帖页】删除已选图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 功能@的点击数
	 */
	C_AT_CLICK("功能@的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击预览图片 1.发帖；2.跟帖；4.话题
	 */
	PIC_CLICK("点击预览图片 1.发帖；2.跟帖；4.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击预览图片 1.发帖；2.跟帖；5.话题
	 */
	DELETE_PIC_CLICK("点击预览图片 1.发帖；2.跟帖；5.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 标签点击数 id
	 */
	POSTING_TAG_PAD_SELECT("标签点击数 id", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 表情键盘展示数1.发帖；2.跟帖；3.话题
	 */
	EMOJI_PAD_SHOW("表情键盘展示数1.发帖；2.跟帖；3.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 文字键盘展示数1.发帖；2.跟帖；3.话题
	 */
	TXT_PAD_SHOW("文字键盘展示数1.发帖；2.跟帖；3.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 键盘相机点击数 1.发帖；2.跟帖；3.话题
	 */
	CAMERA_CLICK("键盘相机点击数 1.发帖；2.跟帖；3.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 插入入口点击数 1.发帖；2.跟帖；4.话题
	 */
	INCERT_PIC_CLICK("插入入口点击数 1.发帖；2.跟帖；4.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 评论框点击数 1.跟帖；2.话题
	 */
	CMT_INPUT_POST("评论框点击数 1.跟帖；2.话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * AT功能我的好友展示数 1.发帖；2.跟帖
	 */
	C_AT_FRIENDS_SHOW("AT功能我的好友展示数 1.发帖；2.跟帖", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * AT功能我的好友返回点击数 1.发帖；2.跟帖
	 */
	C_AT_FRIENDS_BACK_CLICK("AT功能我的好友返回点击数 1.发帖；2.跟帖", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 详情页被@好友的点击数
	 */
	C_AT_HOMEPAGE_CLICK("详情页被@好友的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题】返回点击数 1-话题；2-圈子
	 */
	THEME_BACK_CLICK("【话题】返回点击数 1-话题；2-圈子", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题】话题详细的点击
	 */
	THEME_DETAIL_CLICK("【话题】话题详细的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题】点赞点击数 1-话题；2-圈子
	 */
	THEME_HOT_GOOD("【话题】点赞点击数 1-话题；2-圈子", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题】更多热门点击数
	 */
	THEME_MORE_HOTPOST_CLICK("【话题】更多热门点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题】头像点击数 1-话题；2-圈子
	 */
	THEME_AVATAR_CLICK("【话题】头像点击数 1-话题；2-圈子", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 【话题详细页】返回点击数
	 */
	THEME_DETAIL_BACK_CLICK("【话题详细页】返回点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题详细页】头像点击数
	 */
	THEME_DETAIL_AVATAR_CLICK("【话题详细页】头像点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【话题详细页】关注点击数
	 */
	THEME_DETAIL_FOLLOW_CLICK("【话题详细页】关注点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 首页进入话题
	 */
	THEME_ENTER("首页进入话题", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 上滑加载 0-为自动加载（首次进入页面加载）1-加载1次，2-加载2次，3-加载3次及以上
	 */
	THEME_REFRESH_SLIDE("上滑加载 0-为自动加载（首次进入页面加载）1-加载1次，2-加载2次，3-加载3次及以上", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 下滑刷新 0-为自动刷新（首次进入页面刷新） 1-刷新1次，2-刷新2次，3-刷新3次及以上
	 */
	THEME_PULL_SHOW("下滑刷新 0-为自动刷新（首次进入页面刷新） 1-刷新1次，2-刷新2次，3-刷新3次及以上", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发送按钮点击
	 */
	THEME_FOLLOW_BTN_SEND("发送按钮点击 1-话题页；2-话题详情页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 跟帖成功
	 */
	THEME_FOLLOW_CMT_SUCCEED("跟帖成功 1-话题页；2-话题详情页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 跟帖失败
	 */
	THEME_FOLLOW_CMT_FAILED("跟帖失败 1-话题页；2-话题详情页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 【圈子】热门TAB点击数 帖子ID
	 */
	HOT_BUTTON_CLICK("【圈子】热门TAB点击数 帖子ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【圈子】精华TAB点击数
	 */
	NICE_BUTTON_CLICK("【圈子】精华TAB点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【圈子】小红花成员点击数
	 */
	C_THEME_RANKING_MEMBER_CLICK("【圈子】小红花成员点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 置顶帖点击数 帖子ID
	 */
	CIRCLE_TOP_POST_CLICK("置顶帖点击数 帖子ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 同城圈首页停留时间 1-指数位；2-FEED卡片；3-消息入口
	 */
	CIRCLE_HOMEPAGE_STAY_TIME("同城圈首页停留时间 1-指数位；2-FEED卡片；3-消息入口", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 同城圈板块列表页停留时间 参数为板块ID
	 */
	CIRCLE_FORUM_STAY_TIME("同城圈板块列表页停留时间 参数为板块ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 同城圈帖子详情页停留时间 参数为帖子ID
	 */
	CIRCLE_POSTDETAIL_STAY_TIME("同城圈帖子详情页停留时间 参数为帖子ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 同城圈话题广场列表页停留时间 参数为话题ID
	 */
	CIRCLE_THEME_STAY_TIME("同城圈话题广场列表页停留时间 参数为话题ID", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 我的页面墨圈入口点击
	 */
	CIRCLECITY_CLICK("【我的页面】墨圈入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 天气首页指数位置入口点击
	 */
	FORUM_CLICK_CIRCLE("【天气首页】指数位置入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发帖记录TAB点击（参数）1-自己的，2-别人的
	 */
	FORUM_TAB_TOPICRECORD_CLICK("发帖记录TAB点击（参数）1-自己的，2-别人的", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 跟帖记录TAB点击（参数）1-自己的，2-别人的
	 */
	FORUM_TAB_CMTRECORD_CLICK("跟帖记录TAB点击（参数）1-自己的，2-别人的", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发帖记录点击某条查看（参数）1-自己的，2-别人的
	 */
	TOPICRECORD_CLICK("发帖记录点击某条查看（参数）1-自己的，2-别人的", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 跟帖记录点击某条查看（参数）1-自己的，2-别人的
	 */
	CMTCRECORD_CLICK("跟帖记录点击某条查看（参数）1-自己的，2-别人的", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 标签点击	1-列表页；2-详情页；3-标签下发帖按钮点击
	 */
	TAG_CLICK("标签点击	1-列表页；2-详情页；3-标签下发帖按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索页面时长统计
	 */
	WEATHER_SEARCH_STAY_TIME("搜索页面时长统计", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 点击搜索框
	 */
	WEATHER_SEARCH_BOX_CLICK("点击搜索框", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 在城市详情页点击添加城市/查看详情
	 */
	WEATHER_SEARCH_ADDCITY_CLICK("在城市详情页点击添加城市/查看详情", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 更多搜索内容点击
	 */
	WEATHER_SEARCH_BAIDU_CLICK("更多搜索内容点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),

	/**
	 * 猜你想找关键词展示
	 */
	WEATHER_SEARCH_GUESS_SHOW("猜你想找关键词展示", EVENT_RECEIVER.SERVER),
	/**
	 * 墨友都在搜关键词展示
	 */
	WEATHER_SEARCH_FRIEND_SHOW("墨友都在搜关键词展示", EVENT_RECEIVER.SERVER),
	/**
	 * 用户输入内容和选择的信息
	 */
	WEATHER_SEARCH_INPUT_SHOW("用户输入内容和选择的信息", EVENT_RECEIVER.SERVER),
	/**
	 * 用户点击搜索页列出来的信息
	 */
	WEATHER_SEARCH_CLICK("用户点击搜索页列出来的信息", EVENT_RECEIVER.SERVER),
	/**
	 * 点击换一批
	 */
	WEATHER_SEARCH_CHANGE_CLICK("点击换一批", EVENT_RECEIVER.SERVER),
	/**
	 * 在城市详情页点击风景区
	 */
	WEATHER_SEARCH_AREA_CLICK("在城市详情页点击风景区", EVENT_RECEIVER.SERVER),
	/**
	 * 点击查看更多进入时景
	 */
	WEATHER_SEARCH_LIVEVIEW_MORE_CLICK("点击查看更多进入时景", EVENT_RECEIVER.SERVER),
	/**
	 * 点击取消
	 */
	WEATHER_SEARCH_CANCEL_CLICK("点击取消", EVENT_RECEIVER.SERVER),
	/**
	 * 首页搜索框展示
	 */
	WEATHER_SEARCH_BOX_SHOW("首页搜索框展示", EVENT_RECEIVER.SERVER),

	/**
	 * 添加城市
	 */
	ADD_CITY("添加城市", EVENT_RECEIVER.SERVER),

	/**
	 * 使用教程点击
	 */
	SET_COURSE_DETAIL_CLICK("使用教程点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * 意见发送成功数
	 */
	SET_FEEDBACK_SEND_SUCCEED("意见发送成功数", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Its description reads only 'send succeeded', so the picture-upload meaning lives in the
	 * constant name alone; it goes to UMENG then SERVER, like SET_FEEDBACK_SEND_SUCCEED just
	 * above.
	 */
	FEEDBACK_UPLOAD_PIC("发送成功", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	/**
	 * Clicks on a picture in the feedback flow; the description 'click picture' is generic, so the
	 * FEEDBACK_ prefix is the only place the context appears.
	 */
	FEEDBACK_UPLOAD_PIC_CLICK("点击图片", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.SERVER),
	// 空气相关的统计点
	AQI_SHOW("aqi详情展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Every constant from AQI_SHOW just above down to FEEDS_CATEGORYL_CLICK passes SERVER then
	 * UMENG and has no Javadoc. This one counts clicks on a specific value inside the air index.
	 */
	AQI_DETAIL_STAT_CLICK("空指中具体数值点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Display of the five-day air forecast; paired with the tab-click tag that follows.
	 */
	AQI_FORECAST_SHOW("五天预报展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the five-day forecast tab of the air page; the fifteen-day weather forecast tab is
	 * a different tag, WEATHER_FORCAST_TAB_CLICK.
	 */
	AQI_FORECAST_CLICK("五天预报Tab点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Its description is the same text as WEATHER_24HOUR_SHOW's, so two different tags report an
	 * identical mDescribe; grouping by description instead of by constant would merge air and
	 * weather 24-hour displays.
	 */
	AQI_24_SHOW("24小时展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the 24-hour tab of the air page; the weather page counterpart is
	 * WEATHER_24HOUR_TAB_CLICK.
	 */
	AQI_24_CLICK("24小时Tab点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Display of the air-quality map; the four AQI_MAP_ tags split map use into showing, zooming
	 * and the two overlay buttons.
	 */
	AQI_MAP_SHOW("地图展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Shares its description with SHOWER_MAP_ZOOM; it counts zoom gestures too, but on the air map
	 * and with SERVER first in mNodes.
	 */
	AQI_MAP_ZOOM("地图缩放操作", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the heat-map button of the air map, one of the two overlay buttons counted in this
	 * group.
	 */
	AQI_MAP_HOTVIEW_CLICK("地图热力图按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the monitoring-station button of the air map, the other overlay button beside the
	 * heat-map one.
	 */
	AQI_MAP_STATION_CLICK("地图监测点按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Display of nearby monitoring stations; a show tag with no matching click tag in this group.
	 */
	AQI_STATION_NEARBY_SHOW("附近监测点展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Same description as NEW_LIVEVIEW_RANKING_CLICK, so mDescribe alone cannot tell the air
	 * ranking entry from the live-view ranking entry; the constant name is what separates them.
	 */
	AQI_RANK_CLICK("排行榜入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Sliding within the air ranking list, counted apart from the entry click above.
	 */
	AQI_RANK_SLIDE("排行榜滑动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks that switch the ranking order, per its description; one tag covers a switch in either
	 * direction.
	 */
	AQI_RANK_SWITCH_CLICK("排行榜切换顺序", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks in the Feeds 2.0 stream, per its description; begins the run of feed tags that ends
	 * with FEEDS_CATEGORYL_CLICK.
	 */
	FEED_PAGE_CLICK("Feeds2_0流点击数量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * A duration tag whose description is just 'stay time', so the OPERATION_ARTICLE_ prefix is
	 * the only sign of which page it times.
	 */
	OPERATION_ARTICLE_STAY_TIME("停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Stay time on the main feeds page; the FEEDS_ tags name their time values with DURATION,
	 * where most other groups use STAY_TIME.
	 */
	FEEDS_INDEX_DURATION("feeds主版本停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Exposure of the top button entry on the main feeds page; the bare name is the exposure and
	 * the _CLICK variant below is the click.
	 */
	FEEDS_INDEX_ENTERTOP("feeds主版页顶部按钮入口曝光", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Click partner of FEEDS_INDEX_ENTERTOP; the pairing of a bare name for exposure with a _CLICK
	 * name for clicks repeats through the FEEDS_ tags below.
	 */
	FEEDS_INDEX_ENTERTOP_CLICK("feeds主版页顶部按钮入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Visit count for the main feeds page below the index; its description says the PV here is to
	 * be read as exposure of that position, not as a full page view.
	 */
	FEEDS_INDEX("feeds主版页访问PV（指数下方，此处访问PV可以理解为当前位置曝光）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Content clicks on the main feeds page below the index; the click side of FEEDS_INDEX.
	 */
	FEEDS_INDEX_CLICK("feeds主版页内容点击次数（指数下方）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Counts clicks on the first, large-picture item only, as a narrower tag beside
	 * FEEDS_INDEX_CLICK.
	 */
	FEEDS_INDEX_BIG_CLICK("feeds主版页第一条大图内容点击次数（指数下方）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Exposure of that first large-picture item, with the same reading of PV as position exposure
	 * as FEEDS_INDEX; it is declared after its click tag, so ordinal order here is click before
	 * show.
	 */
	FEEDS_INDEX_BIG("feeds主版页第一条大图内容访问PV（指数下方,此处访问PV可以理解为当前位置曝光）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the 'more' button to the right of today's recommendations on the main feeds page.
	 */
	FEEDS_INDEX_TOP_MORE_CLICK("feeds今日推荐右侧更多按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Visit count of the 'more news' button at the bottom of the main feeds page, that is, how
	 * often the button was exposed.
	 */
	FEEDS_INDEX_MORE("feeds主版页内容最下面更多资讯按钮访问pv", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Click count of that bottom 'more news' button, the click side of FEEDS_INDEX_MORE.
	 */
	FEEDS_INDEX_MORE_CLICK("feeds主版页内容最下面更多资讯按钮点击次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Visit to a feeds detail page; FEEDS_DETAIL_OTHER below counts visits arriving through other
	 * channels, so the two split detail visits by source.
	 */
	FEEDS_DETAIL("feeds详情页访问", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Detail-page visits that come through other channels, per its description, kept apart from
	 * FEEDS_DETAIL.
	 */
	FEEDS_DETAIL_OTHER("feeds详情页访问（其他渠道）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Stay time on a feeds detail page, a duration value rather than a count.
	 */
	FEEDS_DETAIL_DURATION("feeds详情页停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Count of write actions on a detail page; the tags that follow give specific actions such as
	 * top, comment, share and view original their own constants.
	 */
	FEEDS_DETAIL_WRITE("feeds详情页写操作次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Count of 'top' (顶) actions on a detail page.
	 */
	FEEDS_DETAIL_TOP("feeds详情页顶操作次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Comment count on a detail page; replies to existing comments are counted under
	 * FEEDS_DETAIL_REPLY_COMMENT instead.
	 */
	FEEDS_DETAIL_COMMENT("feeds详情页评论次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Share count on a detail page; feed topic shares have their own tag, FEEDS_TOPIC_SHARE.
	 */
	FEEDS_DETAIL_SHARE("feeds详情页分享次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on 'view original' on a detail page.
	 */
	FEEDS_DETAIL_ORIGINAL("feeds详情页查看原文点击次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Visit, meaning exposure, of the recommendations at the bottom of a detail page.
	 */
	FEEDS_DETAIL_RECOMMEND("feeds详情页底部推荐访问", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Its description counts users who click a bottom recommendation, a per-user figure, while the
	 * neighbouring detail tags count occurrences.
	 */
	FEEDS_DETAIL_RECOMMEND_CLICK("feeds详情页底部推荐内容点击人数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Replies to comments on a detail page, separate from FEEDS_DETAIL_COMMENT, which counts new
	 * comments.
	 */
	FEEDS_DETAIL_REPLY_COMMENT("feeds详情页回复评论次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on the comment button that scrolls the detail page down to its comment area.
	 */
	FEEDS_DETAIL_RIGHTCOMMENT_CLICK("feeds详情点击评论按钮滚动到评论区", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * First of the feed topic tags, whose descriptions are bracketed with 【feed专题】; counts the
	 * topic page being displayed.
	 */
	FEEDS_TOPIC_SHOW("【feed专题】页面展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Article clicks from a feed topic page.
	 */
	FEEDS_TOPIC_DETAIL("【feed专题】文章点击查看数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Votes cast on a feed topic.
	 */
	FEEDS_TOPIC_VOTE("【feed专题】投票", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Share clicks on a feed topic.
	 */
	FEEDS_TOPIC_SHARE("【feed专题】分享点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Exposure of the channel button at the bottom of a detail page; all the channel tags are
	 * spelled CATEGORYL, so name-based lookups must use that spelling.
	 */
	FEEDS_DETAIL_CATEGORYL("feeds详情页底部频道按钮曝光", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks on that bottom channel button, the click side of FEEDS_DETAIL_CATEGORYL.
	 */
	FEEDS_DETAIL_CATEGORYL_CLICK("feeds详情页底部频道按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Visits to a channel page across every channel, as its description says, so this tag does not
	 * separate one channel from another.
	 */
	FEEDS_CATEGORYL("feeds频道页访问(指所有频道)", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Content clicks on channel pages, again across all channels; last of the run without Javadoc
	 * that passes SERVER then UMENG.
	 */
	FEEDS_CATEGORYL_CLICK("feeds频道页内容点击次数（指所有频道）", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds频道页停留时长
	 */
	FEEDS_CATEGORYL_DURATION("feeds频道页停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * feeds频道首页（推荐页）停留时长
	 */
	FEEDS_CATEGORYL_INDEX_DURATION("feeds频道首页（推荐页）停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds加载次数
	 */
	FEEDS_CATEGORYL_LOAD("feeds加载次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds频道管理页
	 */
	FEEDS_CATEGORYL_MANAGER("feeds频道管理页曝光", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Clicks inside the channel-management page, the click side of FEEDS_CATEGORYL_MANAGER just
	 * above; declared without Javadoc, unlike its neighbours.
	 */
	FEEDS_CATEGORYL_MANAGER_CLICK("feeds频道管理页内点击次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 频道页banner的曝光
	 */
	FEEDS_CATEGORYL_BANNER("频道页banner的曝光", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 频道页banner的点击
	 */
	FEEDS_CATEGORYL_BANNER_CLICK("频道页banner的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds详情页登陆界面打开的次数
	 */
	FEEDS_DETAIL_LOGIN("feeds详情页登陆界面打开的次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds详情页通过快捷登录成功登录的用户数据
	 */
	FEEDS_DETAIL_LOGIN_SUCCESS("feeds详情页通过快捷登录成功登录的用户数据", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * feeds专题停留时长
	 */
	FEEDS_TOPIC_DURATION("feeds专题停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 城市管理界面点击已添加城市切换到其城市首页
	 */
	CITY_MANAGE_CLICK("城市管理界面点击已添加城市切换到其城市首页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市管理界面城市移动
	 */
	CITY_MANAGE_MOVE("城市管理界面城市移动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市管理界面加号的点击
	 */
	CITY_ADD_CLICK("城市管理界面加号的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索框下面小墨的点击
	 */
	CITY_ADD_XIAOMO_CLICK("搜索框下面小墨的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市搜索框的点击
	 */
	CITY_SEARCH("城市搜索框的点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市搜索框输入
	 */
	CITY_SEARCH_INPUT("城市搜索框输入", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市的添加
	 */
	CITY_ADD("城市的添加", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 编辑城市
	 */
	CITY_EDIT_CLICK("编辑城市", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市删除
	 */
	CITY_DELETE("城市删除", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * "设置"展示量
	 */
	SETTING_SHOWS("设置展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 请求定位弹窗展示量
	 */
	CITY_ASK_LOCATION("请求定位弹窗", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 请求定位展示量
	 */
	REQUEST_SHOWS("请求定位展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 不再提示弹窗的展示量
	 */
	NO_SHOWS("不再提示弹窗的展示量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 新手教程点击不允许后的弹窗
	 */
	CITY_PROMPT_SETTING("新手教程点击不允许后的弹窗", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 点击我tab
	 */
	ME_CLICK("点击我tab", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 我页面展示
	 */
	ME_SHOW("我页面展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	// 我页面的统计点
	/**
	 * 墨圈入口点击
	 */
	ME_CIRCLE_CLICK("墨圈入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 皮肤小铺入口点击
	 */
	ME_SKIN("皮肤小铺入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手小铺入口点击
	 */
	ME_AVATAR("助手小铺入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 墨迹商城入口点击
	 */
	ME_MALL("墨迹商城入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 空气果入口点击
	 */
	ME_AIRNUT("空气果入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 设置入口展示
	 */
	ME_SET_SHOW("设置入口展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 设置点击
	 */
	ME_SET_CLICK("设置点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个人主页入口点击
	 */
	ME_MYLIVEVIEW("个人主页入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态入口点击
	 */
	ME_FRIENDS("好友动态入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 我的消息入口点击
	 */
	ME_MSG("我的消息入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 我的积分入口点击
	 */
	ME_MYPOINT_CLICK("我的积分入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 登陆入口点击
	 */
	ME_LOGIN_CLICK("登陆入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 未登录时墨迹公告入口点击
	 */
	ME_MSG_NOTLAND("未登录时墨迹公告入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	// 商店的统计点
	/**
	 * 皮肤应用
	 */
	SKIN_APPLY("皮肤应用", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 皮肤单页下载
	 */
	SKIN_DETAIL_DOWNLOAD("皮肤单页下载", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 在线皮肤下载
	 */
	SKIN_ONLINE_DOWNLOAD("在线皮肤下载", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 推荐付费皮肤点击进入详情页
	 */
	SKIN_RECOMMEND_DETAIL("推荐付费皮肤点击进入详情页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 推荐付费皮肤下载按钮点击量
	 */
	SKIN_RECOMMEND_DOWNLOAD("推荐付费皮肤下载按钮点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 皮肤搜索
	 */
	SKIN_SEARCH("皮肤搜索", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 插件停滞解决方案展示次数
	 */
	SKIN_SOLVE_SHOW("插件停滞解决方案展示次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	// 活动中心的统计点
	/**
	 * 我页面活动中心入口
	 */
	ME_ACTIVITY_CLICK("我页面活动中心入口", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动中心点击查看详情
	 */
	ME_ACTIVITY_DETAIL_CLICK("活动中心点击查看详情", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动中心总的停留时长
	 */
	ME_ACTIVITY_TIME("活动中心总的停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动中心进入单个活动的停留时长
	 */
	ME_ACTIVITY_DETAIL_TIME("活动中心进入单个活动的停留时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	// 广告的统计点
	/**
	 * 二级splash展示
	 */
	NEW_AD_SPLASH_SHOW("二级splash展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 二级splash点击
	 */
	NEW_AD_SPLASH_CLICK("二级splash点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 二级splash跳过
	 */
	NEW_AD_SPLASH_SKIP("二级splash跳过", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气背景广告展示
	 */
	NEW_AD_WEATHER_BG_SHOW("天气背景广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手话语卡片展示
	 */
	NEW_AD_WEATHER_AVATAR_CARD_SHOW("穿衣助手话语卡片展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手话语卡片点击
	 */
	NEW_AD_WEATHER_AVATAR_CARD_CLICK("穿衣助手话语卡片点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片1展示
	 */
	NEW_AD_WEATHER_AVATAR_CARD1_SHOW("穿衣助手广告卡片1展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片1点击
	 */
	NEW_AD_WEATHER_AVATAR_CARD1_CLICK("穿衣助手广告卡片1点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片2展示
	 */
	NEW_AD_WEATHER_AVATAR_CARD2_SHOW("穿衣助手广告卡片2展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片2点击
	 */
	NEW_AD_WEATHER_AVATAR_CARD2_CLICK("穿衣助手广告卡片2点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片3展示
	 */
	NEW_AD_WEATHER_AVATAR_CARD3_SHOW("穿衣助手广告卡片3展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手广告卡片3点击
	 */
	NEW_AD_WEATHER_AVATAR_CARD3_CLICK("穿衣助手广告卡片3点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手标签展示
	 */
	NEW_AD_WEATHER_AVATAR_TAG_SHOW("穿衣助手标签展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手标签点击
	 */
	NEW_AD_WEATHER_AVATAR_TAG_CLICK("穿衣助手标签点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手衣服展示
	 */
	NEW_AD_WEATHER_AVATAR_SHOW("穿衣助手衣服展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手衣服点击
	 */
	NEW_AD_WEATHER_AVATAR_CLICK("穿衣助手衣服点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手道具展示
	 */
	NEW_AD_WEATHER_AVATAR_PROP_SHOW("穿衣助手道具展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 穿衣助手道具点击
	 */
	NEW_AD_WEATHER_AVATAR_PROP_CLICK("穿衣助手道具点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 游戏feed入口广告展示
	 */
	NEW_AD_GAME_FEED_SHOW("游戏feed入口广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 游戏feed入口广告点击
	 */
	NEW_AD_GAME_FEED_CLICK("游戏feed入口广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 优惠券广告展示
	 */
	NEW_AD_WEATHER_CORNER_SHOW("优惠券广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 优惠券广告点击
	 */
	NEW_AD_WEATHER_CORNER_CLICK("优惠券广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 语音播报上方广告展示
	 */
	NEW_AD_WEATHER_VOICE_UP_SHOW("语音播报上方广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 语音播报上方广告点击
	 */
	NEW_AD_WEATHER_VOICE_UP_CLICK("语音播报上方广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 语音播报下方广告展示
	 */
	NEW_AD_WEATHER_VOICE_DOWN_SHOW("语音播报上方广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 语音播报下方广告点击
	 */
	NEW_AD_WEATHER_VOICE_DOWN_CLICK("语音播报下方广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页顶部广告展示
	 */
	NEW_AD_WEATHER_BANNER1_SHOW("天气首页顶部广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页顶部广告点击
	 */
	NEW_AD_WEATHER_BANNER1_CLICK("天气首页顶部广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页顶部广告关闭
	 */
	NEW_AD_WEATHER_BANNER1_CLOSE("天气首页顶部广告关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页中部广告展示
	 */
	NEW_AD_WEATHER_BANNER2_SHOW("天气首页中部广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页中部广告点击
	 */
	NEW_AD_WEATHER_BANNER2_CLICK("天气首页中部广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页中部广告关闭
	 */
	NEW_AD_WEATHER_BANNER2_CLOSE("天气首页中部广告关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页底部广告展示
	 */
	NEW_AD_WEATHER_BANNER3_SHOW("天气首页底部广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页底部广告点击
	 */
	NEW_AD_WEATHER_BANNER3_CLICK("天气首页底部广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 天气首页底部广告关闭
	 */
	NEW_AD_WEATHER_BANNER3_CLOSE("天气首页底部广告关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 指数入口广告展示
	 */
	NEW_AD_WEATHER_INDEX_SHOW("指数入口广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 指数入口广告点击
	 */
	NEW_AD_WEATHER_INDEX_CLICK("指数入口广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 左抽屉底部广告展示
	 */
	NEW_AD_LEFTDRAWERBOTTOM_SHOW("左抽屉底部广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 左抽屉底部广告点击
	 */
	NEW_AD_LEFTDRAWERBOTTOM_CLICK("左抽屉底部广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 左抽屉底部广告关闭
	 */
	NEW_AD_LEFTDRAWERBOTTOM_CLOSE("左抽屉底部广告关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 实况详情广告展示
	 */
	NEW_AD_LIVEDETAILS_SHOW("实况详情广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 实况详情广告点击
	 */
	NEW_AD_LIVEDETAILS_CLICK("实况详情广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 今天穿什么广告展示
	 */
	NEW_AD_DAILYDETAILS_CLOTHES_SHOW("今天穿什么广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 今天穿什么广告点击
	 */
	NEW_AD_DAILYDETAILS_CLOTHES_CLICK("今天穿什么广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情下部展示
	 */
	NEW_AD_DAILYDETAILS_VIEW_SHOW("每日详情下部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情下部点击
	 */
	NEW_AD_DAILYDETAILS_VIEW_CLICK("每日详情下部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情下部关闭
	 */
	NEW_AD_DAILYDETAILS_VIEW_CLOSE("每日详情下部关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情底部展示
	 */
	NEW_AD_DAILYDETAILS_VIEW2_SHOW("每日详情底部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情底部点击
	 */
	NEW_AD_DAILYDETAILS_VIEW2_CLICK("每日详情底部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 每日详情底部关闭
	 */
	NEW_AD_DAILYDETAILS_VIEW2_CLOSE("每日详情底部关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 空指中部Banner展示
	 */
	NEW_AD_WEATHER_AIR_BANNER_SHOW("空指中部Banner展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 空指中部Banner点击
	 */
	NEW_AD_WEATHER_AIR_BANNER_CLICK("空指中部Banner点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 空指中部Banner关闭
	 */
	NEW_AD_WEATHER_AIR_BANNER_CLOSE("空指中部Banner关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 预警页面底部Banner展示
	 */
	NEW_AD_ALERT_BANNER_SHOW("预警页面底部Banner展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 预警页面底部Banner点击
	 */
	NEW_AD_ALERT_BANNER_CLICK("预警页面底部Banner点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 预警页面底部Banner关闭
	 */
	NEW_AD_ALERT_BANNER_CLOSE("预警页面底部Banner关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第二张广告展示
	 */
	NEW_AD_LIVEVIEWTOP2_SHOW("时景顶部第二张广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第二张广告点击
	 */
	NEW_AD_LIVEVIEWTOP2_CLICK("时景顶部第二张广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景评论广告展示
	 */
	NEW_AD_LIVEVIEW_COMMENT_SHOW("时景评论广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景评论广告点击
	 */
	NEW_AD_LIVEVIEW_COMMENT_CLICK("时景评论广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景评论广告关闭
	 */
	NEW_AD_LIVEVIEW_COMMENT_CLOSE("时景评论广告关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第三张广告展示
	 */
	NEW_AD_LIVEVIEWTOP3_SHOW("时景顶部第三张广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第三张广告点击
	 */
	NEW_AD_LIVEVIEWTOP3_CLICK("时景顶部第三张广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第四张广告展示
	 */
	NEW_AD_LIVEVIEWTOP4_SHOW("时景顶部第四张广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 时景顶部第四张广告点击
	 */
	NEW_AD_LIVEVIEWTOP4_CLICK("时景顶部第四张广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面发现APP广告展示
	 */
	NEW_AD_ME_FINDAPP_SHOW("我页面发现APP广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面发现APP广告点击
	 */
	NEW_AD_ME_FINDAPP_CLICK("我页面发现APP广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面第一条动态Menu展示
	 */
	NEW_AD_ME_MENU1_SHOW("我页面第一条动态Menu展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面第一条动态Menu点击
	 */
	NEW_AD_ME_MENU1_CLICK("我页面第一条动态Menu点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面第二条动态Menu展示
	 */
	NEW_AD_ME_MENU2_SHOW("我页面第二条动态Menu展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 我页面第二条动态Menu点击
	 */
	NEW_AD_ME_MENU2_CLICK("我页面第二条动态Menu点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.1广告点击
	 */
	NEW_AD_WEAHTER_FEED2RECOMMEND_CLICK("Feed2.1广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.1广告展示
	 */
	NEW_AD_WEAHTER_FEED2RECOMMEND_SHOW("Feed2.1广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),

	/**
	 * 推送文章中部展示
	 */
	NEW_AD_FEEDSNATIVEH5_PUSH_SHOW("推送文章中部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 推送文章中部点击
	 */
	NEW_AD_FEEDSNATIVEH5_PUSH_CLICK("推送文章中部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 推送文章中部关闭
	 */
	NEW_AD_FEEDSNATIVEH5_PUSH_CLOSE("推送文章中部关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 运营文章中部展示
	 */
	NEW_AD_FEEDSNATIVEH5_OPERATION_SHOW("运营文章中部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 运营文章中部点击
	 */
	NEW_AD_FEEDSNATIVEH5_OPERATION_CLICK("运营文章中部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 运营文章中部关闭
	 */
	NEW_AD_FEEDSNATIVEH5_OPERATION_CLOSE("运营文章中部关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流文章中部展示
	 */
	NEW_AD_FEEDSCOMMENT_SHOW("Feed流文章中部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流文章中部点击
	 */
	NEW_AD_FEEDSCOMMENT_CLICK("Feed流文章中部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流文章中部关闭
	 */
	NEW_AD_FEEDSCOMMENT_CLOSE("Feed流文章中部关闭", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流卡片尾部展示
	 */
	NEW_AD_FEEDSCARDEND_SHOW("Feed流卡片尾部展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流卡片尾部点击
	 */
	NEW_AD_FEEDSCARDEND_CLICK("Feed流卡片尾部点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 首页Feed流广告卡片展示
	 */
	NEW_AD_FEEDSADCARD_SHOW("首页Feed流广告卡片展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 首页Feed流广告卡片点击
	 */
	NEW_AD_FEEDSADCARD_CLICK("首页Feed流广告卡片点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0顶部Banner展示
	 */
	AD_NEW_FEED2_BANNER_SHOW("Feed2.0顶部Banner展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0顶部Banner点击
	 */
	AD_NEW_FEED2_BANNER_CLICK("Feed2.0顶部Banner点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0信息流广告展示
	 */
	AD_NEW_FEED2_MESSAGE_SHOW("Feed2.0信息流广告展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0信息流广告点击
	 */
	AD_NEW_FEED2_MESSAGE_CLICK("Feed2.0信息流广告点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0生活服务展示
	 */
	AD_NEW_FEED2_LIFE_SHOW("Feed2.0生活服务展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed2.0生活服务点击
	 */
	AD_NEW_FEED2_LIFE_CLICK("Feed2.0生活服务点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * tab栏展示
	 */
	NEW_AD_TAB_SHOW("tab栏展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 新广告系统请求超时
	 */
	NEW_AD_REQUEST_TIME_OUT("新广告系统请求超时", EVENT_RECEIVER.UMENG),
	/**
	 * Feed流小说卡片展示
	 */
	NEW_AD_FEEDSREADCARD_SHOW("Feed流小说卡片展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * Feed流小说卡片点击
	 */
	NEW_AD_FEEDSREADCARD_CLICK("Feed流小说卡片点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN),
	/**
	 * 广点通开屏广告请求
	 */
	NEW_AD_GDT_SPLASH_REQUEST("广点通开屏广告请求", EVENT_RECEIVER.UMENG),
	/**
	 * 广点通开屏广告获取状态
	 */
	NEW_AD_GDT_SPLASH_GET_STAT("广点通开屏广告获取状态", EVENT_RECEIVER.UMENG),
	/**
	 * 广点通开屏广告展示
	 */
	NEW_AD_GDT_SPLASH_SHOW("广点通开屏广告展示", EVENT_RECEIVER.UMENG),
	/**
	 * 广点通半屏广告请求
	 */
	NEW_AD_GDT_SMALL_SPLASH_REQUEST("广点通半屏广告请求", EVENT_RECEIVER.UMENG),
	/**
	 * 广点通半屏广告获取状态
	 */
	NEW_AD_GDT_SMALL_SPLASH_GET_STAT("广点通半屏广告获取状态", EVENT_RECEIVER.UMENG),
	/**
	 * 广点通半屏广告展示
	 */
	NEW_AD_GDT_SMALL_SPLASH_SHOW("广点通半屏广告展示", EVENT_RECEIVER.UMENG),
	/**
	 * 单次视频播放时长
	 */
	NEW_AD_VIDEO_PLAY_DU("单次视频播放时长", EVENT_RECEIVER.AD_SERVER),
	/**
	 * 时景页中Blocking展示量
	 */
	NEW_AD_BLOCKING_LIVEVIEW_SHOW("时景页中Blocking展示量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景页中blocking  icon点击量
	 */
	NEW_AD_BLOCKING_LIVEVIEW_CLICK("时景页中Blocking  icon点击量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景页中关闭按钮点击量
	 */
	NEW_AD_BLOCKING_LIVEVIEW_CLOSE("时景页中关闭按钮点击量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景页中blocking icon的展示
	 */
	NEW_AD_BLOCKINGICON_LIVEVIEW_SHOW("时景页中blocking icon的展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景页中blocking icon的点击
	 */
	NEW_AD_BLOCKINGICON_LIVEVIEW_CLICK("时景页中blocking icon的点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景tab展示
	 */
	NEW_AD_TAB_LIVEVIEW_SHOW("时景tab展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 时景tab点击
	 */
	NEW_AD_TAB_LIVEVIEW_CLICK("时景tab点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * “我”中Blocking展示量
	 */
	NEW_AD_BLOCKING_ME_SHOW("“我”中Blocking展示量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * “我”中Blocking  icon点击量
	 */
	NEW_AD_BLOCKING_ME_CLICK("“我”中Blocking  icon点击量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * “我”中关闭按钮点击量
	 */
	NEW_AD_BLOCKING_ME_CLOSE("“我”中关闭按钮点击量", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * “我”中blocking icon的展示
	 */
	NEW_AD_BLOCKINGICON_ME_SHOW("“我”中blocking icon的展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * “我”中blocking icon的点击
	 */
	NEW_AD_BLOCKINGICON_ME_CLICK("“我”中blocking icon的点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 我tab展示
	 */
	NEW_AD_TAB_ME_SHOW("我tab展示", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),
	/**
	 * 我tab点击
	 */
	NEW_AD_TAB_ME_CLICK("我tab点击", EVENT_RECEIVER.UMENG, EVENT_RECEIVER.AD_SERVER, EVENT_RECEIVER.MIAOZHEN, EVENT_RECEIVER.SERVER),

	/**
	 * First of four ad status tags sent to UMENG only, unlike the display and click ad tags above
	 * that also reach AD_SERVER and MIAOZHEN; this one records which kind of launch, splash or
	 * interstitial, opened the splash.
	 */
	NEW_AD_SPLASH_SHOW_TYPE("开屏调起类型【开屏和插屏】", EVENT_RECEIVER.UMENG),
	/**
	 * Records an ad statistics status, with a one-element mNodes holding UMENG.
	 */
	NEW_AD_STAT_PARAMS("广告统计状态统计", EVENT_RECEIVER.UMENG),
	/**
	 * Records which kind of backing panel the splash showed, again to UMENG alone.
	 */
	NEW_AD_SPLASH_NATIVE_BG_SHOW("splash背板展示类型", EVENT_RECEIVER.UMENG),
	/**
	 * Records which kind of backing panel was clicked on the splash; pairs with the show tag above
	 * and shares its single receiver.
	 */
	NEW_AD_SPLASH_NATIVE_BG_CLICK("splash点击背板类型", EVENT_RECEIVER.UMENG),

	/**
	 * 点击我的主页
	 */
	MYHOMEPAGE_CLICK("点击我的主页", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】我的主页展示数
	 */
	MYHOMEPAGE_SHOW("【我的页面】我的主页展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】我的主页返回点击
	 */
	MYHOMEPAGE_BACK("【我的页面】我的主页返回点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】关注数点击量
	 */
	ATTENTION_CLICK("【我的页面】关注数点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】粉丝数点击量
	 */
	FANS_CLICK("【我的页面】粉丝数点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】积分数点击量
	 */
	MYPOINT_CLICK("【我的页面】积分数点击量", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】修改墨圈背景图
	 */
	BACKGROUND_CLICK("【我的页面】点击修改背景图片", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】个人主页点击数
	 */
	HOMEPAGE_CLICK("【我的页面】个人主页点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】时景点击数
	 */
	VIEW_CLICK("【我的页面】时景点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】帖子点击数
	 */
	POST_CLICK("【我的页面】帖子点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】收藏点击数
	 */
	C_COLLECTION_SHOW("【我的页面】收藏点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】点击关注
	 */
	FOLLOW_CLICK("【我的页面】点击关注", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】取消关注
	 */
	UNFOLLOW_CLICK("【我的页面】取消关注", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【我的页面】星座区域点击
	 */
	CONSTELLATION_CLICK("【我的页面】星座区域点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】展示数
	 */
	INFO_SHOW("【个人资料】展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】头像点击数
	 */
	INFO_HEAD_CLICK("【个人资料】头像点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】头像修改
	 */
	INFO_FAVICON_CLICK("【个人资料】头像修改", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】名称点击数
	 */
	INFO_NAME_CLICK("【个人资料】名称点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】性别点击数
	 */
	INFO_SEX_CLICK("【个人资料】性别点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】地区点击数
	 */
	INFO_LOCATION_CLICK("【个人资料】地区点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】生日点击数
	 */
	INFO_BIRTH_CLICK("【个人资料】生日点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】说说点击数
	 */
	INFO_SIGNATURE_CLICK("【个人资料】说说点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】保存点击数
	 */
	INFO_SAVE_CLICK("【个人资料】保存点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【个人资料】返回点击数
	 */
	INF_BACK_CLICK("【个人资料】返回点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【城市页面】点击某城市
	 */
	INFO_LOCATION_SOME_CLICK("【城市页面】点击某城市", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友的时景动态展示
	 */
	ME_FRIENDS_LIFEVIEW_SHOW("好友的时景动态展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态展示
	 */
	ME_FRIENDS_SHOW("好友动态展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态下帖子详情页展示数
	 */
	ME_FRIENDS_POST_DETAIL_CLICK("好友动态下帖子详情页展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态下时景详情页展示数
	 */
	ME_FRIENDS_LIFEVIEW_DETAIL_CLICK("好友动态下时景详情页展示数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态下点赞的点击数
	 */
	ME_FRIENDS_GOOD_CLICK("好友动态下点赞的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态下头像的点击数
	 */
	ME_FRIENDS_AVATAR_CLICK("好友动态下头像的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/*------------------------------------------------------------------------------------------------------------------------*/
	// 跟时景首页有关的停留时长
	/**
	 * 时景首页总时长
	 */
	NEW_LIVEVIEW_STAY_TIME("时景首页总时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 此刻时长
	 */
	NEW_LIVEVIEW_SIDE_STAY_TIME("此刻时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 发现时长
	 */
	NEW_LIVEVIEW_DISCOVER_STAY_TIME("发现时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动时长
	 */
	NEW_LIVEVIEW_ACTIVITY_STAY_TIME("活动时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 活动详情时长
	 */
	NEW_LIVEVIEW_ACTIVITY_DETAIL_STAY_TIME("活动详情时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 专题时长
	 */
	NEW_LIVEVIEW_SUBJECT_STAY_TIME("专题时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 专题列表
	 */
	NEW_LIVEVIEW_SUBJECT_LIST_STAY_TIME("专题列表", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 专题赞列表
	 */
	NEW_LIVEVIEW_SUBJECT_PRAISE_STAY_TIME("专题赞列表", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 更多此刻模块时长
	 */
	NEW_LIVEVIEW_MORE_STAY_TIME("更多此刻模块时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 此刻最新时长
	 */
	NEW_LIVEVIEW_MORE_NEW_STAY_TIME("此刻最新时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 此刻最热时长
	 */
	NEW_LIVEVIEW_MORE_HOT_STAY_TIME("此刻最热时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 排行榜时长
	 */
	NEW_LIVEVIEW_RANKINGLIST_STAY_TIME("排行榜时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 搜索时长
	 */
	NEW_LIVEVIEW_SEARCH_STAY_TIME("搜索时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景单张浏览时长
	 */
	NEW_LIVEVIEW_SINGLE_PICTURE_STAY_TIME("时景单张浏览时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 相机使用时长
	 */
	NEW_LIVEVIEW_CAMERA_STAY_TIME("相机使用时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个人主页时长
	 */
	NEW_LIVEVIEW_HOMEPAGE_STAY_TIME("个人主页时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 时景主页时长
	 */
	NEW_LIVEVIEW_LIVEPAGE_STAY_TIME("时景主页时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 好友动态时长
	 */
	NEW_LIVEVIEW_FRIENDSTATUS_STAY_TIME("好友动态时长", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 同城圈消息点击数
	 */
	MSG_FORUM_CLICK("同城圈消息点击数", EVENT_RECEIVER.SERVER,EVENT_RECEIVER.UMENG),
	/**
	 * 单条消息点开帖子详情数页（参数）
	 */
	MSG_FORUM_TO_DETAIL("单条消息点开帖子详情数页（参数）", EVENT_RECEIVER.SERVER,EVENT_RECEIVER.UMENG),

	/**
	 * 点击小信封
	 */
	FORUM_CIRCLE_CLICK_ENVELOPE("点击小信封", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【墨迹公告】各消息的点击数
	 */
	MESSAGE_DETAIL_CLICK("【墨迹公告】各消息的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 【消息列表页】各个tab的点击数
	 */
	ME_MSG_CLICK("【消息列表页】各个tab的点击数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 网络请求
	 */
	HTTP_UPDATE("网络请求", EVENT_RECEIVER.SERVER),
	/**
	 * 热修复开始下载
	 */
	HOTFIX_DOWNLOAD("开始下载", EVENT_RECEIVER.UMENG),
	/**
	 * 热修复下载成功
	 */
	HOTFIX_DOWNLOAD_SUCCESS("下载成功", EVENT_RECEIVER.UMENG),
	/**
	 * 热修复开始应用
	 */
	HOTFIX_LOAD("开始应用", EVENT_RECEIVER.UMENG),
	/**
	 * 热修复应用成功
	 */
	HOTFIX_LOAD_SUCCESS("应用成功", EVENT_RECEIVER.UMENG),
	/**
	 * 热修复修复完成
	 */
	HOTFIX_FIXED("修复成功", EVENT_RECEIVER.UMENG),
	/**
	 * 日志文件上传成功
	 */
	LOG_UPDATED("日志文件上传成功", EVENT_RECEIVER.UMENG),
	/**
	 * 应用商店绑定应用展示
	 */
	APPSTORE_BIND_DISPLAY("捆绑应用展示", EVENT_RECEIVER.UMENG),
	/**
	 * 绑定应用点击下载
	 */
	APPSTORE_BIND_CLICK("捆绑应用点击下载", EVENT_RECEIVER.UMENG),
	/**
	 * 应用商店绑定应用下载成功
	 */
	APPSTORE_BIND_DOWNLOADED("捆绑应用下载成功", EVENT_RECEIVER.UMENG),
	/**
	 * 应用商店绑定应用安装成功
	 */
	APPSTORE_BIND_INSTALL("捆绑应用安装成功", EVENT_RECEIVER.UMENG),
	/**
	 * 百度画像上传uid
	 */
	BAIDU_PORTRAIT_INIT_UID("百度画像上传uid", EVENT_RECEIVER.UMENG),
	/**
	 * 墨迹公告入口展示
	 */
	ME_BULLETIN_SHOW("墨迹公告入口展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 区域展示
	 */
	ME_AREA_SHOW("区域展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 每个入口的展示统计点
	 */
	ME_CONTENT_SHOW("每个入口的展示统计点", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 每个入口的点击统计点
	 */
	ME_CONTENT_CLICK("每个入口的点击统计点", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 墨迹公告入口点击
	 */
	ME_BULLETIN_CLICK("墨迹公告入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 清除缓存入口点击
	 */
	ME_CLEAN_CLICK("清除缓存入口点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),

	/**
	 * 助手长按操作
	 */
	AVATAR_PRESS("助手长按操作", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手列表展示
	 */
	AVATAR_LIST_SHOW("助手列表展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手列表滑动
	 */
	AVATAR_LIST_SLIDE("助手列表滑动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手列表“更多”点击
	 */
	AVATAR_LIST_MORE_CLICK("助手列表“更多”点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手头像预览点击
	 */
	AVATAR_PREVIEW_CLICK("助手头像预览点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 助手下载预览成功
	 */
	AVATAR_PREVIEW_SUCCESS("助手下载预览成功", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 退出浮层更换与默认不一样的助手
	 */
	AVATAR_CHANGE_SUCCESS("退出浮层更换与默认不一样的助手", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 换装页面的语音播放键点击
	 */
	AVATAR_VOICE_CLICK("换装页面的语音播放键点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性化小铺点击
	 */
	AVATAR_SETTING_CLICK("个性化小铺点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性语音下载按钮点击
	 */
	VOICE_DOWNLOAD_CLOCK_CLICK("个性语音下载按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性语音试听按钮点击
	 */
	VOICE_TRY_CLICK("个性语音试听按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 个性语音使用按钮点击
	 */
	VOICE_USE_CLICK("个性语音使用按钮点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 语音小铺TAB点击
	 */
	VOICE_TAB_CLICK("语音小铺TAB点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 管理入口
	 */
	AVATAR_MANAGE_USEING("管理入口", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 查看使用的语音助手入口
	 */
	MANAGE_USEING("查看使用的语音助手入口", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 语音助手设置
	 */
	MANAGE_USEING_CLICK("语音助手设置", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 闹钟开关
	 */
	MANAGE_CLOCK("闹钟开关", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 闹钟设置
	 */
	MANAGE_CLOCK_SETTING("闹钟设置", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 添加城市页面定位失败
	 */
	CANCEL_LOCATION_SHOW("添加城市页面定位失败", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 低版本系统无权限提示框点击
	 */
	CANCEL_OPEN_CLICK("低版本系统无权限提示框点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 应用启动渠道号
	 */
	APPLICATION_CHANNEL("应用启动渠道号", EVENT_RECEIVER.UMENG),
	/**
	 * 应用启动
	 */
	APPLICATION_OPEN("应用启动", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Banner位置展示
	 */
	AQI_BANNER_SHOW("Banner位置展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * Banner位置点击
	 */
	AQI_BANNER_CLICK("Banner位置点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 生活贴士展示
	 */
	AQI_SUGGESTION_SHOW("Banner位置展示", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 生活贴士点击
	 */
	AQI_SUGGESTION_CLICK("生活贴士点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 应用底层启动时间
	 */
	APPLICATION_START_TIME("应用启动时间", EVENT_RECEIVER.SERVER),
	/**
	 * 应用splash启动时间
	 */
	APPLICATION_START_TIME_SPLASH("从启动到TableScreenFragment逻辑走完的时间", EVENT_RECEIVER.SERVER),
	/**
	 * 首页返回点击
	 */
	RETURN_KEY_CLICK("首页返回点击", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 城市首页 Title 是否显示省略号
	 */
	EXCEED_TITLE_SHOW("城市首页 title 是否显示省略号", EVENT_RECEIVER.UMENG),
	/**
	 * 15天预报日期错误
	 */
	FORCAST_DATAIL_TIME_ERROR("15天预报日期错误埋点", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 添加快捷图标
	 */
	SET_ICON_ADD("用户添加快捷图标", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 是否有添加通知栏快捷小图标
	 */
	SET_ICON("是否有添加通知栏快捷小图标", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 替换广告助手的展示统计
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_SHOW("替换广告助手的展示PV，UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 替换广告助手的点击统计
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_CLICK("替换广告助手的点击PV,UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 引导框的展示
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_SHOW("引导框的展示PV,UV", EVENT_RECEIVER.UMENG),
	/**
	 * 引导框的点击
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_CLICK("引导框的点击PV,UV", EVENT_RECEIVER.UMENG),
	/**
	 * 第一句话的展示
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_SHOW("第一句话的展示PV,UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 第一句话的点击
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_CLICK("第一句话的点击PV,UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 第二句话的展示
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_CARD2_SHOW("第二句话的展示PV,UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 第三句话的展示
	 */
	NEW_AD_WEATHER_AVATAR_REPLACE_CARD3_SHOW("第三句话的展示PV,UV", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 热区埋点
	 */
	WIDGET_HOTSPOT_CLICK("热区埋点", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 常驻城市提醒框确定取消点击事件
	 */
	ALERT_CARINGCITY_CLICK("常驻城市提醒框确定取消点击事件", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 提示用户只能选择两个城市到桌面的toast的展示次数
	 */
	TOAST_WIDGET_CITY_SHOW("提示用户只能选择两个城市到桌面的toast的展示次数", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * 用户勾选了哪些桌面城市
	 */
	CITY_WIDGET_TYPE("用户勾选了哪些桌面城市", EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG),
	/**
	 * The lone semicolon ends the constant list; Java requires it because fields and a constructor
	 * follow. New tags go above it, and any insertion shifts ordinal() for every constant declared
	 * after the insertion point.
	 */
	;


	/**
	 * 统计点描述,就是解释统计点是用于统计什么功能的<br/>
	 */
	public String mDescribe;

	/**
	 * 统计点的接收方<br/>
	 */
	public EVENT_RECEIVER[] mNodes;

	/**
	 * Runs once per constant during class initialisation, in declaration order. With no receivers
	 * listed, Java passes an empty array, not null, so such a tag gets a zero-length mNodes; only
	 * an explicit null argument, such as a bare null literal, reaches the widening branch below.
	 */
	EVENT_TAG(String describe, EVENT_RECEIVER... nodes) {
		// Stored unchanged; several tags share identical text, for example AQI_MAP_ZOOM and
		// SHOWER_MAP_ZOOM, so mDescribe tells a reader what a tag means but does not identify
		// which tag it is.
		mDescribe = describe;
		// 未指定接收方时发送给所有接收方
		if (nodes == null) {
			// values() returns a new array on each call, so a tag widened here holds its own array
			// of every receiver, in EVENT_RECEIVER's declaration order.
			mNodes = EVENT_RECEIVER.values();
		} else {
			// Keeps the array Java built for this constant's varargs call, so receivers stay in
			// the order written, for example UMENG then SERVER for LOCATION_UPDATE, and SERVER
			// then UMENG for WEATHER_INDEX_CLICK.
			mNodes = nodes;
		}
	}
}
