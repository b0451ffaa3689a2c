/*
 * Holds one top banner's image, link, id, name, type, size and category id as public fields.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

public class TopBannerInfo implements Serializable {

	public String order;
	public String imgurl;
	public String id;
	public String linkurl;
	public String adname;
	public String type;
	public int width;
	public int height;
	public int categoryid;
}
