/*
 * Submits a vote of the given type on a subject through feedstream/subject/vote.
 */
package com.dradenix.http.fdsapi;

public class SubjectVoteRequest extends FdsBaseRequest
{
	public SubjectVoteRequest(long subjectId, int type)
	{
		super("feedstream/subject/vote");
		addParam("subject_id", subjectId);
		addParam("type", type);
	}
}
