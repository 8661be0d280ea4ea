// Stand-in for the QQ SDK's IUiListener: the callback that receives the QQ app's answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
