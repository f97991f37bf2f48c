/*
 * Retrofit Callback base that can show a loading dialog for an Activity context and splits
 * outcomes three ways: a successful HTTP response goes to onSuccess, a non-2xx response to onFail
 * with the error body as text, and a transport failure to onError. Delivery is skipped once the
 * weakly held context is gone or its Activity is destroyed, but the dialog is dismissed either
 * way. The dialog is shown in the constructor, so it appears when the callback is created rather
 * than when the call is enqueued.
 */
package weaver.fw.com.request.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zalmevel.platform.util.ActivityUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {

    private Dialog loadingDialog;

    private WeakReference<Context> weakReference;

    public RetrofitCallback(Context context, String message) {
        try{
            weakReference = new WeakReference<Context>(context);
            // With a null context the condition is false, since instanceof yields false for null.
            if (context != null & context instanceof Activity) {
                loadingDialog = ActivityUtil.createLoadingDialog(context, message);
                loadingDialog.show();
                // Blocks the constructing thread for one second after the dialog is shown; any
                // exception, including an interrupt, is printed and swallowed.
                Thread.sleep(1000l);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public RetrofitCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (needCallback()) {
                if (response.isSuccessful()) {
                    onSuccess(response.body());
                } else {
                    // A non-2xx response passes its error body text, or a single space when there
                    // is none; for example a 404 with a body gives onFail that body's string.
                    onFail(response.errorBody() == null ? " " : response.errorBody().string());
                }
            }
            // Dismissal follows delivery, so an exception from a subclass callback leaves the
            // dialog showing.
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // Transport-level failures (no HTTP response at all) go to onError rather than onFail.
            if (needCallback())
                onError(t);
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context from the two-argument constructor yields false here, so no subclass callback
     * is ever invoked.
     */
    private boolean needCallback() {
        try {
            if (weakReference == null)
                return true;
            if (weakReference.get() instanceof Activity) {
                return !ActivityUtil.isActivityDestory((Activity) weakReference.get());
            } else {
                return weakReference.get() != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(String responsebody);

    public abstract void onError(Throwable e);
}
