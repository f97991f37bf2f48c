/*
 * Wraps a file as an OkHttp request body that reports upload progress. writeTo streams the file
 * through a counting sink. Each chunk passed down posts a ProgressUpdater to the main looper,
 * which turns the running byte count into a percentage for the callback. Progress therefore
 * arrives on the main thread, after those bytes were handed to the underlying sink.
 */
package com.zalmevel.teams.im.ettalk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalmevel.teams.imlib.callback.UploadCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * 上传进度监听
 */

public class ProgressRequestBody extends RequestBody {
    private File mFile;
    private MediaType mMediaType;
    private UploadCallback mListener;

    public static RequestBody create(@Nullable MediaType contentType, @NonNull File file, UploadCallback callback) {
        return new ProgressRequestBody(file, contentType, callback);
    }

    private ProgressRequestBody(File file, MediaType mediaType, UploadCallback listener) {
        mFile = file;
        mMediaType = mediaType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public long contentLength() throws IOException {
        // Read from the file on every call, including by each progress update, so it reflects the
        // file size at that moment.
        return mFile.length();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        Source source = null;
        // A new counting sink per call, so a repeated writeTo counts from zero again.
        BufferedSink sinkProxy = Okio.buffer(new CountingSink(sink));
        try {
            source = Okio.source(mFile);
            sinkProxy.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
        // The buffered proxy may still hold the last bytes, which reach the real sink and the
        // counter only on this flush.
        sinkProxy.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private Handler handler;

        CountingSink(Sink delegate) {
            super(delegate);
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Running total for this writeTo; the value is copied into the updater, so later
            // writes do not change a percentage already posted.
            bytesWritten += byteCount;

            handler.post(new ProgressUpdater(bytesWritten, contentLength()));
        }
    }

    private class ProgressUpdater implements Runnable {
        private long bytesWritten;
        private long totalSize;

        ProgressUpdater(long bytesWritten, long contentLength) {
            this.bytesWritten = bytesWritten;
            this.totalSize = contentLength;
        }

        /**
         * Integer percentage, e.g. 8192 of 32768 bytes gives 25; an empty file (size 0) reports
         * 100 instead of dividing by zero.
         */
        @Override
        public void run() {
            // 进度按百分比回调
            mListener.onProgress(totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 100);
        }
    }
}
