package com.elnevel.impl;

/** Result of connecting the bluetooth uKey. */
public interface QysConnectListener {
    void onConnected();

    void onConnectFaild(String message);
}
