package com.lorsalia.sdk.net.model;

/**
 * How a ZHANGIN stamp is evidenced: a photo or a video.
 */
public enum QYSZhanginOperatorType {
	CAMERA,
	VIDEO
}
