package com.lorsalia.sdk.net.model;

import java.io.Serializable;

/**
 * One monitor audit record of a seal usage: the photo sent for the PC monitor and its outcome.
 */
public class QYSAuditInfo implements Serializable {

	public String id;

	public String monitorId;

	public String status;

	public String photoUrl;

	public long createTime;
}
