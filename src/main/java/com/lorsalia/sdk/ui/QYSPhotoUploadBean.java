package com.lorsalia.sdk.ui;

import java.io.Serializable;
import java.util.Locale;

/**
 * One photo or video taken as evidence of a stamp, and how its upload stands.
 */
public class QYSPhotoUploadBean implements Serializable {

	private String filePath;

	/** the encrypted copy that is uploaded when the usage asks for encrypted photos */
	private String encrptFilePath;

	private QYSUploadStatus status;

	private int uploadProgress;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getEncrptFilePath() {
		return encrptFilePath;
	}

	public void setEncrptFilePath(String encrptFilePath) {
		this.encrptFilePath = encrptFilePath;
	}

	public QYSUploadStatus getStatus() {
		return status;
	}

	public void setStatus(QYSUploadStatus status) {
		this.status = status;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	/** A video is told by its file (the recorder writes .mp4). */
	public boolean isVideo() {
		if (filePath == null) {
			return false;
		}
		String path = filePath.toLowerCase(Locale.ROOT);
		return path.endsWith(".mp4") || path.endsWith(".3gp");
	}
}
