/*
 * Holds one system notification row for display, keeping the imlib Message it came from in
 * originMessage. compareTo orders by time descending, so the newest sorts first, and equal times
 * compare as 0. showTime starts as true.
 */
package com.zalmevel.teams.domain;

import android.support.annotation.NonNull;

import com.zalmevel.teams.imlib.module.Message;

public class UISysMessage implements Comparable<UISysMessage> {
    public String id;
    public String title;
    public String subTitle;
    public String url;
    public int handleResult;
    public long handleStatus;
    public String targetId;
    public String handler;
    public int type;
    public String module;
    public String moduleName;
    public UserInfo sender;
    public boolean read;
    public long time;
    public String content;
    public String message;
    public boolean showTime=true;
    public int tpl;
    public long group;
    public Message originMessage;

    @Override
    public int compareTo(@NonNull UISysMessage another) {
        return time < another.time?1:time==another.time?0:-1;
    }
}
