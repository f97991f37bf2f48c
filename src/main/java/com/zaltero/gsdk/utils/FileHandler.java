package com.zaltero.gsdk.utils;

import com.zaltero.gsdk.PDFException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * 
 * @ingroup Utils
 */
/**
 * @brief It is used to defined a file handler to create and release a file related objects.
 * @details  Through this file, developers can manage PDF file if necessary, which also provide support for creating defined file, or releasing related objects .
 */
public class FileHandler {
	/**
	 * @brief Constant: File can be opened only in read mode.
	 */
	public static final int FILEMODE_READONLY = 1;

	/**
	 * @brief Constant: File can be written or read.
	 */
	public static final int FILEMODE_WRITE = 0;
	
	/**
	 * @brief Constant: Discard the contents of the file.
	 */
	public static final int FILEMODE_TRUNCATE = 2;

	/**
	 * @brief Create a file handler object corresponding a valid pdf file.<br>
	 * <p>This function can be used to create a file object corresponding a pdf file specified by filePath.</p>
	 * @param filePath
	 *            	The specified pdf file.
	 * @param fileMode
	 *            	File mode. <br />
	 *              (Valid value: FileHandler.FILEMODE_READONLY, FileHandler.FILEMODE_WRITE, or FileHandler.FILEMODE_TRUNCATE)
	 * @return A file handler object corresponding pdf file.
	 */
	@SneakyThrows
	public static FileHandler create(String filePath, int fileMode) {
		// A path that is empty after trimming is rejected, as is any mode outside 0 to 2, the
		// range spanned by the three FILEMODE constants.
		if (filePath == null || filePath.trim().length() == 0 || fileMode < 0
				|| fileMode > 2)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		Long pFileHandler = new Long(0);
		int nError = Na_createFromFileName(filePath, fileMode, pFileHandler);

		if (0 != nError)
			throw new PDFException(nError);

		FileHandler fileHandler = new FileHandler(pFileHandler);
		// The mode is also kept on the Java side; the native layer received it at creation.
		fileHandler.fileMode = fileMode;

		return fileHandler;
	}

	/**
	 * @brief Create a file handler object corresponding a valid pdf file from date stream.<br>
	 * <p>This function can be used to create a file object from a byte stream.</p>
	 * @param data
	 *            	A byte array to save date stream.
	 * @param fileMode
	 *            	File mode. <br />
	 *              (Valid value: FileHandler.FILEMODE_READONLY or FileHandler.FILEMODE_TRUNCATE)
	 * @return A file handler object corresponding to a memory block.
	 */
	@SneakyThrows
	public static FileHandler create(byte[] data, int fileMode) {
		// Memory-backed handlers accept only read-only or truncate mode, and an empty array is
		// rejected.
		if (null == data || data.length < 1 ||
			!(FILEMODE_READONLY == fileMode ||
			FILEMODE_TRUNCATE == fileMode))
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Long pFileHandler = new Long(0);
		Long pJNIHandler = new Long(0);
		int nError = Na_createFromMemory(data, fileMode, pFileHandler,pJNIHandler);
		
		if (0 != nError)
			throw new PDFException(nError);
			
		FileHandler fileHandler = new FileHandler(pFileHandler, pJNIHandler);
		fileHandler.fileMode = fileMode;
		
		return fileHandler;
	}
	
