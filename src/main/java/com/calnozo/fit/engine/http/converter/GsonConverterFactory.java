package com.calnozo.fit.engine.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.calnozo.fit.engine.http.annotation.Decrypt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter factory that parses the response ResponseBody according to the "@Decrypt" on the method,
 * which is used to determine whether the response needs to be decrypted.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Retrofit caches each service method, so this lookup runs once per method, not per call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        //遍历方法上的注解，如果有"@Decrypt"，则传入解密key。
        String key = "";
        // Only @Decrypt sets the key, and it is not repeatable. Without it the key stays empty and
        // the body is parsed as plain JSON.
        for (Annotation annotation : annotations) {
            key = (annotation instanceof Decrypt) ? ((Decrypt) annotation).value() : key;
        }
        return new GsonResponseBodyConverter<>(gson, adapter, key);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Every body type goes through Gson, String included, so a String becomes a JSON string
        // literal.
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
