package com.calvivik.view.task;

/**
 * 后台任务报告进度（0-100）
 */
public interface IProgressListener {
	void onProgressChanged(int progress);
}
