package com.zalmevel.teams.im.ettalk.network.api;

import com.zalmevel.teams.im.ettalk.network.api.result.LoginResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface LoginService {
    /**
     * Signs in with account and password; adviceInfo is the device model, imei its id.
     */
    @FormUrlEncoded
    @POST("teamsLogin")
    Observable<LoginResult> doLogin(@Field("username") String username, @Field("password") String password,
                                    @Field("adviceInfo") String adviceInfo, @Field("imei") String imei);
}
