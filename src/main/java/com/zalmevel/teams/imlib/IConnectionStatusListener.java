package com.zalmevel.teams.imlib;

/**
 * Told the new ConnectionStatus value when the IM connection changes.
 */
public interface IConnectionStatusListener {
    void onChanged(int status);
}
