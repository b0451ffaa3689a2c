/*
 * Callback invoked with no arguments once an action completes.
 */
package com.dradenix.webview.callback;

public interface ActionCallback {
  void onComplete();
  }
