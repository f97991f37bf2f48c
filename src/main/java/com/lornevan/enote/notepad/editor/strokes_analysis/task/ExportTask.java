/*
 * Writes one string into a fixed-name .docx file in the share folder on a background thread, then
 * passes success or failure to an optional callback on the UI thread.
 */
package com.lornevan.enote.notepad.editor.strokes_analysis.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lornevan.enote.notepad.app.PathDef;
import com.elnovex.enote.docx.Docx;

import java.io.File;

public class ExportTask extends AsyncTask<String, Integer, Boolean> {

	public static final String FILE_NAME = "rec.temp_" + "temp.docx";

	private Context context;

	private ExportCallBack callBack;

	public ExportTask(Context context) {
		this.context = context;
	}

	public void setCallBack(ExportCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File file = new File(PathDef.SHARE_PATH, FILE_NAME);
		if(file.exists())
			file.delete();
		Docx docx = new Docx(context);
		// If the new document cannot be created, false is returned and nothing is written.
		if(!docx.newDocument(file.getPath()))
			return false;
		// Only the first argument is used, so execute must be given at least one string.
		docx.addText(params[0]);
		return docx.saveDocument();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if(callBack != null)
			callBack.completeExport(success);
	}

	public interface ExportCallBack {

		public void completeExport(boolean success);
	}
}
