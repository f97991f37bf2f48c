package com.zaltero.gsdk.image;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.FileHandler;
import com.zaltero.gsdk.utils.Size;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The class <code>Image</code> is created in order to provide a simple access to image-related operations, such as
 * fetching the size, number of frames and determining image type.
 */
public class Image {

    /**
     * An Image works in one of two modes: a native handle from load(FileHandler), or an Android
     * bitmap from load(Bitmap). Each method tests the bitmap first.
     */
    protected Image(long handle) {
        this.handle = handle;
    }

    protected static native int Na_load(long FileHandle, Long outhandle) throws PDFException;

    protected native int Na_countFrames(long handle, Integer outcount) throws PDFException;

    protected native Bitmap Na_getCurrentFrameBitmap(long handle, Integer outerrorcode) throws PDFException;

    protected native int Na_getCurrentFrameSize(long handle, Size size) throws PDFException;

    protected native int Na_getDPI(long handle, int[] horizontal_vertical) throws PDFException;

    protected native int Na_getSize(long handle, Size size) throws PDFException;

    protected native int Na_getType(long handle, Integer outtype) throws PDFException;

    protected native int Na_loadFrame(long handle, int index) throws PDFException;

    protected native int Na_release(long handle) throws PDFException;

    /**
     * Create an instance using the specified file.
     *
     * @param fileHandle The file handle.
     * @return The instance.
     * @throws PDFException If parameters are wrong, or fileHandle has been closed, or the file is not in read mode.
     */
    public static Image load(FileHandler fileHandle) throws PDFException {
        if (fileHandle == null || fileHandle.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // file mode; only mode 1 is accepted
        int mode = 2;

        // If the reflective lookup or call fails, mode keeps its default of 2, and the load fails
        // with -1. Only a successful read of 1 lets loading go on.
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

        if (mode != 1) {
            throw new PDFException(-1);
        }

        // Read as the new image's handle only when Na_load returns 0.
        Long outhandle = new Long(0);

        final int error_code = Na_load(fileHandle.getHandle(), outhandle);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }

        return new Image(outhandle);
    }

    /**
     * Only the reference is stored, and handle stays 0. If BMP is null, bitmap stays null too, so
     * every handle-path method throws 9999 and getHandle returns 0.
     */
    protected Image(Bitmap BMP) {
        this.bitmap = BMP;
        isAndroidBitmap = true;
    }

    /**
     * A bitmap-backed image reports one frame, type TYPE_BMP, DPI of -1/-1 and a handle of 0.
     */
    public static Image load(final Bitmap bmp) {
        return new Image(bmp);
    }

    /**
     * Get the number of frames in current image.
     *
     * @return The number of frames in current image.
     * @throws PDFException If error happens.
     */
    public int countFrames() throws PDFException {
        // A bitmap-backed image always counts as exactly one frame.
        if (bitmap != null) {
            return 1;
        }
        else {
            // A handle of 0 means the image was released or never loaded natively.
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            Integer outcount = new Integer(0);
            final int error_code = Na_countFrames(handle, outcount);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
            return outcount;
        }
    }

    /**
     * Get the current frame as a bitmap.
     *
     * @return The bitmap.
     * @throws PDFException If no frame is loaded, or error happens.
     */
    public Bitmap getCurrentFrameBitmap() throws PDFException {
        if (bitmap != null) {
            return bitmap;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            Integer outerrorcode = new Integer(0);
            Bitmap bmp = Na_getCurrentFrameBitmap(handle, outerrorcode);
            if (outerrorcode != 0) {
                throw new PDFException(outerrorcode);
            }
            return bmp;
        }
    }

    /**
     * Get the handle of current image.
     *
     * @return The handle, or 0 if the image wraps an Android bitmap.
     */
    public long getHandle() {
        if (bitmap != null) {
            return 0;
        }
        return handle;
    }

    /**
     * Get size of current frame.<br>
     * <code>loadFrame(int)</code> needs to be called to load a frame before getting the frame's size.
     *
     * @return An object holding the size of current frame.
     * @throws PDFException If error happens.
     *
     * @see #loadFrame(int)
     */
    public Size getCurrentFrameSize() throws PDFException {
        // A bitmap has only one frame, so its frame size is the whole bitmap's size.
        if (bitmap != null) {
            return getSize();
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            Size sizevalue = new Size();
            final int error_code = Na_getCurrentFrameSize(handle, sizevalue);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
            return sizevalue;
        }
    }

    /**
     * Get the DPI of the image.
     *
     * @return An int array (having only 2 elements) holding horizontal and vertical DPIs respectively if success,
     * otherwise an exception will be thrown. Both values are -1 for an image wrapping an Android bitmap.
     * @throws PDFException If there is an error.
     */
    public int[] getDPI() throws PDFException {
        // A fresh array is made on each call, so callers may keep or change it.
        int[] horizontal_vertical = new int[2];
        if (bitmap != null) {
            horizontal_vertical[0] = -1;
            horizontal_vertical[1] = -1;
            return horizontal_vertical;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            final int error_code = Na_getDPI(handle, horizontal_vertical);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
            return horizontal_vertical;
        }
    }

