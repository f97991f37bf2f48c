// Stand-in for the AIDL interface of the e-ink device's system file service (com.elnovex.aidls),
// which writes to system storage on the maker's devices. Only the interface the callers use; no
// such service exists off the device.
package com.elnovex.aidls;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISystemFileService extends IInterface {

    /** A handle for the path; released with uninitialize. */
    long initialize(String path) throws RemoteException;

    void uninitialize(long file) throws RemoteException;

    boolean exists(long file) throws RemoteException;

    boolean isDirectory(long file) throws RemoteException;

    boolean mkdir(long file) throws RemoteException;

    boolean createNewFile(long file) throws RemoteException;

    /** Opens the file in a mode (3: write, truncating). */
    boolean open(long file, int mode) throws RemoteException;

    int write(long file, byte[] data) throws RemoteException;
}
