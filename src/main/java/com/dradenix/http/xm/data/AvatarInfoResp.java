/*
 * Paged avatar response in which xls holds the entries and pageNextNo holds the next page number.
 */
package com.dradenix.http.xm.data;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class AvatarInfoResp extends BaseResponse {
	public List<AvatarInfo> xls;
	public int pageNextNo;
	public AvatarInfoResp() {
	}
}
