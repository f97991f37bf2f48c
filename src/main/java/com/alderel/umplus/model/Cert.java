package com.alderel.umplus.model;

/**
 * A certificate of the signed-in account: its serial number and Base64 X.509, and where its
 * private key is kept - a Base64 PKCS#12 keystore (RSA, used through PKIUtil) or an SM2 container
 * of ShcaCciStd.
 */
public class Cert {

	private long id;
	private String account;
	private String certsn;
	private String certificate;
	private String keystore;
	private String containerid;

	public Cert() {
	}

	public Cert(String account, String certsn, String certificate, String keystore, String containerid) {
		this.account = account;
		this.certsn = certsn;
		this.certificate = certificate;
		this.keystore = keystore;
		this.containerid = containerid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public String getCertsn() {
		return certsn;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getKeystore() {
		return keystore;
	}

	public String getContainerid() {
		return containerid;
	}

	/** An SM2 certificate has its key in a container; an RSA one in a keystore. */
	public boolean isSm2() {
		return containerid != null && !containerid.isEmpty();
	}
}
