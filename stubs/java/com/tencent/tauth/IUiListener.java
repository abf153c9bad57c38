/* Stand-in for the QQ sign-in SDK: the answer to a sign-in or a user-info request. */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
