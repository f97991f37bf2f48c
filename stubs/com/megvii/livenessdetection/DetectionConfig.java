// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. The detection settings.
package com.megvii.livenessdetection;

public class DetectionConfig {

    public final long timeout;

    private DetectionConfig(long timeout) {
        this.timeout = timeout;
    }

    public static class Builder {
        private long timeout = 10000;

        public Builder setDetectionTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public DetectionConfig build() {
            return new DetectionConfig(timeout);
        }
    }
}
