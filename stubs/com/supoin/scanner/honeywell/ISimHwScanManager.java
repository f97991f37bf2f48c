// Stand-in for the Supoin PDA scanner service's AIDL client (com.supoin.scanner.honeywell), which is not
// served: the binder interface of the device's "honeywell_scanner_service", with the calls that
// QcmN6603ReaderManager makes. On a device without that service ServiceManager gives no binder.
package com.supoin.scanner.honeywell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.scanner.impl.BinderCalls;

import java.util.List;

public interface ISimHwScanManager extends IInterface {
    void setStatusBarExpansion(boolean flag) throws RemoteException;
    void setOutPutMode(int mode) throws RemoteException;
    void setEndCharMode(int mode) throws RemoteException;
    void setPrefix(String prefix) throws RemoteException;
    void setPostfix(String postfix) throws RemoteException;
    void turnOnorOffSound(boolean flag) throws RemoteException;
    void turnOnorOffVibration(boolean flag) throws RemoteException;
    void turnOnorOffFilterSpace(boolean enable) throws RemoteException;
    void setEnableScankey(boolean enable) throws RemoteException;
    boolean beginScanAndDeocde() throws RemoteException;
    boolean stopScanAndDecode() throws RemoteException;
    boolean setCodeType(String codeType, int enable) throws RemoteException;
    boolean setCodeTypeByCodeNumb(int codeNumb, int enable) throws RemoteException;
    int getCodeTypeEnable(String codeType) throws RemoteException;
    int getCodeTypeEnableByCodeNumb(int codeNumb) throws RemoteException;
    boolean SetActive(boolean active) throws RemoteException;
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
    boolean setSaveDecodeImage(boolean enable) throws RemoteException;
    boolean isSaveDecodeImage() throws RemoteException;
    int isenableAllCodeTypes() throws RemoteException;
    int isenableAll1DCodeTypes() throws RemoteException;
    int isenableAll2DCodeTypes() throws RemoteException;
    boolean setAimerIllumination(int enable) throws RemoteException;
    int getAimerIllumination() throws RemoteException;
    boolean setTransmitCode(int codeId) throws RemoteException;
    int getTransmitCode() throws RemoteException;
    String getRenctDecodeType() throws RemoteException;
    boolean setDecodeTimeOut(int Timeout) throws RemoteException;
    int getDecodeTimeOut() throws RemoteException;
    List<String> getSupportCodeTypes() throws RemoteException;
    List<String> getEnableCodeTypes() throws RemoteException;
    boolean enableAllCodeTypes() throws RemoteException;
    boolean disableAllCodeTypes() throws RemoteException;
    boolean enableAll1DCodeTypes() throws RemoteException;
    boolean disableAll1DCodeTypes() throws RemoteException;
    boolean enableAll2DCodeTypes() throws RemoteException;
    boolean disableAll2DCodeTypes() throws RemoteException;
    boolean setRedundancyLevel(int level) throws RemoteException;
    int getRedundancyLevel() throws RemoteException;
    boolean setPicklistMode(int mode) throws RemoteException;
    int getPicklistMode() throws RemoteException;
    boolean setScanMode(int mode) throws RemoteException;
    boolean setSoftContinuesoftbetweenTime(int time) throws RemoteException;
    int getScanMode() throws RemoteException;
    int getSoftContinuesoftbetweenTime() throws RemoteException;
    /** Local-side base class of the service: answers the calls that arrive over Binder. */
    abstract class Stub extends Binder implements ISimHwScanManager {
        private static final String DESCRIPTOR = "com.supoin.scanner.honeywell.ISimHwScanManager";
        /** The calls, in the order of their transaction codes. */
        static final BinderCalls<ISimHwScanManager> CALLS = new BinderCalls<>(ISimHwScanManager.class, DESCRIPTOR,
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
                "setPicklistMode", "getPicklistMode", "setScanMode", "setSoftContinuesoftbetweenTime",
                "getScanMode", "getSoftContinuesoftbetweenTime");

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service lives in this process, else a proxy over the binder. */
        public static ISimHwScanManager asInterface(IBinder obj) {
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
