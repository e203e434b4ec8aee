// Stand-in for com.cs.utils.net.request.THttpRequest of the cs net SDK (not served); written from
// its callers AbTestHttpHandler and HttpAdapterProvider. Runs the request through OkHttp and hands
// the answer to the operator as an httpcore HttpResponse.
package com.cs.utils.net.request;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

public class THttpRequest {

    private final String mUrl;
    private final IConnectListener mListener;
    private IHttpOperator mOperator;
    private int mTimeout = 15 * 1000;

    public THttpRequest(String url, IConnectListener listener) {
        mUrl = url;
        mListener = listener;
    }

    /** Its callers ask for 0, a GET, the only kind this stand-in sends. */
    public void setProtocol(int protocol) {
    }

    public void setOperator(IHttpOperator operator) {
        mOperator = operator;
    }

    public void setTimeoutValue(int timeoutMillis) {
        mTimeout = timeoutMillis;
    }

    /** Requests run in the order they are added; the priority is not used. */
    public void setRequestPriority(int priority) {
    }

    /**
     * Runs the GET on the calling thread and reports to the listener: the operator's result, or
     * the HTTP status of a failed answer, or -1 when no answer came.
     */
    public void execute() {
        mListener.onStart(this);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(ServerConfig.resolve(mUrl)).build();
        try (Response response = client.newCall(request).execute()) {
            BasicHttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
            httpResponse.setEntity(new ByteArrayEntity(response.body().bytes()));
            if (!response.isSuccessful()) {
                mListener.onException(this, httpResponse, response.code());
                return;
            }
            mListener.onFinish(this, mOperator.operateHttpResponse(this, httpResponse));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mListener.onException(this, -1);
        }
    }
}
