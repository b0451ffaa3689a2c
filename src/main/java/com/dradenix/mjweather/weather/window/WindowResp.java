/*
 * Response body that lists avatar bubble entries by category, with a switch interval, a
 * per-category value map and the server update time. The nested classes are inner classes, so each
 * instance refers to its enclosing WindowResp, and serializing one also serializes that response.
 * WindowDetail exposes part of its fields through WindowInfo, which LabelWindow reads for the
 * window id and show type.
 */
package com.dradenix.mjweather.weather.window;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 气泡提示数据集合.
 */
public class WindowResp extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public Config configs;
	/**
	 * 数据/ 服务器下发
	 */

	public long updateTime;

	/**
	 * 显示的气泡列表
	 */
	public WindowList showcaseMap;

	/**
	 * 各类型kv说明
	 */
	public ShadeMap shadeMap;

	/**
	 * 说明：key代表气泡的类型
	 */
	public class ShadeMap implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 穿衣推荐
		 */
		public int dressHelper;

		/**
		 * 早晚提醒
		 */
		public int morningEvening;

		/**
		 * 极端天气
		 */
		public int extremeWeather;

		/**
		 * 短时降水提示，下雨/晴 提示
		 */
		public int shortForecast;

		/**
		 * 舒适度提示
		 */
		public int comfortLevel;
	}


	public class Config implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 切换时间间隔
		 */
		public int switchInterval;
	}

	/**
	 * 气泡数据
	 */
	public class WindowList implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 穿衣推荐
		 */
		public List<WindowDetail> dressHelper;

		/**
		 * 早晚提醒
		 */
		public List<WindowDetail> morningEvening;

		/**
		 * 极端天气
		 */
		public List<WindowDetail> extremeWeather;

		/**
		 * 短时降水提示，下雨/晴 提示
		 */
		public List<WindowDetail> shortForecast;

		/**
		 * 舒适度提示
		 */
		public List<WindowDetail> comfortLevel;


	}

	/**
	 * Only some fields have getters; style, type, priority, subType, the popup and timing fields
	 * are reachable only as public fields.
	 */
	public class WindowDetail implements WindowInfo, Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 气泡位置id
		 */
		public long id;
		/**
		 * 气泡标题
		 */
		public String title;
		/**
		 * 气泡内容
		 */
		public String content;

		/**
		 * icon
		 */
		public String icon;

		/**
		 * 气泡框背景图片
		 */
		public String box;

		/**
		 * 按钮背景图片
		 */
		public String btnBox;

		/**
		 * 按钮
		 */
		public String btnContent;

		public int style;
		/**
		 * 数据类型
		 */
		public int type;

		/**
		 * 优先级， 排序
		 */
		public int priority;

		public int subType;

		/**
		 * 自动弹起时间间隔
		 */
		public long autoPopupInterval;

		/**
		 * 是否刚进城市就弹出
		 */
		public int autoPopup;

		/**
		 * 每次跨城后自动弹出
		 */
		public int autoPopupCrossCity;

		/**
		 * 自动切换还是手动切换：手动=1，其他为自动
		 */
		public int switchType;

		/**
		 * 是否直接展示气泡
		 */
		public int directDisplay;
		public int linkSubtype;

		/**
		 * 链接类型
		 */
		public int linkType;

		/**
		 * 链接参数
		 */
		public String linkParam;

		public long endTime;
		public long updateTime;

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String getContent() {
			return content;
		}

		@Override
		public String getIcon() {
			return icon;
		}

		@Override
		public String getBox() {
			return box;
		}

		@Override
		public String getBtnBox() {
			return btnBox;
		}

		@Override
		public String getBtnContent() {
			return btnContent;
		}

		/**
		 * Backed by switchType rather than a separate field; LabelWindow treats 1 as MANUAL and
		 * any other value as AUTO.
		 */
		@Override
		public int getShowType() {
			return switchType;
		}

		@Override
		public int getLinkType() {
			return linkType;
		}

		@Override
		public int getLinkSubType() {
			return linkSubtype;
		}

		@Override
		public String getLinkParam() {
			return linkParam;
		}

		@Override
		public long getId() {
			return id;
		}
	}
}
