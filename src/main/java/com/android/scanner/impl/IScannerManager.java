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

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service lives in this process, else a proxy over the binder. */
        public static IScannerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IScannerManager) {
                return (IScannerManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setStatusBarExpansion: {
                    boolean _arg0 = (data.readInt() != 0);
                    this.setStatusBarExpansion(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOutPutMode: {
                    int _arg0 = data.readInt();
                    this.setOutPutMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEndCharMode: {
                    int _arg0 = data.readInt();
                    this.setEndCharMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPrefix: {
                    String _arg0 = data.readString();
                    this.setPrefix(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPostfix: {
                    String _arg0 = data.readString();
                    this.setPostfix(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOnorOffSound: {
                    boolean _arg0 = (data.readInt() != 0);
                    this.turnOnorOffSound(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOnorOffVibration: {
                    boolean _arg0 = (data.readInt() != 0);
                    this.turnOnorOffVibration(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOnorOffFilterSpace: {
                    boolean _arg0 = (data.readInt() != 0);
                    this.turnOnorOffFilterSpace(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEnableScankey: {
                    boolean _arg0 = (data.readInt() != 0);
                    this.setEnableScankey(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_beginScanAndDeocde: {
                    boolean _result = this.beginScanAndDeocde();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stopScanAndDecode: {
                    boolean _result = this.stopScanAndDecode();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setCodeType: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.setCodeType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setCodeTypeByCodeNumb: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = this.setCodeTypeByCodeNumb(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCodeTypeEnable: {
                    String _arg0 = data.readString();
                    int _result = this.getCodeTypeEnable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCodeTypeEnableByCodeNumb: {
                    int _arg0 = data.readInt();
                    int _result = this.getCodeTypeEnableByCodeNumb(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_SetActive: {
                    boolean _arg0 = (data.readInt() != 0);
                    boolean _result = this.SetActive(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_GetActive: {
                    boolean _result = this.GetActive();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getOutPutMode: {
                    int _result = this.getOutPutMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEndCharMode: {
                    int _result = this.getEndCharMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPrefix: {
                    String _result = this.getPrefix();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPostfix: {
                    String _result = this.getPostfix();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isSoundOn: {
                    boolean _result = this.isSoundOn();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isVibrationOn: {
                    boolean _result = this.isVibrationOn();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isFilterSpaceOn: {
                    boolean _result = this.isFilterSpaceOn();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isEnableScankey: {
                    boolean _result = this.isEnableScankey();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_resetInitScan: {
                    boolean _result = this.resetInitScan();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setSaveDecodeImage: {
                    boolean _arg0 = (data.readInt() != 0);
                    boolean _result = this.setSaveDecodeImage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSaveDecodeImage: {
                    boolean _result = this.isSaveDecodeImage();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isenableAllCodeTypes: {
                    int _result = this.isenableAllCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isenableAll1DCodeTypes: {
                    int _result = this.isenableAll1DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isenableAll2DCodeTypes: {
                    int _result = this.isenableAll2DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setAimerIllumination: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setAimerIllumination(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAimerIllumination: {
                    int _result = this.getAimerIllumination();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setTransmitCode: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setTransmitCode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getTransmitCode: {
                    int _result = this.getTransmitCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRenctDecodeType: {
                    String _result = this.getRenctDecodeType();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setDecodeTimeOut: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setDecodeTimeOut(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getDecodeTimeOut: {
                    int _result = this.getDecodeTimeOut();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSupportCodeTypes: {
                    List<String> _result = this.getSupportCodeTypes();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getEnableCodeTypes: {
                    List<String> _result = this.getEnableCodeTypes();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_enableAllCodeTypes: {
                    boolean _result = this.enableAllCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableAllCodeTypes: {
                    boolean _result = this.disableAllCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableAll1DCodeTypes: {
                    boolean _result = this.enableAll1DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableAll1DCodeTypes: {
                    boolean _result = this.disableAll1DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableAll2DCodeTypes: {
                    boolean _result = this.enableAll2DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableAll2DCodeTypes: {
                    boolean _result = this.disableAll2DCodeTypes();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setRedundancyLevel: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setRedundancyLevel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getRedundancyLevel: {
                    int _result = this.getRedundancyLevel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getUPCAModel: {
                    int _result = this.getUPCAModel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setUPCAModel: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setUPCAModel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setPicklistMode: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setPicklistMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getPicklistMode: {
                    int _result = this.getPicklistMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setScanMode: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setScanMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setSoftContinuesoftbetweenTime: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setSoftContinuesoftbetweenTime(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getScanMode: {
                    int _result = this.getScanMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSoftContinuesoftbetweenTime: {
                    int _result = this.getSoftContinuesoftbetweenTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLightIntensity: {
                    int _result = this.getLightIntensity();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setLightIntensity: {
                    int _arg0 = data.readInt();
                    boolean _result = this.setLightIntensity(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScannerManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setStatusBarExpansion(boolean isUpByPullingDown) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((isUpByPullingDown) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setStatusBarExpansion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOutPutMode(int outPutMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(outPutMode);
                    mRemote.transact(Stub.TRANSACTION_setOutPutMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEndCharMode(int endCharMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(endCharMode);
                    mRemote.transact(Stub.TRANSACTION_setEndCharMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPrefix(String prefix) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(prefix);
                    mRemote.transact(Stub.TRANSACTION_setPrefix, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPostfix(String postfix) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(postfix);
                    mRemote.transact(Stub.TRANSACTION_setPostfix, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void turnOnorOffSound(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((value) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_turnOnorOffSound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void turnOnorOffVibration(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((value) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_turnOnorOffVibration, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void turnOnorOffFilterSpace(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((value) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_turnOnorOffFilterSpace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEnableScankey(boolean isEnableScankey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((isEnableScankey) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnableScankey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean beginScanAndDeocde() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_beginScanAndDeocde, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopScanAndDecode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopScanAndDecode, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setCodeType(String str, int setvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    _data.writeInt(setvalue);
                    mRemote.transact(Stub.TRANSACTION_setCodeType, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setCodeTypeByCodeNumb(int codenumb, int setvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(codenumb);
                    _data.writeInt(setvalue);
                    mRemote.transact(Stub.TRANSACTION_setCodeTypeByCodeNumb, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCodeTypeEnable(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    mRemote.transact(Stub.TRANSACTION_getCodeTypeEnable, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCodeTypeEnableByCodeNumb(int codenumb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(codenumb);
                    mRemote.transact(Stub.TRANSACTION_getCodeTypeEnableByCodeNumb, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean SetActive(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((value) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_SetActive, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean GetActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_GetActive, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOutPutMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getOutPutMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEndCharMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEndCharMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPrefix() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPrefix, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPostfix() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPostfix, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSoundOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSoundOn, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVibrationOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isVibrationOn, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isFilterSpaceOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isFilterSpaceOn, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableScankey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnableScankey, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean resetInitScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetInitScan, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setSaveDecodeImage(boolean v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((v) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSaveDecodeImage, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSaveDecodeImage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSaveDecodeImage, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isenableAllCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isenableAllCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isenableAll1DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isenableAll1DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isenableAll2DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isenableAll2DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setAimerIllumination(int AimerIllumination) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(AimerIllumination);
                    mRemote.transact(Stub.TRANSACTION_setAimerIllumination, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAimerIllumination() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAimerIllumination, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setTransmitCode(int TransmitCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(TransmitCode);
                    mRemote.transact(Stub.TRANSACTION_setTransmitCode, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getTransmitCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransmitCode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getRenctDecodeType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRenctDecodeType, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDecodeTimeOut(int v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(v);
                    mRemote.transact(Stub.TRANSACTION_setDecodeTimeOut, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDecodeTimeOut() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDecodeTimeOut, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getSupportCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSupportCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getEnableCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEnableCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableAllCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_enableAllCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean disableAllCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disableAllCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableAll1DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_enableAll1DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean disableAll1DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disableAll1DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableAll2DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_enableAll2DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean disableAll2DCodeTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disableAll2DCodeTypes, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setRedundancyLevel(int v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(v);
                    mRemote.transact(Stub.TRANSACTION_setRedundancyLevel, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRedundancyLevel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRedundancyLevel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUPCAModel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUPCAModel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setUPCAModel(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setUPCAModel, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setPicklistMode(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setPicklistMode, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPicklistMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPicklistMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setScanMode(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setScanMode, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setSoftContinuesoftbetweenTime(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setSoftContinuesoftbetweenTime, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getScanMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScanMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSoftContinuesoftbetweenTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSoftContinuesoftbetweenTime, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLightIntensity() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLightIntensity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setLightIntensity(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setLightIntensity, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_setStatusBarExpansion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setOutPutMode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setEndCharMode = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setPrefix = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setPostfix = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_turnOnorOffSound = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_turnOnorOffVibration = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_turnOnorOffFilterSpace = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setEnableScankey = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_beginScanAndDeocde = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stopScanAndDecode = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setCodeType = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setCodeTypeByCodeNumb = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCodeTypeEnable = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getCodeTypeEnableByCodeNumb = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_SetActive = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_GetActive = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getOutPutMode = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getEndCharMode = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getPrefix = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getPostfix = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isSoundOn = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isVibrationOn = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isFilterSpaceOn = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isEnableScankey = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_resetInitScan = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setSaveDecodeImage = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_isSaveDecodeImage = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_isenableAllCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isenableAll1DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isenableAll2DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setAimerIllumination = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getAimerIllumination = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setTransmitCode = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getTransmitCode = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getRenctDecodeType = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setDecodeTimeOut = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getDecodeTimeOut = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getSupportCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getEnableCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_enableAllCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_disableAllCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_enableAll1DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_disableAll1DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_enableAll2DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_disableAll2DCodeTypes = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setRedundancyLevel = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getRedundancyLevel = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getUPCAModel = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_setUPCAModel = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_setPicklistMode = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getPicklistMode = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_setScanMode = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_setSoftContinuesoftbetweenTime = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_getScanMode = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_getSoftContinuesoftbetweenTime = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getLightIntensity = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_setLightIntensity = IBinder.FIRST_CALL_TRANSACTION + 57;
    }
}
