/*
 * Rewrites and inspects HTTP traffic for a set of matching hosts inside an OkHttp chain. Matching
 * requests get client and version query parameters, plus the stored session id unless the path is
 * the login path. The response is then checked. A 403, a 503 or an update-reminder redirect sends
 * an error broadcast. For a 200, the body is buffered and its actionMsg code is read: codes below
 * -1 replace the body with an EmptyResult, and -1 triggers a silent re-login and one retry.
 * Reading the session id and re-login share the instance's monitor.
 */
package com.zalmevel.teams.im.ettalk.network;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.zalmevel.teams.im.ettalk.EtTalkApplication;
import com.zalmevel.teams.im.ettalk.event.ApiErrorEvent;
import com.zalmevel.teams.im.ettalk.model.ActionMessage;
import com.zalmevel.teams.im.ettalk.model.EmptyResult;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EteamsInterceptor implements Interceptor {
    public static final String TAG = "EteamsInterceptor";
    /**
     * Action of the broadcast sent on 403, 503 or update redirect; the intent carries the HTTP
     * status under the "code" extra.
     */
    public static final String ACTION_API_ERROR = "ACTION_API_ERROR";
    private static final Charset UTF8 = Charset.forName("UTF-8");


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        final URL url = chain.request().url().url();
        String host = url.getHost();
        String path = url.getPath();
        if (!isEteamsHost(host)) {//非eteams域名，直接返回
            return chain.proceed(request);
        }
        // Requests whose path contains "teamsLogin" are sent without jsessionid and never trigger
        // a re-login, so a failing login cannot start another login.
        boolean reLogin = path.contains("teamsLogin");
        Response response = chain.proceed(addQueryParameter(request, !reLogin));
        int code = response.code();
        // Path of the request that produced the final response, which can differ from url after
        // redirects; it is used to spot the update-reminder page.
        String redirectPath = response.request().url().url().getPath();
        //403、503 或跳转到更新提示时，发出接口错误通知
        if (code == 403 || code == 503 ||
                (response.isRedirect() && !TextUtils.isEmpty(redirectPath) && redirectPath.contains("remind/update"))) {
            Intent intent = new Intent(ACTION_API_ERROR);
            intent.putExtra("code", code);
            // Listeners get both an app-wide broadcast and an EventBus event, and the original
            // response is still returned to the caller at the end.
            EtTalkApplication.getAppContext().sendBroadcast(intent);
            EventBus.getDefault().post(new ApiErrorEvent());
        } else if (code == 200) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Buffers the body without consuming it, so the caller can still read the original
                // JSON when no rewrite happens.
                ActionMessage actionMessage = filterActionMessage(url, responseBody);
                int actionCode = actionMessage.getCode();
                // Codes below -1 replace the body with EmptyResult JSON holding only the
                // actionMsg, e.g. code -2 with its message, keeping the original content type.
                if (actionCode < -1) {
                    EmptyResult emptyResult = new EmptyResult();
                    emptyResult.setActionMsg(actionMessage);
                    String result = new Gson().toJson(emptyResult);
                    ResponseBody modifiedResponse = ResponseBody.create(responseBody.contentType(), result);
                    return response.newBuilder().body(modifiedResponse).build();
                }
                // Code -1: after a successful login the original request is sent again with the
                // newly saved jsessionid; if login fails, or this was a login request, the -1
                // response is returned as is.
                if (actionCode == -1) {//登录超时
                    if (!reLogin) {
                        boolean success = reLogin(chain);
                        if (success) {//登录成功
                            return chain.proceed(addQueryParameter(request, true));
                        }
                    }
                }
            }
        }
        return response;
    }

    public static boolean isEteamsHost(String host) {
        return host.contains("xiezuoqu") || host.contains("eteams")
                || host.contains("mulinquan") || host.contains("teems") || host.startsWith("192.168")
                || host.contains("teamsyun");
    }


    /**
     * 获取本地sessionId
     */
    private synchronized String getLocalSessionId() {
        // Synchronized on the same monitor as reLogin, so a request that needs the session id
        // waits while a re-login is running and then reads the newly saved id.
        return SharePreferenceUtils.getSessionId();
    }


    /**
     * 重新登录
     *
     * @return 是否登录成功
     */
    private synchronized boolean reLogin(Interceptor.Chain chain) {
        // Holds the interceptor's monitor for the whole login call, so concurrent -1 responses
        // each run their own login one after another; any exception, including a network failure,
        // yields false.
        Log.d(TAG, "reLogin() ==> reentrantLock.lock()");
        try {
            // Sent through chain.proceed, so the login request goes down the rest of the chain and
            // does not pass through this interceptor again.
            Response response = chain.proceed(buildLoginRequest());
            return isLoginSuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "reLogin() ==> reentrantLock.unlock()");
        }
        return false;
    }

    private Request buildLoginRequest() {
        // POST form to the fixed login host with the stored account and password and fixed device
        // fields; client and version are set here because addQueryParameter is not applied to this
        // request.
        return new Request.Builder().url(new HttpUrl.Builder()
                .scheme("https")
                .host("www.workspace.example")
                .addPathSegment("teamsLogin")
                .addQueryParameter("client", "android")
                .addQueryParameter("version", AppUtils.getAppVersionName())
                .build())
                .post(new FormBody.Builder(UTF8).add("username", SharePreferenceUtils.getLoginAccount())
                        .add("password", SharePreferenceUtils.getLoginPassword())
                        .addEncoded("adviceInfo", "MI 4LTE")
                        .addEncoded("imei", "000000000000000").build())
                .build();
    }

    /**
     * 登录是否成功，成功时保存sessionId
     */
    private boolean isLoginSuccess(Response response) {
        // Reads and consumes the body. Success needs a "succeed" field whose string form is "true"
        // and a "jsessionid" field, which is saved for later requests. Malformed JSON or a missing
        // field gives false.
        try {
            ResponseBody body = response.body();
            if (body != null) {
                JSONObject jsonObject = new JSONObject(body.string());
                if (jsonObject.has("succeed") && "true".equals(jsonObject.getString("succeed"))) {
                    if (jsonObject.has("jsessionid")) {
                        String sessionId = jsonObject.getString("jsessionid");
                        SharePreferenceUtils.saveSessionId(sessionId);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /***
     * 为每个请求添加通用的参数client、version，按需添加sessionId
     */
    private Request addQueryParameter(Request request, boolean withSessionId) {
        // Appends to the existing query, e.g. /a?x=1 becomes /a?x=1&client=android&version=<app
        // version name>&jsessionid=<saved id>; parameters are added, not replaced.
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .addQueryParameter("client", "android")
                .addQueryParameter("version", AppUtils.getAppVersionName());
        if (withSessionId) {
            builder.addQueryParameter("jsessionid", getLocalSessionId());
        }

        HttpUrl httpUrl = builder.build();
        return request.newBuilder().url(httpUrl).build();
    }

    /**
     * 过滤eteams消息对象
     *
     * @throws IOException
     */
    private ActionMessage filterActionMessage(URL url, ResponseBody responseBody) throws IOException {
        ActionMessage message = new ActionMessage();

        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        // readString below reads a clone, so these bytes stay in the source for whoever reads the
        // body next.
        Buffer buffer = source.buffer();

        //默认以utf-8进行解码
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // The content type's charset is used when it names one; otherwise UTF-8 stays.
            charset = contentType.charset(UTF8);
        }

        // Skipped for binary-looking bodies or a declared length of 0; an unknown length (-1) is
        // still parsed.
        if (isPlaintext(buffer) && responseBody.contentLength() != 0) {
            String body = buffer.clone().readString(charset);
            try {
                if (body.startsWith("[")) {
                    // Array bodies are only parsed, never searched for actionMsg, so the returned
                    // message keeps its defaults.
                    new JSONArray(body);
                } else {
                    JSONObject jsonObject = new JSONObject(body);

                    if (jsonObject.has("actionMsg")) {
                        JSONObject actionMsg = jsonObject.getJSONObject("actionMsg");
                        if (actionMsg != null) {
                            // Code and message are both read before either is set, so an actionMsg
                            // without "message" leaves the message object unchanged; the parse
                            // error is only printed.
                            int code = actionMsg.getInt("code");
                            String msg = actionMsg.getString("message");
                            message.setCode(code);
                            message.setMessage(msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }


    /**
     * Looks at no more than the first 16 code points within the first 64 bytes. Any control
     * character other than whitespace, e.g. a NUL byte, marks the body as binary, while "{\n"
     * passes because a newline is whitespace.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
