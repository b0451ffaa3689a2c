/*
 * Fetches one subject's details. The type is fixed at 1, and is_webp follows
 * DeviceUtil.supportsWebp().
 */
package com.dradenix.http.fdsapi;

import com.dradenix.tool.DeviceUtil;

public class SubjectDetailRequest extends FdsBaseRequest
{
    public SubjectDetailRequest(long subjectId)
    {
        super("feedstream/subject/detail");
        addParam("subject_id", subjectId);
        addParam("type", 1);
        addParam("is_webp", DeviceUtil.supportsWebp() ? 1 : 0);
    }
}
