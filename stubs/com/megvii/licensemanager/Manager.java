// Stand-in for the Megvii licence manager (com.megvii.licensemanager), which fetches the liveness
// licence from Megvii's licence server. That server can't be had and no licence is made: the
// fetch always refuses, so the registered store keeps no licence.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    private LivenessLicenseManager mLicenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
        mLicenseManager = licenseManager;
    }

    /** Asks for a licence for this device; always refused. */
    public boolean takeLicenseFromNetwork(String uuid) {
        return false;
    }
}
