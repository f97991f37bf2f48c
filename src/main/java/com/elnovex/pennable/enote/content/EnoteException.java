package com.elnovex.pennable.enote.content;

/**
 * Failure of a note document operation (load, save, layout).
 */
public class EnoteException extends Exception {

    private static final long serialVersionUID = 1L;

    public EnoteException(String message) {
        super(message);
    }

    public EnoteException(Throwable cause) {
        super(cause);
    }
}
