/*
 * Status record: BaseResponse.OK treats c equal to 0 as success.
 */
package com.dradenix.requestcore.entity;

public class MJRC {
	public int c;
	public String p;
}
