package com.nj.wellsign.young.wellsignsdk.bean;

/**
 * The user who signs: set with registerHQSigner / setHqSignerInfo; his id names his folder of
 * signatures and templates under SignState.rootDir.
 */
public class SignUser {
    private String userId;
    private String userName;
    private String certId;

    public SignUser(String userId, String userName, String certId) {
        this.userId = userId;
        this.userName = userName;
        this.certId = certId;
    }

    public String getUserId() {
        return userId;
    }
}
