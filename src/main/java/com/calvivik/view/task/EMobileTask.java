package com.calvivik.view.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.concurrent.Callable;

/**
 * 异步执行：callable 在后台线程运行，结果（callback）或异常（exceptionCallback）回到主线程。
 * 有提示文字时显示等待框，任务结束时关闭。
 */
public class EMobileTask {

	public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback) {
		doAsync(pContext, pTitle, pMessage, pCallable, pCallback, null);
	}

	public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		doAsync(pContext, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, false, true);
	}

	/**
	 * 无异常回调（异常只打印），pCancelable 为等待框能否取消
	 */
	public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, boolean pCancelable) {
		doAsync(pContext, pTitle, pMessage, pCallable, pCallback, null, pCancelable, true);
	}

	/**
	 * @param pCancelable 等待框能否取消（取消时任务一并取消，不再回调）
	 * @param pShowDialog 是否显示等待框（还要有提示文字）
	 */
	public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback,
			boolean pCancelable, boolean pShowDialog) {
		start(pContext, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, pCancelable, pShowDialog, false);
	}

	/**
	 * 同 doAsync，异常时另外以 Toast 显示异常信息
	 */
	public static <T> void doAsyncWithMessage(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback,
			boolean pCancelable, boolean pShowDialog) {
		start(pContext, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, pCancelable, pShowDialog, true);
	}

	public static <T> AsyncTask doAsyncReturnAsyTask(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		return start(pContext, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, false, true, false);
	}

	public static <T> AsyncTask doAsyncReturnAsyTask(Context pContext, CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback,
			boolean pCancelable, boolean pShowDialog) {
		return start(pContext, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, pCancelable, pShowDialog, false);
	}

	/**
	 * 带进度条的异步任务，pMessageResId 为等待框文字
	 */
	public static <T> void doProgressAsync(final Context pContext, final int pMessageResId,
			final ProgressCallable<T> pCallable, final Callback<T> pCallback,
			final Callback<Exception> pExceptionCallback, final boolean pCancelable) {
		final ProgressDialog dialog = canShowDialog(pContext) ? new ProgressDialog(pContext) : null;
		final AsyncTask<Void, Integer, T> task = new AsyncTask<Void, Integer, T>() {
			private Exception mException;

			@Override
			protected void onPreExecute() {
				if (dialog != null) {
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMessage(pContext.getString(pMessageResId));
					dialog.setMax(100);
					dialog.setCancelable(pCancelable);
					dialog.show();
				}
			}

			@Override
			protected T doInBackground(Void... params) {
				try {
					return pCallable.call(new IProgressListener() {
						@Override
						public void onProgressChanged(int progress) {
							publishProgress(progress);
						}
					});
				} catch (Exception e) {
					mException = e;
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (dialog != null && values.length > 0) {
					dialog.setProgress(values[0]);
				}
			}

			@Override
			protected void onPostExecute(T result) {
				dismiss(dialog);
				deliver(mException, result, pCallback, pExceptionCallback, null);
			}
		};
		if (dialog != null && pCancelable) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					task.cancel(true);
				}
			});
		}
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static <T> AsyncTask start(final Context pContext, final CharSequence pTitle, final CharSequence pMessage,
			final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback,
			final boolean pCancelable, boolean pShowDialog, final boolean pToastException) {
		final ProgressDialog dialog = pShowDialog && !TextUtils.isEmpty(pMessage) && canShowDialog(pContext)
				? new ProgressDialog(pContext) : null;
		final AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
			private Exception mException;

			@Override
			protected void onPreExecute() {
				if (dialog != null) {
					if (!TextUtils.isEmpty(pTitle)) {
						dialog.setTitle(pTitle);
					}
					dialog.setMessage(pMessage);
					dialog.setCancelable(pCancelable);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

			@Override
			protected T doInBackground(Void... params) {
				try {
					return pCallable.call();
				} catch (Exception e) {
					mException = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				dismiss(dialog);
				deliver(mException, result, pCallback, pExceptionCallback, pToastException ? pContext : null);
			}

			@Override
			protected void onCancelled() {
				dismiss(dialog);
			}
		};
		if (dialog != null && pCancelable) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					task.cancel(true);
				}
			});
		}
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	private static <T> void deliver(Exception pException, T pResult, Callback<T> pCallback,
			Callback<Exception> pExceptionCallback, Context pToastContext) {
		if (pException != null) {
			pException.printStackTrace();
			if (pToastContext != null && !TextUtils.isEmpty(pException.getMessage())) {
				Toast.makeText(pToastContext, pException.getMessage(), Toast.LENGTH_SHORT).show();
			}
			if (pExceptionCallback != null) {
				pExceptionCallback.onCallback(pException);
			}
		} else if (pCallback != null) {
			pCallback.onCallback(pResult);
		}
	}

	private static boolean canShowDialog(Context pContext) {
		return pContext instanceof Activity && !((Activity) pContext).isFinishing();
	}

	private static void dismiss(ProgressDialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// 宿主已销毁时窗口已不在
			e.printStackTrace();
		}
	}
}
