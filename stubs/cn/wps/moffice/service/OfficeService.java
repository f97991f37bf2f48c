// Stand-in for the WPS Office AIDL client (cn.wps.moffice.service.OfficeService): the interface of
// the WPS app's document service. Only the WPS app serves it; asInterface gives the service when it
// runs in this process and null otherwise (no WPS app here).
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;

public interface OfficeService extends IInterface {
    Documents getDocuments() throws RemoteException;

    Document openWordDocument(String path, String password, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements OfficeService {
        private static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeService ? (OfficeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
