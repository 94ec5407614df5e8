/*
 * Holds one shared Gson instance and parses JSON text into the given type; the caller casts
 * nothing.
 */
package common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
