/*
 * Reads the whole response as text, decrypts it with CipherUtils when a key was given, and then
 * parses it with the Gson adapter.
 */
package com.calnozo.fit.engine.http.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.calnozo.fit.utils.CipherUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Response converter that decrypts the encrypted response before parsing it.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;
    private final String decryptKey;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String key) {
        this.adapter = adapter;
        this.decryptKey = key;
    }

    /**
     * If decryption throws, the exception is printed and the undecrypted text goes to the parser.
     * Closing the body in finally releases it even when parsing throws.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        //need to decode.
        if(!TextUtils.isEmpty(decryptKey)) {
            try {
                json = CipherUtils.decrypt(json, decryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return this.adapter.fromJson(json);
        } finally {
            value.close();
        }
    }

}
