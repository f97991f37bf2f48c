// Stand-in for the AIDL interface of the device's Pinyin decoder service (package com.elnovex.softkeyboard,
// a separate system app). Only what PinyinComponent calls. Stub.asInterface gives the service when it
// runs in this process (a local Binder); there is no remote proxy, because no such service exists off
// the device.
package com.elnovex.softkeyboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPinyinDecoderService extends IInterface {

    /** Forgets the current search. */
    void imResetSearch() throws RemoteException;

    /** Searches the pinyin spelling; the number of choices found. */
    int imSearch(byte[] pyBuf, int pyLen) throws RemoteException;

    /** Choices [start, start + count) of the last search; retrieved tells how many were already shown. */
    List<String> imGetChoiceList(int choiceStart, int choicesNum, int sentFixedLen) throws RemoteException;

    /** The number of words predicted to follow the history text. */
    int imGetPredictsNum(String history) throws RemoteException;

    List<String> imGetPredictList(int predictsStart, int predictsNum) throws RemoteException;

    abstract class Stub extends Binder implements IPinyinDecoderService {

        private static final String DESCRIPTOR = "com.elnovex.softkeyboard.IPinyinDecoderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder when it lives in this process; null otherwise. */
        public static IPinyinDecoderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPinyinDecoderService ? (IPinyinDecoderService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
