package com.zalmevel.teams.constant;

/**
 * State of the IM connection, as passed to IConnectionStatusListener.onChanged.
 */
public enum ConnectionStatus {
    CONNECTED(0),
    CONNECTING(1),
    DISCONNECTED(2),
    KICKED_OFFLINE(3);

    private final int value;

    ConnectionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
