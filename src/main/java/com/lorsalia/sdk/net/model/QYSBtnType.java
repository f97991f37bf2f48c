package com.lorsalia.sdk.net.model;

/**
 * The buttons of the seal screen.
 */
public enum QYSBtnType {
	PHOTO,
	REPHOTO,
	RESHOOT_PHOTO,
	COMPLETE,
	COMPLETE_SEAL,
	EXIT,
	REAPPLY_SEAL,
	SEAL_AGAIN,
	SEND_MONITOT,
	ZGJ_USING,
	ZGJ_USING_ACROSS,
	ZGJ_COMPLETE
}
