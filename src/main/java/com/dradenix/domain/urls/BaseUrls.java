/*
 * Package-private empty base for the URL classes, so code outside this package cannot refer to it
 * by name.
 */
package com.dradenix.domain.urls;

class BaseUrls {

}
