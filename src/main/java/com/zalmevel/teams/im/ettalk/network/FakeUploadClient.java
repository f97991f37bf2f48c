/*
 * Simulates a file upload for the upload interface without any network. A missing file fails at
 * once; otherwise a random draw succeeds about 75% of the time and then reports progress on the
 * main handler every 300 ms until success. One shared instance comes from a lazily loaded holder
 * class.
 */
package com.zalmevel.teams.im.ettalk.network;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imlib.IUploadClient;
import com.zalmevel.teams.imlib.callback.UploadCallback;

import java.io.File;
import java.util.Random;

/**
 * 模拟文件上传
 */

public class FakeUploadClient implements IUploadClient {

    /**
     * 上传成功的概率
     */
    private static final float PROBABILITY = 0.75f;
    private Random random = new Random();
    private static class SingletonHolder {
        static FakeUploadClient sInstance = new FakeUploadClient();
    }

    public static FakeUploadClient getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void upload(File file, UploadCallback callback) {
        if (!file.exists()) {
            callback.onFailed();
        } else {
            // nextFloat is in [0,1), so draws below 0.75 start the progress sequence and the rest
            // fail at once.
            if (random.nextFloat() < PROBABILITY) {
                MainHandler.postDelay(new ProgressRunnable(callback), 300);
            } else {
                callback.onFailed();
            }
        }
    }

    private static class ProgressRunnable implements Runnable {
        private int progress = 0;
        private final UploadCallback callback;

        ProgressRunnable(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs ten times. Progress values 10 to 90 reach onProgress, each after the runnable
            // has reposted itself. The tenth run calls onSuccess with the current time in
            // milliseconds as the result, about 3 s after upload was called.
            progress += 10;
            if (progress >= 100) {
                callback.onSuccess(System.currentTimeMillis() + "");
            } else {
                MainHandler.postDelay(this,300);
                callback.onProgress(progress);
            }
        }
    }
}
