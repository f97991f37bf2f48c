package com.zaltero.gsdk.image;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The class <code>ImageFile</code> is created in order to generate image file which contains specifical frames.
 */
public class ImageFile {

    /**
     * The handle is stored unchecked. 0 makes every checked method throw 9999.
     */
    protected ImageFile(long handle) {
        this.handle = handle;
    }

    protected static native int Na_create(long outFileHandle, int imagetype, int frames, Long outImageHandle) throws PDFException;

    protected native int Na_addFrame(long imageHandle, Bitmap bmp2save) throws PDFException;

    protected native int Na_release(long imageHandle) throws PDFException;

    protected native int Na_setDPI(long imageHandle, int[] horizontal_vertical) throws PDFException;

    /**
     * Create an image file.
     *
     * @param fileHandle The file handle.
     * @param type       The type of this image file, from TYPE_BMP to TYPE_JPX. TYPE_GIF is not supported.
     * @param frames     The number of frames to be saved, frames must be great than 0. If frames > 1 then type must
     *                   be TYPE_TIF.
     * @return The instance.
     * @throws PDFException If fileHandle is closed or in read mode, or parameters are wrong.
     */
    public static ImageFile create(FileHandler fileHandle, int type, int frames) throws PDFException {
        // Out-of-range input fails with -9: a null or closed file, frames below 1, or a type
        // outside TYPE_BMP..TYPE_JPX (1..6).
        if (fileHandle == null || fileHandle.getHandle() == 0 || frames < 1 || type > Image.TYPE_JPX || type < Image.TYPE_BMP) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // In-range but unsupported combinations fail with -16: GIF in every case, and more than
        // one frame for anything but TIF. For example, (TYPE_PNG, 3) fails here, while (TYPE_TIF,
        // 3) and (TYPE_PNG, 1) pass.
        if ((type != Image.TYPE_TIF && frames != 1) || Image.TYPE_GIF == type) {
            throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
        }

        // file mode; mode 1 (read) is rejected
        int mode = 1;
        // With the default of 1, a failed reflective lookup rejects the file the same way as a
        // file opened for reading.
        Method method = null;
        try {
            method = FileHandler.class.getDeclaredMethod("getFileMode");
            method.setAccessible(true);
            try {
                mode = (Integer) method.invoke(fileHandle);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            method.setAccessible(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (mode == 1) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // Read as the new file's handle only when Na_create returns 0.
        Long imageHandle = new Long(0);
        final int error_code = Na_create(fileHandle.getHandle(), type, frames, imageHandle);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
        return new ImageFile(imageHandle);
    }

    /**
     * Add a frame to the image file.
     *
     * @param bmp2save The frame to be saved.
     * @throws PDFException If bmp2save is null or error happens.
     */
    public void addFrame(Bitmap bmp2save) throws PDFException {
        // The handle is checked before the argument, so a released file reports 9999 even when
        // bmp2save is null.
        if (handle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        if (bmp2save == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        final int error_code = Na_addFrame(handle, bmp2save);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    /**
     * Get the handle of current image file.
     *
     * @return The handle.
     */
    public long getHandle() {
        return handle;
    }

    /**
     * This function releases the image file instance.
     *
     * @throws PDFException If error happens.
     */
    public void release() throws PDFException {
        if (handle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        final int error_code = Na_release(handle);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
        // Cleared only after a successful native release, so a failed release can be retried.
        handle = 0;
    }

    /**
     * Set the DPI of the image.
     *
     * @param horizontal_vertical An int array having only two elements which hold the horizontal and vertical DPIs
     *                            respectively.
     * @throws PDFException If error happens.
     */
    public void setDPI(int[] horizontal_vertical) throws PDFException {
        if (handle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Exactly two elements are required: horizontal DPI first, then vertical.
        if (horizontal_vertical == null || horizontal_vertical.length != 2) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        final int error_code = Na_setDPI(handle, horizontal_vertical);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    protected long handle = 0;  // handle to image file object.
}  // End of class 'ImageFile'
