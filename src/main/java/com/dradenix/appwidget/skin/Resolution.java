/*
 * Maps the device screen to one of a fixed set of supported resolution strings and then to a
 * ScreenResolution value. getResolution works out a portrait "W*H" string once and caches it in a
 * static field and in AWPrefer. Later calls, and later processes, therefore reuse the first
 * answer. getScreenResolutionOrdinal parses that string and passes the two numbers to
 * toScreenResolution. The thirteen protected sizeTable arrays of 13 ints each are filled in the
 * static block and are not read in this class.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Resolution {
	/**
	 * Length of every sizeTable array, so valid indices run from 0 to 12.
	 */
	private final static int TEMPERATURE_ICON_WIDTH_MAX_NUM = 13;
	protected final static int[] sizeTable1 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable2 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable3 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable4 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable5 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable6 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable7 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable8 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable9 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable10 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable11 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable12 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	protected final static int[] sizeTable13 = new int[TEMPERATURE_ICON_WIDTH_MAX_NUM];
	static {
		// In all thirteen tables, entries 4 and 6 are 0; tables 1, 4 and 7 hold identical values.
		sizeTable1[0] = 240;
		sizeTable1[1] = 320;
		sizeTable1[2] = 480;
		sizeTable1[3] = 480;
		sizeTable1[4] = 0;
		sizeTable1[5] = 240;
		sizeTable1[6] = 0;
		sizeTable1[7] = 640;
		sizeTable1[8] = 540;
		sizeTable1[9] = 800;
		sizeTable1[10] = 720;
		sizeTable1[11] = 720;
		sizeTable1[12] = 600;

		sizeTable2[0] = 130;
		sizeTable2[1] = 198;
		sizeTable2[2] = 324;
		sizeTable2[3] = 342;
		sizeTable2[4] = 0;
		sizeTable2[5] = 160;
		sizeTable2[6] = 0;
		sizeTable2[7] = 400;
		sizeTable2[8] = 337;
		sizeTable2[9] = 420;
		sizeTable2[10] = 400;
		sizeTable2[11] = 400;
		sizeTable2[12] = 320;

		sizeTable3[0] = 73;
		sizeTable3[1] = 100;
		sizeTable3[2] = 150;
		sizeTable3[3] = 150;
		sizeTable3[4] = 0;
		sizeTable3[5] = 75;
		sizeTable3[6] = 0;
		sizeTable3[7] = 200;
		sizeTable3[8] = 169;
		sizeTable3[9] = 230;
		sizeTable3[10] = 230;
		sizeTable3[11] = 230;
		sizeTable3[12] = 150;

		sizeTable4[0] = 240;
		sizeTable4[1] = 320;
		sizeTable4[2] = 480;
		sizeTable4[3] = 480;
		sizeTable4[4] = 0;
		sizeTable4[5] = 240;
		sizeTable4[6] = 0;
		sizeTable4[7] = 640;
		sizeTable4[8] = 540;
		sizeTable4[9] = 800;
		sizeTable4[10] = 720;
		sizeTable4[11] = 720;
		sizeTable4[12] = 600;

		// Tables 5 and 8 differ only at index 9 (420 versus 400).
		sizeTable5[0] = 125;
		sizeTable5[1] = 194;
		sizeTable5[2] = 321;
		sizeTable5[3] = 342;
		sizeTable5[4] = 0;
		sizeTable5[5] = 160;
		sizeTable5[6] = 0;
		sizeTable5[7] = 350;
		sizeTable5[8] = 337;
		sizeTable5[9] = 420;
		sizeTable5[10] = 400;
		sizeTable5[11] = 400;
		sizeTable5[12] = 320;

		// Tables 6 and 9 differ only at index 9 (230 versus 200).
		sizeTable6[0] = 60;
		sizeTable6[1] = 98;
		sizeTable6[2] = 150;
		sizeTable6[3] = 150;
		sizeTable6[4] = 0;
		sizeTable6[5] = 75;
		sizeTable6[6] = 0;
		sizeTable6[7] = 170;
		sizeTable6[8] = 150;
		sizeTable6[9] = 230;
		sizeTable6[10] = 230;
		sizeTable6[11] = 230;
		sizeTable6[12] = 150;

		sizeTable7[0] = 240;
		sizeTable7[1] = 320;
		sizeTable7[2] = 480;
		sizeTable7[3] = 480;
		sizeTable7[4] = 0;
		sizeTable7[5] = 240;
		sizeTable7[6] = 0;
		sizeTable7[7] = 640;
		sizeTable7[8] = 540;
		sizeTable7[9] = 800;
		sizeTable7[10] = 720;
		sizeTable7[11] = 720;
		sizeTable7[12] = 600;

		sizeTable8[0] = 125;
		sizeTable8[1] = 194;
		sizeTable8[2] = 321;
		sizeTable8[3] = 342;
		sizeTable8[4] = 0;
		sizeTable8[5] = 160;
		sizeTable8[6] = 0;
		sizeTable8[7] = 350;
		sizeTable8[8] = 337;
		sizeTable8[9] = 400;
		sizeTable8[10] = 400;
		sizeTable8[11] = 400;
		sizeTable8[12] = 320;

		sizeTable9[0] = 60;
		sizeTable9[1] = 98;
		sizeTable9[2] = 150;
		sizeTable9[3] = 150;
		sizeTable9[4] = 0;
		sizeTable9[5] = 75;
		sizeTable9[6] = 0;
		sizeTable9[7] = 170;
		sizeTable9[8] = 150;
		sizeTable9[9] = 200;
		sizeTable9[10] = 230;
		sizeTable9[11] = 230;
		sizeTable9[12] = 150;

		// Tables 10 and 12 differ only at index 9 (475 versus 400), while tables 11 and 13 are
		// identical.
		sizeTable10[0] = 125;
		sizeTable10[1] = 190;
		sizeTable10[2] = 280;
		sizeTable10[3] = 300;
		sizeTable10[4] = 0;
		sizeTable10[5] = 160;
		sizeTable10[6] = 0;
		sizeTable10[7] = 350;
		sizeTable10[8] = 305;
		sizeTable10[9] = 475;
		sizeTable10[10] = 390;
		sizeTable10[11] = 390;
		sizeTable10[12] = 320;

		sizeTable11[0] = 65;
		sizeTable11[1] = 100;
		sizeTable11[2] = 130;
		sizeTable11[3] = 150;
		sizeTable11[4] = 0;
		sizeTable11[5] = 80;
		sizeTable11[6] = 0;
		sizeTable11[7] = 170;
		sizeTable11[8] = 135;
		sizeTable11[9] = 200;
		sizeTable11[10] = 180;
		sizeTable11[11] = 180;
		sizeTable11[12] = 150;

		sizeTable12[0] = 125;
		sizeTable12[1] = 190;
		sizeTable12[2] = 280;
		sizeTable12[3] = 300;
		sizeTable12[4] = 0;
		sizeTable12[5] = 160;
		sizeTable12[6] = 0;
		sizeTable12[7] = 350;
		sizeTable12[8] = 305;
		sizeTable12[9] = 400;
		sizeTable12[10] = 390;
		sizeTable12[11] = 390;
		sizeTable12[12] = 320;

		sizeTable13[0] = 65;
		sizeTable13[1] = 100;
		sizeTable13[2] = 130;
		sizeTable13[3] = 150;
		sizeTable13[4] = 0;
		sizeTable13[5] = 80;
		sizeTable13[6] = 0;
		sizeTable13[7] = 170;
		sizeTable13[8] = 135;
		sizeTable13[9] = 200;
		sizeTable13[10] = 180;
		sizeTable13[11] = 180;
		sizeTable13[12] = 150;
	}

	/**
	 * Process-wide cache shared by every instance; it stays null until the first getResolution
	 * call fills it.
	 */
	private static String cachedResolution;

	/**
	 * Checks the memory cache, then preferences, then computes. An exact supported match is
	 * returned as is. Any width above 800 gives "800*1280". Otherwise the next larger supported
	 * entry by pixel count is chosen.
	 */
	public String getResolution(Context context) {
		if (cachedResolution == null) {
			AWPrefer prefs = new AWPrefer(context);
			cachedResolution = prefs.getString(AWPrefer.AWKey.RESOLUTION, null);
			// Computed only when neither memory nor preferences hold a value; once stored, the
			// string is never recomputed even if the reported screen size changes.
			if (cachedResolution == null) {
				List<WidthHeight> supportedResolutionList = new ArrayList<>();
				// Candidates are written width first in portrait order, matching the swap below.
				Collections.addAll(supportedResolutionList, new WidthHeight(800, 1280), new WidthHeight(720, 1184),
				                   new WidthHeight(720, 1280), new WidthHeight(640, 960), new WidthHeight(540, 960),
				                   new WidthHeight(480, 854), new WidthHeight(480, 800));

				int actualWidth = DeviceUtil.getScreenWidth();
				int actualHeight = DeviceUtil.getScreenHeight();
				// XOR swap so the smaller side comes first; for example, a reading of 1280x720
				// becomes 720x1280 and matches a list entry.
				if (actualWidth > actualHeight) {
					actualWidth = actualWidth ^ actualHeight;
					actualHeight = actualHeight ^ actualWidth;
					actualWidth = actualWidth ^ actualHeight;
				}

				WidthHeight actualWidthHeight = new WidthHeight(actualWidth, actualHeight);
				// contains relies on WidthHeight.equals, so both the pixel count and the "W*H"
				// text must match.
				if (supportedResolutionList.contains(actualWidthHeight)) {
					cachedResolution = actualWidthHeight.resolution;
				} else {
					// Wider screens skip the search; for example, 1080x1920 yields "800*1280".
					if (actualWidth > 800) {
						cachedResolution = "800*1280";
					} else {
						// The screen is added, the list is sorted by pixel count, and the entry
						// after it is taken. For example, 480x960 (460800 pixels) sorts between
						// 480*854 and 540*960, giving "540*960". An equal count sorts after the
						// existing entry (stable sort, added last), so 600x1024 ties with 640*960
						// at 614400 and yields "720*1184".
						supportedResolutionList.add(actualWidthHeight);
						Collections.sort(supportedResolutionList);
						int index = supportedResolutionList.indexOf(actualWidthHeight);

						// If the screen sorts last, its own string is used; for example, 800x1400
						// (1120000 pixels) returns "800*1400".
						cachedResolution = supportedResolutionList.get(supportedResolutionList.size() - 1 == index ? index
								: index + 1).resolution;
					}
				}
				// Persisting lets later processes skip the computation and get the same answer.
				prefs.setString(AWPrefer.AWKey.RESOLUTION, cachedResolution);
			}
		}
		return cachedResolution;
	}

	/**
	 * Orders by pixel count, while equality also needs the same "W*H" text, so 600*1024 and
	 * 640*960 compare as 0 but are not equal.
	 */
	private static class WidthHeight implements Serializable, Comparable<WidthHeight> {
		int product;

		String resolution;

		WidthHeight(int width, int height) {
			this.product = width * height;
			this.resolution = width + "*" + height;
		}

		@Override
		public int compareTo(WidthHeight another) {
			// Ascending by pixel count; equal counts return 0, so the stable sort keeps insertion
			// order between them.
			return this.product - another.product;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof WidthHeight)) {
				return false;
			}
			WidthHeight other = (WidthHeight) obj;
			return this.product == other.product && this.resolution.equals(other.resolution);
		}

		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares, keeping hashCode consistent with
			// equals.
			int hash = 17;
			hash = hash * 37 + this.resolution.hashCode();
			hash = hash * 37 + this.product;
			return hash;
		}
	}

	/**
	 * 获取枚举分辨率索引（ordinal）
	 */
	public int getScreenResolutionOrdinal() {
		// A stored "W*H" string is split on '*', which is escaped because split takes a regular
		// expression; for example, "540*960" gives SR_540_960.
		String resolution = this.getResolution(AppContext.getContext());
		if (!TextUtils.isEmpty(resolution)) {
			String screenResolutionArr[] = resolution.split("\\*");
			return this.toScreenResolution(Integer.parseInt(screenResolutionArr[0]),
			                               Integer.parseInt(screenResolutionArr[1])).ordinal();
		} else {
			// A null or empty string yields SR_OTHER.
			return ScreenResolution.SR_OTHER.ordinal();
		}
	}

	/**
	 * 根据分辨率返回枚举值
	 */
	public ScreenResolution toScreenResolution(int width, int height) {
		// Each branch accepts both orientations; for example, (480, 320) and (320, 480) both give
		// SR_320_480.
		if (width == 320 && height == 480 || width == 480 && height == 320) {
			return ScreenResolution.SR_320_480;
		} else if (width == 320 && height == 240 || width == 240 && height == 320) {
			return ScreenResolution.SR_240_320;
		} else if (width == 480 && height == 800 || width == 800 && height == 480) {
			return ScreenResolution.SR_480_800;
		} else if (width == 480 && height == 854 || width == 854 && height == 480) {
			return ScreenResolution.SR_480_854;
		} else if (width == 360 && height == 640 || width == 640 && height == 360) {
			return ScreenResolution.SR_360_640;
		} else if (width == 400 && height == 240 || width == 240 && height == 400) {
			return ScreenResolution.SR_240_400;
		} else if (width == 960 && height == 640 || width == 640 && height == 960) {
			return ScreenResolution.SR_640_960;
		} else if (width == 960 && height == 540 || width == 540 && height == 960) {
			return ScreenResolution.SR_540_960;
		} else if (width == 1280 && height == 800 || width == 800 && height == 1280) {
			return ScreenResolution.SR_800_1280;
		} else if (width == 1280 && height == 720 || width == 720 && height == 1280) {
			return ScreenResolution.SR_720_1280;
		} else if (width == 1184 && height == 720 || width == 720 && height == 1184 || width == 1196 && height == 720
				|| width == 720 && height == 1196) {
			// A height of 1196 with width 720 is also treated as SR_720_1184.
			return ScreenResolution.SR_720_1184;
		} else if (width == 1024 && height == 600 || width == 600 && height == 1024) {
			return ScreenResolution.SR_600_1024;
		}

		// Any pair not listed falls through here, including strings getResolution returns
		// unchanged, such as "800*1400".
		return ScreenResolution.SR_OTHER;
	}
}
