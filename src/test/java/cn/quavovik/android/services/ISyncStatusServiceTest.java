package cn.quavovik.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A client queries and sets sync status through the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class ISyncStatusServiceTest {

    /** The device's sync service. */
    static class SyncService extends ISyncStatusService.Stub {
        final Map<String, Integer> status = new HashMap<>();

        @Override public int getSyncStatus(String source, String item) { return status.getOrDefault(source + "/" + item, -1); }
        @Override public boolean isSourceEnabled(String source) { return "contacts".equals(source); }
        @Override public long getUsedSpace(String source) { return 5_000_000_000L; }
        @Override public boolean setItemStatus(String source, int value) {
            status.put(source + "/item", value);
            return value >= 0;
        }
    }

    /** The service seen from another process: only transact crosses. */
    static IBinder remote(final Binder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
    }

    @Test
    public void aRemoteClientReadsAndSetsStatusThroughTheProxy() throws Exception {
        SyncService service = new SyncService();
        ISyncStatusService client = ISyncStatusService.Stub.asInterface(remote(service));
        assertNotSame(service, client);

        assertTrue(client.setItemStatus("calendar", 2));
        assertEquals(2, client.getSyncStatus("calendar", "item"));
        assertEquals(-1, client.getSyncStatus("calendar", "other"));
        assertTrue(client.isSourceEnabled("contacts"));
        assertFalse(client.isSourceEnabled("calendar"));
        assertEquals(5_000_000_000L, client.getUsedSpace("photos"));
        assertFalse(client.setItemStatus("calendar", -3));
    }
}
