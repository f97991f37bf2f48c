package com.drabetec.so;

import android.util.Log;

import com.drabetec.so.struct.OFVersionParam;

/**
 * Java side of the native face/ID collection library (JY SDK). The library ships as a .so for the
 * device; where it can't be loaded there is no instance (getInstance answers null) and the
 * callers leave out what needs it.
 */
public class InvokeSoLib {

	private static final String TAG = "InvokeSoLib";

	private static final String LIBRARY = "jy_facecollect";

	private static InvokeSoLib sInstance;

	private static boolean sTried;

	private InvokeSoLib() {
	}

	public static synchronized InvokeSoLib getInstance() {
		if (!sTried) {
			sTried = true;
			try {
				System.loadLibrary(LIBRARY);
				sInstance = new InvokeSoLib();
			} catch (UnsatisfiedLinkError e) {
				Log.w(TAG, "native library " + LIBRARY + " not available: " + e.getMessage());
			}
		}
		return sInstance;
	}

	/** Fills param with the library's version; returns 0 on success. */
	public native int getVersion(OFVersionParam param);
}
