package com.alderel.umplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.alderel.um.dao.R;
import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.dao.LogDao;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.model.ShcaCciStd;
import com.alderel.umplus.server.RecordServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.signers.SM2Signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * Another app has a text signed with a certificate of the signed-in account. Nothing in
 * this app starts the signing screen: another app starts it (it is exported) by its class, with the
 * request in the extras the screen reads, as here.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoActivityTest {

    private static final BigInteger D = new BigInteger("3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8", 16);

    @Before
    public void enrol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShcaCciStd.gSdk = null;
        ShcaCciStd.open(app).importContainer("c1", D, "1234");
        new AccountDao(app).login("alice");
        new CertDao(app).addCert(new Cert("alice", "SN-01", "", null, "c1"));
    }

    private ActivityController<DaoActivity> open() {
        return open(null);
    }

    private ActivityController<DaoActivity> open(String recordUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoActivity.class)
                .putExtra(DaoActivity.EXTRA_RECORD_URL, recordUrl)
                .putExtra(DaoActivity.EXTRA_APP_NAME, "UTest")
                .putExtra(DaoActivity.EXTRA_SERVICE_NO, "42")
                .putExtra(DaoActivity.EXTRA_RANDOM, "ab12")
                .putExtra(DaoActivity.EXTRA_OPERATE_STATE, DaoActivity.OPERATE_SIGN);
        return Robolectric.buildActivity(DaoActivity.class, intent).setup();
    }

    private static void signWith(DaoActivity activity, String pin, boolean untilFinished) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.dao_pin)).setText(pin);
        activity.findViewById(R.id.dao_ok).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing() && (untilFinished || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signsBizSnAndRandomReturnsTheSignatureAndLogsTheUse() throws Exception {
        DaoActivity activity = open().get();
        signWith(activity, "1234", true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SN-01", result.getStringExtra("certSN"));
        ASN1Sequence rs = ASN1Sequence.getInstance(Base64.decode(result.getStringExtra("sign"), Base64.DEFAULT));
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH());
        SM2Signer verifier = new SM2Signer();
        verifier.init(false, new ECPublicKeyParameters(domain.getG().multiply(D).normalize(), domain));
        assertTrue(verifier.verifySignature("bizSN=42&randomNumber=ab12".getBytes("UTF-8"),
                ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(), ASN1Integer.getInstance(rs.getObjectAt(1)).getValue()));

        List<OperationLog> logs = new LogDao(activity).getAllLogs("alice");
        assertEquals(1, logs.size());
        assertEquals(OperationLog.LOG_TYPE_DAO_SIGN, logs.get(0).getType());
        assertEquals("UTest", logs.get(0).getInvoker());
        assertEquals(2, logs.get(0).getSignalg());
    }

    @Test
    public void pendingLogsGoToTheRecordServerAndOnlyAnAcceptedOneIsMarkedUploaded() throws Exception {
        RecordServerStandIn server = new RecordServerStandIn();
        try {
            server.setRefuse(true);
            DaoActivity first = open(server.getUrl()).get();
            signWith(first, "1234", true);
            assertEquals(0, new LogDao(first).getAllLogs("alice").get(0).getIsupload());

            server.setRefuse(false);
            DaoActivity second = open(server.getUrl()).get();
            signWith(second, "1234", true);
            List<OperationLog> logs = new LogDao(second).getAllLogs("alice");
            assertEquals(2, logs.size());
            assertEquals(1, logs.get(0).getIsupload());
            assertEquals(1, logs.get(1).getIsupload());
            assertEquals(2, server.getRecords().size());
            assertEquals("<INVOKER_ID_2>", server.getRecords().get(0).get("invokerId"));
            assertEquals("2", server.getRecords().get(0).get("operationType"));
        } finally {
            server.shutdown();
        }
    }

    /** A PKCS#12 (Base64) holding an RSA key and its self-signed certificate, under the password. */
    private static String rsaKeystore(KeyPair pair, String password) throws Exception {
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        X500Name name = new X500Name("CN=alice");
        AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        tbs.setSerialNumber(new ASN1Integer(7));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(0)));
        tbs.setEndDate(new Time(new Date(4102444800000L)));
        tbs.setSignature(sha256Rsa);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate tbsCert = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbsCert.getEncoded());
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(tbsCert);
        cert.add(sha256Rsa);
        cert.add(new DERBitString(signer.sign()));
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(cert).getEncoded()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("alice", pair.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[]{x509});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, password.toCharArray());
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void anRsaCertificateSignsWithItsKeystore() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Application app = RuntimeEnvironment.getApplication();
        new AccountDao(app).login("bob");
        new CertDao(app).addCert(new Cert("bob", "SN-RSA", "", rsaKeystore(pair, "5678"), null));

        DaoActivity activity = open().get();
        signWith(activity, "5678", true);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SN-RSA", result.getStringExtra("certSN"));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("bizSN=42&randomNumber=ab12".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(result.getStringExtra("sign"), Base64.DEFAULT)));
        assertEquals(1, new LogDao(activity).getAllLogs("bob").get(0).getSignalg());
    }

    @Test
    public void aDecryptionThatFailsComesBackAsAFailureNotAnEmptyText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoActivity.class)
                .putExtra(DaoActivity.EXTRA_APP_NAME, "UTest")
                .putExtra(DaoActivity.EXTRA_RANDOM, Base64.encodeToString("envelope".getBytes("UTF-8"), Base64.NO_WRAP))
                .putExtra(DaoActivity.EXTRA_OPERATE_STATE, DaoActivity.OPERATE_DECRYPT);
        DaoActivity activity = Robolectric.buildActivity(DaoActivity.class, intent).setup().get();
        signWith(activity, "9999", true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(new LogDao(activity).getAllLogs("alice").isEmpty());
    }

    @Test
    public void aWrongPinOnTheVisibleScreenOnlySaysSoAndLetsTheUserRetry() throws Exception {
        DaoActivity activity = open().get();
        signWith(activity, "9999", false);

        assertEquals("签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(new LogDao(activity).getAllLogs("alice").isEmpty());
    }
}
