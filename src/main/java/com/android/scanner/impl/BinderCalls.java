package com.android.scanner.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * The calls of a scanner service's binder interface in the form that aidl generates, shared by the
 * scanner services' Stubs: call i of the list is transaction FIRST_CALL_TRANSACTION + i, after the
 * interface token; boolean and int arguments and results travel as ints, Strings as strings, a
 * List&lt;String&gt; result as a string list, and each reply starts with the exception header.
 */
public final class BinderCalls<T> {
    private final Class<T> type;
    private final String descriptor;
    private final List<String> calls;

    public BinderCalls(Class<T> type, String descriptor, String... calls) {
        this.type = type;
        this.descriptor = descriptor;
        this.calls = Arrays.asList(calls);
    }

    /** The local object when the service lives in this process, else a proxy over the binder. */
    public T asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(descriptor);
        return type.isInstance(iin) ? type.cast(iin) : proxy(obj);
    }

    /** The caller's side: a proxy that marshals each call over remote. */
    public T proxy(final IBinder remote) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws RemoteException {
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    return name.equals("equals") ? (Object) (proxy == args[0]) : name.equals("hashCode")
                            ? (Object) System.identityHashCode(proxy)
                            : type.getName() + "$Stub$Proxy@" + Integer.toHexString(System.identityHashCode(proxy));
                }
                if (method.getName().equals("asBinder")) {
                    return remote;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + calls.indexOf(method.getName()), data, reply, 0);
                    reply.readException();
                    Class<?> r = method.getReturnType();
                    return r == void.class ? null : r == boolean.class ? (Object) (reply.readInt() != 0)
                            : r == int.class ? (Object) reply.readInt()
                            : r == String.class ? reply.readString() : reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }));
    }

    /**
     * The service's side of transaction code: the interface transaction answers the descriptor;
     * a call (after its interface token is checked) reads the arguments, calls service and writes
     * the reply; false when code is none of the calls.
     */
    @SuppressWarnings("unchecked")
    public boolean answer(T service, int code, Parcel data, Parcel reply) throws RemoteException {
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        data.enforceInterface(descriptor);
        int i = code - IBinder.FIRST_CALL_TRANSACTION;
        if (i < 0 || i >= calls.size()) {
            return false;
        }
        Method method = null;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(calls.get(i))) {
                method = m;
            }
        }
        Class<?>[] params = method.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int k = 0; k < params.length; k++) {
            args[k] = params[k] == boolean.class ? (Object) (data.readInt() != 0)
                    : params[k] == int.class ? (Object) data.readInt() : data.readString();
        }
        Object result;
        try {
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        Class<?> r = method.getReturnType();
        if (r == boolean.class) {
            reply.writeInt((Boolean) result ? 1 : 0);
        } else if (r == int.class) {
            reply.writeInt((Integer) result);
        } else if (r == String.class) {
            reply.writeString((String) result);
        } else if (r != void.class) {
            reply.writeStringList((List<String>) result);
        }
        return true;
    }
}
