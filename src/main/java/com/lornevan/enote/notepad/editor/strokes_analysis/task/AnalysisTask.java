package com.lornevan.enote.notepad.editor.strokes_analysis.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.lornevan.enote.notepad.editor.strokes_analysis.analyzer.AnalysisResult;
import com.lornevan.enote.notepad.editor.strokes_analysis.analyzer.NoteAnalyzer;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.elnovex.utils.InkUtils;

import java.util.List;

public class AnalysisTask {

	private Context context;

	private CallBack callBack;

	private boolean isRunning;

	private Task task;

	public AnalysisTask(Context context) {
		this.context = context;
	}

	/**
	 * Get whether the task is running
	 * 
	 * @return true for running
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Register call back to this task
	 * 
	 * @param callBack
	 *            The call back
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Cancel the task
	 */
	public void cancel() {
		// Does nothing before the first start or once a run has delivered results. The shared
		// analyzer is also told to stop, since the long call runs inside it.
		if (task != null && isRunning) {
			task.cancel(true);
			NoteAnalyzer.getInstance().cancelAnalysis();
		}
	}

	/**
	 * Start analysis task
	 */
	public void startAnalysis() {

		// An AsyncTask instance can run only once, so each start builds a new Task and replaces
		// the previous reference.
		task = new Task();
		isRunning = true;
		task.execute();
	}

	/**
	 * A call back of analysis task. When the analysis task complete, the
	 * function will be called.
	 */
	public interface CallBack {

		/**
		 * Called when the analysis task completes with results. Not called if
		 * the task was cancelled or produced no results.
		 */
		public void completeAnalysis();
	}

	class Task extends AsyncTask<Object, Object, List<AnalysisResult>> {

		@Override
		protected List<AnalysisResult> doInBackground(Object... params) {
			isRunning = true;
			NoteAnalyzer instance = NoteAnalyzer.getInstance();
			// The analyzer is built for the screen density before analysing. Cancellation is
			// checked after each long step so that a cancelled run returns null instead of
			// results.
			instance.build(getCoordinateResolution());
			if(isCancelled())
				return null;
			List<AnalysisResult> results = instance.analysis(InkUtils.getStrokes(PageModel.curentPageInfo().getRootNode()));
			if(isCancelled())
				return null;
			return results;
		}

		@Override
		protected void onPostExecute(List<AnalysisResult> results) {
			// A null result stops here: the callback is skipped and the running flag is
			// cleared.
			isRunning = false;
			if(results == null)
				return;
			if(callBack != null)
				callBack.completeAnalysis();
		}

		@Override
		protected void onCancelled() {
			isRunning = false;
		}

	}

	private int getCoordinateResolution() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Averages both axes' dpi, e.g. xdpi 300 and ydpi 320 give 310.
		return (int) ((metrics.xdpi + metrics.ydpi) / 2f);
	}
}
