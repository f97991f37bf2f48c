// Stand-in for the WPS Office AIDL client (cn.wps.moffice.service.doc.View): a window's view settings.
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface View {
    void putShowRevisionsAndComments(boolean show) throws RemoteException;
}
