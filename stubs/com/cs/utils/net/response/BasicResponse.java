// Stand-in for com.cs.utils.net.response.BasicResponse of the cs net SDK (not served); written
// from its caller JsonHttpOperator.
package com.cs.utils.net.response;

public class BasicResponse implements IResponse {

    private final int mType;
    private final Object mResponse;

    public BasicResponse(int type, Object response) {
        mType = type;
        mResponse = response;
    }

    @Override
    public Object getResponse() {
        return mResponse;
    }
}
