// Stand-in for the WPS Office AIDL client (cn.wps.moffice.service.doc.Window): a document's window.
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Window {
    View getView() throws RemoteException;
}
