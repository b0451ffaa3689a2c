/*
 * Requests subscribed cards, passing only_feed through unchanged as an integer flag.
 */
package com.dradenix.http.fdsapi;

public class CardSubscribeRequest extends FdsBaseRequest
{
	public CardSubscribeRequest(int onlyFeed)
	{
		super("card/subscribe");
		addParam("only_feed", onlyFeed);
	}

}
