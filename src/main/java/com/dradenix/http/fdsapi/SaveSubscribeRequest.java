/*
 * Saves subscription changes in one call, sending the cards to add and the cards to remove as two
 * JSON arrays.
 */
package com.dradenix.http.fdsapi;

import org.json.JSONArray;

public class SaveSubscribeRequest  extends FdsBaseRequest
{
	public SaveSubscribeRequest(JSONArray addArray , JSONArray deleteArray)
	{
		super("card/saveSubscribe");
		addParam("add_list", addArray);
		addParam("delete_list", deleteArray);
	}
}
