package com.elnevel.manager;

import android.content.Context;
import android.util.Base64;

import com.elnevel.bean.UkeyModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Seal images read from uKeys, by key serial number: in memory for the run, and on disk
 * (files/qys_ukey/<sn>/<file name>) across runs.
 */
public class QysCacheManager {

    private static final String DIR = "qys_ukey";

    private static final Map<String, UkeyModel> MEMORY = new HashMap<>();

    private QysCacheManager() {
    }

    private static File dir(Context context, String deviceSn) {
        return new File(new File(context.getFilesDir(), DIR), String.valueOf(deviceSn));
    }

    public static synchronized UkeyModel loadUkeyMemoryCache(String deviceSn) {
        return MEMORY.get(deviceSn);
    }

    /** The cached seal of this key, or null; also fills the memory cache. */
    public static synchronized UkeyModel loadUkeyDiskCache(Context context, String deviceSn) {
        File[] files = dir(context, deviceSn).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File file = files[0];
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        UkeyModel model = new UkeyModel();
        model.setSealModel(Base64.encodeToString(data, Base64.NO_WRAP), file.getName());
        MEMORY.put(deviceSn, model);
        return model;
    }

    public static synchronized void savaUkeyDiskCache(Context context, String deviceSn, String fileName, byte[] data) {
        deleteUkeyCache(context, deviceSn);
        File dir = dir(context, deviceSn);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new File(fileName).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            file.delete();
            return;
        }
        UkeyModel model = new UkeyModel();
        model.setSealModel(Base64.encodeToString(data, Base64.NO_WRAP), file.getName());
        MEMORY.put(deviceSn, model);
    }

    public static synchronized void deleteUkeyCache(Context context, String deviceSn) {
        MEMORY.remove(deviceSn);
        File[] files = dir(context, deviceSn).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
