/*
 * Defines a Binder IPC contract for reading and updating sync state per source, plus the code that
 * carries those calls between processes. A service subclasses Stub and implements the four
 * methods, and clients turn the service's IBinder into an ISyncStatusService with
 * Stub.asInterface. Across processes, each Proxy method writes the interface token and its
 * arguments into a Parcel and sends it with a transaction code. The Stub's onTransact reads them
 * back in the same order, calls the real method and writes the result. Proxy and Stub share
 * DESCRIPTOR and the TRANSACTION_ codes, so both sides must agree on those values and on argument
 * order.
 */
package cn.quavovik.android.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncStatusService extends IInterface{
	
	/**
	 * Get the sync status of a specific item of the given source.
	 * @param source source id
	 * @param item item name
	 * @return sync status
	 */
	int getSyncStatus(String source, String item) throws RemoteException;
	
	/**
	 * Whether source is enabled
	 * @param source source id
	 * @return whether the source is enabled
	 */
	boolean isSourceEnabled(String source) throws RemoteException;
	
	/**
	 * Get the used space of specific source
	 * @param source source id
	 * @return the used space of given source
	 */
	long getUsedSpace(String source) throws RemoteException;
	
	/**
	 * Set the status of a specific item
	 * @param source item name
	 * @param status the status to update item
	 * @return whether the update is accepted
	 */
	boolean setItemStatus(String source, int status) throws RemoteException;
	
	public abstract static class Stub extends Binder implements ISyncStatusService{
		/**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an ISyncStatusService interface,
         * generating a proxy if needed.
         */
        public static ISyncStatusService asInterface(IBinder obj)
        {
            // A null binder yields null instead of a Proxy wrapping nothing.
            if ((obj==null)) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling
            // entirely; otherwise a Proxy marshals each call over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ISyncStatusService))) {
                return ((ISyncStatusService)iin);
            }
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        	// Each case must read its arguments in exactly the order the matching Proxy method
        	// writes them, because Parcel reads are positional.
        	switch (code)
            {
                // Answers the framework's standard descriptor query; no interface token is checked
                // for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSyncStatus:
                {
                    // Throws if the token the caller wrote with writeInterfaceToken does not match
                    // DESCRIPTOR, so the call never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getSyncStatus(data.readString(), data.readString());
                    // Writes the no-exception header before the result, because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_isSourceEnabled:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.isSourceEnabled(data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(ret?1:0);
                    return true;
                }
                case TRANSACTION_getUsedSpace:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long ret = this.getUsedSpace(data.readString());
                    reply.writeNoException();
                    reply.writeLong(ret);
                    return true;
                }
                case TRANSACTION_setItemStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.setItemStatus(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret?1:0);
                    return true;
                }
            }
            // Codes this stub does not handle fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The Proxy class is used to access the remote interface.
         */
        private static class Proxy implements ISyncStatusService
        {
            /**
             * Binder of the remote Stub; every proxied call is sent through it.
             */
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            @Override
            public int getSyncStatus(String source, String item) throws RemoteException {
            	// Parcels come from a shared pool and are recycled in finally, so they go back to
            	// it even when transact or readException throws.
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int rcode = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(source);
                    data.writeString(item);
                    // Flags 0 makes this a two-way call that blocks until the service has written
                    // its reply.
                    mRemote.transact(TRANSACTION_getSyncStatus, data, reply, 0);
                    // Rethrows here any exception the Stub side reported in the reply header,
                    // before the result is read.
                    reply.readException();
                    rcode = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return rcode;
            }
            @Override
            public boolean isSourceEnabled(String source) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(source);
                    mRemote.transact(TRANSACTION_isSourceEnabled, data, reply, 0);
                    reply.readException();
                    ret = (reply.readInt()!=0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
            @Override
            public long getUsedSpace(String source) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long rcode = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(source);
                    mRemote.transact(TRANSACTION_getUsedSpace, data, reply, 0);
                    reply.readException();
                    rcode = reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return rcode;
            }

            @Override
            public boolean setItemStatus(String source, int status) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(source);
                    // The status int is written after the source string, matching the Stub's
                    // readString then readInt.
                    data.writeInt(status);
                    mRemote.transact(TRANSACTION_setItemStatus, data, reply, 0);
                    reply.readException();
                    ret = (reply.readInt()!=0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
            
        }
        
        /**
         * Interface token that every Proxy call writes and the Stub checks; client and service
         * must both use this identical string.
         */
        private static final String DESCRIPTOR = "cn.quavovik.android.services.ISyncStatusService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and go up by one per method, so setItemStatus is
         * FIRST_CALL_TRANSACTION + 3. Renumbering them breaks any client built with the old
         * values.
         */
        static final int TRANSACTION_getSyncStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isSourceEnabled = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getUsedSpace = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setItemStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}
}
