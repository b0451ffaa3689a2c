/*
 * Public empty subclass of BaseUrls with no endpoints of its own.
 */
package com.dradenix.domain.urls;

public class ExtraUrls extends BaseUrls{
}
