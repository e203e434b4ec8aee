/*
 * Builds one shared Retrofit HTTP client and exposes one method per server call, each returning an
 * RxJava Observable. The constructor runs once, on the first getInstance call, through the holder
 * class. It sets 20-second timeouts, adds an interceptor that passes every request URL through
 * ServerConfig.resolve, and wires in the RxJava call adapter and the project's Gson converter
 * factory. The home-page, course and camp calls send the encrypted string from
 * RequestParamsEncoder as a form field. The other calls forward the caller's strings unchanged.
 */
package com.calnozo.fit.engine.http;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.http.converter.GsonConverterFactory;
import com.calnozo.fit.engine.session.RequestParamsEncoder;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.response.CampResponse;
import com.calnozo.fit.entity.model.response.CourseResponse;
import com.calnozo.fit.entity.model.response.MainListResponse;
import com.calnozo.fit.entity.model.response.RecipeResponse;
import com.calnozo.fit.entity.model.response.RecommendResponse;
import com.calnozo.fit.utils.ChannelUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class ApiClient {

    /**
     * Both values are in seconds, because the constructor applies them with TimeUnit.SECONDS.
     */
    private static final long CONNECT_TIME_OUT = 20;
    private static final long READ_TIME_OUT = 20;

    private ApiService apiService;

    /**
     * The base URL is read only once, here, while the resolve interceptor reads ServerConfig again
     * on every request.
     */
    private ApiClient() {
        String baseUrl = ServerConfig.getServerUrl();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors before network interceptors, so the logging
        // interceptor sees the URL after ServerConfig.resolve has rewritten it.
        builder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                // Every address, the absolute @POST and @Url ones too, goes through the server setting.
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(ServerConfig.resolve(chain.request().url().toString())).build()))
                .addNetworkInterceptor(loggingInterceptor);
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The JVM initializes InstanceHolder only once, on first access, so concurrent first calls all
     * get the same client.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * The encrypted string is fetched anew on every call rather than cached, so each request
     * carries the encoder's current value.
     */
    private String encryptedParams() {
        return RequestParamsEncoder.getEncryptedParams();
    }

    public Observable<ResponseBody> submitFeedback(String url, String pid, String email, String content, String versionName,
                                                 String versionCode, String type, String devInfo) {
        return this.apiService.submitFeedback(url, pid, email, content, versionName, versionCode, type, devInfo);
    }

    public Observable<MainListResponse> getMainList() {
        // The literal "0" is sent as the versionCode form field.
        return this.apiService.getHomePageConfig(encryptedParams(), "0");
    }

    public Observable<CourseResponse> getCourse(String code) {
        return apiService.getClassInfo(encryptedParams(), code);
    }

    public Observable<CampResponse> getCamp(String code) {
        return apiService.getCampInfo(encryptedParams(), code);
    }

    public Observable<CampResponse> getExclusivePlan(String code) {
        return apiService.generateExclusivePlan(code);
    }

    public Observable<ResponseBody> submitQuestionnaire(String content) {
        return apiService.submitQuestionnaire(content);
    }

    public Observable<RecommendResponse> getRecommend(String content) {
        return apiService.getRecommend(content);
    }

    public Observable<ResponseBody> submitRecipeQuestionnaire(String content) {
        // For channels that ChannelUtils marks as special, the request goes to the alternate
        // recipe-questionnaire endpoint, and otherwise to the standard one.
        return ChannelUtils.isSpecialChannel(SportApp.getInstance()) ? apiService.submitRecipeQuestionnaireTest(content) : apiService.submitRecipeQuestionnaire(content);
    }

    public Observable<RecipeResponse> getRecipePlan(String content) {
        return apiService.getRecipePlan(content);
    }
}
