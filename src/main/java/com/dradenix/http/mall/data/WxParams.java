/*
 * Response entity with a goods id, an order id and a nested signature result carrying nonce,
 * package, prepay id, timestamp and sign.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.BaseResponse;

public class WxParams extends BaseResponse {
	
	public String goods_id;
	public int order_id;
	public WxResult weixin_sign;
	
	public class WxResult {
		public String noncestr;
		public String packages;
		public String prepayid;
		public String timestamp;
		public String sign;
		/**
		 * Formats the signature result as a readable string.
		 */
		@Override
		public String toString() {
			return "WxResult{noncestr='" + noncestr + "', packages='', prepayid='"
					+ prepayid + "', timestamp='"
					+ timestamp + "', sign='" + sign + "'}";
		}
	}

}
