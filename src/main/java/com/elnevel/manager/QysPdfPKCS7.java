package com.elnevel.manager;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * A detached PKCS#7 (CMS SignedData) for a PDF signature whose RSA signing happens outside, on the
 * uKey: getAuthenticatedAttributeBytes gives the attributes to hash and sign, setExternalDigest
 * takes the key's signature, and getEncodedPKCS7 puts it together with the certificate chain and,
 * when the time-stamp server answers, its token.
 */
public class QysPdfPKCS7 {

    private final Certificate[] mChain;

    private byte[] mExternalDigest;

    public QysPdfPKCS7(Certificate[] chain) {
        mChain = chain;
    }

    public void setExternalDigest(byte[] signature) {
        mExternalDigest = signature;
    }

    private static AlgorithmIdentifier sha256() {
        return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
    }

    private static ASN1Set attributes(byte[] documentDigest) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(CMSObjectIdentifiers.data)));
        v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(documentDigest))));
        return new DERSet(v);
    }

    /** The DER SET of signed attributes (content type and the document's digest). */
    public byte[] getAuthenticatedAttributeBytes(byte[] documentDigest) {
        try {
            return attributes(documentDigest).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The DER SignedData; tsaClient may be null, or give no token, and then no time stamp is put in. */
    public byte[] getEncodedPKCS7(byte[] documentDigest, QysTSAClient tsaClient) {
        if (mExternalDigest == null) {
            throw new IllegalStateException("setExternalDigest first");
        }
        try {
            org.spongycastle.asn1.x509.Certificate signer =
                    org.spongycastle.asn1.x509.Certificate.getInstance(mChain[0].getEncoded());

            ASN1EncodableVector signerInfo = new ASN1EncodableVector();
            signerInfo.add(new ASN1Integer(1));
            signerInfo.add(new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber().getValue()));
            signerInfo.add(sha256());
            signerInfo.add(new DERTaggedObject(false, 0, attributes(documentDigest)));
            signerInfo.add(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE));
            signerInfo.add(new DEROctetString(mExternalDigest));
            byte[] token = null;
            if (tsaClient != null) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                token = tsaClient.getTimeStampToken(md.digest(mExternalDigest));
            }
            if (token != null) {
                ASN1EncodableVector unsigned = new ASN1EncodableVector();
                unsigned.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                        new DERSet(org.spongycastle.asn1.ASN1Primitive.fromByteArray(token))));
                signerInfo.add(new DERTaggedObject(false, 1, new DERSet(unsigned)));
            }

            ASN1EncodableVector certificates = new ASN1EncodableVector();
            for (Certificate certificate : mChain) {
                certificates.add(org.spongycastle.asn1.x509.Certificate.getInstance(certificate.getEncoded()));
            }

            ASN1EncodableVector signedData = new ASN1EncodableVector();
            signedData.add(new ASN1Integer(1));
            signedData.add(new DERSet(sha256()));
            signedData.add(new DERSequence(CMSObjectIdentifiers.data));
            signedData.add(new DERTaggedObject(false, 0, new DERSet(certificates)));
            signedData.add(new DERSet(new DERSequence(signerInfo)));

            ASN1EncodableVector contentInfo = new ASN1EncodableVector();
            contentInfo.add(CMSObjectIdentifiers.signedData);
            contentInfo.add(new DERTaggedObject(true, 0, new DERSequence(signedData)));
            return new DERSequence(contentInfo).getEncoded(ASN1Encoding.DER);
        } catch (IOException | CertificateEncodingException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
