package com.talrilia.imkit.userInfoCache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户信息缓存：内存缓存，并按"服务器 + 当前消息用户"保存在本地库（connectDB 打开，并建好该用户的消息存储目录）中。
 * setUserInfo 更新缓存与库并通知监听；getUserInfo 先查内存再查库，都没有时在后台向应用的用户信息提供者查询。
 */
public class RongUserInfoManager {
    private static final String TABLE = "user_info";
    private static final String[] COLUMNS = {"user_id", "name", "portrait", "default_show_name", "default_show_color",
            "work_cond_icon", "work_cond_txt", "count_type", "count_clear_type"};

    private static RongUserInfoManager sInstance;
    private static String sAppKey;
    private static RongUserCacheListener sListener;

    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    /** Users being asked of the provider, and discussions of the IM library. */
    private final Set<String> asking = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private SQLiteDatabase database;

    public static synchronized RongUserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongUserInfoManager();
        }
        return sInstance;
    }

    public static void init(String appKey, RongUserCacheListener listener) {
        sAppKey = appKey;
        sListener = listener;
    }

    /**
     * Opens the user store of one message user on one server (null server: the default). The
     * memory cache is emptied, since it belonged to the previous user.
     */
    public static synchronized void connectDB(Context context, String currentMsgUserId, String serverKey) {
        RongUserInfoManager manager = getInstance();
        synchronized (manager) {
            if (manager.database != null && manager.database.isOpen()) {
                manager.database.close();
            }
            manager.cache.clear();
            // the user's message storage folder, where RongIM_DBHelper opens files/<app key>/[<server>/]<user>/storage
            if (!TextUtils.isEmpty(currentMsgUserId)) {
                new java.io.File(context.getFilesDir(), com.zalmevel.platform.sqlite.RongIM_DBHelper.appkey
                        + (TextUtils.isEmpty(serverKey) ? "" : "/" + serverKey) + "/" + currentMsgUserId).mkdirs();
            }
            String name = "rong_user_" + (sAppKey == null ? "" : sAppKey) + "_" + (serverKey == null ? "" : serverKey)
                    + "_" + (currentMsgUserId == null ? "" : currentMsgUserId);
            name = name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".db";
            manager.database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            manager.database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT,"
                    + " default_show_name TEXT, default_show_color TEXT, work_cond_icon TEXT, work_cond_txt TEXT,"
                    + " count_type TEXT, count_clear_type TEXT)");
        }
    }

    /**
     * The user from memory, else from the store (then kept in memory); null when unknown. An unknown
     * user is asked of the app's provider (RongIM.setUserInfoProvider) in the background; its answer
     * is kept (and stored when the app asked for caching) and the listener told.
     */
    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo info = cache.get(userId);
        if (info == null) {
            info = load(userId);
            if (info != null) {
                cache.put(userId, info);
            } else {
                askProvider(userId);
            }
        }
        return info;
    }

    private void askProvider(final String userId) {
        final RongContext context = RongContext.getInstance();
        if (context == null || context.getUserInfoProvider() == null || !asking.add(userId)) {
            return;
        }
        context.executorBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo info = context.getUserInfoProvider().getUserInfo(userId);
                    if (info != null && context.isCacheUserInfo()) {
                        setUserInfo(info, null);
                    } else if (info != null) {
                        putUserInfoInCache(info);
                        if (sListener != null) {
                            sListener.onUserInfoUpdated(info);
                        }
                    }
                } finally {
                    asking.remove(userId);
                }
            }
        });
    }

    public UserInfo getUserInfoByCache(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    /** Keeps a user in memory only. */
    public void putUserInfoInCache(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            cache.put(info.getUserId(), info);
        }
    }

    /**
     * Keeps and stores a user and tells the listener. A user of an encrypted discussion is kept
     * under its real id only; the group id names which discussion it came from.
     */
    public void setUserInfo(UserInfo info, String encrptyRealGroupId) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        cache.put(info.getUserId(), info);
        save(info);
        if (sListener != null) {
            sListener.onUserInfoUpdated(info);
        }
    }

    /**
     * The discussion from the IM cache; null when not cached, and then it is asked of the IM library
     * (getDiscussion) in the background, and its answer kept and the listener told (setDiscussionInfo).
     */
    public Discussion getDiscussionInfo(final String discussionId) {
        RongContext context = RongContext.getInstance();
        if (context == null || TextUtils.isEmpty(discussionId)) {
            return null;
        }
        Discussion discussion = context.getCacheDiscussInfo().get(discussionId);
        if (discussion == null && asking.add(discussionId)) {
            RongIMClient.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion answer) {
                    asking.remove(discussionId);
                    setDiscussionInfo(answer);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    asking.remove(discussionId);
                }
            });
        }
        return discussion;
    }

    /**
     * Keeps a discussion in the IM cache and tells the listener. A discussion made only to refresh the title
     * (isOnlyUseReciveNotifyMessageEncrptyType) changes only the cached discussion's name.
     */
    public void setDiscussionInfo(Discussion discussion) {
        if (discussion == null || discussion.getId() == null) {
            return;
        }
        if (RongContext.getInstance() != null) {
            Map<String, Discussion> cached = RongContext.getInstance().getCacheDiscussInfo();
            if (!discussion.isOnlyUseReciveNotifyMessageEncrptyType()) {
                cached.put(discussion.getId(), discussion);
            } else if (cached.get(discussion.getId()) != null) {
                cached.get(discussion.getId()).setName(discussion.getName());
            }
        }
        if (sListener != null) {
            sListener.onDiscussionUpdated(discussion);
        }
    }

    /** Forgets the users kept in memory and in the store; they are asked of the provider again (as after a language change). */
    public synchronized void clearUserInfo() {
        cache.clear();
        if (database != null && database.isOpen()) {
            database.delete(TABLE, null, null);
        }
    }

    private synchronized UserInfo load(String userId) {
        if (database == null || !database.isOpen()) {
            return null;
        }
        Cursor c = database.query(TABLE, COLUMNS, "user_id = ?", new String[]{userId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String portrait = c.getString(2);
            UserInfo info = new UserInfo(c.getString(0), c.getString(1), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
            info.default_show_name = c.getString(3);
            info.default_show_color = c.getString(4);
            info.work_cond_icon = c.getString(5);
            info.work_cond_txt = c.getString(6);
            info.count_type = c.getString(7);
            info.count_clear_type = c.getString(8);
            return info;
        } finally {
            c.close();
        }
    }

    private synchronized void save(UserInfo info) {
        if (database == null || !database.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUserId());
        values.put("name", info.getName());
        values.put("portrait", info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
        values.put("default_show_name", info.default_show_name);
        values.put("default_show_color", info.default_show_color);
        values.put("work_cond_icon", info.work_cond_icon);
        values.put("work_cond_txt", info.work_cond_txt);
        values.put("count_type", info.count_type);
        values.put("count_clear_type", info.count_clear_type);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
