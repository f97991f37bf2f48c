/*
 * Builds and holds the single OkHttpClient and Retrofit instance from which the API interfaces are
 * created. initOkHttpClient must run first, since createApi, the service getters and setHOST all
 * use mRetrofit. Requests pass through a logging interceptor and EteamsInterceptor, with a network
 * interceptor watching redirects, and setHOST can later rebuild Retrofit against a new base URL.
 * Nested interceptors for the user agent and for caching are also defined here.
 */
package com.zalmevel.teams.im.ettalk.network;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.zalmevel.teams.im.ettalk.event.ApiErrorEvent;
import com.zalmevel.teams.im.ettalk.network.api.LoginService;
import com.zalmevel.teams.im.ettalk.network.api.UserService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * Base URL used when Retrofit is first built; changed only through setHOST.
     */
    private static String HOST = "https://www.workspace.example/";
    private static OkHttpClient mOkHttpClient;
    private static Retrofit mRetrofit;


    public static LoginService getLoginApi() {
        return createApi(LoginService.class);
    }

    public static UserService getUserApi() {
        return createApi(UserService.class);
    }





    public static String getHost() {
        return HOST;
    }

    /**
     * 动态设置基础域名
     * 需要在调用getApi之前调用此方法
     *
     * @param newHost
     */
    public static void setHOST(String newHost) {
        if (!TextUtils.isEmpty(newHost)) {
            Uri uri = Uri.parse(newHost);
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                HOST = newHost;
                mRetrofit = mRetrofit.newBuilder().baseUrl(newHost).build();
            }
        }
    }

    /**
     * Creates a proxy from the current mRetrofit, so it must be called after initOkHttpClient, and
     * again after any setHOST to pick up the new host.
     */
    public static <T> T createApi(Class<T> t) {
        return mRetrofit.create(t);
    }

    private static class RedirectInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // As a network interceptor it sees every redirect hop, so the Location header of each
            // 3xx is still available; the response is passed on unchanged.
            Response response = chain.proceed(chain.request());
            if (response.isRedirect()) {
                String next = response.header("Location");
                if (!TextUtils.isEmpty(next) && next.contains("remind/update")) {
                    EventBus.getDefault().post(new ApiErrorEvent());
                }
            }
            return response;
        }
    }


    /**
     * 替换请求的User-Agent
     */
    private static class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Any existing User-Agent is removed before adding, so exactly one value is sent.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Demo's Client Android Client/0.1")
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * 缓存策略
     */
    private static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            // Online requests bypass the cache, while offline ones may be served only from the
            // cache, where OkHttp answers 504 if nothing is stored.
            if (NetworkUtils.isConnected()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            } else {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again, then the response headers are rewritten so cached
            // entries are fresh for 3600 s (1 hour) when online and usable up to 86400 s (1 day)
            // stale when offline.
            if (NetworkUtils.isConnected()) {
                response = response.newBuilder()
                        //清除头信息
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + 3600)
                        .build();
            } else {
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 3600 * 24)
                        .build();
            }
            return response;
        }
    }


    /**
     * 避免重复创建okhttpClient
     *
     * @param context
     */
    public static void initOkHttpClient(Context context) {
        // Double-checked lock: the first call builds both client and Retrofit; later calls, even
        // with another context, do nothing.
        if (mOkHttpClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mOkHttpClient == null) {
                    //增加缓存
                    Cache cache = new Cache(new File(context.getCacheDir(), "HttpCache"), 10 * 1024 * 1024);
                    //日志拦截器
                    LoggingInterceptor logInterceptor = new LoggingInterceptor
                            .Builder()//Builder是给OkHttp3用的,
                            .loggable(false)//设置是否打印日志
                            .setLevel(Level.BASIC)
                            .log(Log.INFO)
                            .request("Req")
                            .response("Res")
                            .addHeader("version", "1.0")
                            .build();
                    // Application interceptors run in the order added, logging first and then
                    // EteamsInterceptor, and both see the call once after redirects are followed.
                    // loggable(false) keeps the logger silent. Connect, write and read timeouts
                    // are 5 minutes each.
                    mOkHttpClient = new OkHttpClient
                            .Builder()
                            .cache(cache)
                            .addInterceptor(logInterceptor)
                            .followRedirects(true)
                            //添加全局拦截器，所有的Request都会携带通用参数
                            .addInterceptor(new EteamsInterceptor())
                            //由于拦截器执行顺序的关系，这里我们使用网络拦截器对重定向进行处理
                            .addNetworkInterceptor(new RedirectInterceptor())
                            //超时设置为5min
                            .retryOnConnectionFailure(true)
                            .connectTimeout(5, TimeUnit.MINUTES)
                            .writeTimeout(5, TimeUnit.MINUTES)
                            .readTimeout(5, TimeUnit.MINUTES)

                            .build();


                    // Retrofit asks the JSON converter factory first and then Gson, using the
                    // first one that returns a converter for the declared type; the RxJava adapter
                    // lets service methods return RxJava types.
                    mRetrofit = new Retrofit
                            .Builder()
                            .baseUrl(getHost())
                            .client(mOkHttpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(JSONConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
    }
}
