package com.lorsalia.sdk.net.model;

import java.io.Serializable;

/**
 * Where the server shows the usage record of one seal authorisation (opened in a web view).
 */
public class QysSealRecordUrl implements Serializable {

	public String url;

	public String title;
}
