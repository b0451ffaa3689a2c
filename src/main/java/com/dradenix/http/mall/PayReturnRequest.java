/*
 * Builds the payment-return report for an order; the path already carries the appkey and appaction
 * query values.
 */
package com.dradenix.http.mall;

public class PayReturnRequest extends MallBaseRequest {

	public PayReturnRequest(String sid, String client_id, int paytype,
	        int orderid) {
		super("oapp/payreturn?appkey=client&appaction=payreturn");
		addParam("sessionid", sid);
		addParam("clientcode", client_id);
		addParam("paytype", paytype);
		addParam("orderid", orderid);
	}

}
