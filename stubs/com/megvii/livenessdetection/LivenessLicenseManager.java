// Stand-in for the Megvii liveness SDK's licence store (com.megvii.livenessdetection). The licence
// check stays in force: no licence is ever held here, so checkCachedLicense always answers 0.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** Seconds the cached licence is still valid: none. */
    public long checkCachedLicense() {
        return 0;
    }

    /** A licence from the licence server is never taken here. */
    public boolean setLicense(String licence) {
        return false;
    }
}
