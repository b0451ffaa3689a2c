/*
 * Wraps a list of LeftRightBannerInfo entries under a data field.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;
import java.util.List;

public class LeftRightBannerInfoResult implements Serializable {

	public List<LeftRightBannerInfo> data;
}
