// Stand-in for the WPS Office AIDL client (cn.wps.moffice.service.doc.Documents): the open documents.
package cn.wps.moffice.service.doc;

import android.content.Intent;
import android.os.RemoteException;

public interface Documents {
    Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

    Document waitForDocument(String path) throws RemoteException;
}
