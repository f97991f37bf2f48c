// Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan): one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan {
    private final String originalValue;
    private final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }
}
