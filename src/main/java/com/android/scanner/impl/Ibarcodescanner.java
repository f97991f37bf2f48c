package com.android.scanner.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the MTK PDA's "barcodescanner" system service, in the form that aidl generates:
 * Stub is the service side, asInterface gives the caller a proxy that marshals each call.
 */
public interface Ibarcodescanner extends IInterface {
    void setStatusBarExpansion(boolean b) throws RemoteException;
    void setOutPutMode(int iMode) throws RemoteException;
    void setEndCharMode(int iMode) throws RemoteException;
    void setPrefix(String strFix) throws RemoteException;
    void setPostfix(String strFix) throws RemoteException;
    void turnOnorOffSound(boolean bOnorOff) throws RemoteException;
    void turnOnorOffVibration(boolean bOnorOff) throws RemoteException;
    void turnOnorOffFilterSpace(boolean bOnorOff) throws RemoteException;
    void setEnableScankey(boolean bOnorOff) throws RemoteException;
    boolean beginScanAndDeocde() throws RemoteException;
    boolean stopScanAndDecode() throws RemoteException;
    boolean setCodeType(String codeName, int status) throws RemoteException;
    boolean setCode128Length(boolean status, int num) throws RemoteException;
    int getCode128Length(boolean status) throws RemoteException;
    boolean setCodeTypeByCodeNumb(int codeNumb, int status) throws RemoteException;
    int getCodeTypeEnable(String codeName) throws RemoteException;
    int getCodeTypeEnableByCodeNumb(int codeNumb) throws RemoteException;
    boolean SetActive(boolean enbelActive) throws RemoteException;
    boolean GetActive() throws RemoteException;
    int getOutPutMode() throws RemoteException;
    int getEndCharMode() throws RemoteException;
    String getPrefix() throws RemoteException;
    String getPostfix() throws RemoteException;
    boolean isSoundOn() throws RemoteException;
    boolean isVibrationOn() throws RemoteException;
    boolean isFilterSpaceOn() throws RemoteException;
    boolean isEnableScankey() throws RemoteException;
    boolean resetInitScan() throws RemoteException;
    boolean setSaveDecodeImage(boolean save) throws RemoteException;
    boolean isSaveDecodeImage() throws RemoteException;
    int isenableAllCodeTypes() throws RemoteException;
    int isenableAll1DCodeTypes() throws RemoteException;
    int isenableAll2DCodeTypes() throws RemoteException;
    boolean setAimerIllumination(int value) throws RemoteException;
    int getAimerIllumination() throws RemoteException;
    boolean setTransmitCode(int transmitCode) throws RemoteException;
    int getTransmitCode() throws RemoteException;
    String getRenctDecodeType() throws RemoteException;
    boolean setDecodeTimeOut(int timeout) throws RemoteException;
    int getDecodeTimeOut() throws RemoteException;
    List<String> getSupportCodeTypes() throws RemoteException;
    List<String> getEnableCodeTypes() throws RemoteException;
    boolean enableAllCodeTypes() throws RemoteException;
    boolean disableAllCodeTypes() throws RemoteException;
    boolean enableAll1DCodeTypes() throws RemoteException;
    boolean disableAll1DCodeTypes() throws RemoteException;
    boolean enableAll2DCodeTypes() throws RemoteException;
    boolean disableAll2DCodeTypes() throws RemoteException;
    boolean setRedundancyLevel(int value) throws RemoteException;
    int getRedundancyLevel() throws RemoteException;
    boolean setPicklistMode(int value) throws RemoteException;
    int getPicklistMode() throws RemoteException;
    boolean setScanMode(int value) throws RemoteException;
    boolean setSoftContinuesoftbetweenTime(int value) throws RemoteException;
    int getScanMode() throws RemoteException;
    int getSoftContinuesoftbetweenTime() throws RemoteException;
    int getLightIntensity() throws RemoteException;
    boolean setLightIntensity(int value) throws RemoteException;
    int getUPCAModel() throws RemoteException;
    boolean setUPCAModel(int value) throws RemoteException;
    boolean setExposureValue(boolean onhand, int value) throws RemoteException;
    int getExposureMode() throws RemoteException;
    int getExposureValue() throws RemoteException;
    boolean enableMenuBarSettings(boolean enable) throws RemoteException;
    boolean isEnableMenuBarSettings() throws RemoteException;
    boolean setEnCodeValue(int enCodeValue) throws RemoteException;
    int getEnCodeValue() throws RemoteException;
    /** Local-side base class of the service: answers the calls that arrive over Binder. */
    abstract class Stub extends Binder implements Ibarcodescanner {
        private static final String DESCRIPTOR = "com.android.scanner.impl.Ibarcodescanner";
        /** The calls, in the order of their transaction codes. */
        static final BinderCalls<Ibarcodescanner> CALLS = new BinderCalls<>(Ibarcodescanner.class, DESCRIPTOR,
                "setStatusBarExpansion", "setOutPutMode", "setEndCharMode", "setPrefix", "setPostfix",
                "turnOnorOffSound", "turnOnorOffVibration", "turnOnorOffFilterSpace", "setEnableScankey",
                "beginScanAndDeocde", "stopScanAndDecode", "setCodeType", "setCode128Length", "getCode128Length",
                "setCodeTypeByCodeNumb", "getCodeTypeEnable", "getCodeTypeEnableByCodeNumb", "SetActive",
                "GetActive", "getOutPutMode", "getEndCharMode", "getPrefix", "getPostfix", "isSoundOn",
                "isVibrationOn", "isFilterSpaceOn", "isEnableScankey", "resetInitScan", "setSaveDecodeImage",
                "isSaveDecodeImage", "isenableAllCodeTypes", "isenableAll1DCodeTypes", "isenableAll2DCodeTypes",
                "setAimerIllumination", "getAimerIllumination", "setTransmitCode", "getTransmitCode",
                "getRenctDecodeType", "setDecodeTimeOut", "getDecodeTimeOut", "getSupportCodeTypes",
                "getEnableCodeTypes", "enableAllCodeTypes", "disableAllCodeTypes", "enableAll1DCodeTypes",
                "disableAll1DCodeTypes", "enableAll2DCodeTypes", "disableAll2DCodeTypes", "setRedundancyLevel",
                "getRedundancyLevel", "setPicklistMode", "getPicklistMode", "setScanMode",
                "setSoftContinuesoftbetweenTime", "getScanMode", "getSoftContinuesoftbetweenTime",
                "getLightIntensity", "setLightIntensity", "getUPCAModel", "setUPCAModel", "setExposureValue",
                "getExposureMode", "getExposureValue", "enableMenuBarSettings", "isEnableMenuBarSettings",
                "setEnCodeValue", "getEnCodeValue");

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service lives in this process, else a proxy over the binder. */
        public static Ibarcodescanner asInterface(IBinder obj) {
            return CALLS.asInterface(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return CALLS.answer(this, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
