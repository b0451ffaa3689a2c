/*
 * Wrapper that carries one WebShareData, set by the constructor and read back through its getter.
 */
package com.dradenix.webview.callback;

import com.dradenix.webview.data.WebShareData;

public class ShareDataHolder {
  private WebShareData shareData;

  public ShareDataHolder(WebShareData shareData) {
    this.shareData = shareData;
  }

  public WebShareData getShareData() {
    return shareData;
  }
}
