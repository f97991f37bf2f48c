// Stand-in for LoggingInterceptor (com.ihsanbal.logging): an okhttp3 interceptor that adds its
// headers to each request and, when loggable, logs the request and the response (line, headers
// and, at Level.BODY, the response body) under its tags.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder rb = chain.request().newBuilder();
        for (Map.Entry<String, String> h : builder.headers.entrySet()) {
            rb.header(h.getKey(), h.getValue());
        }
        Request request = rb.build();
        boolean log = builder.loggable && builder.level != Level.NONE;
        if (log) {
            StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
            if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
                sb.append('\n').append(request.headers());
            }
            Log.println(builder.type, builder.requestTag, sb.toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (log) {
            long ms = (System.nanoTime() - start) / 1000000;
            StringBuilder sb = new StringBuilder().append(response.code()).append(' ').append(response.message())
                    .append(" (").append(ms).append("ms) ").append(request.url());
            if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
                sb.append('\n').append(response.headers());
            }
            if (builder.level == Level.BODY && response.body() != null) {
                sb.append('\n').append(response.peekBody(1024 * 1024).string());
            }
            Log.println(builder.type, builder.responseTag, sb.toString());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Log.DEBUG;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private final Map<String, String> headers = new LinkedHashMap<>();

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
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
