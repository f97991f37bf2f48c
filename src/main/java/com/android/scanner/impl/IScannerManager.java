package com.android.scanner.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the Qualcomm PDA's "barcodescanner" system service, in the form that aidl generates:
 * Stub is the service side, asInterface gives the caller a proxy that marshals each call.
 */
public interface IScannerManager extends IInterface {
    void setStatusBarExpansion(boolean isUpByPullingDown) throws RemoteException;
    void setOutPutMode(int outPutMode) throws RemoteException;
    void setEndCharMode(int endCharMode) throws RemoteException;
    void setPrefix(String prefix) throws RemoteException;
    void setPostfix(String postfix) throws RemoteException;
    void turnOnorOffSound(boolean value) throws RemoteException;
    void turnOnorOffVibration(boolean value) throws RemoteException;
    void turnOnorOffFilterSpace(boolean value) throws RemoteException;
    void setEnableScankey(boolean isEnableScankey) throws RemoteException;
    boolean beginScanAndDeocde() throws RemoteException;
    boolean stopScanAndDecode() throws RemoteException;
    boolean setCodeType(String str, int setvalue) throws RemoteException;
    boolean setCodeTypeByCodeNumb(int codenumb, int setvalue) throws RemoteException;
    int getCodeTypeEnable(String str) throws RemoteException;
    int getCodeTypeEnableByCodeNumb(int codenumb) throws RemoteException;
    boolean SetActive(boolean value) throws RemoteException;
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
    boolean setSaveDecodeImage(boolean v) throws RemoteException;
    boolean isSaveDecodeImage() throws RemoteException;
    int isenableAllCodeTypes() throws RemoteException;
    int isenableAll1DCodeTypes() throws RemoteException;
    int isenableAll2DCodeTypes() throws RemoteException;
    boolean setAimerIllumination(int AimerIllumination) throws RemoteException;
    int getAimerIllumination() throws RemoteException;
    boolean setTransmitCode(int TransmitCode) throws RemoteException;
    int getTransmitCode() throws RemoteException;
    String getRenctDecodeType() throws RemoteException;
    boolean setDecodeTimeOut(int v) throws RemoteException;
    int getDecodeTimeOut() throws RemoteException;
    List<String> getSupportCodeTypes() throws RemoteException;
    List<String> getEnableCodeTypes() throws RemoteException;
    boolean enableAllCodeTypes() throws RemoteException;
    boolean disableAllCodeTypes() throws RemoteException;
    boolean enableAll1DCodeTypes() throws RemoteException;
    boolean disableAll1DCodeTypes() throws RemoteException;
    boolean enableAll2DCodeTypes() throws RemoteException;
    boolean disableAll2DCodeTypes() throws RemoteException;
    boolean setRedundancyLevel(int v) throws RemoteException;
    int getRedundancyLevel() throws RemoteException;
    int getUPCAModel() throws RemoteException;
    boolean setUPCAModel(int value) throws RemoteException;
    boolean setPicklistMode(int value) throws RemoteException;
    int getPicklistMode() throws RemoteException;
    boolean setScanMode(int value) throws RemoteException;
    boolean setSoftContinuesoftbetweenTime(int value) throws RemoteException;
    int getScanMode() throws RemoteException;
    int getSoftContinuesoftbetweenTime() throws RemoteException;
    int getLightIntensity() throws RemoteException;
    boolean setLightIntensity(int value) throws RemoteException;
    /** Local-side base class of the service: answers the calls that arrive over Binder. */
    abstract class Stub extends Binder implements IScannerManager {
        private static final String DESCRIPTOR = "com.android.scanner.impl.IScannerManager";
        /** The calls, in the order of their transaction codes. */
        static final BinderCalls<IScannerManager> CALLS = new BinderCalls<>(IScannerManager.class, DESCRIPTOR,
                "setStatusBarExpansion", "setOutPutMode", "setEndCharMode", "setPrefix", "setPostfix",
                "turnOnorOffSound", "turnOnorOffVibration", "turnOnorOffFilterSpace", "setEnableScankey",
                "beginScanAndDeocde", "stopScanAndDecode", "setCodeType", "setCodeTypeByCodeNumb",
                "getCodeTypeEnable", "getCodeTypeEnableByCodeNumb", "SetActive", "GetActive", "getOutPutMode",
                "getEndCharMode", "getPrefix", "getPostfix", "isSoundOn", "isVibrationOn", "isFilterSpaceOn",
                "isEnableScankey", "resetInitScan", "setSaveDecodeImage", "isSaveDecodeImage",
                "isenableAllCodeTypes", "isenableAll1DCodeTypes", "isenableAll2DCodeTypes", "setAimerIllumination",
                "getAimerIllumination", "setTransmitCode", "getTransmitCode", "getRenctDecodeType",
                "setDecodeTimeOut", "getDecodeTimeOut", "getSupportCodeTypes", "getEnableCodeTypes",
                "enableAllCodeTypes", "disableAllCodeTypes", "enableAll1DCodeTypes", "disableAll1DCodeTypes",
                "enableAll2DCodeTypes", "disableAll2DCodeTypes", "setRedundancyLevel", "getRedundancyLevel",
                "getUPCAModel", "setUPCAModel", "setPicklistMode", "getPicklistMode", "setScanMode",
                "setSoftContinuesoftbetweenTime", "getScanMode", "getSoftContinuesoftbetweenTime",
                "getLightIntensity", "setLightIntensity");

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service lives in this process, else a proxy over the binder. */
        public static IScannerManager asInterface(IBinder obj) {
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
