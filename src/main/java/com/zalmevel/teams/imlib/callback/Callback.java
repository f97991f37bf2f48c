package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.module.ErrorMsg;

public abstract class Callback extends BaseCallback {
    public abstract void onSuccess();

    public abstract void onError(ErrorMsg errorMsg);
}
