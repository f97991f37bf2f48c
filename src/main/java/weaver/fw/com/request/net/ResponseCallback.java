/*
 * Adapts Retrofit's Callback into three subclass outcomes, success, fail and error, choosing by
 * the status of a BaseResponse body when the body is one. Callers obtain the adapter from
 * getRetrofit2Callback and hand it to Retrofit; the adapter checks the weakly held context before
 * each delivery. For an Activity, results are dropped once it is finishing; for any other context,
 * once it has been collected.
 */
package weaver.fw.com.request.net;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> {

    private WeakReference<Context> weakReference;
    private Callback<T> retrofit2Callback;

    public ResponseCallback(Context context) {
        weakReference = new WeakReference<>(context);
        retrofit2Callback = new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (noNeedCallback())
                    return;
                if (response.isSuccessful()) {
                    // A BaseResponse body is routed by status: SUCCESS to onSuccess, ERROR to
                    // onError, FAIL to onFail; a status matching none of the three invokes no
                    // callback at all.
                    if (response.body() instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) response.body();
                        if (ResponseStatus.SUCCESS.equals(baseResponse.getStatus())) {
                            onSuccess(response.body());
                        } else if (ResponseStatus.ERROR.equals(baseResponse.getStatus())) {
                            onError();
                        } else if (ResponseStatus.FAIL.equals(baseResponse.getStatus())) {
                            onFail(response.body());
                        }
                    } else {
                        onSuccess(response.body());
                    }
                } else {
                    // Retrofit leaves body() null for non-2xx responses, so onFail receives null
                    // here.
                    onFail(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The stack trace is printed even when the result is then discarded.
                t.printStackTrace();
                if (noNeedCallback())
                    return;
                onError();
            }
        };
    }

    public Callback<T> getRetrofit2Callback() {
        return retrofit2Callback;
    }

    private boolean noNeedCallback() {
        // The constructor always sets weakReference, so only the referent matters: a null or
        // collected context gives true (suppress); an Activity gives true once isFinishing, e.g. a
        // live, non-finishing Activity evaluates !(false || true) = false and results are
        // delivered.
        return weakReference.get() instanceof Activity ?
                !(weakReference == null || weakReference.get() != null && !((Activity) weakReference.get()).isFinishing()) :
                !(weakReference == null || weakReference.get() != null);
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFail(T data);

    protected abstract void onError();
}
