/*
 * Reports content by source id, with an integer content type and a string report reason.
 */
package com.dradenix.http.ugc;

/**
 * 举报内容
 */
public class ReportPictureRequest extends BaseUgcRequest {

	public ReportPictureRequest(String sourceId, int type, String reportType) {
		super("sns/json/liveview/new_report");
		addParam("source_id", sourceId);
		addParam("type", type);
		addParam("report_type", reportType);
	}
}
