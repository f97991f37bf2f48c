/*
 * Holds two stateless Retrofit converters that read a response body fully as a string and parse it
 * into an org.json JSONArray or JSONObject. Each is used through its shared INSTANCE, and the
 * private constructor keeps the outer class from being created.
 */
package com.zalmevel.teams.im.ettalk.network;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

class JSONResponseBodyConverters {
    private JSONResponseBodyConverters() {
    }

    static final class JSONArrayResponseBodyConverter implements Converter<ResponseBody, JSONArray> {
        static final JSONArrayResponseBodyConverter INSTANCE = new JSONArrayResponseBodyConverter();

        @Override
        public JSONArray convert(@NonNull ResponseBody value) throws IOException {
            JSONArray jsonArray = null;
            try {
                // string() reads the whole body, and a parse failure is rethrown as IOException so
                // the call fails instead of returning null.
                jsonArray = new JSONArray(value.string());
            } catch (JSONException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            return jsonArray;
        }
    }

    static final class JSONObjectResponseBodyConverter implements Converter<ResponseBody, JSONObject> {
        static final JSONObjectResponseBodyConverter INSTANCE = new JSONObjectResponseBodyConverter();

        @Override
        public JSONObject convert(@NonNull ResponseBody value) throws IOException {
            JSONObject object = null;
            try {
                // Same rule as the array converter: invalid JSON, or a body that is a JSON array,
                // becomes an IOException.
                object = new JSONObject(value.string());
            } catch (JSONException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            return object;
        }
    }
}
