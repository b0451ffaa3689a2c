/*
 * Callback that receives one ShareData object when share data is delivered.
 */
package com.dradenix.webview.callback;

import com.dradenix.sharemanager.sharedata.ShareData;

public interface ShareDataCallback {
  void onShareData(ShareData shareData);
  }
