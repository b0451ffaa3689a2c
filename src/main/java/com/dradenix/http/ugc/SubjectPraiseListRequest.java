/*
 * Requests a page of the users who praised one subject.
 */
package com.dradenix.http.ugc;

public class SubjectPraiseListRequest extends BaseUgcRequest {

    /**
     * 标签点赞列表
     *
     * @param subjectId
     * @param pageSize
     * @param timeStamp
     * @param isReload
     */
    public SubjectPraiseListRequest(String subjectId, int pageSize, String timeStamp, boolean isReload) {
        super("sns/json/liveview/subject/praise_list");
        addParam("subject_id", subjectId);
        addParam("page_length", pageSize);
        // A reload sends page_past 0 with no cursor; otherwise timeStamp is the cursor. Unlike in
        // the praise request, subjectId is a string here.
        if (isReload) {
            addParam("page_past", 0);
        } else {
            addParam("page_past", 1);
            addParam("page_cursor", timeStamp);
        }
    }
}
