package com.dorderex.android.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class JsonUtils {

    /** The key's value as text (an object as its JSON); "" when json is empty, invalid or lacks it. */
    public static String getJsonValueByKey(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** JSON text of a list of value objects (each one's public fields). */
    public static String toJson(Object obj) {
        try {
            return String.valueOf(wrap(obj));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object wrap(Object obj) throws JSONException, IllegalAccessException {
        if (obj instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) obj) {
                array.put(wrap(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : obj.getClass().getFields()) {
            object.put(field.getName(), field.get(obj));
        }
        return object;
    }
}
