/*
 * Response type that adds no fields to BaseResponse.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.BaseResponse;

public class PayBackParam extends BaseResponse {
	
}
