package com.talrilia.eventbus;

/**
 * 事件：界面需要按新的设置（如新下载的语言包）重新显示文字。
 */
public class RefreshPage {
    private final long time = System.currentTimeMillis();

    /** When the refresh was asked for. */
    public long getTime() {
        return time;
    }
}
