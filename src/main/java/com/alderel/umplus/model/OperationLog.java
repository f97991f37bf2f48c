package com.alderel.umplus.model;

/**
 * One use of a certificate: who asked (invoker), what kind (login or sign, from this app or for
 * another app), the text and its signature, and whether it has been uploaded to the record
 * server.
 */
public class OperationLog {

	public static final int LOG_TYPE_LOGIN = 1;
	public static final int LOG_TYPE_SIGN = 2;
	public static final int LOG_TYPE_DAO_LOGIN = 3;
	public static final int LOG_TYPE_DAO_SIGN = 4;

	/** algorithm of sign: 1 RSA, 2 SM2 */
	public static final int SIGN_ALG_RSA = 1;
	public static final int SIGN_ALG_SM2 = 2;

	private long id;
	private int type;
	private String invoker;
	private String invokerid;
	private String certsn;
	private String createtime;
	private String message;
	private String sign;
	private int signalg;
	private int isupload;

	public OperationLog() {
	}

	public OperationLog(int type, String invoker, String invokerid, String certsn, String createtime,
			String message, String sign, int signalg) {
		this.type = type;
		this.invoker = invoker;
		this.invokerid = invokerid;
		this.certsn = certsn;
		this.createtime = createtime;
		this.message = message;
		this.sign = sign;
		this.signalg = signalg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getInvoker() {
		return invoker;
	}

	public String getInvokerid() {
		return invokerid;
	}

	public String getCertsn() {
		return certsn;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMessage() {
		return message;
	}

	public String getSign() {
		return sign;
	}

	public int getSignalg() {
		return signalg;
	}

	public int getIsupload() {
		return isupload;
	}

	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}
}
