/*
 * Converts Retrofit response bodies into objects with the Gson instance passed to create.
 * responseBodyConverter looks up the type adapter once for each requested type. The converter it
 * returns reads the whole body as text before parsing, so the same text is still available to
 * attach to the failure when parsing goes wrong.
 */
package com.dalrerix.fastlib.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import net.evnotro.xmzj.http.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit's Gson conversion of response bodies; a body that is not JSON of the expected type
 * fails with JsonParseException carrying the raw text.
 */
public final class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static MyGsonConverterFactory create(Gson gson) {
        return new MyGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            // string() consumes the body, so it is read once into json and that one string is both
            // parsed and handed to the exception.
            String json = body.string();
            try {
                return adapter.fromJson(json);
            } catch (IOException | RuntimeException e) {
                // RuntimeException is caught as well, so Gson's syntax and type-mismatch errors
                // also end up as JsonParseException rather than escaping as different types.
                throw new JsonParseException().setJson(json);
            }
        };
    }
}
