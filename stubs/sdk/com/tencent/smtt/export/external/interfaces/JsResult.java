// Stand-in for the Tencent X5 JsResult (com.tencent.smtt.export.external.interfaces), which cannot be
// had here: the answer to a page's JS dialog, as Android's android.webkit.JsResult has it.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
