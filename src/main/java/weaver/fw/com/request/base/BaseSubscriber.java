/*
 * Reactive Streams Subscriber base for Flowable-style sources, mirroring the Observer base: it
 * shows an optional loading dialog on subscription, forwards each item and any error to the
 * subclass while the constructing context remains usable, and dismisses the dialog on completion
 * or error. It keeps the Subscription so it can cancel it at the end, and requests unbounded
 * demand itself, so subclasses only implement onSuccess and onFail.
 */
package weaver.fw.com.request.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalmevel.platform.util.ActivityUtil;

import java.lang.ref.WeakReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements Subscriber<T> {

    private Subscription subscription;

    private Dialog loadingDialog;

    private WeakReference<Context> weakReference;

    public BaseSubscriber(Context context, String message) {
        weakReference = new WeakReference<Context>(context);
        // A dialog exists only for an Activity context; other contexts, including null, still gate
        // callbacks through the weak reference.
        if (context instanceof Activity) {
            loadingDialog = ActivityUtil.createLoadingDialog(context, message);
        }
    }

    public BaseSubscriber() {
    }

    @Override
    public void onSubscribe(@NonNull Subscription s) {
        try {
            subscription = s;
            if (loadingDialog != null)
                loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a request call a Reactive Streams publisher emits nothing; Long.MAX_VALUE asks
        // for unbounded demand, and this runs even if showing the dialog failed.
        try {
            s.request(Long.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(@NonNull T data) {
        if (needCallback())
            onSuccess(data);
    }

    @Override
    public void onComplete() {
        try {
            // Cancelling after completion is harmless under the Reactive Streams rules and
            // releases the held Subscription's upstream.
            if (subscription != null)
                subscription.cancel();
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull Throwable t) {
        try {
            // The subclass is notified before the dialog is dismissed; an exception thrown from
            // onFail skips the dismissal and the cancel.
            if (needCallback())
                onFail(t);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (subscription != null)
                subscription.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when built without a context; for an Activity, true unless isActivityDestory reports it
     * destroyed; otherwise true only while the referent is alive, so a null context drops every
     * result.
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

    public abstract void onFail(Throwable e);
}
