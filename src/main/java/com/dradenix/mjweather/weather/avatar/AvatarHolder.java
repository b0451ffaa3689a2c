/*
 * Bundles an avatar property with its two image views and their AdRect areas, so a caller can pass
 * them around together.
 */
package com.dradenix.mjweather.weather.avatar;

import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;

public class AvatarHolder {
	public AvatarProperty property;
	public ImageView avatarView;
	public ImageView adView;
	public AdRect adRect;
	public AdRect avatarRect;

	public AvatarHolder(AvatarProperty property) {
		this.property = property;
	}
}
