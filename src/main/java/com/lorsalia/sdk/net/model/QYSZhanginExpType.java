package com.lorsalia.sdk.net.model;

/**
 * Exceptions a ZHANGIN seal reports.
 */
public enum QYSZhanginExpType {
	ZHANGIN_MOTION_DETECTION
}
