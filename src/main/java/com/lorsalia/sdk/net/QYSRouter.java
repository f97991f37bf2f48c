/*
 * Keeps one process-wide router, created by reflection from a subclass that has a public
 * constructor taking a Context.
 */
package com.lorsalia.sdk.net;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

public abstract class QYSRouter implements QYSIRouter {

	private static QYSRouter mQYSRouter;

	protected QYSRouter() {
	}

	/**
	 * 初始化路由
	 */
	@Nullable
	public static <T extends QYSRouter> QYSRouter create(Context context, Class<T> clazz) {
		try {
			// The field is assigned only after construction succeeds, so a failed call keeps the
			// previous router and returns null.
			mQYSRouter = (QYSRouter) Class.forName(clazz.getName())
					.getConstructor(Context.class).newInstance(context);
			return mQYSRouter;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("qys_dev","路由初始化失败");
		}
		return null;
	}

	/**
	 * 获取当前路由的实例
	 */
	public static QYSRouter getInstance() {
		// Null until create has succeeded once.
		return mQYSRouter;
	}
}