    /**
     * Get the size information for the specified image.
     *
     * @return An object holding size information for specified image.
     * @throws PDFException If error happens.
     */
    public Size getSize() throws PDFException {
        if (bitmap != null) {
            Size size = new Size();
            size.setHeight(bitmap.getHeight());
            size.setWidth(bitmap.getWidth());
            return size;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            Size sizevalue = new Size();
            final int error_code = Na_getSize(handle, sizevalue);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
            return sizevalue;
        }
    }

    /**
     * Get the type of the image: TYPE_BMP | TYPE_GIF | TYPE_JPG | TYPE_PNG | TYPE_TIF | TYPE_JPX.
     *
     * @return The type.
     * @throws PDFException If error happens.
     */
    public int getType() throws PDFException {
        // A bitmap-backed image reports TYPE_BMP, whatever format the bitmap came from.
        if (bitmap != null) {
            return TYPE_BMP;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            Integer outtype = new Integer(0);
            final int error_code = Na_getType(handle, outtype);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
            return outtype;
        }
    }

    /**
     * True only for instances made by load(Bitmap), even when the bitmap passed was null.
     */
    public boolean isAndroidBitmap() {
        return isAndroidBitmap;
    }

    /**
     * Load a specified frame from current image.
     *
     * @param frameIndex The frame index.
     * @return <code>true</code> if the frame is loaded successfully, or<code>false</code> if the index is negative or
     * the end of frames is reached (i.e. the native code returns -14). If other errors happen, an exception will be
     * thrown.
     * @throws PDFException If error happens.
     */
    public boolean loadFrame(int frameIndex) throws PDFException {
        // A negative index returns false before any handle check, so it never throws, even on a
        // released image.
        if (frameIndex < 0) {
            return false;
        }
        if (bitmap != null) {
            // A bitmap has only frame 0. Any higher index returns false.
            return frameIndex == 0 ? true : false;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }
            final int error_code = Na_loadFrame(handle, frameIndex);
            // The native result maps as follows: 0 gives true, -14 gives false, and anything else
            // throws.
            if (error_code != 0 && error_code != -14) {
                throw new PDFException(error_code);
            }
            return error_code == -14 ? false : true;
        }
    }

    /**
     * This function releases the image instance and the source image data.
     *
     * @throws PDFException If error happens.
     */
    public void release() throws PDFException {
        // Recycles the wrapped bitmap and returns. The bitmap field stays set, so later calls
        // still take the bitmap branch.
        if (bitmap != null) {
            bitmap.recycle();
            return;
        }
        else {
            if (handle == 0) {
                throw new PDFException(PDFException.ERRCODE_HANDLER);
            }

            int error_code = Na_release(handle);
            if (error_code != 0) {
                throw new PDFException(error_code);
            }
        }
        // Reached only on the native path after a successful release. A failed release leaves the
        // handle set for a retry.
        handle = 0;
    }

    public static final int TYPE_BMP = 1;  // BMP picture
    public static final int TYPE_JPG = 2;  // JPG picture
    public static final int TYPE_PNG = 3;  // PNG picture
    public static final int TYPE_GIF = 4;  // GIF picture
    public static final int TYPE_TIF = 5;  // TIF picture
    public static final int TYPE_JPX = 6;  // JPX picture

    /**
     * Format codes that createBitmap maps to Bitmap.Config values.
     */
    protected static final int F_ALPHA_8 = 1;
    protected static final int F_ARGB_4444 = 2;
    protected static final int F_ARGB_8888 = 3;
    protected static final int F_RGB_565 = 4;

    protected static Bitmap createBitmap(int width, int height, int format) {
        // A zero width or height yields null instead of a bitmap. Negative values go on to
        // Bitmap.createBitmap, which throws IllegalArgumentException.
        if (width == 0 || height == 0) {
            return null;
        }

        // F_ARGB_8888 and any unknown format code both end up as ARGB_8888 through this default.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        switch (format) {
            case F_ALPHA_8: {
                config = Bitmap.Config.ALPHA_8;
                break;
            }
            case F_ARGB_4444: {
                config = Bitmap.Config.ARGB_4444;
                break;
            }
            case F_RGB_565: {
                config = Bitmap.Config.RGB_565;
                break;
            }
            default: {
                break;
            }
        }

        return Bitmap.createBitmap(width, height, config);
    }

    protected Bitmap bitmap = null;
    protected long handle = 0;  // handle to image object.
    protected FileHandler fileHandler = null;
    private boolean isAndroidBitmap = false;
}  // End of class 'Image'
