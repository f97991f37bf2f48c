package com.zalmevel.platform.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import android.os.Build;

/**
 * 判断设备是否已 root：系统是测试签名、存在 su 文件，或能执行 which su
 */
public class Root {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public boolean isDeviceRooted() {
        return checkBuildTags() || checkSuFiles() || checkWhichSu();
    }

    private boolean checkBuildTags() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private boolean checkSuFiles() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkWhichSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
