package com.lorsalia.sdk.net.retrofit.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports how far it has been written, in whole percent.
 */
public class ProgressRequestBody extends RequestBody {

	private static final int DEFAULT_BUFFER_SIZE = 2048;

	private final File mFile;
	private final String mContentType;
	private final UploadCallbacks mListener;

	public interface UploadCallbacks {
		void onProgressUpdate(int percentage);
	}

	public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
		mFile = file;
		mContentType = contentType;
		mListener = listener;
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse(mContentType);
	}

	@Override
	public long contentLength() {
		return mFile.length();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		long fileLength = mFile.length();
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		long uploaded = 0;
		int lastPercent = -1;
		try (FileInputStream in = new FileInputStream(mFile)) {
			int read;
			while ((read = in.read(buffer)) != -1) {
				uploaded += read;
				sink.write(buffer, 0, read);
				int percent = fileLength == 0 ? 100 : (int) (100 * uploaded / fileLength);
				if (percent != lastPercent && mListener != null) {
					lastPercent = percent;
					mListener.onProgressUpdate(percent);
				}
			}
		}
	}
}
