package com.lorsalia.sdk.net.model;

/**
 * The watermark step of the seal screen: to be shot, or done.
 */
public enum WaterMarkStatus {
	start,
	none
}
