// Stand-in for com.cs.account.PrivateIdCallback of the account SDK (not served); written from its
// implementer ConsumePayTestActivity: the device's private id's answer.
package com.cs.account;

public interface PrivateIdCallback {

    void onSuccess(String privateId);

    void onFailure(int code, String message);
}
