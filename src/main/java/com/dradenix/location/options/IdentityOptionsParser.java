/*
 * Hands back the very MJLocationOptions instance it was given, without copying; null stays null.
 */
package com.dradenix.location.options;

/**
 * Not parser, return itself
 */
public class IdentityOptionsParser implements OptionsParser<MJLocationOptions> {
	@Override
	public MJLocationOptions parse(MJLocationOptions options) {
		return passThrough(options);
	}

	public MJLocationOptions passThrough(MJLocationOptions options) {
		return options;
	}
}
