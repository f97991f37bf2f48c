package com.zalmevel.platform.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：读取联系人姓名和号码并缓存；registerDataChange 之后通讯录变化时缓存失效，下次读取时重新加载
 */
public class GetSysContactHelper {

    private static List<Map<String, String>> cache;
    private static ContentObserver observer;

    public static synchronized void registerDataChange(Context context) {
        if (observer != null || context == null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                synchronized (GetSysContactHelper.class) {
                    cache = null;
                }
            }
        };
        try {
            context.getApplicationContext().getContentResolver()
                    .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (Exception e) {
            observer = null;
            e.printStackTrace();
        }
    }

    /**
     * 每个号码一项：name、number，按姓名排序
     */
    public static synchronized List<Map<String, String>> getContacts(Context context) {
        if (cache != null) {
            return cache;
        }
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> item = new HashMap<>();
                item.put("name", cursor.getString(0) == null ? "" : cursor.getString(0));
                item.put("number", cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", ""));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cache = list;
        return list;
    }
}
