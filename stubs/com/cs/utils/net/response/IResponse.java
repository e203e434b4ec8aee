// Stand-in for com.cs.utils.net.response.IResponse of the cs net SDK (not served); written from
// its callers AbTestHttpHandler and JsonHttpOperator.
package com.cs.utils.net.response;

public interface IResponse {

    Object getResponse();
}
