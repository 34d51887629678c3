// Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here: the listener of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
