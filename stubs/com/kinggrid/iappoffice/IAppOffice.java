// Stand-in for Kinggrid iAppOffice (com.kinggrid.iappoffice.IAppOffice), which opens a document in
// the WPS app under Kinggrid's licence (copyright and serial number). It keeps the settings and
// tells whether WPS is installed; its licence check always refuses, so appOpen opens nothing and
// answers false.
package com.kinggrid.iappoffice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class IAppOffice {
    private static final String TAG = "IAppOffice";
    private static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    private final Activity activity;
    private String copyRight;
    private String serialNumber;
    private String userName;
    private String fileName;
    private String fileType;
    private String fileProviderAuthor;
    private boolean editMode;
    private boolean reviseMode;
    private boolean clearTrace;
    private boolean needUnProtect;
    private String protectPassword;
    private boolean initialized;

    public IAppOffice(Activity activity) {
        this.activity = activity;
    }

    public void setCopyRight(String copyRight) { this.copyRight = copyRight; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public void setFileProviderAuthor(String authority) { this.fileProviderAuthor = authority; }
    public void setEditMode(boolean editMode) { this.editMode = editMode; }
    public void setIsReviseMode(boolean reviseMode) { this.reviseMode = reviseMode; }
    public void setIsClearTrace(boolean clearTrace) { this.clearTrace = clearTrace; }

    public void setNeedUnProtectDocument(boolean need, String password) {
        needUnProtect = need;
        protectPassword = password;
    }

    public int init() {
        initialized = true;
        return 0;
    }

    public void unInit() {
        initialized = false;
    }

    public boolean isWPSInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Refused: the Kinggrid licence can't be checked here. */
    public boolean appOpen(boolean isEdit) {
        Log.w(TAG, "iAppOffice licence check failed; " + fileName + " not opened");
        return false;
    }
}
