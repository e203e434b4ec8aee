package com.cs.bd.dyload.update.abtest;

import com.cs.bd.commerce.util.encrypt.Base64;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.zip.ZipUtils;
import com.cs.bd.dyload.util.ServerCfg;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpOperator implements IHttpOperator {
    private static String KEY = "DES_KEY_PLACEHOLDER";
    private boolean mIsZipData = false;
    private boolean mIsDecode = false;

    static {
        if (!ServerCfg.isNew(null)) {
            try {
                KEY = new String(Base64.decode("Z29tb19hYnRlc3RfMTYxMjE2"), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JsonHttpOperator(boolean isZipData) {
        mIsZipData = isZipData;
    }

    public JsonHttpOperator() {
    }

    public JsonHttpOperator(boolean isZipData, boolean isDecode) {
        mIsZipData = isZipData;
        mIsDecode = isDecode;
    }

    @Override
    public IResponse operateHttpResponse(THttpRequest request,
                                         HttpResponse httpResponse) throws IllegalStateException, IOException {
        JSONObject jsonObject = parseData(httpResponse.getEntity().getContent(),
                mIsZipData, mIsDecode);
        return new BasicResponse(4, jsonObject);
    }

    public static JSONObject parseData(InputStream inputStream,
                                       boolean isZipData, boolean isDecode) {
        if (inputStream == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            String jsonData = null;
            if (isZipData) {
                jsonData = ZipUtils.unzip(inputStream);
            } else {
                // 按字节读取
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte data[] = new byte[1024];
                int count = -1;
                try {
                    while ((count = inputStream.read(data)) != -1) {
                        byteArrayOutputStream.write(data, 0, count);
                    }
                    jsonData = new String(byteArrayOutputStream.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            if (jsonData == null) {
                return null;
            }
            // 数据解密后再转json格式
            if (isDecode) {
                try {
                    jsonData = DesUtil.decryptDesSafe(KEY, jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
