/*
 * Forwards barcode scanner commands and settings from app code to the system binder service
 * registered as "barcodescanner", with one remote call per public method. The constructor looks up
 * that service and stores its proxy in the static mService, which every method reads before
 * calling. getInstance hands out one shared object, and Release clears both the proxy and that
 * shared object. Each wrapper checks for a missing proxy, makes the remote call, and turns any
 * thrown Exception into a log entry. In both failure cases it returns a fallback: false for
 * boolean methods, -1 for int methods and null for String and list methods.
 */
package com.android.scanner.impl;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;

public class QcmReaderManager extends ReaderManager {
    /**
     * Tag for every log line here except the result line in setLightIntensity, which logs under
     * its own tag.
     */
    private final String TAG = "QcmReaderManager";

    /**
     * Static, so all instances share one proxy, and constructing any instance replaces it for all
     * of them. Null means the lookup failed or Release ran, and every method checks for null
     * before making a remote call.
     */
    private static IScannerManager mService;
    /**
     * Volatile so the unlocked first read in getInstance cannot see a reference to an object whose
     * constructor has not finished.
     */
    private static volatile QcmReaderManager instance = null;

    /**
     * Public, so a direct new call also repeats the lookup and overwrites the shared proxy that
     * objects from getInstance use. When the lookup finds nothing, mService is set to null
     * explicitly, which also drops any proxy left by an earlier instance.
     */
    public QcmReaderManager(){

        // Returns null when no service is registered under this exact name; asInterface then wraps
        // a non-null binder in a proxy whose calls cross the process boundary.
        IBinder b = ServiceManager.getService("barcodescanner");
        if (b != null) {
            mService = IScannerManager.Stub.asInterface(b);
            Log.e(TAG, "new ReaderManager mService is get =" + mService);
        }else{
            Log.e(TAG, "getService barcodescanner is error");
            mService = null;
        }
    }
    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building an object. After
     * Release, the next call builds a fresh object and so repeats the service lookup.
     */
    public static QcmReaderManager getInstance() {
        if(instance == null) {
            synchronized (QcmReaderManager.class) {
                if(instance == null)
                    instance = new QcmReaderManager();
            }
        }
        return instance;
    }

    /**
     * Clears the shared proxy and the singleton. Objects that callers still hold then return
     * fallbacks from every method, because mService is static. A later getInstance or constructor
     * call brings a proxy back for those old objects too.
     */
    public void Release() {
        mService = null;
        instance = null;
        Log.e(TAG, "Release mService is set null");
    }

