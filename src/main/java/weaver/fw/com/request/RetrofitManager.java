/*
 * Lazily builds one shared pair of Retrofit instances, both pointed at the application's server
 * address plus "/", using a single OkHttp client and scalar then Gson converters. create returns
 * plain service proxies, while createRx returns proxies whose methods may return RxJava2 types.
 * getInstance uses double-checked locking on the volatile instance field.
 */
package weaver.fw.com.request;

import com.zalmevel.platform.OkHttp.OkHttpHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;

public class RetrofitManager {

    /**
     * Retrofit tries converters in order, so String and primitive bodies go to the scalars
     * converter before Gson sees them; the server address is read once, when the singleton is
     * constructed.
     */
    private Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(WeaverApplication.application.getServerAddress() + "/")
            .client(OkHttpHelper.getInstance(WeaverApplication.application).getSingleOkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()));
    private Retrofit retrofit = null;
    private Retrofit rxRetrofit = null;
    private static volatile RetrofitManager instance;

    private RetrofitManager() {
        retrofit = builder.build();
        // The shared builder is mutated here, so retrofit must be built first; reversing these two
        // lines would give both instances the RxJava2 call adapter.
        rxRetrofit = builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createRx(Class<T> service) {
        return rxRetrofit.create(service);
    }
}
