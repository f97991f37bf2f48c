// Stand-in for lame4android (com.csf.lame4android.utils.FLameUtils), a JNI wrapper of the LAME MP3
// encoder whose native library can't load on this host. It encodes with jump3r
// (de.sciss:jump3r, a Java port of LAME): initEncoder keeps LAME's settings (channel mode, sample
// rate, bit rate in kbps, channels, quality 0-9), and encodeFile turns a headerless 16-bit PCM file
// (high byte first, as the app's recorder writes it) into an MP3 file. 0 is success, -1 failure.
package com.csf.lame4android.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class FLameUtils {
    private static int sMode = LameEncoder.CHANNEL_MODE_MONO;
    private static int sSampleRate = 16000;
    private static int sBitRate = 128;
    private static int sChannels = 1;
    private static int sQuality = 2;

    private FLameUtils() {
    }

    public static synchronized void initEncoder(int mode, int sampleRate, int bitRate, int numChannels, int quality) {
        sMode = mode;
        sSampleRate = sampleRate;
        sBitRate = bitRate;
        sChannels = numChannels;
        sQuality = quality;
    }

    public static synchronized int encodeFile(String sourcePath, String targetPath) {
        AudioFormat pcm = new AudioFormat(sSampleRate, 16, sChannels, true, true);
        int channelMode = sChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : sMode;
        LameEncoder encoder = new LameEncoder(pcm, sBitRate, channelMode, sQuality, false);
        try (InputStream in = new BufferedInputStream(new FileInputStream(sourcePath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(targetPath))) {
            byte[] input = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = readFully(in, input)) > 0) {
                int n = encoder.encodeBuffer(input, 0, read - read % (2 * sChannels), mp3);
                out.write(mp3, 0, n);
            }
            int n = encoder.encodeFinish(mp3);
            out.write(mp3, 0, n);
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            encoder.close();
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws java.io.IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }
}