	/**
	 * @brief Release the file handler object.
	 */
	@SneakyThrows
	public void release() {
		if (0 == handle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// skipBuffer and randomStream are static, so this clears them for every FileHandler, not
		// only this one.
		if(null != skipBuffer)
			skipBuffer = null;
		
		try {
			// A close failure is only printed, and the native release still runs.
			if(null != randomStream)
				randomStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int nError = Na_release(handle,jniFileHandle);
		if (0 != nError)
			throw new PDFException(nError);
		// Both handles are cleared only after the native release succeeds, so a failed release can
		// be retried.
		handle = 0;
		jniFileHandle = 0;
	}
	
	final private static int SKIP_BUFFER_SIZE = 4096;
	private static byte[] skipBuffer ;
	private static BufferedInputStream randomStream;
	
	/**
	 * @brief Get the size of the file.
	 * @return The size (in bytes)
	 */
	@SneakyThrows
	public int getSize() {
		if (0 == handle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
			Integer nFileSize = new Integer(0);
		int nError = Na_getSize(handle, nFileSize);
		if (0 != nError)
			throw new PDFException(nError);

		return nFileSize;
	}

	/**
	 * @brief Get the native handle of the file handler.
	 * @return The native handle.
	 */
	public long getHandle() {
		return handle;
	}

	protected FileHandler(long handle) {
		this.handle = handle;
	}
	private FileHandler(long handle,long jniFileHandle) {
		this.handle = handle;
		this.jniFileHandle = jniFileHandle;
	}
	
	protected long handle = 0;

	private int fileMode = FILEMODE_READONLY;
	private long jniFileHandle = 0;
	/**
	 * @brief Read value of bytes continuously.(read method)
	 * <p>This function can be used to read continue bytes of data from the file. A PDFException is thrown when an error occurs while reading.</p>
	 * @param offset
	 *            	Read offset in the file.
	 * @param count
	 *            	Bytes count.
	 * @return Readed bytes.
	 */
	@SneakyThrows
	public byte[] read(int offset, int count) {
		if (0 == handle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Offset zero is allowed, but count must be positive.
		if (offset < 0 || count <= 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		Integer nError = new Integer(0);
		byte[] data = Na_read(handle, offset, count,nError);
		
		// The native read reports its error through the boxed Integer. The returned array is used
		// only when that value is zero.
		if (0 != nError.intValue())
			throw new PDFException(nError.intValue());
		
		return data;
	}
	
	private int getFileMode() {
		return fileMode;
	}
	
	// Reads size bytes starting at offset from the shared stream, then rewinds it to the mark.
	private static byte[] readBuffer(int readLimit,int offset,int size){
		// BufferedInputStream keeps the mark only while at most readLimit + 1 bytes are read after
		// it. If offset plus size goes beyond that, reset throws IOException, which is then
		// printed.
		randomStream.mark(readLimit + 1);
		byte[] info = new byte[size];
		int total = 0;
			try {
				skip(randomStream, offset);
				
				while (total < size) {
					int numRead = 0;
					numRead = randomStream.read(info, total, size - total);
					total += numRead;
					if (total < 0)
						break;
				}
				if (!randomStream.markSupported())
					return null;
				randomStream.reset();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		return info;
	}
	
	// Skips bytes by reading them into a shared buffer; returns the number actually skipped.
	@SneakyThrows
	private static long skip(InputStream inputStream, long total) {
		long remaining = total;
		int nr;

		// A negative count returns -1 and zero returns 0, both without allocating the buffer.
		if (total < 0) {
			return -1;
		}
		if (total == 0) {
			return 0;
		}

		// The buffer is allocated once and shared by all callers.
		if (skipBuffer == null) {
			skipBuffer = new byte[SKIP_BUFFER_SIZE];
		}

		// Reads in chunks of at most 4096 bytes, so skipping 10000 reads 4096, 4096, then 1808. At
		// end of stream the loop stops early, and the return value is the count actually consumed.
		while (remaining > 0) {
			nr = inputStream.read(skipBuffer, 0,
					(int) Math.min(SKIP_BUFFER_SIZE, remaining));
			if (nr < 0) {
				break;
			}
			remaining -= nr;
		}

		return total - remaining;
	}

	protected static native int Na_createFromFileName(String strFilePath,
			int fileMode, Long pFileHandler);

	protected static native int Na_createFromMemory(byte[] pFileData,
			int fileMode, Long pFileHandler,Long pJNIHandler);

	protected static native int Na_createFromStream(byte[] pFileData,
			int fileMode, Long pFileHandler, Long pJNIHandler);

	protected static native int Na_getSize(long handle, Integer nFileSize);

	protected static native byte[] Na_read(long handle, int offset, int count,Integer nError);

	protected native int Na_release(long handle ,long jniFileHandle);
}
