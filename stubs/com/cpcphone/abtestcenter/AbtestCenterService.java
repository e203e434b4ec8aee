// Stand-in for com.cpcphone.abtestcenter.AbtestCenterService of the A/B test center SDK (not
// served); written from its caller WorkoutRepository. Fetches the A/B test configuration over HTTP
// (THttpRequest, through the server setting ServerConfig.resolve):
//   GET https://abtest.example/abtestcenter/cfg?cid=<product id>&sid=<business ids, comma-joined>
//       &pkgname&channel&cversion&local&entrance&cdays&isupgrade&aid&utm_source&user_from
// (the query names the dyload AbTestHttpHandler uses for the same server). The answer's text is
// given to onResponse as it is; a request without an answer goes to onException (no answer) or
// onError (an error status or an empty answer). It runs on a worker thread and answers there.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponse;

import java.io.IOException;

import okhttp3.HttpUrl;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class AbtestCenterService {

    private static final String ABTEST_URL = "https://abtest.example/abtestcenter/cfg";
    private static final String PREFS = "abtestcenter";

    private final Context mContext;
    private final Builder mParams;

    private AbtestCenterService(Context context, Builder params) {
        mContext = context;
        mParams = params;
    }

    /** Keeps, per product and business id, the A/B test id and filter id the answer gave. */
    public static void saveAbTestIds(Context context, int productId, int[] businessIds, int[] abTestIds, int[] filterIds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < businessIds.length && i < abTestIds.length && i < filterIds.length; i++) {
            editor.putString(productId + "_" + businessIds[i], abTestIds[i] + "," + filterIds[i]);
        }
        editor.apply();
    }

    public void request(final ResultCallback callback) throws ParamException {
        if (mContext == null || callback == null) {
            throw new ParamException("context and callback are required");
        }
        if (mParams.mBusinessIds == null || mParams.mBusinessIds.length == 0) {
            throw new ParamException("no business id");
        }
        if (mParams.mProductId <= 0) {
            throw new ParamException("no product id");
        }
        final THttpRequest request = new THttpRequest(buildUrl(), new IConnectListener() {
            @Override
            public void onStart(THttpRequest request) {
            }

            @Override
            public void onFinish(THttpRequest request, IResponse response) {
                String answer = (String) response.getResponse();
                if (answer == null || answer.trim().isEmpty()) {
                    callback.onError(request, "empty answer", 200);
                } else {
                    callback.onResponse(answer);
                }
            }

            @Override
            public void onException(THttpRequest request, int reason) {
                callback.onException(request, reason);
            }

            @Override
            public void onException(THttpRequest request, HttpResponse response, int reason) {
                callback.onError(request, response.getStatusLine().getReasonPhrase(), reason);
            }
        });
        request.setOperator(new IHttpOperator() {
            @Override
            public IResponse operateHttpResponse(THttpRequest request, HttpResponse httpResponse) throws IOException {
                return new BasicResponse(0, EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        }, "abtestcenter").start();
    }

    private String buildUrl() {
        StringBuilder bids = new StringBuilder();
        for (int bid : mParams.mBusinessIds) {
            bids.append(bids.length() == 0 ? "" : ",").append(bid);
        }
        HttpUrl.Builder url = HttpUrl.parse(ABTEST_URL).newBuilder()
                .addQueryParameter("cid", String.valueOf(mParams.mProductId))
                .addQueryParameter("sid", bids.toString())
                .addQueryParameter("pkgname", mContext.getPackageName())
                .addQueryParameter("channel", String.valueOf(mParams.mChannel))
                .addQueryParameter("cversion", String.valueOf(mParams.mVersionCode))
                .addQueryParameter("local", mParams.mCountry)
                .addQueryParameter("entrance", mParams.mEntrance == null ? null : String.valueOf(mParams.mEntrance.mId))
                .addQueryParameter("cdays", String.valueOf(mParams.mCDays))
                .addQueryParameter("isupgrade", String.valueOf(mParams.mUserType))
                .addQueryParameter("aid", mParams.mAndroidId)
                .addQueryParameter("utm_source", mParams.mUtmSource)
                .addQueryParameter("user_from", String.valueOf(mParams.mUserFrom));
        return url.build().toString();
    }

    /** The answer to a request; runs on the request's worker thread. */
    public interface ResultCallback {
        void onResponse(String response);

        void onException(THttpRequest request, int reason);

        void onError(THttpRequest request, String message, int code);
    }

    public static class Builder {

        /** Where the request comes from. */
        public enum Entrance {
            MAIN_PACKAGE(1);

            private final int mId;

            Entrance(int id) {
                mId = id;
            }
        }

        private int[] mBusinessIds;
        private int mChannel;
        private int mProductId;
        private int mVersionCode;
        private String mCountry;
        private Entrance mEntrance;
        private int mCDays;
        private int mUserType;
        private String mAndroidId;
        private String mUtmSource;
        private int mUserFrom;

        public Builder setBusinessIds(int[] businessIds) {
            mBusinessIds = businessIds;
            return this;
        }

        public Builder setChannel(int channel) {
            mChannel = channel;
            return this;
        }

        public Builder setProductId(int productId) {
            mProductId = productId;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Builder setEntrance(Entrance entrance) {
            mEntrance = entrance;
            return this;
        }

        public Builder setCDays(int cDays) {
            mCDays = cDays;
            return this;
        }

        /** 1 for an upgrade user, 2 for a new one. */
        public Builder setUserType(int userType) {
            mUserType = userType;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            mAndroidId = androidId;
            return this;
        }

        public Builder setUtmSource(String utmSource) {
            mUtmSource = utmSource;
            return this;
        }

        public Builder setUserFrom(int userFrom) {
            mUserFrom = userFrom;
            return this;
        }

        public AbtestCenterService build(Context context) {
            return new AbtestCenterService(context, this);
        }
    }
}
