/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.dradenix.mjweather.assshop.model;

public class AvatarStubC {
}
