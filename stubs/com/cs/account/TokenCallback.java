// Stand-in for com.cs.account.TokenCallback of the account SDK (not served); written from its
// implementers GooglePayManager, SubscribeData and WorkoutRepository: an access token's answer.
package com.cs.account;

public interface TokenCallback {

    void onSuccess(String token);

    void onFailure(int code, String message);
}
