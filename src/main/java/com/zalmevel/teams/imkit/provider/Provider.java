package com.zalmevel.teams.imkit.provider;

/**
 * Receives what the host was asked for, or that the user gave up.
 */
public interface Provider<T> {
    void onReturn(T data);

    void onCancel();
}
