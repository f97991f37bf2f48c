package com.zaltero.gsdk;

import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides the following functions: - obtaining PDFLibrary's single instance. - checking license - memory
 * recovery
 */
public class PDFLibrary {
    /**
     * The constructor is private, so SingletonHolder.INSTANCE is the only instance, and
     * getInstance always returns that same object.
     */
    private PDFLibrary() {
    }

    /**
     * PDF SDK authorized
     */
    public static final int LICENSETYPE_AUTHORIZED = 0;
    /**
     * PDF SDK evaluation
     */
    public static final int LICENSETYPE_EVALUATION = 1;
    /**
     * PDF SDK expired
     */
    public static final int LICENSETYPE_EXPIRED = 2;
    /**
     * Invalid license
     */
    public static final int LICENSETYPE_INVALID = -10;

    /**
     * Object type of a document, used by {@link #triggerRecover(Object, int)}.
     */
    public static final int OBJECTTYPE_DOCUMENT = 1;
    /**
     * Object type of a page, used by {@link #triggerRecover(Object, int)}.
     */
    public static final int OBJECTTYPE_PAGE = 3;
    /**
     * Object type of a PSI.
     */
    public static final int OBJECTTYPE_PSI = 9;

    /**
     * Calls PDFDocument's non-public method "empty" through reflection. Every reflection failure
     * is printed and swallowed, so oomRecover goes on to the native recovery even if this step did
     * nothing.
     */
    private static void empty(final PDFDocument document) {
        Method method = null;
        try {
            method = PDFDocument.class.getDeclaredMethod("empty");
            method.setAccessible(true);
            // The inner try stops an invoke failure from skipping the reset of accessibility
            // below.
            try {
                method.invoke(document);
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
    }

    /**
     * Release all resources allocated by the library.
     */
    public void destroy() {
        Na_destroy();
    }

    protected native void Na_destroy();

    /**
     * It is used to get license type.
     *
     * @return {@link #LICENSETYPE_AUTHORIZED}, {@link #LICENSETYPE_EVALUATION} or {@link #LICENSETYPE_EXPIRED}
     * @throws PDFException If error happens.
     */
    public int getLicenseType() throws PDFException {
        // new Integer gives this call its own instance rather than the shared cached one from
        // Integer.valueOf(0). The native call receives it, and the result is read back from it
        // afterwards.
        Integer licenseType = new Integer(0);
        final int error_code = Na_getLicenseType(licenseType);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
        return licenseType;
    }

    protected native int Na_getLicenseType(Integer licenseType) throws PDFException;

    /**
     * Get single instance of PDF SDK.
     *
     * @return The instance of SDK.
     */
    public static PDFLibrary getInstance() {
        // SingletonHolder is loaded, and INSTANCE built, on the first call here. The JVM's
        // class-initialization locking means concurrent first calls still see a single instance.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initialize the library. This function must be called once before calling any other APIs.
     *
     * @param memoryLimit Memory size that library can allocate, in bytes, has a minimum 8MB limit .
     * @param needByPass  Flag passed to the native library.
     * @throws PDFException If memoryLimit is less than 8MB or if initialization failed.
     */
    public void initialize(int memoryLimit, boolean needByPass) throws PDFException {
        // 8388608 bytes is 8 * 1024 * 1024, the 8MB minimum. A smaller limit is rejected here and
        // never reaches Na_initialize.
        if (memoryLimit < 8388608) {
            throw new PDFException(-9);
        }
        final int error_code = Na_initialize(memoryLimit, needByPass);
        // 2 is also accepted as a successful result
        if (error_code != 0 && error_code != 2) {
            throw new PDFException(error_code);
        }
    }

    protected native int Na_initialize(int memoryLimit, boolean needByPass) throws PDFException;

    /**
     * A native function to load a font file.
     *
     * @param fontFileHandle The font file handle.
     * @throws PDFException If error happens.
     */
    protected native int Na_addFontFile(long fontFileHandle) throws PDFException;

    /**
     * Load a font file.
     *
     * @param fontFile The font file.
     * @throws PDFException If fontFile is null or closed, or error happens.
     */
    public void addFontFile(FileHandler fontFile) throws PDFException {
        // A handle of 0 marks a closed FileHandler. Both null and closed files fail before the
        // native call.
        if (fontFile == null || fontFile.getHandle() == 0) {
            throw new PDFException(-9);
        }
        final int error_code = Na_addFontFile(fontFile.getHandle());
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    private Object readResovle() {
        return getInstance();
    }

    /**
     * Register an application handler to listen the globally events.
     *
     * @param app Application handler.
     * @throws PDFException If app is null or error happens.
     */
    public static void setAppHandler(IApp app) throws PDFException {
        // A null handler is rejected with 9999, not the -9 used by the other argument checks in
        // this class.
        if (app == null) {
            throw new PDFException(9999);
        }
        final int error_code = Na_setAppHandler(app);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    protected static native int Na_setAppHandler(IApp app) throws PDFException;

    /**
     * Try to recover from out of memory.
     *
     * @param obj   Object to recover
     * @param type  Object type
     * @throws PDFException If error happens
     */
    protected static native int Na_triggerRecover(Object obj, int type) throws PDFException;

    /**
     * Try to recover from out of memory.
     *
     * @param obj  Object to recover.
     * @param type Object type: {@link #OBJECTTYPE_DOCUMENT} or {@link #OBJECTTYPE_PAGE}.
     * @throws PDFException If obj is null, type is invalid, or error happens.
     */
    public static void triggerRecover(Object obj, int type) throws PDFException {
        if (obj == null) {
            throw new PDFException(-9);
        }
        // Only OBJECTTYPE_DOCUMENT and OBJECTTYPE_PAGE pass. OBJECTTYPE_PSI and every other value
        // are rejected here.
        if (type != OBJECTTYPE_DOCUMENT && type != OBJECTTYPE_PAGE) {
            throw new PDFException(-9);
        }
        final int error_code = Na_triggerRecover(obj, type);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    /**
     * Try to recover from out of memory.
     *
     * @param document An opened {@link PDFDocument} object.
     * @throws PDFException If error happens or document is null.
     */
    protected static native int Na_oomRecover(PDFDocument document) throws PDFException;

    /**
     * Recover from out of memory.
     *
     * @param document An opened {@link PDFDocument} object.
     * @throws PDFException If document is null or closed, or error happens.
     */
    public static void oomRecover(final PDFDocument document) throws PDFException {
        // A handle of 0 marks a closed document, which is rejected before the reflective step.
        if (document == null || document.getHandle() == 0) {
            throw new PDFException(-9);
        }
        // Runs before the native recovery. Failures inside it are only printed, never thrown.
        empty(document);

        int error_code = Na_oomRecover(document);
        // -14 from the native call is treated the same as 0, and the method returns normally.
        if (error_code == 0 || -14 == error_code) {
            return;
        }
        throw new PDFException(error_code);
    }

    /**
     * Set a valid SN and key to unlock the library to authorized mode.
     *
     * @param SN  A valid Serial number string.
     * @param key A valid license key string.
     * @throws PDFException If SN or key is null or blank, or unlocking failed.
     */
    public void unlock(String SN, String key) throws PDFException {
        // Blank means empty after trim, so whitespace-only values such as "  " are rejected along
        // with null and "".
        if (SN == null || key == null || SN.trim().length() == 0 || key.trim().length() == 0) {
            throw new PDFException(-9);
        }
        final int error_code = Na_unlock(SN, key);
        if (error_code != 0) {
            throw new PDFException(error_code);
        }
    }

    protected native int Na_unlock(String SN, String key) throws PDFException;

    /**
     * SingletonHolder, consistent of singleton_pattern
     */
    private static class SingletonHolder {
        /**
         * Built once, when this holder class is first initialized by getInstance.
         */
        private static final PDFLibrary INSTANCE = new PDFLibrary();
    }
}
