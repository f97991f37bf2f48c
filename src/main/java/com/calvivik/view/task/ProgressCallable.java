package com.calvivik.view.task;

/**
 * 带进度的后台任务
 */
public interface ProgressCallable<T> {
	T call(IProgressListener pProgressListener) throws Exception;
}
