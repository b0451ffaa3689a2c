/*
 * Response entity with a goods id, an order id and a nested signed order-info result.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.BaseResponse;

public class AlipayParams extends BaseResponse {
	
	public String good_id;
	public int order_id;
	public Result zfb_sign;

	public class Result {
		public String orderinfo;
		public String sign;
	}
	

}
