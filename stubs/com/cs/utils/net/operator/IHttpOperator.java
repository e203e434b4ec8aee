// Stand-in for com.cs.utils.net.operator.IHttpOperator of the cs net SDK (not served); written
// from its implementer JsonHttpOperator.
package com.cs.utils.net.operator;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

public interface IHttpOperator {

    IResponse operateHttpResponse(THttpRequest request, HttpResponse httpResponse)
            throws IllegalStateException, IOException;
}
