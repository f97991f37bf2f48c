package com.zalmevel.platform.listener;

import java.util.Map;

/*
 * Gets the row that the user picked in ActivityUtil's select dialog.
 */
public interface SelectedListener {

    void callBack(Map<String, String> selected);
}
