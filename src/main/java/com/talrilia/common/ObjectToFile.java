package com.talrilia.common;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.util.ActivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * IM 的对象缓存：把对象序列化到文件。文件在 getFilePath2() 目录下，文件名以"服务器+当前用户"
 * 开头、后接 key，因此切换服务器或用户各有一份；按服务器清理时删除名称含该前缀的文件。
 * 读写失败不抛出：读取得到 null。
 */
public class ObjectToFile {

    /** The folder of the IM's object files (made when missing). */
    public static String getFilePath2() {
        File dir = new File(RongContext.getInstance().getFilesDir(), "im_objects");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder the current environment's files go in. */
    public static String getFilePath() {
        return getFilePath2();
    }

    private static File file(String key) {
        return new File(getFilePath2(), ActivityUtil.getServerAndUserString() + "_" + key);
    }

    /** Writes the object under the key; null deletes it. */
    public static void writeObject(Object obj, String key) {
        File file = file(key);
        if (obj == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object written under the key, or null. */
    public static Object readObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteExitsFile(String key) {
        File file = file(key);
        if (file.exists()) {
            file.delete();
        }
    }
}
