package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

public abstract class LoginCallback extends BaseCallback {
    public abstract void onSuccess(User user);

    public abstract void onError(ErrorMsg errorMsg);

    /**
     * The login went through, but another client of the account was affected.
     */
    public abstract void onLoginWarning(BeForceLogoutInfo info);
}
