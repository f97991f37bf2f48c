/*
 * Wraps a native progress handle for work done in steps: callers call continueProgress until it
 * returns FINISHED, may poll getPercent between steps, then call release. A handle of 0 marks an
 * invalid or released object, and FINISHED_HANDLE marks work that needs no further native calls.
 */
package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;

import lombok.SneakyThrows;

public class Progress 
{
	/**
	 * Sentinel handle: with it, continueProgress reports FINISHED, getPercent reports 100, and
	 * release skips the native call.
	 */
	protected static final long FINISHED_HANDLE  = -1;
	
	public static final int TOBECONTINUED	= 1;
	public static final int FINISHED		= 2;
	public static final int ROLLBACK		= 3;
	private long mProgressHandle 	  = 0;
	// extra handles passed to the native side when the progress is released
	private long mAnnotHandle 		  = 0;
	private long mFormControlHandle   = 0;
	
	protected Progress(long handle)
	{ 	
		mProgressHandle = handle;
	}

    /**
     * continue progress.
     *
     * @return it may be Progress.TOBECONTINUED or Progress.FINISHED.
     */
	@SneakyThrows
	public int continueProgress ( int pause_time_ms )
	{
		// The pause argument is checked before the handle, so a negative value on a released
		// object reports ERRCODE_PARAM.
		if ( pause_time_ms < 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		if (mProgressHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (mProgressHandle == FINISHED_HANDLE) return FINISHED;
		int error_code = Na_continue(mProgressHandle, pause_time_ms);
		// The native return code doubles as the status; 0, ROLLBACK and any other value are thrown
		// as a PDFException.
		if ( ( error_code == TOBECONTINUED )|| ( error_code == FINISHED ))
			return error_code;
		else 
			throw new PDFException(error_code);
	}
	
	/**
	 * get progress percent, [0,100]
	 */
	@SneakyThrows
	public int getPercent()
	{	
		if (mProgressHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (mProgressHandle == FINISHED_HANDLE) return 100;
		
		Integer percent =  new Integer( 0 );
		int error_code = Na_getPercent(mProgressHandle, percent);
		if (error_code == 0) return percent;
		throw new PDFException(error_code);
	}

    /**
     * release Progress
     *
     */
	public void release()
	{
		// Never throws, and clearing all three handles makes a second call a no-op.
		if( mProgressHandle != 0 && mProgressHandle != FINISHED_HANDLE )
			Na_release(mProgressHandle, mAnnotHandle, mFormControlHandle );
		mProgressHandle 	 = 0;
		mAnnotHandle 		 = 0;
		mFormControlHandle 	 = 0;
		
	}
	
	protected void setAnnotHandle( long handle)
	{
		mAnnotHandle = handle;
	}
	
	protected void setFormControlHandle( long handle)
	{
		mFormControlHandle = handle;
	}

	protected native int Na_continue(long progress_handle, int pause_time_ms);

	protected native int Na_getPercent(long progress_handle, Integer percent );

	protected native int Na_release(long progress_handle, long annot_handle, long formcontrol_handle);
}
