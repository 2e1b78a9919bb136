/*
 * One shared Gson whose naming strategy reads SerializedKey on each field; Gson instances are
 * thread-safe, so every thread reuses GSON.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import serialization.SerializedKey;

/**
 * The app's JSON mapper: a field's key is its {@link SerializedKey} when that is not empty, else its name.
 */
public class JsonMapper {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    SerializedKey key = field.getAnnotation(SerializedKey.class);
                    // A key of "k" on field appKey writes k, while a missing or empty key writes
                    // appKey.
                    return key != null && !key.value().isEmpty() ? key.value() : field.getName();
                }
            })
            .create();

    public static Gson gson() {
        return GSON;
    }
}
