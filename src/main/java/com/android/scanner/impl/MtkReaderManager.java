/*
 * Exposes barcode scanner control and settings as a ReaderManager by forwarding calls to a binder
 * service looked up under the name "barcodescanner" and wrapped with
 * Ibarcodescanner.Stub.asInterface. getInstance lazily builds one shared object using
 * double-checked locking. The constructor stores the proxy in a static field that all instances
 * read, and Release clears both that field and the shared instance, so the next getInstance looks
 * the service up again. Each forwarding method checks the proxy for null, then makes the remote
 * call inside a try that catches any Exception. Nothing is thrown to the caller: on a missing
 * proxy or a failed call the method logs and returns a fixed fallback, which is false for
 * booleans, -1 for ints and null for strings and lists, while void setters simply return.
 */
package com.android.scanner.impl;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;

public class MtkReaderManager extends ReaderManager {

    /**
     * Instance field used as the log tag for every log line in this class except the result line
     * in setLightIntensity, which uses its own tag.
     */
    private final String TAG = "MtkReaderManager";
    /**
     * Volatile, so a thread that sees a non-null reference in getInstance's unlocked first check
     * also sees the object fully constructed. Release sets it back to null.
     */
    private static volatile MtkReaderManager instance = null;
    /**
     * Name handed to ServiceManager.getService. When that lookup returns null, mService stays null
     * and every forwarding method falls back.
     */
    private final static String SERVICE_NAME = "barcodescanner";
    /**
     * Static, so it is shared by all MtkReaderManager objects: each construction overwrites it,
     * and Release clears it for all of them at once. The forwarding methods read it without taking
     * any lock.
     */
    private static Ibarcodescanner mService = null;

    /**
     * Public, so it can be called directly as well as through getInstance. Each call repeats the
     * service lookup and replaces the shared proxy, which also affects instances created earlier.
     */
    public MtkReaderManager() {
        IBinder b = ServiceManager.getService(SERVICE_NAME);
        // A null binder means the lookup found nothing. mService is then set to null explicitly,
        // so a proxy left by an earlier construction does not survive a failed lookup.
        if (b != null) {
            // asInterface wraps the binder in a proxy that marshals each method call across the
            // process boundary, or returns the local object when the service runs in this process.
            mService = Ibarcodescanner.Stub.asInterface(b);
            Log.e(TAG, "new ReaderManager mService is get =" + mService);
        } else {
            Log.e(TAG, "getService barcodescanner is error");
            mService = null;
        }
    }

    /**
     * @brief get instance interface
     */
    public static MtkReaderManager getInstance() {
        // This first check runs without the lock, so calls made after the instance exists never
        // synchronize.
        if (instance == null) {
            synchronized (MtkReaderManager.class) {
                // Second check under the class lock. Two threads that both passed the first check
                // would otherwise each construct an object and repeat the lookup, and one result
                // would be lost.
                if (instance == null) {
                    instance = new MtkReaderManager();
                }
            }
        }

        // The returned object may hold a null mService. Callers then get fallback values instead
        // of an exception, so a successful getInstance does not prove the service is reachable.
        return instance;
    }

    /**
     * Clears the static proxy and the singleton without contacting the service. An old
     * MtkReaderManager reference kept after this still works as an object, but because mService is
     * static its calls return fallbacks until some new construction, such as the next getInstance,
     * performs the lookup again.
     */
    @Override
    public void Release() {
        mService = null;
        instance = null;
        Log.e(TAG, "Release mService is set null");
    }

