/*
 * Wraps a list of top banners together with an integer list type code.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;
import java.util.List;

public class TopBannerResult implements Serializable {

	public List<TopBannerInfo> data;
	public int listtype;
}
