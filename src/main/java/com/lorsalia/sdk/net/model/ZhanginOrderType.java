package com.lorsalia.sdk.net.model;

/**
 * Orders sent to a ZHANGIN seal.
 */
public enum ZhanginOrderType {
	CONNECT,
	READ_POWER,
	OPEN_LID,
	SEAL_USE,
	SEAL_USE_WITH_WARNING,
	SEAL_ACROSS,
	STICK_SEAL
}