    /**
     * Void forwarders like this one report neither a missing service nor a failed call to the
     * caller. Both cases show up only in the log.
     */
    @Override
    public void setStatusBarExpansion(boolean b) {
        // The null test and the call read the static field separately. If Release clears it in
        // between, the call throws a NullPointerException, which the catch below handles like any
        // remote failure.
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            // Catching Exception rather than only RemoteException also traps unchecked exceptions,
            // so none of them reaches the caller.
            try {
                mService.setStatusBarExpansion(b);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setStatusBarExpansion");
                e.printStackTrace();
            }
        }
    }

    /**
     * The mode integer is passed through unchecked, and the service decides which values are
     * valid. getOutPutMode reads it back and returns -1 when no answer came.
     */
    @Override
    public void setOutPutMode(int iMode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setOutPutMode(iMode);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setOutPutMode");
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded unchecked, like setOutPutMode. getEndCharMode is the matching read-back.
     */
    @Override
    public void setEndCharMode(int iMode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setEndCharMode(iMode);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEndCharMode");
                e.printStackTrace();
            }
        }
    }

    /**
     * The string is forwarded as given, with no check or trimming here. getPrefix reads it back.
     */
    @Override
    public void setPrefix(String strFix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setPrefix(strFix);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPrefix");
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of getPostfix. The argument reaches the service unchanged.
     */
    @Override
    public void setPostfix(String strFix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setPostfix(strFix);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPostfix");
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is forwarded unchanged. isSoundOn reads it back, but its false also covers an
     * unreachable service, so a false read cannot tell "off" from "no answer".
     */
    @Override
    public void turnOnorOffSound(boolean bOnorOff) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffSound(bOnorOff);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffSound");
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded as is. isVibrationOn reads the setting back, with the same false-means-either rule
     * as isSoundOn.
     */
    @Override
    public void turnOnorOffVibration(boolean bOnorOff) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffVibration(bOnorOff);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffVibration");
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded as is. isFilterSpaceOn is the read-back.
     */
    @Override
    public void turnOnorOffFilterSpace(boolean bOnorOff) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffFilterSpace(bOnorOff);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffFilterSpace");
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded as is. isEnableScankey is the read-back.
     */
    @Override
    public void setEnableScankey(boolean bOnorOff) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setEnableScankey(bOnorOff);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEnableScankey");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's boolean directly. False means either the service answered false or no
     * call completed, and the return value alone cannot tell the two apart.
     */
    @Override
    public boolean beginScanAndDeocde() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.beginScanAndDeocde();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.beginScanAndDeocde");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same contract as beginScanAndDeocde. This class keeps no record of whether a scan is
     * running, so each start or stop goes to the service regardless of earlier calls.
     */
    @Override
    public boolean stopScanAndDecode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.stopScanAndDecode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.stopScanAndDecode");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The code name and status go to the service as given. This class holds no list of valid
     * names; getSupportCodeTypes fetches the service's list.
     */
    @Override
    public boolean setCodeType(String codeName, int status) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setCodeType(codeName, status);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both arguments are forwarded unchanged, and the boolean result comes from the service.
     * getCode128Length, which takes its own boolean, reads a length back.
     */
    @Override
    public boolean setCode128Length(boolean status, int num) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setCode128Length(status, num);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's int, or -1 when the proxy is missing or the call throws.
     */
    @Override
    public int getCode128Length(boolean status) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getCode128Length(status);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Number-keyed form of setCodeType. The number is forwarded without any lookup or range check
     * here.
     */
    @Override
    public boolean setCodeTypeByCodeNumb(int codeNumb, int status) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setCodeTypeByCodeNumb(codeNumb, status);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeTypeByCodeNumb");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's int for the named code. -1 stands for "no answer", so a caller
     * comparing against specific values should handle -1 separately.
     */
    @Override
    public int getCodeTypeEnable(String codeName) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getCodeTypeEnable(codeName);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnable");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Number-keyed form of getCodeTypeEnable, with the same -1 fallback.
     */
    @Override
    public int getCodeTypeEnableByCodeNumb(int codeNumb) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getCodeTypeEnableByCodeNumb(codeNumb);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnableByCodeNumb");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Forwards the flag and returns the service's result, or false on a missing proxy or failure.
     * GetActive is the read-back.
     */
    @Override
    public boolean SetActive(boolean enbelActive) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.SetActive(enbelActive);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.SetActive");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Nothing is cached locally, so each call is a fresh remote query.
     */
    @Override
    public boolean GetActive() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.GetActive();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.GetActive");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Remote query with -1 as the no-answer value.
     */
    @Override
    public int getOutPutMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getOutPutMode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getOutPutMode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Remote query with -1 as the no-answer value, matching setEndCharMode.
     */
    @Override
    public int getEndCharMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getEndCharMode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEndCharMode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's string unchanged. null marks "no answer", and a null sent by the
     * service itself looks the same to the caller.
     */
    @Override
    public String getPrefix() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getPrefix();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPrefix");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same null rule as getPrefix.
     */
    @Override
    public String getPostfix() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getPostfix();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPostfix");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fresh remote read each time. False covers both sound off and no answer.
     */
    @Override
    public boolean isSoundOn() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isSoundOn();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSoundOn");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same false-means-either rule as isSoundOn.
     */
    @Override
    public boolean isVibrationOn() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isVibrationOn();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isVibrationOn");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Read-back for turnOnorOffFilterSpace, with false as the no-answer value.
     */
    @Override
    public boolean isFilterSpaceOn() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isFilterSpaceOn();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isFilterSpaceOn");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Read-back for setEnableScankey, with false as the no-answer value.
     */
    @Override
    public boolean isEnableScankey() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isEnableScankey();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isEnableScankey");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's boolean for the reset. Nothing local is reset, because this class
     * holds no scanner settings of its own.
     */
    @Override
    public boolean resetInitScan() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.resetInitScan();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.resetCodeType");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Forwards the flag and returns the service's result. isSaveDecodeImage reads it back.
     */
    @Override
    public boolean setSaveDecodeImage(boolean save) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setSaveDecodeImage(save);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setSaveDecodeImage");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * False when the proxy is missing or the call throws.
     */
    @Override
    public boolean isSaveDecodeImage() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isSaveDecodeImage();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSaveDecodeImage");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns an int rather than a boolean, passed through from the service. -1 is the no-answer
     * value.
     */
    @Override
    public int isenableAllCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isenableAllCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAllCodeTypes");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same int result and -1 fallback as isenableAllCodeTypes.
     */
    @Override
    public int isenableAll1DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isenableAll1DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll1DCodeTypes");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same int result and -1 fallback as isenableAllCodeTypes.
     */
    @Override
    public int isenableAll2DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isenableAll2DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll2DCodeTypes");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The value is forwarded without a range check. getAimerIllumination reads it back and gives
     * -1 on no answer.
     */
    @Override
    public boolean setAimerIllumination(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setAimerIllumination(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setAimerIllumination");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's int, or -1 when no call completed.
     */
    @Override
    public int getAimerIllumination() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getAimerIllumination();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getAimerIllumination");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Forwards the integer unchanged. getTransmitCode is the read-back.
     */
    @Override
    public boolean setTransmitCode(int transmitCode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setTransmitCode(transmitCode);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setTransmitCode");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 when the proxy is missing or the call throws.
     */
    @Override
    public int getTransmitCode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getTransmitCode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getTransmitCode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's string unchanged, or null when no call completed.
     */
    @Override
    public String getRenctDecodeType() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getRenctDecodeType();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRenctDecodeType");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The timeout is forwarded in whatever unit the service uses, with no range check here.
     * getDecodeTimeOut returns -1 on no answer.
     */
    @Override
    public boolean setDecodeTimeOut(int timeout) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setDecodeTimeOut(timeout);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setDecodeTimeOut");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the stored timeout from the service, or -1 when there is no answer.
     */
    @Override
    public int getDecodeTimeOut() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getDecodeTimeOut();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getDecodeTimeOut");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's list of code names, which setCodeType and getCodeTypeEnable accept by
     * name. null marks "no answer" and differs from an empty list.
     */
    @Override
    public ArrayList<String> getSupportCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                // The result is cast to ArrayList<String>. A result of some other List class would
                // raise a ClassCastException inside this try, and the method would return null.
                return (ArrayList<String>) mService.getSupportCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getSupportCodeTypes");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same cast and null fallback as getSupportCodeTypes. Comparing the two lists shows which
     * supported codes are currently off.
     */
    @Override
    public ArrayList<String> getEnableCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return (ArrayList<String>) mService.getEnableCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEnableCodeTypes");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Bulk switch handled entirely by the service. The boolean result is passed back, with false
     * on a missing proxy or failure.
     */
    @Override
    public boolean enableAllCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.enableAllCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAllCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opposite of enableAllCodeTypes, with the same fallback. isenableAllCodeTypes reads the state
     * as an int.
     */
    @Override
    public boolean disableAllCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.disableAllCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAllCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 1D group form of enableAllCodeTypes. isenableAll1DCodeTypes reads the state.
     */
    @Override
    public boolean enableAll1DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.enableAll1DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll1DCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 1D group counterpart, with false as the fallback.
     */
    @Override
    public boolean disableAll1DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.disableAll1DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll1DCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 2D group form of enableAllCodeTypes. isenableAll2DCodeTypes reads the state.
     */
    @Override
    public boolean enableAll2DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.enableAll2DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll2DCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 2D group counterpart, with false as the fallback.
     */
    @Override
    public boolean disableAll2DCodeTypes() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.disableAll2DCodeTypes();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll2DCodeTypes");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The level is forwarded without a range check. getRedundancyLevel reads it back.
     */
    @Override
    public boolean setRedundancyLevel(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setRedundancyLevel(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setRedundancyLevel");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 when there is no answer.
     */
    @Override
    public int getRedundancyLevel() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getRedundancyLevel();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRedundancyLevel");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The mode integer is forwarded unchanged. getPicklistMode reads it back.
     */
    @Override
    public boolean setPicklistMode(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setPicklistMode(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPicklistMode");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 when there is no answer.
     */
    @Override
    public int getPicklistMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getPicklistMode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPicklistMode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The value stored here is what getScanMode returns, and isHandsFreeModel reports true only
     * when that value is 1.
     */
    @Override
    public boolean setScanMode(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setScanMode(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setScanMode");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps to the service's setSoftContinuesoftbetweenTime, so the local and remote names differ.
     * Search for the remote name when tracing into the service.
     */
    @Override
    public boolean setContinueBetweenTime(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setSoftContinuesoftbetweenTime(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setContinueBetweenTime");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 when there is no answer, which isHandsFreeModel then reads as false.
     */
    @Override
    public int getScanMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getScanMode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getScanMode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Maps to the remote getSoftContinuesoftbetweenTime, with -1 as the fallback.
     */
    @Override
    public int getContinueBetweenTime() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getSoftContinuesoftbetweenTime();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getContinueBetweenTime");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * -1 when the proxy is missing or the call throws.
     */
    @Override
    public int getLightIntensity() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getLightIntensity();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getLightIntensity");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The value is forwarded unchanged. getLightIntensity reads it back.
     */
    @Override
    public boolean setLightIntensity(int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                // The result is logged under the tag "scannerActivity" rather than TAG before it
                // is returned, so a log filter on TAG will not show it.
                boolean result = mService.setLightIntensity(value);
                Log.e("scannerActivity", "result:" + result);
                return result;
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setLightIntensity");
                e.printStackTrace();
                // Gives the same false as the fallback after the if, so the caller sees one result
                // for both paths.
                return false;
            }
        }
        return false;
    }

    /**
     * The null-proxy branch and the catch log the same message, so the log does not show which
     * case happened. Both return -1.
     */
    @Override
    public int getUPCAModel() {
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
        } else {
            try {
                return mService.getUPCAModel();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same shared log text for the missing-proxy and failed-call cases. Both return false.
     */
    @Override
    public boolean setUPCAModel(int value) {
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
        } else {
            try {
                return mService.setUPCAModel(value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Has no null check of its own and relies on getScanMode's fallback. For example, scan mode 1
     * gives true; 0 or 2 gives false; with no service getScanMode yields -1, which also gives
     * false.
     */
    @Override
    public boolean isHandsFreeModel() {
        return getScanMode() == 1;

    }

    /**
     * Both arguments go to the service together. The settings are read back separately through
     * getExposureMode and getExposureValue, each returning -1 on no answer.
     */
    @Override
    public boolean setExposureValue(boolean onhand, int value) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setExposureValue(onhand, value);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setExposureValue");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Remote read with -1 as the fallback.
     */
    @Override
    public int getExposureMode() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getExposureMode();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getExposureMode");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Remote read with -1 as the fallback.
     */
    @Override
    public int getExposureValue() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getExposureValue();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getExposureValue");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Forwards the flag and returns the service's result. isEnableMenuBarSettings reads it back.
     */
    @Override
    public boolean enableMenuBarSettings(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.enableMenuBarSettings(enable);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableMenuBarSettings");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * False covers both disabled and no answer.
     */
    @Override
    public boolean isEnableMenuBarSettings() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.isEnableMenuBarSettings();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isEnableMenuBarSettings");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The integer is forwarded unchanged. getEnCodeValue is the read-back.
     */
    @Override
    public boolean setEnCodeValue(int enCodeValue) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.setEnCodeValue(enCodeValue);
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEnCodeValue");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 when the proxy is missing or the call throws, as in the other int getters.
     */
    @Override
    public int getEnCodeValue() {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                return mService.getEnCodeValue();
            } catch (Exception e) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEnCodeValue");
                e.printStackTrace();
            }
        }
        return -1;
    }
}
