package com.talrilia.imkit.widget;

/**
 * 把纯文本的更新日志转成 HTML 时，当前所在的列表类型。
 */
public enum Listmode {
    NONE, ORDERED, UNORDERED
}
