/*
 * Builds the common request headers and a key-value parameter map that can be sent as query
 * parameters or turned into a request body.
 */
package net.evnotro.xmzj.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class RequestCommonParams {

    private RequestCommonParams() {/* cannot be instantiated */}

    public static final Map<String, String> createHeaders() {
        // A new map each call, so callers may change it without affecting others.
        Map<String, String> map = new HashMap<>();
        map.put("Charset", "UTF-8");
        map.put("Accept-Language", "zh-CN, zh;q=0.8, en-US;q=0.5, en;q=0.3");
        return map;
    }

    public static Builder createParamBuilder(){
        return new Builder();
    }


   public static final class Builder {

        private final Map<String, Object> map = new HashMap<>();

        public final Builder clear() {
            map.clear();
            return this;
        }

        public final Builder addParams(String key, Object value) {
            // A null key or value is dropped silently, and a repeated key overwrites the earlier
            // value.
            if (value == null || key == null) {
                return this;
            }

            map.put(key,value);

            return this;
        }

        public final Object getParam(String key){
            return map.get(key);
        }

        /**
         * Returns the backing map itself, so later builder calls still change it.
         */
        public final Map<String, Object> build(){
            return map;
        }

        public RequestBody body(){
            return DataSource.createBody(map);
        }

        public final Builder remove(String key){
            if (map.containsKey(key)) map.remove(key);
            return this;
        }

   }

}
