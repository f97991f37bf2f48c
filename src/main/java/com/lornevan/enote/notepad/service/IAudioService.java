package com.lornevan.enote.notepad.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The notepad's audio service as its clients see it: one recording and one player at a time.
 * Paths are the audio files of the notes; times are in milliseconds except getRecordDuration
 * (seconds). getState gives the audio note states: 0 idle, 1 recording, 2 recording paused,
 * 3 stopped, 4 playing, 5 playback paused. The service runs in the app's process, so
 * Stub.asInterface gives it through its local binder.
 */
public interface IAudioService extends IInterface {

    /** The intent that opens the page of the audio note; shown while the service records or plays. */
    void setGoToIntent(Intent intent) throws RemoteException;

    /** Starts recording into path (a new file). */
    void start(String path) throws RemoteException;

    void pause() throws RemoteException;

    void reStart() throws RemoteException;

    void stop() throws RemoteException;

    /** Whether a recording is running (false while it is paused). */
    boolean isRecording() throws RemoteException;

    /** The file being recorded (also while paused); null when none. */
    String getPath() throws RemoteException;

    /** Seconds recorded so far, pauses left out. */
    long getRecordDuration() throws RemoteException;

    /** The length of the audio file in milliseconds; 0 when it is unknown. */
    long getDuration(String path) throws RemoteException;

    int getState() throws RemoteException;

    void startPlayer(String path) throws RemoteException;

    void pausePlayer() throws RemoteException;

    void reStartPlayer() throws RemoteException;

    void stopPlayer() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /** Length of the file being played, milliseconds. */
    int getMax() throws RemoteException;

    /** Position of the player, milliseconds. */
    long getProgress() throws RemoteException;

    /** What is left to play, milliseconds. */
    long getSurplusProgress() throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    abstract class Stub extends Binder implements IAudioService {

        private static final String DESCRIPTOR = "com.lornevan.enote.notepad.service.IAudioService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder (it runs in this process); null for another binder. */
        public static IAudioService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAudioService ? (IAudioService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
