/*
 * Callback that delivers a list of strings in one call.
 */
package com.dradenix.webview.callback;

import java.util.ArrayList;

public interface StringListCallback {
  void onList(ArrayList<String> strList);
  }
