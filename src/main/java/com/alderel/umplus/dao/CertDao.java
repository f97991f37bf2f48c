package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.Cert;

import java.util.ArrayList;
import java.util.List;

/** The certificates of each account. */
public class CertDao {

	private final UmDatabase mDb;

	public CertDao(Context context) {
		mDb = UmDatabase.get(context);
	}

	public long addCert(Cert cert) {
		ContentValues v = new ContentValues();
		v.put("account", cert.getAccount());
		v.put("certsn", cert.getCertsn());
		v.put("certificate", cert.getCertificate());
		v.put("keystore", cert.getKeystore());
		v.put("containerid", cert.getContainerid());
		return mDb.getWritableDatabase().insert("cert", null, v);
	}

	public List<Cert> getCerts(String account) {
		List<Cert> certs = new ArrayList<>();
		try (Cursor c = mDb.getReadableDatabase().query("cert",
				new String[]{"_id", "account", "certsn", "certificate", "keystore", "containerid"},
				"account = ?", new String[]{account}, null, null, "_id")) {
			while (c.moveToNext()) {
				Cert cert = new Cert(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
				cert.setId(c.getLong(0));
				certs.add(cert);
			}
		}
		return certs;
	}
}
