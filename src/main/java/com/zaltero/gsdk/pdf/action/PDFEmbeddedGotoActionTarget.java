package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * Wraps a native embedded goto target handle. A handle of zero means there is no target or it has
 * already been released. Every accessor rejects a zero handle with error code 9999 before any
 * native call.
 */
public class PDFEmbeddedGotoActionTarget {
	protected long dataHandle = 0;

	/**
	 * Stores the handle without checking it. Both factories in this class pass only nonzero
	 * handles here.
	 */
	protected PDFEmbeddedGotoActionTarget(long handle) {
		dataHandle = handle;
	}

	/**
	 * Create an embedded goto action target.
	 * 
	 * @param annotName
	 *            [in] A string that represents the name of an annotation that
	 *            is associated with the embedded destination describing the
	 *            target PDF file or a subordinate target file.
	 * @param destName
	 *            [in] A string that represents the named destination in the
	 *            embedded target file that identifies the target destination
	 *            page in the target PDF file or in a subordinate target file.
	 * @param fileName
	 *            [in] A string that represents the path to a target file.
	 * @param relationship
	 *            [in] A constant string that specifies the relationship of the
	 *            source document to the target document or target file
	 *            attachment.
	 * @param annotIndex
	 *            [in] The index of an annotation in the page of the target file
	 *            in the source document that corresponds to this action.
	 * @param pageIndex
	 *            [in] The index of an page in the target file of the source
	 *            document that corresponds to this action.
	 * @return If success returns a new PDFEmbeddedGotoActionTarget object. Otherwise null.
	 */
	public static PDFEmbeddedGotoActionTarget create(String annotName,
			String destName, String fileName, String relationship,
			int annotIndex, int pageIndex) {
		// Anything thrown inside, including the checked PDFException, is rethrown unchanged
		// through sneakyThrow. The method therefore declares no checked exception, yet callers can
		// still receive a PDFException.
		try {
			// This is an out-parameter whose value is read back after the native call. It gets its
			// own instance rather than a shared boxed constant, so a written value cannot leak to
			// other users of that constant.
			Long handle = new Long(0);
			int error_code = Na_createNewTarget(annotName, destName, fileName,
					relationship, annotIndex, pageIndex, handle);
			// A nonzero status wins, and the handle is not looked at in that case.
			if (error_code != 0) {
				throw new PDFException(error_code);
			}

			// Success with a zero handle yields null rather than an exception. Callers must
			// therefore check for null as well as catch.
			if (handle.longValue() == 0) {
				return null;
			}

			return new PDFEmbeddedGotoActionTarget(handle.longValue());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the index of a page in the target file.
	 * 
	 * @return The index of a page in the target file.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 *                GSDK_ERROR_TYPE_MISMATCH
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public int getPageIndex() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			// Starts at -1, so a call that returns status 0 without filling it in yields -1.
			Integer pageIndex = new Integer(-1);
			ret = Na_getPageIndex(dataHandle, pageIndex);

			if (ret != 0) {
				throw new PDFException(ret);
			}

			return pageIndex.intValue();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the index of a page in the target file.
	 * 
	 * @param pageIndex
	 *            [in] The index of a page.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_OUT_OF_RANGE
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setPageIndex(int pageIndex) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			// The index is passed on without a range check here. Any rejection comes back as the
			// native status.
			int ret = Na_setPageIndex(dataHandle, pageIndex);

			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the name of the target destination's source document.
	 * 
	 * @return The file name, or an empty string if there is none.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public String getFileName() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			// The native getter reports its status through this box, while the string comes back
			// as the return value. The status is checked first.
			Integer error = new Integer(0);
			String filename = Na_getFileName(dataHandle, error);
			ret = error.intValue();
			if (ret != 0) {
				throw new PDFException(ret);
			}

			// A missing file name becomes an empty string, so this getter never returns null.
			if (null == filename) {
				filename = "";
			}
			return filename;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the name of the target destination's source document.
	 * 
	 * @param filename
	 *            [in] Filename.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setFileName(String filename) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Null is rejected with -9 before reaching native code. An empty string is passed
			// through.
			if (null == filename) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret;
			ret = Na_setFileName(dataHandle, filename);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns a constant string value that specifies the relationship of the
	 * source document to the target document or target file attachment.
	 * 
	 * @return The relationship, or an empty string if there is none.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public String getRelationship() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			Integer error = new Integer(0);
			String relation = Na_getRelationship(dataHandle, error);
			ret = error.intValue();
			if (ret != 0) {
				throw new PDFException(ret);
			}

			if (null == relation) {
				relation = "";
			}

			return relation;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets a constant string value that specifies the relationship of the
	 * source document to the target document or target file attachment.
	 * 
	 * @param relation
	 *            [in] The relationship.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setRelationship(String relation) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Same rule as the other string setters: null gives -9 and an empty string is accepted
			// here.
			if (null == relation) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret;
			ret = Na_setRelationship(dataHandle, relation);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the name of the embedded destination's annotation.
	 * 
	 * @return The name of the embedded destination's annotation, or an empty
	 *         string if there is none.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public String getAnnotName() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			Integer error = new Integer(0);
			String annotName = Na_getAnnotName(dataHandle, error);
			ret = error.intValue();
			if (ret != 0) {
				throw new PDFException(ret);
			}

			// A missing name is returned as an empty string, never null.
			if (null == annotName) {
				return "";
			}

			return annotName;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the name of the embedded destination's annotation.
	 * 
	 * @param annotName
	 *            [in] Name of the embedded destination's annotation.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setAnnotName(String annotName) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if (null == annotName) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret;
			ret = Na_setAnnotName(dataHandle, annotName);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns 0 or a positive integer that specifies the annotation index of
	 * the embedded destination's annotation.
	 * 
	 * @return The annotation index of the embedded destination's annotation.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public int getAnnotIndex() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			// Starts at -1, so an index left unfilled by a successful call comes back as -1.
			Integer index = new Integer(-1);
			ret = Na_getAnnotIndex(dataHandle, index);
			if (ret != 0) {
				throw new PDFException(ret);
			}

			return index.intValue();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets 0 or a positive integer that specifies the annotation index of the
	 * embedded destination's annotation.
	 * 
	 * @param index
	 *            [in] Annotation index of the embedded destination's annotation.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setAnnotIndex(int index) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			ret = Na_setAnnotIndex(dataHandle, index);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the name of the target destination in the embedded desitination.
	 * 
	 * @return The target destination, or an empty string if there is none.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_NOT_FOUND
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public String getDestName() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			int ret;
			Integer error = new Integer(0);
			String destname = Na_getDestName(dataHandle, error);
			ret = error.intValue();
			if (ret != 0) {
				throw new PDFException(ret);
			}
			if (null == destname) {
				destname = "";
			}

			return destname;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the name of the target destination in the embedded desitination.
	 * 
	 * @param destName
	 *            [in] The name of the target destination.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void setDestName(String destName) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if (null == destName) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret;
			ret = Na_setDestName(dataHandle, destName);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the next target in the action.
	 * 
	 * @return The next embedded goto action target, or null if the target is
	 *         the last one.
	 * @exception PDFException
	 *                If the handle is invalid.
	 */
	public PDFEmbeddedGotoActionTarget getNextTarget() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			PDFEmbeddedGotoActionTarget getnexttarget = null;
			// A nonzero status is thrown. Otherwise a zero handle written here means this target is
			// the last one in the chain.
			Long target = new Long(0);
			int ret = Na_getNextTarget(dataHandle, target);
			if (ret != 0) {
				throw new PDFException(ret);
			}

			if (target.longValue() == 0) {
				return null;
			}

			// A new wrapper is created on every call, so two calls give distinct objects. Compare
			// targets by getHandle, not by reference.
			getnexttarget = new PDFEmbeddedGotoActionTarget(target.longValue());
			return getnexttarget;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the next target in the action.
	 * 
	 * @param target
	 *            [in] Embedded goto action target.
	 * @exception PDFException
	 *                If the handle is invalid, or <code>target</code> is null
	 *                or has no handle.
	 */
	public void setNextTarget(PDFEmbeddedGotoActionTarget target) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// A target that is null, or whose handle is zero (for example after release), is
			// rejected with -9.
			if (target == null || target.getHandle() == 0) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			int ret = Na_setNextTarget(dataHandle, target.getHandle());
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get NA target handle.
	 * @return returns the NA target handle
	 */
	public long getHandle() {
		// Returns zero once release has succeeded.
		return dataHandle;
	}
	
	/**
	 * Release the action target.
	 * @exception <Exception
	 *                With the <code>errorCode</code> as follows: </br>
	 * 
	 *                <pre>
	 *                GSDK_ERROR_BAD_PARAM
	 * 
	 *                </pre>
	 * 
	 *                For more error code, please refer to {@link GsdkError}.
	 */
	public void release() {
		try {
			int result;
			// A second release throws 9999 because the first one zeroed the handle.
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			result = Na_release(dataHandle);

			if (result != 0) {
				throw new PDFException(result);
			}

			// Cleared only after the native release reports success. On failure the object keeps
			// its handle and can be released again.
			dataHandle = 0;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Static, unlike the other natives, because it runs before any instance or handle exists.
	 */
	protected static native int Na_createNewTarget(String annotName,
			String destName, String fileName, String relationship,
			int annotIndex, int pageIndex, Long handle);

	protected native int Na_setRelationship(long goto_handle,
			String relationship);

	protected native String Na_getRelationship(long goto_handle, Integer error);

	protected native int Na_setFileName(long goto_handle, String fileName);

	protected native String Na_getFileName(long goto_handle, Integer error);

	protected native int Na_setDestName(long goto_handle, String destName);

	protected native int Na_setAnnotName(long goto_handle, String annotName);

	protected native String Na_getAnnotName(long goto_handle, Integer error);

	protected native String Na_getDestName(long goto_handle, Integer error);

	protected native int Na_setNextTarget(long goto_handle,
			long goto_next_handle);

	protected native int Na_getNextTarget(long goto_handle, Long target_handle);

	protected native int Na_setPageIndex(long goto_handle, int pageindex);

	protected native int Na_getPageIndex(long goto_handle, Integer pageindex);

	protected native int Na_setAnnotIndex(long goto_handle, int annotindex);

	protected native int Na_getAnnotIndex(long goto_handle, Integer annotindex);

	protected native int Na_release(long goto_handle);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown as is, checked or not. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)"; nothing is
		// ever returned.
		throw (T) thrown;
	}
}
