/*
 * Avatar subclass that adds a show URL and its parameter string.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.weatherprovider.data.Avatar;

public class AvatarClothInfo extends Avatar {
    public String showUrl;
    public String showParams;
}
