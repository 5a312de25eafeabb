/*
 * Entry points for HTTP calls: createApi builds ApiService through NetworkManager, and createBody
 * turns a parameter map into a JSON request body.
 */
package net.evnotro.xmzj.http;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DataSource {

    public static ApiService createApi() {
        return NetworkManager.getInstance().create(ApiService.class);
    }

    /**
     * The params as a JSON request body.
     */
    public static RequestBody createBody(Map<String, Object> params) {
        // Uses a fresh default Gson, which leaves out entries whose value is null.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
    }
}
