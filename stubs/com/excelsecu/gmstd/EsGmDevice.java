// Stand-in for the Excelsecu GM security-key SDK (com.excelsecu), which is not served and needs the
// bluetooth uKey. No key is ever in reach here: connect fails with ERR_DEVICE_NOT_FOUND and every
// other call answers ERR_NOT_CONNECTED, as the SDK does for a key that is off or out of range.
package com.excelsecu.gmstd;

import android.content.Context;

import com.excelsecu.sdk.gm.EsType;
import com.excelsecu.sdk.gm.beans.FileAttribute;

import java.util.List;

public class EsGmDevice {

    /** SKF error codes: no device answered the connect; the device is not connected. */
    public static final int ERR_DEVICE_NOT_FOUND = 0x0A000023;
    public static final int ERR_NOT_CONNECTED = 0x0A000022;

    private static EsGmDevice sInstance;

    private final Context mContext;

    private EsGmDevice(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized EsGmDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EsGmDevice(context);
        }
        return sInstance;
    }

    /** type 2 is bluetooth, id the key's serial number. */
    public int connect(int type, byte[] id) {
        return ERR_DEVICE_NOT_FOUND;
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public void closeDevice() {
    }

    public int enumApplication(List<String> names) {
        return ERR_NOT_CONNECTED;
    }

    public int openApplication(String name, EsType handle) {
        return ERR_NOT_CONNECTED;
    }

    public int enumContainer(long appHandle, List<String> names) {
        return ERR_NOT_CONNECTED;
    }

    public int openContainer(long appHandle, String name, EsType handle) {
        return ERR_NOT_CONNECTED;
    }

    public int enumFiles(long appHandle, List<String> names) {
        return ERR_NOT_CONNECTED;
    }

    public int getFileInfo(long appHandle, String fileName, FileAttribute attribute) {
        return ERR_NOT_CONNECTED;
    }

    public int readFile(long appHandle, String fileName, int offset, int size, byte[] out, EsType readSize) {
        return ERR_NOT_CONNECTED;
    }

    public int verifyPIN(long appHandle, int pinType, String pin, EsType retryCount) {
        return ERR_NOT_CONNECTED;
    }

    public int exportCertificate(long containerHandle, boolean signCert, byte[] out, EsType<Integer> size) {
        return ERR_NOT_CONNECTED;
    }

    public int digestInit(int algorithm, byte[] publicKey, byte[] id, EsType context) {
        return ERR_NOT_CONNECTED;
    }

    public int digest(long context, byte[] data, byte[] out, EsType size) {
        return ERR_NOT_CONNECTED;
    }

    public int rsaSignData(long containerHandle, byte[] data, byte[] out, EsType size) {
        return ERR_NOT_CONNECTED;
    }
}
