package com.calvivik.view.task;

/**
 * 异步任务的回调：结果或异常在主线程交给调用方
 */
public interface Callback<T> {
	void onCallback(T result);
}
