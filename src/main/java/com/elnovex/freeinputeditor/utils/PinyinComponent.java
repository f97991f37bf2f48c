/*
 * Keeps one shared connection to a pinyin decoder service in another package and turns its search
 * calls into candidate lists. initializeContext binds with BIND_AUTO_CREATE, and the binder only
 * arrives later in onServiceConnected, so until then every query returns null. Queries cap results
 * at MAX_CANDIDATE_NUM and return null on empty input or a RemoteException. uninitializeContext
 * unbinds and drops the binder.
 */
package com.elnovex.freeinputeditor.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elnovex.softkeyboard.IPinyinDecoderService;

import java.util.List;

public class PinyinComponent {
    /**
     * Upper bound on how many entries one choice or prediction list request asks for.
     */
    public final static int MAX_CANDIDATE_NUM = 64;
    private static boolean predictionEnabled = true;
    private Context appContext;
    private static PinyinComponent instance;
    /**
     * Set asynchronously by the service connection; null means not yet connected or already
     * unbound.
     */
    private IPinyinDecoderService decoderService;
    /**
     * True from the bind request until uninitializeContext, whether or not the connection has been
     * made.
     */
    private boolean serviceBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            decoderService = IPinyinDecoderService.Stub.asInterface(service);
        }
    };

    public static void create() {
        if (instance != null) {
            return;
        }
        instance = new PinyinComponent();
    }

    /**
     * Creates the instance lazily on first use.
     */
    public static PinyinComponent getInstance() {
        if (instance == null) {
            create();
        }
        return instance;
    }

    public void initializeContext(Context context) {
        try {
            // The binding is made on the application context, which is also the context later used
            // to unbind.
            appContext = context.getApplicationContext();
            if (predictionEnabled) {
                Intent intent = new Intent("com.elnovex.softkeyboard.Pinyin_Decoder_Service");
                intent.setComponent(new ComponentName("com.elnovex.softkeyboard",
                        "com.elnovex.softkeyboard.PinyinDecoderService"));
                appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Set only after bindService returns without throwing; if bindService throws, the
                // catch leaves it unchanged.
                serviceBound = true;
                Log.d("TAG", "Pinyin Component success to start pinyin service");
            } else {
                uninitializeContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uninitializeContext() {
        try {
            // Unbinds whenever a bind request has been issued, connected or not.
            if (serviceBound) {
                serviceBound = false;
                appContext.unbindService(serviceConnection);
                decoderService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPinyinService() {
        // Does nothing before the connection arrives.
        if (decoderService == null) {
            return;
        }
        try {
            decoderService.imResetSearch();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<String> getCandidatesFromPinYin(String pinyin) {
        if (decoderService != null && pinyin != null && pinyin.length() > 0) {
            List<?> result = null;
            try {
                int size = pinyin.length();
                // Each char is cast to one byte, so the array has exactly one entry per input
                // char.
                byte[] bpinyin = new byte[size];
                for (int i = 0; i < size; i++)
                    bpinyin[i] = (byte) pinyin.charAt(i);
                int number = decoderService.imSearch(bpinyin, bpinyin.length);
                // The count from imSearch bounds the request: 100 matches asks for 64, 7 matches
                // asks for 7.
                result = decoderService.imGetChoiceList(0, (number > MAX_CANDIDATE_NUM ? MAX_CANDIDATE_NUM :
                        number), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return (List<String>) result;
        }
        return null;
    }

    public List<String> getCandidatesFromPredict(String input) {
        if (decoderService == null
                || input == null
                || input.length() <= 0
                || !predictionEnabled) {
            return null;
        }

        List<?> result = null;
        try {
            // Same capping as the pinyin path; a RemoteException on either call leaves result
            // null.
            int number = decoderService.imGetPredictsNum(input);
            result = decoderService.imGetPredictList(0, (number > MAX_CANDIDATE_NUM ?
                    MAX_CANDIDATE_NUM : number));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return (List<String>) result;
    }
}
