// Stand-in for com.cs.utils.net.IConnectListener of the cs net SDK (not served); written from its
// implementer AbTestHttpHandler.
package com.cs.utils.net;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.HttpResponse;

public interface IConnectListener {

    void onStart(THttpRequest request);

    void onFinish(THttpRequest request, IResponse response);

    void onException(THttpRequest request, int reason);

    void onException(THttpRequest request, HttpResponse response, int reason);
}
