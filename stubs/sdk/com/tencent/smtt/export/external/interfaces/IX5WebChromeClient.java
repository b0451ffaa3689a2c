// Stand-in for the Tencent X5 IX5WebChromeClient (com.tencent.smtt.export.external.interfaces), which
// cannot be had here: only its CustomViewCallback, as Android's WebChromeClient has it.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
