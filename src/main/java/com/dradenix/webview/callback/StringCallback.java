/*
 * Callback that hands a single String message to its receiver.
 */
package com.dradenix.webview.callback;

public interface StringCallback {
  void onMessage(String msg);
  }
