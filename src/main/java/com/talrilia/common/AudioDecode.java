package com.talrilia.common;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 把语音文件解码成 PCM（供语音识别逐段写入）：prepare 打开文件、选出音频轨并建好解码器，
 * startAsync 在后台解码，完成后回调 completed（PCM 数据块，按顺序）；出错时回调 completed(null)。
 */
public class AudioDecode {
    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> data);
    }

    private String filePath;
    private OnCompleteListener listener;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private boolean prepared;

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** Opens the file and its first audio track; false when there is none or it cannot be decoded. */
    public boolean prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    prepared = true;
                    return true;
                }
            }
        } catch (Exception e) {
            RLog.e("AudioDecode", "prepare " + e);
        }
        prepared = false;
        return false;
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> data = prepared ? decode() : null;
                if (listener != null) {
                    listener.completed(data);
                }
            }
        }).start();
    }

    private ArrayList<byte[]> decode() {
        ArrayList<byte[]> chunks = new ArrayList<>();
        try {
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(out);
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    if (chunk.length > 0) {
                        chunks.add(chunk);
                    }
                    decoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            return chunks;
        } catch (Exception e) {
            RLog.e("AudioDecode", "decode " + e);
            return null;
        }
    }

    public void release() {
        try {
            if (decoder != null) {
                decoder.release();
            }
        } catch (Exception e) {
            RLog.e("AudioDecode", "release " + e);
        }
        if (extractor != null) {
            extractor.release();
        }
        decoder = null;
        extractor = null;
        prepared = false;
    }
}
