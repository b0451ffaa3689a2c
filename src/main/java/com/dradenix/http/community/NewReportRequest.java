/*
 * Builds the new-report request; all report fields are passed in through the caller's parameter
 * map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class NewReportRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.NewReportRequest.class.getSimpleName();

	public NewReportRequest(HashMap<String, String> params) {
		super("report/json/new_report", params);
	}
}
