package com.lorsalia.sdk.net.model;

/**
 * How a seal reports its battery: in percent, or as a level.
 */
public enum BatteryType {
	PERCENT,
	LEVEL
}