    /**
     * Void, so a missing service or a failed call shows up only in the log; the caller gets no
     * signal.
     */
    public void setStatusBarExpansion(boolean isUpByPullingDown) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            // Another thread can clear mService between the null check and this call. The
            // resulting NullPointerException is thrown inside this try, so it is caught and logged
            // like a remote failure.
            try {
                mService.setStatusBarExpansion(isUpByPullingDown);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setStatusBarExpansion");
                e.printStackTrace();
            }
        }
    }

    /**
     * The int is passed to the service unchanged; this class does no range check, so what each
     * value means is up to the service.
     */
    public void setOutPutMode(int outPutMode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.setOutPutMode(outPutMode);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setOutPutMode");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same void pattern as setOutPutMode; getEndCharMode reads the value back, or gives -1 if the
     * call cannot be made.
     */
    public void setEndCharMode(int endCharMode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.setEndCharMode(endCharMode);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEndCharMode");
                e.printStackTrace();
            }
        }
    }

    /**
     * The prefix string, null included, goes to the service unchanged; getPrefix reads it back.
     */
    public void setPrefix(String prefix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.setPrefix(prefix);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPrefix");
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors setPrefix for the text that goes after the data; getPostfix returns null when the
     * service cannot be reached.
     */
    public void setPostfix(String postfix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.setPostfix(postfix);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPostfix");
                e.printStackTrace();
            }
        }
    }

    /**
     * Each turnOnorOff setter forwards one boolean flag; the matching is...On getter reads it back
     * and gives false on failure, which cannot be told apart from a flag that is really off.
     */
    public void turnOnorOffSound(boolean value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.turnOnorOffSound(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffSound");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as turnOnorOffSound; isVibrationOn is the matching read.
     */
    public void turnOnorOffVibration(boolean value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.turnOnorOffVibration(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffVibration");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape; isFilterSpaceOn reads the flag back.
     */
    public void turnOnorOffFilterSpace(boolean value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.turnOnorOffFilterSpace(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffFilterSpace");
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the flag unchanged; isEnableScankey returns false both when the flag is off and
     * when the service is unreachable.
     */
    public void setEnableScankey(boolean isEnableScankey) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }else{
            try {
                mService.setEnableScankey(isEnableScankey);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEnableScankey");
                e.printStackTrace();
            }
        }
    }

    /**
     * The method name is kept as spelled because it matches the remote method it calls. Returns
     * the service's own boolean, but false also comes back when the proxy is null or the call
     * threw, so false alone does not say which happened.
     */
    public boolean beginScanAndDeocde() {
        // Starts at false so the null check and the catch both fall back to it without setting it
        // again.
        boolean result = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.beginScanAndDeocde();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.beginScanAndDeocde");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same shape as beginScanAndDeocde: the service's answer on success, false otherwise.
     */
    public boolean stopScanAndDecode() {
        boolean result = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.stopScanAndDecode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.stopScanAndDecode");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Selects the code type by its string name and passes both arguments unchanged; the service
     * decides what setvalue means and whether the name is known.
     */
    public boolean setCodeType(String str, int setvalue) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setCodeType(str, setvalue);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Number-keyed form of setCodeType; false covers a service refusal, a missing proxy and a
     * thrown call alike.
     */
    public boolean setCodeTypeByCodeNumb(int codenumb, int setvalue) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setCodeTypeByCodeNumb(codenumb, setvalue);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setCodeTypeByCodeNumb");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Int result with a -1 fallback. If the service itself returned -1, callers would see the same
     * value as for a failed call.
     */
    public int getCodeTypeEnable(String str) {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getCodeTypeEnable(str);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnable");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Number-keyed form of getCodeTypeEnable, with the same -1 fallback.
     */
    public int getCodeTypeEnableByCodeNumb(int codenumb) {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getCodeTypeEnableByCodeNumb(codenumb);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnableByCodeNumb");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards the flag and returns the service's boolean result, with false for a missing proxy
     * or a failed call.
     */
    public boolean SetActive(boolean value) {
        boolean result = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.SetActive(value);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.SetActive");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the state set by SetActive. False here can also mean the service could not be reached.
     */
    public boolean GetActive() {
        boolean result = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.GetActive();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.GetActive");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads back the mode given to setOutPutMode, or -1 on a missing proxy or failed call.
     */
    public int getOutPutMode() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getOutPutMode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getOutPutMode");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads back the value given to setEndCharMode, with -1 as the fallback.
     */
    public int getEndCharMode() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getEndCharMode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getEndCharMode");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null on a missing proxy or a failed call; any string the service returns is passed through
     * as is.
     */
    public String getPrefix() {
        String result = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getPrefix();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getPrefix");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as getPrefix for the postfix value.
     */
    public String getPostfix() {
        String result = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getPostfix();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getPostfix");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag set by turnOnorOffSound.
     */
    public boolean isSoundOn() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isSoundOn();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isSoundOn");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag set by turnOnorOffVibration.
     */
    public boolean isVibrationOn() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isVibrationOn();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isVibrationOn");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag set by turnOnorOffFilterSpace.
     */
    public boolean isFilterSpaceOn() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isFilterSpaceOn();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isFilterSpaceOn");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag set by setEnableScankey.
     */
    public boolean isEnableScankey() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isEnableScankey();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isEnableScankey");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards a reset request and returns the service's boolean, or false when the call cannot be
     * made.
     */
    public boolean resetInitScan() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.resetInitScan();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.resetCodeType");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Boolean result, unlike the void setters above, so callers can see whether the service
     * accepted the change.
     */
    public boolean setSaveDecodeImage(boolean v) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setSaveDecodeImage(v);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setSaveDecodeImage");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag set by setSaveDecodeImage, with false as the fallback.
     */
    public boolean isSaveDecodeImage() {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isSaveDecodeImage();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isSaveDecodeImage");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an int rather than a boolean despite the is prefix, so -1 is left free as the
     * fallback.
     */
    public int isenableAllCodeTypes() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isenableAllCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isenableAllCodeTypes");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same int shape as isenableAllCodeTypes, limited to the 1D group.
     */
    public int isenableAll1DCodeTypes() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isenableAll1DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll1DCodeTypes");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same int shape, limited to the 2D group.
     */
    public int isenableAll2DCodeTypes() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.isenableAll2DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll2DCodeTypes");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The int goes to the service unchanged; what the values mean is decided there.
     */
    public boolean setAimerIllumination(int AimerIllumination) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setAimerIllumination(AimerIllumination);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setAimerIllumination");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the value set by setAimerIllumination, or -1.
     */
    public int getAimerIllumination() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getAimerIllumination();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getAimerIllumination");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards the value and returns the service's acceptance flag.
     */
    public boolean setTransmitCode(int TransmitCode) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setTransmitCode(TransmitCode);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setTransmitCode");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads back the setTransmitCode value, with -1 as the fallback.
     */
    public int getTransmitCode() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getTransmitCode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getTransmitCode");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The method name is kept as spelled because it matches the remote method. Returns the
     * service's string for the decode type, or null when the call cannot be made.
     */
    public String getRenctDecodeType() {
        String result = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getRenctDecodeType();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getRenctDecodeType");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The timeout is forwarded as is; its unit and limits are set by the service, not checked
     * here.
     */
    public boolean setDecodeTimeOut(int v) {
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.setDecodeTimeOut(v);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setDecodeTimeOut");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the timeout back, with -1 as the fallback.
     */
    public int getDecodeTimeOut() {
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return result;
        }
        try {
            result = mService.getDecodeTimeOut();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getDecodeTimeOut");
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Null on a missing proxy or a failed call. The cast checks only that the object is an
     * ArrayList, not its element type. If the service hands back some other List, the
     * ClassCastException is thrown inside the try, so it is caught and null is returned.
     */
    public ArrayList<String> getSupportCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return null;
        }
        try {
            return (ArrayList<String>) mService.getSupportCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getSupportCodeTypes");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same cast and null fallback as getSupportCodeTypes, for the code types now turned on.
     */
    public ArrayList<String> getEnableCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return null;
        }
        try {
            return (ArrayList<String>) mService.getEnableCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getEnableCodeTypes");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns straight from inside the try, with no result variable. Callers see the same behavior
     * as the earlier methods: the service's answer, or false.
     */
    public boolean enableAllCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.enableAllCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.enableAllCodeTypes");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counterpart to enableAllCodeTypes, with the same false fallback.
     */
    public boolean disableAllCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.disableAllCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.disableAllCodeTypes");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Limited to the 1D group; isenableAll1DCodeTypes reports the resulting state.
     */
    public boolean enableAll1DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.enableAll1DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.enableAll1DCodeTypes");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counterpart to enableAll1DCodeTypes.
     */
    public boolean disableAll1DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.disableAll1DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.disableAll1DCodeTypes");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Limited to the 2D group; isenableAll2DCodeTypes reports the resulting state.
     */
    public boolean enableAll2DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.enableAll2DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.enableAll2DCodeTypes");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counterpart to enableAll2DCodeTypes.
     */
    public boolean disableAll2DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.disableAll2DCodeTypes();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.disableAll2DCodeTypes");
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Forwards the level unchanged and returns the service's acceptance flag.
     */
    public boolean setRedundancyLevel(int v) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.setRedundancyLevel(v);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setRedundancyLevel");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the level back, with -1 for a missing proxy or a thrown call.
     */
    public int getRedundancyLevel() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return -1;
        }
        try {
            return mService.getRedundancyLevel();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getRedundancyLevel");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Here the null-proxy branch logs the same text as the exception branch, so the log does not
     * show which path returned -1.
     */
    public int getUPCAModel() {
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
            return -1;
        }
        try {
            return mService.getUPCAModel();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same logging as getUPCAModel: both fallback paths return false under the same message.
     */
    public boolean setUPCAModel(int value) {
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
            return false;
        }
        try {
            return mService.setUPCAModel(value);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards the value and returns whether the service accepted it.
     */
    public boolean setPicklistMode(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.setPicklistMode(value);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setPicklistMode");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the picklist value back, with -1 as the fallback.
     */
    public int getPicklistMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return -1;
        }
        try {
            return mService.getPicklistMode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getPicklistMode");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Overrides the ReaderManager method and forwards the value unchanged. isHandsFreeModel reads
     * it back through getScanMode.
     */
    @Override
    public boolean setScanMode(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.setScanMode(value);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setScanMode");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards to the remote setSoftContinuesoftbetweenTime, whose name differs from this
     * method's. The failure log uses this method's public name.
     */
    @Override
    public boolean setContinueBetweenTime(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            return mService.setSoftContinuesoftbetweenTime(value);
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setContinueBetweenTime");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The catch does not return, so control falls through to the final return -1. The result
     * matches the other getters: -1 on any failure.
     */
    @Override
    public int getScanMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return -1;
        }
        try {
            return mService.getScanMode();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getScanMode");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads through the remote getSoftContinuesoftbetweenTime, pairing with
     * setContinueBetweenTime.
     */
    @Override
    public int getContinueBetweenTime() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return -1;
        }
        try {
            return mService.getSoftContinuesoftbetweenTime();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getContinueBetweenTime");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Makes two remote calls: the logged value comes from the first call and the returned value
     * from the second. If the first call throws, the second never runs and -1 is returned.
     */
    @Override
    public int getLightIntensity() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return -1;
        }
        try {
            Log.e(TAG, "mService.getLightIntensity:" + mService.getLightIntensity());
            return mService.getLightIntensity();
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getLightIntensity");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The result is logged under the tag "scannerActivity" rather than TAG before it is returned.
     * On a thrown call, control falls through to false.
     */
    @Override
    public boolean setLightIntensity(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return false;
        }
        try {
            boolean result = mService.setLightIntensity(value);
            Log.e("scannerActivity","result:"+result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setLightIntensity");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when getScanMode returns exactly 1. With no service, getScanMode gives -1, so this
     * gives false. A mode of 1 gives true, and any other mode value gives false.
     */
    public boolean isHandsFreeModel() {
        return getScanMode() == 1;
    }
}
