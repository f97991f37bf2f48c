package com.android.scanner.impl;

import java.util.ArrayList;

/**
 * What every PDA scanner manager offers (MtkReaderManager, QcmReaderManager, QcmN6603ReaderManager):
 * the caller drives the built-in scanner through this type whichever chip the device has. Calls
 * that only some scanners support answer "unsupported" here (false or -1), as the managers do when
 * their service is missing.
 */
public abstract class ReaderManager {

    public abstract void Release();

    public abstract void setStatusBarExpansion(boolean b);

    public abstract void setOutPutMode(int iMode);

    public abstract void setEndCharMode(int iMode);

    public abstract void setPrefix(String strFix);

    public abstract void setPostfix(String strFix);

    public abstract void turnOnorOffSound(boolean bOnorOff);

    public abstract void turnOnorOffVibration(boolean bOnorOff);

    public abstract void turnOnorOffFilterSpace(boolean bOnorOff);

    public abstract void setEnableScankey(boolean bOnorOff);

    public abstract boolean beginScanAndDeocde();

    public abstract boolean stopScanAndDecode();

    public abstract boolean setCodeType(String codeName, int status);

    public boolean setCode128Length(boolean status, int num) {
        return false;
    }

    public int getCode128Length(boolean status) {
        return -1;
    }

    public abstract boolean setCodeTypeByCodeNumb(int codeNumb, int status);

    public abstract int getCodeTypeEnable(String codeName);

    public abstract int getCodeTypeEnableByCodeNumb(int codeNumb);

    public abstract boolean SetActive(boolean enbelActive);

    public abstract boolean GetActive();

    public abstract int getOutPutMode();

    public abstract int getEndCharMode();

    public abstract String getPrefix();

    public abstract String getPostfix();

    public abstract boolean isSoundOn();

    public abstract boolean isVibrationOn();

    public abstract boolean isFilterSpaceOn();

    public abstract boolean isEnableScankey();

    public abstract boolean resetInitScan();

    public abstract boolean setSaveDecodeImage(boolean save);

    public abstract boolean isSaveDecodeImage();

    public abstract int isenableAllCodeTypes();

    public abstract int isenableAll1DCodeTypes();

    public abstract int isenableAll2DCodeTypes();

    public abstract boolean setAimerIllumination(int value);

    public abstract int getAimerIllumination();

    public abstract boolean setTransmitCode(int transmitCode);

    public abstract int getTransmitCode();

    public abstract String getRenctDecodeType();

    public abstract boolean setDecodeTimeOut(int timeout);

    public abstract int getDecodeTimeOut();

    public abstract ArrayList<String> getSupportCodeTypes();

    public abstract ArrayList<String> getEnableCodeTypes();

    public abstract boolean enableAllCodeTypes();

    public abstract boolean disableAllCodeTypes();

    public abstract boolean enableAll1DCodeTypes();

    public abstract boolean disableAll1DCodeTypes();

    public abstract boolean enableAll2DCodeTypes();

    public abstract boolean disableAll2DCodeTypes();

    public abstract boolean setRedundancyLevel(int value);

    public abstract int getRedundancyLevel();

    public abstract boolean setPicklistMode(int value);

    public abstract int getPicklistMode();

    public abstract boolean setScanMode(int value);

    public abstract boolean setContinueBetweenTime(int value);

    public abstract int getScanMode();

    public abstract int getContinueBetweenTime();

    public int getLightIntensity() {
        return -1;
    }

    public boolean setLightIntensity(int value) {
        return false;
    }

    public int getUPCAModel() {
        return -1;
    }

    public boolean setUPCAModel(int value) {
        return false;
    }

    public abstract boolean isHandsFreeModel();

    public boolean setExposureValue(boolean onhand, int value) {
        return false;
    }

    public int getExposureMode() {
        return -1;
    }

    public int getExposureValue() {
        return -1;
    }

    public boolean enableMenuBarSettings(boolean enable) {
        return false;
    }

    public boolean isEnableMenuBarSettings() {
        return false;
    }

    public boolean setEnCodeValue(int enCodeValue) {
        return false;
    }

    public int getEnCodeValue() {
        return -1;
    }
}
