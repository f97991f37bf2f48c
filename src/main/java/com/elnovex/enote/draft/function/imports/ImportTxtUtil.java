/*
 * Reads a text file line by line for the importer after guessing its charset. open detects the
 * encoding, falls back to GB2312 when detection gives nothing, and sets the byte total that
 * getMaxProgress reports. Each getNextText adds the returned line's byte length to the progress.
 * open must be called before getNextText. close releases the reader.
 */
package com.elnovex.enote.draft.function.imports;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.mozilla.universalchardet.UniversalDetector;

public class ImportTxtUtil implements IImportUtil{

	private BufferedReader mBufferReader;
	private File mImportFile;
	/**
	 * Sum of each line re-encoded with the platform default charset, which is UTF-8 on Android.
	 * Line breaks are not counted.
	 */
	private int readedBytesCount;
	private int totalBytesCount;
	
	public ImportTxtUtil(File txtFile) {
		mImportFile = txtFile;
	}
	
	@Override
	public boolean open() {
		try {
			String encode = getEncodeType(mImportFile);
			if(encode == null){
				encode = "GB2312";
			}
			FileInputStream inputStream = new FileInputStream(mImportFile);
			InputStreamReader inputReader;
			try {
				inputReader = new InputStreamReader(inputStream, encode);
			} catch (UnsupportedEncodingException e) {
				try {
					inputStream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				throw e;
			}
			mBufferReader = new BufferedReader(inputReader);
			totalBytesCount = inputStream.available();
			
			// Progress bytes come from UTF-8 re-encoding, where text stored in two bytes per
			// character, such as GB2312 Chinese, takes three bytes. The total is therefore scaled
			// by 3/2, so a 1,000-byte file gets a total of 1,500.
			if (!encode.equals("UTF-8") && !encode.equals("UTF8")) {
				// 非UTF-8编码时按3/2估算总字节数
				totalBytesCount = totalBytesCount * 3 / 2;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	synchronized public String getNextText() {
		try {
			String line = mBufferReader.readLine();
			if(line == null){
				return null;
			}
			readedBytesCount += line.getBytes().length;
			return line;
		} catch (IOException e) {
			e.printStackTrace();
			// A read error surfaces as IllegalStateException, which the importer's catch turns
			// into a FAIL or CANCEL message.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() {
		if (mBufferReader != null) {
			try {
				mBufferReader.close();
				mBufferReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 进度条最大值，未知时取100
	 */
	@Override
	public int getMaxProgress() {
		// A total of zero or less, as for an empty file, becomes 100 so the progress bar still has
		// a range. The value is stored back.
		if (totalBytesCount <= 0) {
			totalBytesCount = 100;
		}
		return totalBytesCount;
	}

	/**
	 * @return 返回进度条的最新刻度
	 */
	@Override
	public int getProgress() {
		return readedBytesCount;
	}
	
	/**
	 * Returns null when the detector reaches no answer or reading fails, and open then uses
	 * GB2312.
	 */
	private String getEncodeType(File inputFile){
		   String fileEncode= null;
		   FileInputStream input = null;
		   try {		
		        byte[] buf = new byte[4096];

		        UniversalDetector detector = new UniversalDetector(null);
		        input = new FileInputStream(inputFile);  
		        int readLength;
		        // Feeds the detector 4096 bytes at a time and stops at end of file or once the
		        // detector reports it is done.
		        while ((readLength = input.read(buf)) > 0 && !detector.isDone()) {
		           detector.handleData(buf, 0, readLength);
		        }
		        detector.dataEnd();
		        fileEncode= detector.getDetectedCharset();
		        detector.reset();
		   } catch (Exception e) {
			   e.printStackTrace();
		   } 
		   finally
		   {
			   try {
				   if(input!=null)
				   {
					   input.close();
					   input=null;
				   }
			   } catch (IOException e) {
				   e.printStackTrace();
			   }

		   }
		   
		   return fileEncode;
		}
}
