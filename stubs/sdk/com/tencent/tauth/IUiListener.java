// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which cannot be had here: the answer
// of a QQ sign-in, user-info request or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
