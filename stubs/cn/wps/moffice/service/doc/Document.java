// Stand-in for the WPS Office AIDL client (cn.wps.moffice.service.doc.Document): one open document.
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Document {
    boolean isLoadOK() throws RemoteException;

    void unprotect(String password) throws RemoteException;

    Window getActiveWindow() throws RemoteException;
}
