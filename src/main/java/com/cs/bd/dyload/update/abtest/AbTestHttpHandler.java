package com.cs.bd.dyload.update.abtest;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.encrypt.Base64;
import com.cs.bd.commerce.util.http.HttpHeadUtil;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.dyload.util.ServerCfg;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;

/**
 * <br>Title: OBTEST通用SDK：向服务器发请求-abtest的url这里做了读取新旧服务带有base64的处理
 */
public class AbTestHttpHandler implements IConnectListener {
	
	public static boolean sIS_TEST_SERVER = false; // 测试服标志
	public static String ABTEST_SERVER_URL = "https://abtest.example/abtestcenter/cfg";

	static {
		initUrl(null);
	}

	private static void initUrl(Context context) {
		if (ServerCfg.isNew(context)) {
			ABTEST_SERVER_URL = "https://abtest.example/abtestcenter/cfg";
		} else {
			try {
				ABTEST_SERVER_URL = new String(Base64.decode("aHR0cDovL2FidGVzdC5nb2ZvcmFuZHJvaWQuY29tL2FidGVzdGNlbnRlci9jb25maWc="),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final String TAG = "dyupdate";
	private Context mContext;
	/**
	 * abtest请求业务id
	 */
	private String mBussinessID;
	private AbsClientParams mClientParams;
	private IABTestHttpListener mIABTestHttpListener;

	public AbTestHttpHandler(Context context, String businessId,
			AbsClientParams clientParams,
			IABTestHttpListener iABTestHttpListener) {
		mContext = context.getApplicationContext();
		mBussinessID = businessId;
		mClientParams = clientParams;
		mIABTestHttpListener = iABTestHttpListener;
		// 根据新旧服务动态处理Url
		initUrl(context);
	}

	public void startRequest() {
		if (mIABTestHttpListener == null) {
			return;
		}

		THttpRequest request = null;
		try {
			String url = getUrl();

			if (LogUtils.isShowLog()) {
				LogUtils.d("dytest", "AbTestHttpHandler url=" + url);
			}

			request = new THttpRequest(url, this);
		} catch (Exception e) {
			LogUtils.e("dytest", "AbTestHttpHandler Create THttpRequest Exception", e);
		}
		if (request != null) {
			request.setProtocol(0);
			request.setOperator(new JsonHttpOperator(false, true));
			request.setTimeoutValue(15 * 1000); // 超时时间
			request.setRequestPriority(10); // 设置请求优先级
			HttpAdapterProvider.getDefaultHttpAdapter(mContext).addTask(request);
		}
	}

	@Override
	public void onFinish(THttpRequest request, IResponse response) {
		String responseStr = StringUtils.toString(response.getResponse());

		if (LogUtils.isShowLog()) {
			LogUtils.d("dytest", "dyload-ab请求结果，bid=" + mBussinessID
					+ " responseStr=" + responseStr);
		}
		mIABTestHttpListener.onFinish(mBussinessID, responseStr);
	}

	@Override
	public void onStart(THttpRequest request) {
	}

	@Override
	public void onException(THttpRequest request, int reason) {
		LogUtils.e("dytest", "AbTestHttpHandler onException reason=" + reason);
		mIABTestHttpListener.onException(mBussinessID, reason);
	}

	@Override
	public void onException(THttpRequest request, HttpResponse response, int reason) {
		onException(request, reason);
	}

	protected String getUrl() {
		Map<String, String> param = getParams();
		String server = getABTestUrl();
		StringBuffer url = new StringBuffer(server);
		url.append("?");
		Set<String> keys = param.keySet();
		for (String key : keys) {
			String value = param.get(key);
			url.append(key + "=" + value + "&");
		}
		url.deleteCharAt(url.length() - 1);
		return url.toString();
	}

	public static String getABTestUrl() {
		return ABTEST_SERVER_URL;
	}

	// 向abtest请求时发给服务器的参数
	protected Map<String, String> getParams() {

		AbsClientParams opts = mClientParams;
		Map<String, String> params = new HashMap<String, String>();
		params.put("gzip", "0");// 都不压缩了
		params.put("cid", opts.getCid());
		String entranceId = sIS_TEST_SERVER ? "999"
				: opts.getEntranceId();
		params.put("entrance", entranceId);
		/** cversion 版本号 **/
		params.put("cversion", HttpHeadUtil.getVersionCode(mContext) + "");
		params.put("local", HttpHeadUtil.getLocal(mContext));
		/** 渠道具体信息 **/
		String buyChannel = opts.getBuyChannel();

		try {
			buyChannel = URLEncoder.encode(buyChannel, "utf-8");
		} catch (Throwable e) {
		}
		params.put("utm_source", buyChannel);

		params.put("cdays", opts.getCDays(mContext) + "");
		params.put("isupgrade", opts.getIsUpgrade() ? "1" : "2");

		params.put("aid", HttpHeadUtil.getAndroidId(mContext)); // 设备id做传入参数

		params.put("pkgname", mContext.getPackageName());
		String from = opts.getUserFrom();
		if (from != null) {
			params.put("user_from", from);
		}
		// abtest业务id
		params.put("sid", mBussinessID);
		LogUtils.i(TAG, "[AbTestHttpHandler] dyload-abtest请求参数：" + params.toString());
		return params;
	}

	public interface IABTestHttpListener {
		public void onFinish(String bussinessId, String responseStr);

		public void onException(String bussinessId, int reason);
	}
}
