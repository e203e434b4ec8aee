/*
 * Declares the server endpoints, which Retrofit implements at runtime and ApiClient calls one to
 * one. Form-encoded methods send their fields as form data, while the body methods send a String
 * that GsonRequestBodyConverter serializes under a JSON content type. For methods marked @Decrypt,
 * GsonConverterFactory passes the annotation's key to the response converter, which decrypts the
 * text before Gson parses it. Relative paths resolve against the base URL, and absolute ones
 * replace it, although the client's interceptor still resolves every URL.
 */
package com.calnozo.fit.engine.http;

import com.calnozo.fit.engine.http.annotation.Decrypt;
import com.calnozo.fit.entity.model.response.CampResponse;
import com.calnozo.fit.entity.model.response.CourseResponse;
import com.calnozo.fit.entity.model.response.MainListResponse;
import com.calnozo.fit.entity.model.response.RecipeResponse;
import com.calnozo.fit.entity.model.response.RecommendResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

interface ApiService {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> submitFeedback(@Url String url,
                                          @Query("pid") String pid,
                                          @Query("contact") String contact,
                                          @Field("detail") String detail,
                                          @Query("versionname") String versionName,
                                          @Query("versioncode") String versionCode,
                                          @Query("type") String type,
                                          @Field("devinfo") String devInfo);

    /**
     * The phead field carries the encrypted parameter string built by RequestParamsEncoder.
     */
    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("api/v1/workout/getHomePageConfig")
    Observable<MainListResponse> getHomePageConfig(@Field("phead") String cipher, @Field("versionCode") String versionCode);

    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("api/v1/workout/getClassInfo")
    Observable<CourseResponse> getClassInfo(@Field("phead") String cipher, @Field("classCode") String code);

    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("api/v1/workout/getTramCampInfo")
    Observable<CampResponse> getCampInfo(@Field("phead") String cipher, @Field("traincampCode") String code);

    /**
     * The Headers annotation declares JSON, and GsonRequestBodyConverter also tags the body as
     * application/json.
     */
    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("api/v1/workout/genExclusivePlan")
    Observable<CampResponse> generateExclusivePlan(@Body String body);

    /**
     * Because this URL is absolute, Retrofit ignores the base URL for this method.
     */
    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("https://api.fitness.example/api/v1/questionnaire/commitQuestionnaire")
    Observable<ResponseBody> submitQuestionnaire(@Body String body);

    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("api/v2/workout/recommend")
    Observable<RecommendResponse> getRecommend(@Body String body);

    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("https://api.fitness.example/api/v1/questionnaire/commitQuestionnaireRecipe")
    Observable<ResponseBody> submitRecipeQuestionnaire(@Body String body);

    /**
     * ApiClient calls this method only when the app's channel counts as special.
     */
    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("http://192.168.4.159:8088/gofitUserCenter/api/v1/questionnaire/commitQuestionnaireRecipe")
    Observable<ResponseBody> submitRecipeQuestionnaireTest(@Body String body);

    @Decrypt("DECRYPT_KEY_PLACEHOLDER")
    @Headers("Content-Type: application/json")
    @POST("api/v1/recipe/getRecipePlan")
    Observable<RecipeResponse> getRecipePlan(@Body String body);

}
