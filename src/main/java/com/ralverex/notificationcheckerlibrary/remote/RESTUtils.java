/*
 * Static helpers that turn objects into JSON request bodies and back with a lenient Gson, and that
 * create plain OkHttp clients; the Retrofit client and the request and response classes in this
 * package all serialize through here.
 */
package com.ralverex.notificationcheckerlibrary.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RESTUtils {

    /**
     * Returns a new OkHttpClient with default settings on every call, so each caller that passes
     * no client gets its own connection pool.
     */
    public static OkHttpClient getDefaultClient() {
       return  new OkHttpClient();
    }

    /**
     * Serializes with getGson and marks the body as UTF-8 JSON, which is how the requests in these
     * files are sent.
     */
    public static RequestBody getRequestBodyFromObject(Object body) {
        String json = getGson().toJson(body);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Builds a fresh lenient Gson on every call; lenient parsing accepts JSON that strict mode
     * rejects, such as unquoted names.
     */
    public static Gson getGson() {
        return new GsonBuilder().setLenient().create();
    }

    public static String getJsonStringFromObject(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Returns Object through a raw Class, so callers cast the result; a wrong cast fails with
     * ClassCastException at the caller.
     */
    public static Object getObjectFromJsonString(String jsonString,Class type){
        return getGson().fromJson(jsonString, type);
    }

    static String example = "{\n" +
            "  \"notification_id\": 24512,\n" +
            "  \"title\": \"Notification title\",\n" +
            "  \"notif_text\": \"Notification message text\",\n" +
            "  \"image\": \"Base64 encoded image\",\n" +
            "  \"buttons\": [\n" +
            "    {\n" +
            "      \"button_id\": 123,\n" +
            "      \"intent\": \"Intent action for android\",\n" +
            "      \"text\": \"Button 1 name\",\n" +
            "      \"uri\": \"Action URI\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"button_id\": 124,\n" +
            "      \"intent\": \"Intent action for android\",\n" +
            "      \"text\": \"Button 2 name\",\n" +
            "      \"uri\": \"Action URI\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";


}
