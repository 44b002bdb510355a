package com.lp.dds.listplus.util;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through one shared Gson: request bodies out, the server's envelope in.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The list as a JSON array, e.g. ["1","2"].
     */
    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }

    /**
     * The values as a JSON array of strings, e.g. toJsonArray("0", "4") gives ["0","4"].
     */
    public static String toJsonArray(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return GSON.toJson(array);
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token.getType());
    }

    /**
     * Reads the envelope {"code","result","message","data"} with data as dataClass.
     */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> parseResult(String json, Class<T> dataClass) {
        return (Result<T>) GSON.fromJson(json, TypeToken.getParameterized(Result.class, dataClass).getType());
    }

    /**
     * The object as JSON, e.g. an id array [1,2].
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseResult(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token.getType());
    }

    /**
     * Reads the envelope alone; data is left as parsed JSON.
     */
    public static Result<Object> parseResult(String json) {
        return parseResult(json, Object.class);
    }

    /**
     * The envelope with one object of dataClass as data, or a list of them where data is a JSON
     * array (callers then read data as a List).
     */
    @SuppressWarnings("unchecked")
    public static <T> ResultNormal<T> parseNormalResult(String json, Class<T> dataClass) {
        JsonElement data = GSON.fromJson(json, JsonObject.class).get("data");
        Type type = data != null && data.isJsonArray() ? TypeToken.getParameterized(List.class, dataClass).getType() : dataClass;
        return (ResultNormal<T>) GSON.fromJson(json, TypeToken.getParameterized(ResultNormal.class, type).getType());
    }

    /**
     * The envelope with a page {"count","list"} of dataClass items as data.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> Result<ListObject<T>> parseListResult(String json, Class<T> dataClass) {
        return (Result<ListObject<T>>) GSON.fromJson(json, TypeToken.getParameterized(Result.class,
                TypeToken.getParameterized(ListObject.class, dataClass).getType()).getType());
    }

    /**
     * The envelope with a plain JSON array of dataClass items as data.
     */
    @SuppressWarnings("unchecked")
    public static <T> ResultNormal<List<T>> parseList(String json, Class<T> dataClass) {
        return (ResultNormal<List<T>>) GSON.fromJson(json, TypeToken.getParameterized(ResultNormal.class,
                TypeToken.getParameterized(List.class, dataClass).getType()).getType());
    }
}
