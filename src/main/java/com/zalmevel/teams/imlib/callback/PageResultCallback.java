package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.List;

/**
 * One page of results; nextPage tells whether a later page exists.
 */
public abstract class PageResultCallback<T> extends BaseCallback {
    public abstract void onSuccess(List<T> data, boolean nextPage);

    public abstract void onError(ErrorMsg errorMsg);
}
