// Stand-in for the Tencent X5 ValueCallback (com.tencent.smtt.sdk), which cannot be had here: as in
// X5, Android's ValueCallback under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
