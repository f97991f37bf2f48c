package com.zalmevel.platform.Interface;

/*
 * A screen that a library module calls back when the module has finished preparing and the
 * screen's own work can start.
 */
public interface OnLibraryCallBackListener {

    void doWork();
}
