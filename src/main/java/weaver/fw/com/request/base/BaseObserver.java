/*
 * RxJava2 Observer base that shows an optional loading dialog while a stream runs and passes items
 * and errors to the subclass only while the constructing context is still usable. onSubscribe
 * keeps the Disposable and shows the dialog; onComplete and onError dismiss the dialog and
 * dispose. Subclasses implement onSuccess and onFail, and each onNext item is checked separately
 * against the context.
 */
package weaver.fw.com.request.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalmevel.platform.util.ActivityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    private Disposable disposable;

    private Dialog loadingDialog;

    private WeakReference<Context> weakReference;

    /**
     * Only an Activity context gets a dialog, but any context, including null, is held weakly and
     * gates later callbacks.
     */
    public BaseObserver(Context context, String message) {
        weakReference = new WeakReference<Context>(context);
        if (context instanceof Activity) {
            loadingDialog = ActivityUtil.createLoadingDialog(context, message);
        }
    }

    /**
     * With no context, weakReference stays null, so needCallback always returns true and no dialog
     * is shown.
     */
    public BaseObserver() {
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        try {
            disposable = d;
            if (loadingDialog != null)
                loadingDialog.show();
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
            // onComplete does not notify the subclass; only onNext and onError reach subclass
            // code.
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        try {
            // onFail runs before the dialog is dismissed, and a subclass exception here is caught,
            // which skips the dismissal and disposal that follow.
            if (needCallback())
                onFail(e);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns true with no reference, !isActivityDestory for an Activity, otherwise whether the
     * referent still exists; for example a null context passed to the two-argument constructor
     * yields false, so results are silently dropped.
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
        // Reached only when the checks throw, in which case callbacks are suppressed.
        return false;
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(Throwable e);
}
