/*
 * An OkHttp interceptor configured through its Builder, whose settings are read on every call; it
 * keeps the builder itself, so changes made after build still take effect. With logging off or
 * level NONE, the request passes through unchanged. Otherwise the builder's headers are appended
 * to the request. The request line is then logged, the call is timed, and the response status with
 * the elapsed milliseconds is logged, each followed by the headers at level HEADERS.
 */
package net.evnotro.xmzj.http.interceptor.logging;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

/**
 * When loggable, logs each request and response through okhttp's Platform and adds the builder's
 * headers to the request.
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        // addAll appends, so a name that is already present gets a second value rather than being
        // replaced.
        Headers headers = request.headers().newBuilder().addAll(builder.headers.build()).build();
        request = request.newBuilder().headers(headers).build();
        log(builder.requestTag, "--> " + request.method() + " " + request.url(), request.headers());
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        log(builder.responseTag, "<-- " + response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms)", response.headers());
        return response;
    }

    private void log(String tag, String line, Headers headers) {
        // type is the Platform log level; null means no throwable is attached.
        Platform.get().log(builder.type, tag + ": " + line, null);
        if (builder.level == Level.HEADERS) {
            Platform.get().log(builder.type, tag + ": " + headers, null);
        }
    }

    public static class Builder {
        /**
         * Defaults to false, so nothing is logged or added until loggable(true) is called.
         */
        private boolean loggable;
        /**
         * BASIC by default: request line and status only.
         */
        private Level level = Level.BASIC;
        private int type = Platform.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";
        /**
         * Collects the extra headers; addHeader appends, so repeated names are kept.
         */
        private final Headers.Builder headers = new Headers.Builder();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
