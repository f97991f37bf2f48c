package com.zaltero.gsdk.archive;

import com.zaltero.gsdk.PDFException;

/**
 * Memory archive backed by a native handle.
 */
public class Archive {
    /**
     * The native calls report status as 0 for success, either as the return value or through a
     * boxed out-parameter.
     */
    protected static native int Na_create(Long archive) throws PDFException;

    protected native byte[] Na_getData(long archive, Integer errorCode) throws PDFException;

    protected native int Na_loadData(long archive, byte[] buffer) throws PDFException;

    protected native int Na_release(long archive) throws PDFException;

    /**
     * Create an empty archive.
     *
     * @throws PDFException If error happens.
     *
     * @details
     * <p> notice: </p>
     * <p>The archive must be released manually by calling release().</p>
     */
    public static Archive create() throws PDFException {
        // The handle is read from this object after Na_create returns 0. A nonzero result throws
        // before any Archive is built.
        Long archiveHandle = new Long(0);
        final int error_code = Na_create(archiveHandle);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
        return new Archive(archiveHandle);
    }

    /**
     * A native function to fetch the archive data.
     *
     * @return The data.
     * @throws PDFException If the archive has been released, or error happens.
     */
    public byte[] getData() throws PDFException {
        // A handle of 0 means the archive was released or never obtained. Every public method
        // except getHandle checks this first.
        if (mArchiveHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        Integer errorCode = new Integer(0);
        final byte[] data = Na_getData(mArchiveHandle, errorCode);
        // Any returned data is dropped unless the error code read back is 0.
        if (errorCode != 0) {
            throw new PDFException(errorCode);
        }
        return data;
    }

    /**
     * Get the handle of the <code>Archive</code>
     *
     * @return The handle
     */
    public long getHandle() {
        return mArchiveHandle;
    }

    /**
     * Not to be used. Use 'create()' to get Archive.
     */
    protected Archive(long handle) {
        // No check is made on the handle. An archive built with 0 throws 9999 from every checked
        // method.
        mArchiveHandle = handle;
    }

    /**
     * A native function to load a data buffer into the archive.
     *
     * @param buffer The data in form of bytes array.
     * @throws PDFException If the archive has been released, array is null or empty, or error happens.
     *
     * @details
     * <p> notice: </p>
     * <p> buffer should be the result of calling function getData(). </p>
     */
    public void loadData(byte[] buffer) throws PDFException {
        if (mArchiveHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Null and zero-length buffers are rejected before the native call.
        if (buffer == null || buffer.length == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        final int error_code = Na_loadData(mArchiveHandle, buffer);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    /**
     * Release the archive.
     *
     * @throws PDFException If the archive has already been released, or error happens.
     */
    public void release() throws PDFException {
        if (mArchiveHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        final int error_code = Na_release(mArchiveHandle);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
        // Cleared only after the native release succeeds. A failed release leaves the handle set
        // so it can be retried, and a second call after success fails the check above.
        mArchiveHandle = 0;
    }

    protected long mArchiveHandle = 0;// handle to the native archive.
}  // End of class 'Archive'
