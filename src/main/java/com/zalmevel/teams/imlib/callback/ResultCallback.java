package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.module.ErrorMsg;

public abstract class ResultCallback<T> extends BaseCallback {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorMsg errorMsg);
}
