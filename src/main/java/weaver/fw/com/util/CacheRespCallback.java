package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zalmevel.platform.util.ActivityUtil;

import java.lang.ref.WeakReference;

/**
 * Passes cache results on only while the context is usable. The context is held weakly so a
 * pending callback does not keep an Activity alive.
 */
public abstract class CacheRespCallback<T> extends CacheCallback<T> {

    private WeakReference<Context> weakReference;

    public CacheRespCallback(Context context) {
        this.weakReference = context == null ? null : new WeakReference<>(context);
    }

    @Override
    public final void onSuccess(T t) {
        if (needCallback()) {
            onResponse(t);
        }
    }

    public abstract void onResponse(T t);

    @Override
    public final void onFail(String errorMsg) {
        // Failures are always logged, even when they are not delivered.
        Log.d("CacheError", errorMsg);
        if (needCallback()) {
            onError(errorMsg);
        }
    }

    public abstract void onError(String errorMsg);

    /**
     * With no reference, always deliver. For an Activity, deliver only if it is not destroyed. For
     * any other context, deliver until it is collected. After collection, drop the result.
     */
    private boolean needCallback() {
        try {
            if (null == weakReference) {
                return true;
            } else if (null != weakReference && weakReference.get() instanceof Activity) {
                return !ActivityUtil.isActivityDestory((Activity) weakReference.get());

            } else if (null != weakReference && weakReference.get() != null) {
                return true;

            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
