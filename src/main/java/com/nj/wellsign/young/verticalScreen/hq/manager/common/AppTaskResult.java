package com.nj.wellsign.young.verticalScreen.hq.manager.common;

/**
 * Told how a task of the vertical viewer ended: whether it succeeded, its result, and up to two
 * error codes (for opening a document: the PDF library's code, and a second detail code).
 */
public interface AppTaskResult<R, E1, E2> {
    void onResult(boolean success, R result, E1 error, E2 error2);
}
