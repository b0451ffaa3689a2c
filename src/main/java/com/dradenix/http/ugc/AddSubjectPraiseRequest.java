/*
 * Sends a praise for one subject, identified by its integer id.
 */
package com.dradenix.http.ugc;

/**
 * 标签点赞
 */

public class AddSubjectPraiseRequest extends BaseUgcRequest {

	public AddSubjectPraiseRequest(int subjectId) {
		super("sns/json/liveview/subject/add_praise");
		addParam("subject_id", subjectId);
	}
}
