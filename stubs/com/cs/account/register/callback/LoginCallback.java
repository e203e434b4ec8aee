// Stand-in for com.cs.account.register.callback.LoginCallback of the account SDK (not served);
// written from its implementer GooglePayManager: a sign-in's answer.
package com.cs.account.register.callback;

public interface LoginCallback {

    void onSuccess();

    void onFail(int code, String message);
}
