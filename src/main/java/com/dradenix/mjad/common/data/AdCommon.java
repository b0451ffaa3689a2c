/*
 * Extends the general ad display data with an advert id, feed insertion rules, request and app
 * ids, optional third-party SDK, novel or crystal ad objects, and a flag marking the ad as already
 * recorded.
 */
package com.dradenix.mjad.common.data;

import com.baidu.mobad.feeds.NativeResponse;
import com.dradenix.http.admin.FeedNovel;
import com.dradenix.mjad.loader.CrystalAd;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class AdCommon extends MojiAdData {
	/** 广告id */
	public long advertId;

	/** 可插入信息流的插入策略 */
	public List<AdFeedInterval> feedIntervals;

	/** 广告请求id，默认值为空字符串 */
	public String adRequeestId = "";

	/** 应用id，默认值为空字符串 */
	public String appId = "";

	public NativeResponse baiduAd;

	public NativeADDataRef tencentAd;

	public FeedNovel feedNovel;

	public CrystalAd crystalAd;

	/** 标识当前广告是否已经被记录 */
	public boolean isRecord;
}
