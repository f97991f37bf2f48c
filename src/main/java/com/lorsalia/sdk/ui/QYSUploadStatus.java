package com.lorsalia.sdk.ui;

/**
 * Where the upload of a seal photo or video stands.
 */
public enum QYSUploadStatus {
	UPLOADING,
	SUCCESS,
	FAILD
}
